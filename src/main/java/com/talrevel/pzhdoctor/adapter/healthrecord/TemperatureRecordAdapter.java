/*
 * Binds temperature records: the time, a status from the record's result field, and the
 * temperature with the ℃ unit string.
 */
package com.talrevel.pzhdoctor.adapter.healthrecord;

import android.content.Context;

import com.talrevel.pzhdoctor.R;
import com.talrevel.pzhdoctor.model.Temperature;
import com.talrevel.pzhdoctor.utils.MeasureDataUtils;

import java.util.List;

/**
 * 体温记录（℃）
 */
public class TemperatureRecordAdapter extends BaseRecordAdapter<Temperature> {

    public TemperatureRecordAdapter(Context context, List<Temperature> models) {
        super(context, models);
    }

    @Override
    protected void bindView(Temperature model, ViewHolder viewHolder) {
        viewHolder.tv_date.setText(model.getCreatetime());
        // The status comes from the stored result field, not from the temperature value.
        viewHolder.tv_state.setText(MeasureDataUtils.getTemperatureStatusStr(context, model.getResult()));
        // The temperature is shown as stored, followed directly by the unit string.
        viewHolder.tv_value.setText(model.getTemperature() + context.getString(R.string.oC));
    }
}
