/*
 * Shows team chat members as avatar-and-name cells. A trailing invite cell is added when the
 * signed-in user's role type is "1" and the team has at least one member. Member rows look up
 * their name and avatar from the NIM user service by account. The invite cell opens
 * AddMemberActivity with the members who are friends of the current user, the session type and the
 * team id taken from the first member.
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
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ChatDetailTeamAdapter extends BaseAdapter {
	private List<TeamMember> teamMembers;
	private Activity activity;
	private SessionTypeEnum sessionType;
	private String userType; 			// 用户身份

	public ChatDetailTeamAdapter(Activity activity, List<TeamMember> teamMembers, SessionTypeEnum sessionType) {
		super();
		this.teamMembers = teamMembers;
		this.activity = activity;
		this.sessionType = sessionType;
		userType = BaseApplication.getAppUser().getRoletype();
	}

	@Override
	public int getCount() {
		// The invite cell needs a non-empty list because its click handler reads the team id from
		// teamMembers.get(0). With 0 members the count stays 0.
		return userType.equals("1") && teamMembers.size() > 0 ? teamMembers.size() + 1 : teamMembers.size();
	}

	@Override
	public Object getItem(int position) {
		// Position equal to the list size is the invite cell and gets a placeholder object.
		return position == teamMembers.size() ? new Object() : teamMembers.get(position);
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
		if (position == teamMembers.size() && userType.equals("1")) {
			viewHolder.riv_memberAvatar.setImageResource(R.drawable.tianjia_02);
			viewHolder.tv_memberName.setText(R.string.invite_doctor);
			viewHolder.riv_memberAvatar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The friend list and team id are read when the cell is tapped, not when it is
					// bound, so members added in between are included.
					AddMemberActivity.startForResult(activity, ChatDetailActivity.ADD_MEMBER_REQUEST_CODE, teamMember2User(),
							sessionType, teamMembers.get(0).getTid());
				}
			});
		} else {
			TeamMember member = teamMembers.get(position);
			// The name and avatar come from the user service looked up by account, not from the
			// TeamMember itself. A member not yet in the cache shows the account and no avatar.
			NimUserInfo userInfo = NIMClient.getService(UserService.class).getUserInfo(member.getAccount());
			ImageLoader.getInstance().displayImage(userInfo == null ? null : userInfo.getAvatar(), viewHolder.riv_memberAvatar);
			viewHolder.tv_memberName.setText(userInfo == null ? member.getAccount() : userInfo.getName());
			// Removes an invite listener that a recycled row may still carry.
			viewHolder.riv_memberAvatar.setOnClickListener(null);
		}
		return convertView;
	}

	/**
	 * Builds the list passed to AddMemberActivity. It keeps only members for whom
	 * FriendService.isMyFriend is true, adds their cached user info, and preserves team order.
	 * Non-friends are left out entirely.
	 */
	private List<NimUserInfo> teamMember2User() {
		List<NimUserInfo> userInfos = new ArrayList<>();
		for (TeamMember item : teamMembers) {
			if (NIMClient.getService(FriendService.class).isMyFriend(item.getAccount())) {
				userInfos.add(NIMClient.getService(UserService.class).getUserInfo(item.getAccount()));
			}
		}
		return userInfos;
	}

	private class ViewHolder {
		RoundImageView riv_memberAvatar;
		TextView tv_memberName;
	}
}
