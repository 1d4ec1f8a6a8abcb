/*
 * List adapter over the caller's list of checked contacts. Each row inflates item_team_member,
 * loads the avatar through ImageLoader and shows the name, both taken from the contact's NIM user
 * info. The adapter keeps the caller's list itself, so changes the caller makes appear after
 * notifyDataSetChanged.
 */
package com.talrevel.pzhdoctor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talrevel.pzhdoctor.R;
import com.talrevel.pzhdoctor.widget.RoundImageView;
import com.talrevel.pzhdoctor.widget.contact.ContactItem;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 已选中的联系人（头像和名字）
 */
public class CheckedContactAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The caller's list, not a copy.
	 */
	private List<ContactItem> checkedContacts;

	public CheckedContactAdapter(Context context, List<ContactItem> checkedContacts) {
		super();
		this.context = context;
		this.checkedContacts = checkedContacts;
	}

	@Override
	public int getCount() {
		return checkedContacts.size();
	}

	@Override
	public Object getItem(int position) {
		return checkedContacts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// The first time a row is built, its layout is inflated and its view lookups are cached in
		// a tag; recycled rows reuse that holder.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Inflated with a null root, so layout params on the item's root element are not
			// applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_team_member, null);
			viewHolder.riv_memberAvatar = (RoundImageView) convertView.findViewById(R.id.riv_memberAvatar);
			viewHolder.tv_memberName = (TextView) convertView.findViewById(R.id.tv_memberName);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// getNimUserInfo must not return null, or the calls below throw NullPointerException.
		NimUserInfo user = checkedContacts.get(position).getNimUserInfo();
		ImageLoader.getInstance().displayImage(user.getAvatar(), viewHolder.riv_memberAvatar);
		viewHolder.tv_memberName.setText(user.getName());
		return convertView;
	}

	private class ViewHolder {
		RoundImageView riv_memberAvatar;
		TextView tv_memberName;
	}
}
