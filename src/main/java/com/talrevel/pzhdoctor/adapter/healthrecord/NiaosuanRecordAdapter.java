/*
 * Binds uric acid records: the time, a status from the record's result field, and the value with
 * the μmol/L unit string.
 */
package com.talrevel.pzhdoctor.adapter.healthrecord;

import android.content.Context;

import com.talrevel.pzhdoctor.R;
import com.talrevel.pzhdoctor.model.Ua;
import com.talrevel.pzhdoctor.utils.MeasureDataUtils;

import java.util.List;

/**
 * 尿酸记录（μmol/L）
 */
public class NiaosuanRecordAdapter extends BaseRecordAdapter<Ua> {

    public NiaosuanRecordAdapter(Context context, List<Ua> models) {
        super(context, models);
    }

    @Override
    protected void bindView(Ua model, ViewHolder viewHolder) {
        viewHolder.tv_date.setText(model.getCreatetime());
        // The status comes from the stored result field, not from the measured value.
        viewHolder.tv_state.setText(MeasureDataUtils.getNiaosuanStatusStr(context, model.getResult()));
        // The value is shown as stored, followed directly by the unit string, with no parsing or
        // rounding.
        viewHolder.tv_value.setText(model.getUa() + context.getString(R.string.umol_L));
    }
}
