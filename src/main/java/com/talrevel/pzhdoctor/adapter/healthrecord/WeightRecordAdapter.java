/*
 * Binds weight records: the time, a status judged from BMI, and the weight, height and BMI values.
 */
package com.talrevel.pzhdoctor.adapter.healthrecord;

import android.content.Context;

import com.talrevel.pzhdoctor.R;
import com.talrevel.pzhdoctor.model.Height;
import com.talrevel.pzhdoctor.utils.MeasureDataUtils;

import java.util.List;

/**
 * 体重记录：体重（kg）、身高（cm）和BMI，状态按BMI
 */
public class WeightRecordAdapter extends BaseRecordAdapter<Height> {

    public WeightRecordAdapter(Context context, List<Height> models) {
        super(context, models);
    }

    @Override
    protected void bindView(Height model, ViewHolder viewHolder) {
        viewHolder.tv_date.setText(model.getCreatetime());
        // The status comes from BMI, not from weight.
        viewHolder.tv_state.setText(MeasureDataUtils.getWeightStatusStr(context, model.getBmi()));
        // Example: weight W, height H and BMI B give "W<kg> / H<cm> - BMI B", where kg and cm are
        // the localized unit strings.
        viewHolder.tv_value.setText(model.getWeight() + context.getString(R.string.kg) + " / "
                + model.getHeight() + context.getString(R.string.cm) + " - BMI " + model.getBmi());
    }
}
