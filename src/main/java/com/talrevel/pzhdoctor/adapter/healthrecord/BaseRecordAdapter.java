/*
 * Generic base for lists of measurement records. It handles counting, row recycling and the shared
 * item_blood_sugar_record layout, and leaves filling each row to the subclass's bindView.
 * Subclasses use the protected context to read unit and status strings. setData swaps the list
 * without refreshing, so the caller must follow it with notifyDataSetChanged.
 */
package com.talrevel.pzhdoctor.adapter.healthrecord;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talrevel.pzhdoctor.R;
import com.talrevel.pzhdoctor.widget.RoundImageView;

import java.util.List;

/**
 * 测量记录列表的公共适配器：每行显示测量时间、状态和带单位的数值（item_blood_sugar_record）
 */
public abstract class BaseRecordAdapter<M> extends BaseAdapter {

    protected Context context;
    /**
     * Private, so subclasses see a model only through bindView; setData replaces the reference.
     */
    private List<M> models;

    public BaseRecordAdapter(Context context, List<M> models) {
        this.context = context;
        this.models = models;
    }

    @Override
    public int getCount() {
        return models.size();
    }

    @Override
    public Object getItem(int position) {
        return models.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_blood_sugar_record, null);
            // The icon view always uses the riv_bloodSugar id, whatever the record type, and none
            // of the shown subclasses set it, so it keeps its image as inflated.
            viewHolder.riv_icon = (RoundImageView) convertView.findViewById(R.id.riv_bloodSugar);
            viewHolder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            viewHolder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
            viewHolder.tv_value = (TextView) convertView.findViewById(R.id.tv_value);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // bindView runs for every row, new or recycled, so a subclass must set each field it uses
        // or an old row's text remains.
        bindView(models.get(position), viewHolder);
        return convertView;
    }

    /**
     * 填充一行：时间、状态、数值
     */
    protected abstract void bindView(M model, ViewHolder viewHolder);

    /**
     * 只替换数据集合，调用者需再调用 notifyDataSetChanged
     */
    public void setData(List<M> models) {
        // The adapter keeps the new list reference as given, without copying it.
        this.models = models;
    }

    protected static class ViewHolder {
        // 图标
        RoundImageView riv_icon;
        // 时间
        TextView tv_date;
        // 状态
        TextView tv_state;
        // 数值
        TextView tv_value;
    }
}
