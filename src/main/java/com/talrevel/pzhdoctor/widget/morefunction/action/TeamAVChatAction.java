/*
 * Group call action. onClick opens member selection. onSelectedAccountsResult then sends the same
 * invitation to each chosen account as a custom notification, marks a group call as running and
 * opens the call screen for a new random room.
 */
package com.talrevel.pzhdoctor.widget.morefunction.action;

import com.talrevel.pzhdoctor.R;
import com.talrevel.pzhdoctor.ui.teamavchat.TeamAVChatHelper;
import com.talrevel.pzhdoctor.ui.teamavchat.activity.SelectAVMemberActivity;
import com.talrevel.pzhdoctor.ui.teamavchat.activity.TeamAVChatActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.ArrayList;
import java.util.UUID;

/**
 * 群音视频通话：先在 SelectAVMemberActivity 中选人，选好后给每人发邀请，再进入通话界面
 */
public class TeamAVChatAction extends BaseAction {
    private final AVChatType avChatType;

    public TeamAVChatAction(AVChatType avChatType) {
        super(avChatType == AVChatType.AUDIO ? R.drawable.ic_action_audio_call : R.drawable.ic_action_video_call,
                avChatType == AVChatType.AUDIO ? R.string.team_avchat_audio : R.string.team_avchat_video);
        this.avChatType = avChatType;
    }

    @Override
    public void onClick() {
        // Passes this action itself, along with the activity, to the member selection screen.
        SelectAVMemberActivity.start(this, getActivity());
    }

    /**
     * 选人结果
     *
     * @param accounts 选中的帐号；用户未点确定就离开时为 null
     */
    public void onSelectedAccountsResult(ArrayList<String> accounts) {
        // A null or empty selection starts nothing.
        if (accounts == null || accounts.isEmpty()) {
            return;
        }
        // In a group session, the session id is the team id.
        String teamId = getAccount();
        Team team = NIMClient.getService(TeamService.class).queryTeamBlock(teamId);
        // Falls back to the team id as the name when the team is not found.
        String teamName = team == null ? teamId : team.getName();
        // A random UUID gives each call its own room name, which is shared through the invitation
        // and the call screen.
        String roomName = UUID.randomUUID().toString();
        // 邀请以自定义通知发给每个被选中的人
        String content = TeamAVChatHelper.sharedInstance().buildContent(roomName, teamId, accounts, teamName, avChatType);
        for (String account : accounts) {
            CustomNotification notification = new CustomNotification();
            // Each invitation is addressed to one selected account by session id.
            notification.setSessionId(account);
            notification.setContent(content);
            NIMClient.getService(MsgService.class).sendCustomNotification(notification);
        }
        // Set before the call screen opens.
        TeamAVChatHelper.sharedInstance().setTeamAVChatting(true);
        TeamAVChatActivity.startActivity(getActivity(), false, teamId, roomName, accounts, teamName, avChatType);
    }
}
