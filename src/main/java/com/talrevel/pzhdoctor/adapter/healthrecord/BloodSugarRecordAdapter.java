/*
 * Binds SugarModel blood sugar records to rows of item_blood_sugar_record. Each row shows the
 * date, a status text derived by MeasureDataUtils from the numeric value, and the value with its
 * meal-time label. Rows are reused through a ViewHolder in the view tag, and setData swaps the
 * backing list.
 */
package com.talrevel.pzhdoctor.adapter.healthrecord;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talrevel.pzhdoctor.R;
import com.talrevel.pzhdoctor.model.SugarModel;
import com.talrevel.pzhdoctor.utils.MeasureDataUtils;
import com.talrevel.pzhdoctor.widget.RoundImageView;

import java.util.List;

public class BloodSugarRecordAdapter extends BaseAdapter {

    private Context context;
    private List<SugarModel> bloodSugarModels;

    public BloodSugarRecordAdapter(Context context, List<SugarModel> bloodSugarModels) {
        this.context = context;
        this.bloodSugarModels = bloodSugarModels;
    }

    @Override
    public int getCount() {
        return bloodSugarModels.size();
    }

    @Override
    public Object getItem(int position) {
        return bloodSugarModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // New rows inflate the layout and cache four child views, while recycled rows recover the
        // holder from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_blood_sugar_record, null);
            viewHolder.riv_bloodSugar = (RoundImageView) convertView.findViewById(R.id.riv_bloodSugar);
            viewHolder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            viewHolder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
            viewHolder.tv_value = (TextView) convertView.findViewById(R.id.tv_value);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        SugarModel model = bloodSugarModels.get(position);
        viewHolder.tv_date.setText(model.getCreatetime());
        // The stored value must parse as a float, so a null or non-numeric string throws here and
        // aborts the bind.
        float sugar = Float.parseFloat(model.getSugarValue());
        viewHolder.tv_state.setText(MeasureDataUtils.getSugarStatusStr(context, true, sugar));
        String timeType = "";
        // The time type string must parse as an integer: 0 picks pre_meal, 1 after_the_meal and 2
        // random. Any other number leaves the label empty.
        switch (Integer.valueOf(model.getSugartimetype())) {
            case 0:
                timeType = context.getString(R.string.pre_meal);
                break;
            case 1:
                timeType = context.getString(R.string.after_the_meal);
                break;
            case 2:
                timeType = context.getString(R.string.random);
                break;
        }
        // For value "6.1" and type "1" the text is "6.1mmol/L - " followed by the after_the_meal
        // string, using the raw stored string rather than the parsed float.
        viewHolder.tv_value.setText(model.getSugarValue() + "mmol/L - " + timeType);

        return convertView;
    }


    /**
     * Only the list reference is replaced, so rows change once the adapter is notified.
     */
    public void setData(List<SugarModel> bloodSugarModels) {
        this.bloodSugarModels = bloodSugarModels;
    }


    class ViewHolder {

        // 血糖仪图片
        RoundImageView riv_bloodSugar;
        // 时间
        TextView tv_date;
        // 状态
        TextView tv_state;
        // 数值
        TextView tv_value;

    }
}
