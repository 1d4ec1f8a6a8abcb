/*
 * Binds total cholesterol records: the time, a status from the result field, and the value with
 * the mmol/L unit string.
 */
package com.talrevel.pzhdoctor.adapter.healthrecord;

import android.content.Context;

import com.talrevel.pzhdoctor.R;
import com.talrevel.pzhdoctor.model.Chol;
import com.talrevel.pzhdoctor.utils.MeasureDataUtils;

import java.util.List;

/**
 * 总胆固醇记录（mmol/L）
 */
public class ZongdanguchunRecordAdapter extends BaseRecordAdapter<Chol> {

    public ZongdanguchunRecordAdapter(Context context, List<Chol> models) {
        super(context, models);
    }

    @Override
    protected void bindView(Chol model, ViewHolder viewHolder) {
        viewHolder.tv_date.setText(model.getCreatetime());
        // The status comes from the stored result field, not from the cholesterol value.
        viewHolder.tv_state.setText(MeasureDataUtils.getZongdanguchunStatusStr(context, model.getResult()));
        // The value is shown as stored, followed directly by the unit string.
        viewHolder.tv_value.setText(model.getChol() + context.getString(R.string.mmol_L));
    }
}
