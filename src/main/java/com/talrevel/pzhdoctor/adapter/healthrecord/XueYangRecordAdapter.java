/*
 * Binds blood oxygen records: the time, a status from the result field, and the saturation with
 * the pulse rate.
 */
package com.talrevel.pzhdoctor.adapter.healthrecord;

import android.content.Context;

import com.talrevel.pzhdoctor.R;
import com.talrevel.pzhdoctor.model.Bo;
import com.talrevel.pzhdoctor.utils.MeasureDataUtils;

import java.util.List;

/**
 * 血氧记录：血氧饱和度（%）和脉率
 */
public class XueYangRecordAdapter extends BaseRecordAdapter<Bo> {

    public XueYangRecordAdapter(Context context, List<Bo> models) {
        super(context, models);
    }

    @Override
    protected void bindView(Bo model, ViewHolder viewHolder) {
        viewHolder.tv_date.setText(model.getCreatetime());
        // The status comes from the stored result field, not from the oxygen or pulse values.
        viewHolder.tv_state.setText(MeasureDataUtils.getXueyangStatusStr(context, model.getResult()));
        // Example: oxygen A and bpm B give "A<%> - B<bpm>", each value joined directly to its unit
        // string.
        viewHolder.tv_value.setText(model.getOxygen() + context.getString(R.string.baifenhao) + " - "
                + model.getBpm() + context.getString(R.string.bpm));
    }
}
