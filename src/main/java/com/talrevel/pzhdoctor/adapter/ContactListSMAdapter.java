/*
 * A multi-select contact picker over NIM users, where each row shows an index letter, avatar, name
 * and check box. Contacts in the list given to setSelectedContact are drawn checked and disabled;
 * the rest toggle on tap and report each change to the OnCheckListener. Tap state is kept per
 * position in checkedItems, which the constructor and every notifyDataSetChanged rebuild as all
 * false, so any data refresh drops selections made here. setSelectedContact must be called before
 * rows are drawn, because binding reads selectedContacts and taps call onCheckListener.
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
import com.talrevel.pzhdoctor.widget.RoundImageView;
import com.talrevel.pzhdoctor.widget.contact.ContactItem;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ContactListSMAdapter extends BaseAdapter{
	private List<ContactItem> contactItems;
	private Context context;
	private OnCheckListener onCheckListener;		// 选中时的点击事件响应接口
	private List<ContactItem> selectedContacts;
	/**
	 * Holds one flag per contactItems position and must stay the same size as contactItems, which
	 * setCheckedItems guarantees.
	 */
	private List<Boolean> checkedItems;
	
	public ContactListSMAdapter(Context context, List<ContactItem> contactItems) {
		super();
		this.contactItems = contactItems;
		this.context = context;
		setCheckedItems();
	}

	/**
	 * Reuses the existing list if there is one, then adds one false per item, so 5 contacts give
	 * five false flags.
	 */
	private void setCheckedItems() {
		if(checkedItems == null) {
			checkedItems = new ArrayList<>();
		} else {
			checkedItems.clear();
		}
		for(ContactItem item : contactItems) {
			checkedItems.add(false);
		}
	}

	@Override
	public void notifyDataSetChanged() {
		// Each refresh also resets every tap selection to unchecked, whatever changed in the data.
		super.notifyDataSetChanged();
		setCheckedItems();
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
	
	private void setView(final ViewHolder viewHolder, final ContactItem item, final int position) {
		viewHolder.tv_letter.setVisibility(View.VISIBLE);
		viewHolder.tv_patientDisease.setVisibility(View.VISIBLE);
		viewHolder.tv_phoneNum.setVisibility(View.VISIBLE);
		viewHolder.tv_name.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		NimUserInfo userInfo = item.getNimUserInfo();
		//设置 首字母index
		if(item.isShowId()) {
			viewHolder.tv_letter.setVisibility(View.VISIBLE);
			viewHolder.tv_letter.setText(item.getId());
		} else {
			viewHolder.tv_letter.setVisibility(View.GONE);
		}
		
		ImageLoader.getInstance().displayImage(userInfo.getAvatar(), viewHolder.riv_friend);
		viewHolder.tv_name.setText(userInfo.getName());
		viewHolder.ctv_check.setVisibility(View.VISIBLE);
		// A matched contact gets a disabled, checked box and loses the row's click listener, so it
		// cannot be toggled or reported.
		if(seleted(item)) {
			viewHolder.ctv_check.setEnabled(false);
			viewHolder.ctv_check.setChecked(true);
			// 复用的行不能保留其他联系人的点击事件
			viewHolder.ll_contactItem.setOnClickListener(null);
		} else {
			viewHolder.ctv_check.setEnabled(true);
			// Restores the stored flag, because the recycled CheckedTextView still shows the state
			// of whichever contact it last displayed.
			if(checkedItems.get(position)) {
				viewHolder.ctv_check.setChecked(true);
			} else {
				viewHolder.ctv_check.setChecked(false);
			}
			
			viewHolder.ll_contactItem.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Toggles from the box's current state, then notifies the listener and records
					// the new flag at this row's position.
					if(!viewHolder.ctv_check.isChecked()) {
						viewHolder.ctv_check.setChecked(true);
						onCheckListener.onCheck(item, true);
						checkedItems.set(position, true);
					} else {
						viewHolder.ctv_check.setChecked(false);
						onCheckListener.onCheck(item, false);
						checkedItems.set(position, false);
					}
				}
			});
		}
		// Net effect: the disease line is always hidden in this picker, whatever was set above.
		viewHolder.tv_patientDisease.setVisibility(View.GONE);
	}
	
	/**
	 * Matches by NIM account rather than object identity, so a separately built ContactItem for
	 * the same user counts as selected. A null selectedContacts makes the loop throw
	 * NullPointerException.
	 */
	private boolean seleted(ContactItem item) {
		for(ContactItem selectedContact : selectedContacts) {
			if(selectedContact.getNimUserInfo().getAccount().equals(item.getNimUserInfo().getAccount())) {
				return true;
			}
		}
		return false;
	}

	public void setSelectedContact(List<ContactItem> selectedContacts, OnCheckListener onCheckListener) {
		this.selectedContacts = selectedContacts;
		this.onCheckListener = onCheckListener;
	}


	/**
	 * Called with the item and its new checked state each time a selectable row is tapped.
	 */
	public interface OnCheckListener{
		void onCheck(ContactItem item, boolean isCheck);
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
