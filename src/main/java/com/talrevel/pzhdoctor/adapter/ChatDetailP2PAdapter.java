/*
 * Shows the members of a one-to-one chat as avatar-and-name cells. When the signed-in user's role
 * type is "1", an invite cell follows them. The role is read once in the constructor, so getCount,
 * getItem and getView agree on whether the extra cell exists for the adapter's lifetime. Tapping
 * the invite cell's avatar opens AddMemberActivity for a result, passing the current members and
 * the session type.
 */
package com.talrevel.pzhdoctor.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talrevel.pzhdoctor.BaseApplication;
import com.talrevel.pzhdoctor.R;
import com.talrevel.pzhdoctor.ui.message.AddMemberActivity;
import com.talrevel.pzhdoctor.ui.message.ChatDetailActivity;
import com.talrevel.pzhdoctor.widget.RoundImageView;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ChatDetailP2PAdapter extends BaseAdapter {
	private List<NimUserInfo> p2pMembers;
	private Activity activity;
	private SessionTypeEnum sessionType;
	/**
	 * Read at construction, so a later change to the signed-in user's role is not seen by this
	 * adapter.
	 */
	private String userType; 			// 用户身份

	public ChatDetailP2PAdapter(Activity activity, List<NimUserInfo> p2pMembers, SessionTypeEnum sessionType) {
		super();
		this.p2pMembers = p2pMembers;
		this.activity = activity;
		this.sessionType = sessionType;
		userType = BaseApplication.getAppUser().getRoletype();
	}

	@Override
	public int getCount() {
		// With role "1" and 2 members the count is 3, and position 2 is the invite cell.
		return userType.equals("1") ? p2pMembers.size() + 1 : p2pMembers.size();
	}

	@Override
	public Object getItem(int position) {
		// The trailing position returns a placeholder object rather than a member.
		return position == p2pMembers.size() ? new Object() : p2pMembers.get(position);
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
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_team_member, null);
			viewHolder.riv_memberAvatar = (RoundImageView) convertView.findViewById(R.id.riv_memberAvatar);
			viewHolder.tv_memberName = (TextView) convertView.findViewById(R.id.tv_memberName);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		if (position == p2pMembers.size() && userType.equals("1")) {
			viewHolder.riv_memberAvatar.setImageResource(R.drawable.tianjia_02);
			viewHolder.tv_memberName.setText(R.string.invite_doctor);
			viewHolder.riv_memberAvatar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The result returns to the calling activity under
					// ChatDetailActivity.ADD_MEMBER_REQUEST_CODE.
					AddMemberActivity.startForResult(activity, ChatDetailActivity.ADD_MEMBER_REQUEST_CODE, p2pMembers,
							sessionType);
				}
			});
		} else {
			NimUserInfo member = p2pMembers.get(position);
			ImageLoader.getInstance().displayImage(member.getAvatar(), viewHolder.riv_memberAvatar);
			viewHolder.tv_memberName.setText(member.getName());
			// Rows are recycled, so a member row must drop the invite listener it may have kept
			// from an earlier binding.
			viewHolder.riv_memberAvatar.setOnClickListener(null);
		}
		return convertView;
	}

	private class ViewHolder {
		RoundImageView riv_memberAvatar;
		TextView tv_memberName;
	}
}
