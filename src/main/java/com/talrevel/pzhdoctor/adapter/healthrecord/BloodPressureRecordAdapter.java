/*
 * Binds blood pressure records: the time, a status from systolic and diastolic pressure, and the
 * values with pulse.
 */
package com.talrevel.pzhdoctor.adapter.healthrecord;

import android.content.Context;

import com.talrevel.pzhdoctor.R;
import com.talrevel.pzhdoctor.model.BloodPressureModel;
import com.talrevel.pzhdoctor.utils.MeasureDataUtils;

import java.util.List;

/**
 * 血压记录：收缩压/舒张压（mmHg）和心率
 */
public class BloodPressureRecordAdapter extends BaseRecordAdapter<BloodPressureModel> {

    public BloodPressureRecordAdapter(Context context, List<BloodPressureModel> models) {
        super(context, models);
    }

    @Override
    protected void bindView(BloodPressureModel model, ViewHolder viewHolder) {
        viewHolder.tv_date.setText(model.getCreatetime());
        // Both pressures must be integer strings; null or a decimal such as "120.5" makes parseInt
        // throw NumberFormatException.
        int sbp = Integer.parseInt(model.getHighpressure());
        int dbp = Integer.parseInt(model.getLowvoltage());
        viewHolder.tv_state.setText(MeasureDataUtils.getBloodPressureStatusStr(context, sbp, dbp));
        // Example: systolic "120", diastolic "80" and pulse "72" give "120/80mmHg - 72" followed
        // by the heart rate unit string.
        viewHolder.tv_value.setText(sbp + "/" + dbp + "mmHg - " + model.getPulse()
                + context.getString(R.string.heart_rate_unit));
    }
}
