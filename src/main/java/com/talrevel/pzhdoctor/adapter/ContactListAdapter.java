/*
 * Renders the contact list: up to three fixed function rows at the top, then patient rows with an
 * index letter, avatar, online state, name and phone. getView recycles row views through a
 * ViewHolder and passes each position to setView, which chooses the row kind by position and item
 * id. Because rows are reused across both kinds, every branch of setView resets the visibility,
 * image and drawables it relies on.
 */
package com.talrevel.pzhdoctor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrevel.pzhdoctor.R;
import com.talrevel.pzhdoctor.model.PatientModel;
import com.talrevel.pzhdoctor.widget.RoundImageView;
import com.talrevel.pzhdoctor.widget.contact.ContactItem;
import com.netease.nim.uikit.NimUIKit;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ContactListAdapter extends BaseAdapter{
	private List<ContactItem> contactItems;
	private Context context;
	
	public ContactListAdapter(Context context, List<ContactItem> contactItems) {
		super();
		this.contactItems = contactItems;
		this.context = context;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return contactItems.size();
	}

	@Override
	public Object getItem(int position) {
		return contactItems.get(position);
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_contact, null);
			viewHolder.ll_contactItem = (LinearLayout) convertView.findViewById(R.id.ll_contactItem);
			viewHolder.ctv_check = (CheckedTextView) convertView.findViewById(R.id.ctv_check);
			viewHolder.tv_letter = (TextView) convertView.findViewById(R.id.tv_letter);
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.tv_phoneNum = (TextView) convertView.findViewById(R.id.tv_phoneNum);
			viewHolder.tv_patientDisease = (TextView) convertView.findViewById(R.id.tv_patientDisease);
			viewHolder.riv_friend = (RoundImageView) convertView.findViewById(R.id.riv_friend_audio);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ContactItem item = contactItems.get(position);
		setView(viewHolder, item, position);
		return convertView;
	}
	
	/**
	 * A row is a function row only when its position and its id both match: position 0 with
	 * R.string.row_group, 1 with R.string.row_community_kefu, 2 with
	 * R.string.row_community_doctors. An item carrying one of those ids at any other position is
	 * drawn as a patient.
	 */
	private void setView(final ViewHolder viewHolder, final ContactItem item, int position) {
		// 特殊功能分组
		if( (position == 0 && item.getId().equals(context.getString(R.string.row_group)))
				|| (position == 1 && item.getId().equals(context.getString(R.string.row_community_kefu)))
				|| (position == 2 && item.getId().equals(context.getString(R.string.row_community_doctors))) ) {
			viewHolder.tv_letter.setVisibility(View.GONE);
			viewHolder.tv_patientDisease.setVisibility(View.GONE);
			viewHolder.tv_phoneNum.setVisibility(View.GONE);
			// Cancels any pending avatar load on this recycled view, so a patient image that
			// finishes later cannot replace the team icon.
			ImageLoader.getInstance().cancelDisplayTask(viewHolder.riv_friend);
			viewHolder.riv_friend.setImageResource(R.drawable.ic_team);
			// Function rows display their id as the label.
			viewHolder.tv_name.setText(item.getId());
			viewHolder.tv_name.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		} else {
			viewHolder.tv_letter.setVisibility(View.VISIBLE);
			viewHolder.tv_patientDisease.setVisibility(View.GONE);
			viewHolder.tv_phoneNum.setVisibility(View.VISIBLE);
			viewHolder.tv_name.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			// Every non-function row must carry a non-null patient. Its image URL and personId are
			// read without checks; only the name and phone are null-checked below.
			PatientModel patient = item.getPatient();
			//设置 首字母index
			if(item.isShowId()) {
				viewHolder.tv_letter.setVisibility(View.VISIBLE);
				viewHolder.tv_letter.setText(item.getId());
			} else {
				viewHolder.tv_letter.setVisibility(View.GONE);
			}
			ImageLoader.getInstance().displayImage(patient.getImageUrl(), viewHolder.riv_friend);
			// The online state text is looked up by personId through the NIM UI kit's online state
			// provider.
			String onlineStateContent = NimUIKit.getOnlineStateContentProvider().getDetailDisplay(patient.getPersonId());
			// A patient with state text S and name N shows "[S]N". A null name blanks the whole
			// label, including the online state.
			viewHolder.tv_name.setText(patient.getPersonName() != null ? 
					"[" + onlineStateContent + "]" + patient.getPersonName() : "");
			// A null phone shows the contact label with nothing after it.
			viewHolder.tv_phoneNum.setText(context.getString(R.string.contact_way_)+ (patient.getMobilePhone() != null ? patient.getMobilePhone() : ""));
		}
	}
		
	class ViewHolder {
		LinearLayout ll_contactItem;
		CheckedTextView ctv_check;
		TextView tv_letter;
		TextView tv_name;
		TextView tv_phoneNum;
		TextView tv_patientDisease;
		RoundImageView riv_friend;
	}
}
