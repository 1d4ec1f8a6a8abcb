/*
 * Binds waist-to-hip records: the time, a status from the result field, and the waist and hip
 * girths with the ratio.
 */
package com.talrevel.pzhdoctor.adapter.healthrecord;

import android.content.Context;

import com.talrevel.pzhdoctor.R;
import com.talrevel.pzhdoctor.model.Whr;
import com.talrevel.pzhdoctor.utils.MeasureDataUtils;

import java.util.List;

/**
 * 腰臀比记录：腰围、臀围（cm）和腰臀比
 */
public class YaotunbiRecordAdapter extends BaseRecordAdapter<Whr> {

    public YaotunbiRecordAdapter(Context context, List<Whr> models) {
        super(context, models);
    }

    @Override
    protected void bindView(Whr model, ViewHolder viewHolder) {
        viewHolder.tv_date.setText(model.getCreatetime());
        // The status comes from the stored result field, not from the ratio.
        viewHolder.tv_state.setText(MeasureDataUtils.getYaotunbiStatusStr(context, model.getResult()));
        // Example: waist W, hip H and ratio R give "W<cm> / H<cm> - <ratio label> R"; the ratio is
        // shown as stored, not worked out from W and H.
        viewHolder.tv_value.setText(model.getWaistline() + context.getString(R.string.cm) + " / "
                + model.getHipline() + context.getString(R.string.cm) + " - "
                + context.getString(R.string.yaotunbi) + " " + model.getWhr());
    }
}
