/*
 * Binds hemoglobin records: the time, a status judged from the result field, and the hemoglobin
 * and hematocrit values.
 */
package com.talrevel.pzhdoctor.adapter.healthrecord;

import android.content.Context;

import com.talrevel.pzhdoctor.R;
import com.talrevel.pzhdoctor.model.Hb;
import com.talrevel.pzhdoctor.utils.MeasureDataUtils;

import java.util.List;

/**
 * 血红蛋白（g/L）和血细胞比容（%）记录，状态按血细胞比容
 */
public class XueHongDanBaiRecordAdapter extends BaseRecordAdapter<Hb> {

    public XueHongDanBaiRecordAdapter(Context context, List<Hb> models) {
        super(context, models);
    }

    @Override
    protected void bindView(Hb model, ViewHolder viewHolder) {
        viewHolder.tv_date.setText(model.getCreatetime());
        // The status helper is the hematocrit one, fed the record's result field.
        viewHolder.tv_state.setText(MeasureDataUtils.getXuexibaobirongStatusStr(context, model.getResult()));
        // Example: hb A and hct B give "A<g/L> - B<%>", each value joined directly to its unit
        // string.
        viewHolder.tv_value.setText(model.getHb() + context.getString(R.string.g_L) + " - "
                + model.getHct() + context.getString(R.string.baifenhao));
    }
}
