/*
 * Binds a list of blood sugar readings to rows that show the date, a status label and the value
 * with its meal timing. getView fills a recycled row from the SugarModel at that position. setData
 * swaps the backing list but does not refresh it, so callers must call notifyDataSetChanged
 * afterwards.
 */
package com.talrevel.pzhdoctor.adapter;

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

public class BloodSugarRecordAdapter extends BaseAdapter{
	private Context context;
	private List<SugarModel> bloodSugarModels;
	
	public BloodSugarRecordAdapter(Context context,
			List<SugarModel> bloodSugarModels) {
		super();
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
		if(convertView == null) {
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
		SugarModel sugarModel = bloodSugarModels.get(position);
		viewHolder.tv_date.setText(sugarModel.getCreatetime());
		
		// getSugarValue must parse as a float, or NumberFormatException propagates out of getView.
		// The status text computed from it is only a fallback, because the switch below replaces
		// it when sugarresult is 0, 1 or 2.
		float suagrValue = Float.parseFloat(sugarModel.getSugarValue());
		viewHolder.tv_state.setText(MeasureDataUtils.getSugarStatusStr(context, true, suagrValue));
		// Integer.valueOf throws NumberFormatException for a null or non-numeric sugarresult. Any
		// other number keeps the computed status.
		switch (Integer.valueOf(sugarModel.getSugarresult())) {
		case 0:
			viewHolder.tv_state.setText(context.getString(R.string.flat));
			break;

		case 1:
			viewHolder.tv_state.setText(context.getString(R.string.normal));
			break;
			
		case 2:
			viewHolder.tv_state.setText(context.getString(R.string.high));
			break;

		default:
			break;
		}
		// Starts empty so an unknown sugartimetype still renders, e.g. "6.1mmol/L - " with nothing
		// after the dash.
		String timeType = "";
		switch (Integer.valueOf(sugarModel.getSugartimetype())) {
		case 0:
			timeType = context.getString(R.string.pre_meal);
			break;
			
		case 1:
			timeType = context.getString(R.string.after_the_meal);
			break;
			
		case 2:
			timeType = context.getString(R.string.random);
			break;

		default:
			break;
		}
		// Uses the raw string, not the parsed float, so a value stored as "6.10" is shown as
		// "6.10".
		viewHolder.tv_value.setText(sugarModel.getSugarValue() + "mmol/L - " + timeType);
		return convertView;
	}
	
	
	public void setData(List<SugarModel> bloodSugarModels) {
		this.bloodSugarModels = bloodSugarModels;
	}


	class ViewHolder {
		RoundImageView riv_bloodSugar;
		TextView tv_date;
		TextView tv_state;
		TextView tv_value;
	}

}
