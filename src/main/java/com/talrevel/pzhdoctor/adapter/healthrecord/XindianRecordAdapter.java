/*
 * Binds ECG records: the time, a status from the record's result field, and the heart rate with
 * its unit string.
 */
package com.talrevel.pzhdoctor.adapter.healthrecord;

import android.content.Context;

import com.talrevel.pzhdoctor.R;
import com.talrevel.pzhdoctor.model.Hr;
import com.talrevel.pzhdoctor.utils.MeasureDataUtils;

import java.util.List;

/**
 * 心电记录（心率，次/分）
 */
public class XindianRecordAdapter extends BaseRecordAdapter<Hr> {

    public XindianRecordAdapter(Context context, List<Hr> models) {
        super(context, models);
    }

    @Override
    protected void bindView(Hr model, ViewHolder viewHolder) {
        viewHolder.tv_date.setText(model.getCreatetime());
        // The status comes from the stored result field, not from the heart rate value.
        viewHolder.tv_state.setText(MeasureDataUtils.getXinlvStatusStr(context, model.getResult()));
        // The heart rate is joined directly to the unit string.
        viewHolder.tv_value.setText(model.getHr() + context.getString(R.string.heart_rate_unit));
    }
}
