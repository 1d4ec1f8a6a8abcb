/*
 * Binds SmokeDrinkModel records to rows of item_smoke_drink, showing each record's smoking count,
 * drinking amount and follow-up date. Rows are reused through a ViewHolder kept in the view tag.
 */
package com.talrevel.pzhdoctor.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talrevel.pzhdoctor.R;
import com.talrevel.pzhdoctor.model.respentity.SmokeDrinkModel;

import java.util.List;

public class SmokeDrinkAdapter extends BaseAdapter {

    private Context context;
    private List<SmokeDrinkModel> smokeDrinkModels;

    public SmokeDrinkAdapter(Context context, List<SmokeDrinkModel> smokeDrinkModels) {
        this.context = context;
        this.smokeDrinkModels = smokeDrinkModels;
    }

    @Override
    public int getCount() {
        return smokeDrinkModels.size();
    }

    @Override
    public Object getItem(int position) {
        return smokeDrinkModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // New rows inflate the layout and cache the three text views, while recycled rows read the
        // holder back from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_smoke_drink, null);
            viewHolder.tv_smoke = convertView.findViewById(R.id.tv_smoke);
            viewHolder.tv_drink = convertView.findViewById(R.id.tv_drink);
            viewHolder.tv_suifang = convertView.findViewById(R.id.tv_suifang);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        SmokeDrinkModel smokeDrinkModel = smokeDrinkModels.get(position);
        // A null or empty dsmoke shows "0", and the R.string.zhi text is appended in both cases,
        // so an empty value gives "0" plus that text and "5" gives "5" plus it.
        viewHolder.tv_smoke.setText((TextUtils.isEmpty(smokeDrinkModel.getDsmoke()) ? "0" : smokeDrinkModel.getDsmoke())
                +context.getString(R.string.zhi));
        // The same rule applies to ddrink, with R.string.liang as the suffix.
        viewHolder.tv_drink.setText((TextUtils.isEmpty(smokeDrinkModel.getDdrink()) ? "0" : smokeDrinkModel.getDdrink())
                +context.getString(R.string.liang));
        // The follow-up date is shown as stored, with no formatting.
        viewHolder.tv_suifang.setText(smokeDrinkModel.getFlupdate());

        return convertView;
    }

    class ViewHolder {
        // 吸烟
        TextView tv_smoke;
        // 饮酒
        TextView tv_drink;
        // 随访日期
        TextView tv_suifang;
    }
}
