/*
 * Binds step-count records: the time and the step count with its unit. There is no status for this
 * record type.
 */
package com.talrevel.pzhdoctor.adapter.healthrecord;

import android.content.Context;

import com.talrevel.pzhdoctor.R;
import com.talrevel.pzhdoctor.model.Steps;

import java.util.List;

/**
 * 计步记录：步数，没有状态
 */
public class PedometerRecordAdapter extends BaseRecordAdapter<Steps> {

    public PedometerRecordAdapter(Context context, List<Steps> models) {
        super(context, models);
    }

    @Override
    protected void bindView(Steps model, ViewHolder viewHolder) {
        viewHolder.tv_date.setText(model.getCreatetime());
        // The status is set to empty text so the state column stays blank on every row.
        viewHolder.tv_state.setText("");
        // The step number is joined directly to the step unit string.
        viewHolder.tv_value.setText(model.getStepnum() + context.getString(R.string.step_unit));
    }
}
