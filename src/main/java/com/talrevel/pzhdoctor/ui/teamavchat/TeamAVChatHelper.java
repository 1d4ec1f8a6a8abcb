/*
 * Builds and receives team audio/video chat invitations carried as JSON in custom notifications.
 * buildContent packs an invitation with id 3, the member ids starting with the current user, the
 * team, the room, the team name and the chat type. The notification observer unpacks incoming
 * content, recognises invitations by that id, and launches TeamAVChatActivity after 200 ms unless
 * a chat is already running. While login sync is incomplete, invitations whose time is more than
 * 45 s from now are dropped. registerObserver must be called to attach both observers, and the
 * shared instance comes from sharedInstance.
 */
package com.talrevel.pzhdoctor.ui.teamavchat;

import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.talrevel.pzhdoctor.BaseApplication;
import com.talrevel.pzhdoctor.ui.teamavchat.activity.TeamAVChatActivity;
import com.talrevel.pzhdoctor.utils.TimeUtil;
import com.talrevel.pzhdoctor.widget.morefunction.avchat.AVChatProfile;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.constant.LoginSyncStatus;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.CustomNotification;

import java.util.ArrayList;
import java.util.List;

/**
 * 音视频呼叫辅助类，包括音视频请求的打包、解包、超时检测以及接听响应等
 * 多人音视频聊天
 */
public class TeamAVChatHelper {

    private static final String KEY_TID = "teamId";

    private static final String KEY_RID = "room";

    private static final String KEY_MEMBER = "members";

    private static final String KEY_ID = "id";

    private static final String KEY_TNAME = "teamName";

    private static final String KEY_AVCHAT_TYPE = "avChatType";

    /**
     * Marker value written by buildContent and checked by isTeamAVChatInvite to tell invitations
     * from other notifications.
     */
    private static final int ID = 3;

    /**
     * 45,000 ms tolerance used by checkOfflineOutTime in either direction.
     */
    private static final long OFFLINE_EXPIRY = 45 * 1000;

    /**
     * Set to true when an invitation is launched, and cleared only through setTeamAVChatting;
     * while it is true, new invitations only show a toast.
     */
    private boolean isTeamAVChatting = false;

    /**
     * Starts true, so no invitation is filtered by age before the first sync event arrives.
     */
    private boolean isSyncComplete = true;

    // ------------- 监听多人音视频邀请的自定义通知 ----------------

    private Observer<CustomNotification> customNotificationObserver = new Observer<CustomNotification>() {
        @Override
        public void onEvent(CustomNotification customNotification) {
            try {
                // Any parse or cast failure below falls into the catch, and the notification is
                // ignored.
                JSONObject jsonObject = parseContentJson(customNotification);

                if (isTeamAVChatInvite(jsonObject)) {
                    String rid = jsonObject.getString(KEY_RID);
                    String tid = jsonObject.getString(KEY_TID);
                    JSONArray array = jsonObject.getJSONArray(KEY_MEMBER);
                    ArrayList<String> members = new ArrayList<>();
                    String tname = jsonObject.getString(KEY_TNAME);
                    // Turns the integer written by type.getValue() in buildContent back into the
                    // chat type.
                    AVChatType type = AVChatType.typeOfValue(jsonObject.getIntValue(KEY_AVCHAT_TYPE));

                    if (array != null) {
                        for (Object userId : array) {
                            // Each member must be a String; any other element throws and the
                            // invitation is dropped by the catch.
                            members.add((String) userId);
                        }
                    }

                    if (isTeamAVChatting || AVChatProfile.getInstance().isAVChatting()) {
                        Toast.makeText(BaseApplication.getInstance(), "正在进行视频通话", Toast.LENGTH_SHORT).show();
                    } else {
                        // 同步未完成时，忽略已超时的离线邀请
                        if(isSyncComplete || !checkOfflineOutTime(customNotification)) {
                            // The flag is set before the delayed launch, so a second invitation
                            // arriving within the 200 ms gets the busy toast.
                            isTeamAVChatting = true;
                            launchActivity(tid, rid, members, tname, type);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 登录数据同步状态监听
     */
    private Observer<LoginSyncStatus> loginSyncStatusObserver = new Observer<LoginSyncStatus>() {
        @Override
        public void onEvent(LoginSyncStatus loginSyncStatus) {
            // Only SYNC_COMPLETED and NO_BEGIN count as complete; any other status turns on the
            // age filter for invitations.
            isSyncComplete = loginSyncStatus == LoginSyncStatus.SYNC_COMPLETED
                    || loginSyncStatus == LoginSyncStatus.NO_BEGIN;
        }
    };


    // ------------- 请求打包 ----------------

    public String buildContent(String rid, String tid, List<String> members, String tname, AVChatType type) {
        JSONObject json = new JSONObject();
        json.put(KEY_ID, ID);
        JSONArray array = new JSONArray();
        // The sender's id goes first, followed by the given members in order, so the receiver's
        // list includes the inviter.
        array.add(BaseApplication.getAppUser().getUserid());
        for (String member : members) {
            array.add(member);
        }
        json.put(KEY_MEMBER, array);
        json.put(KEY_TID, tid);
        json.put(KEY_RID, rid);
        json.put(KEY_TNAME, tname);
        json.put(KEY_AVCHAT_TYPE, type.getValue());
        return json.toString();
    }

    // ------------- 请求解包 ----------------

    private JSONObject parseContentJson(CustomNotification notification) {
        JSONObject json = null;
        if (notification != null) {
            String content = notification.getContent();
            json = JSONObject.parseObject(content);
        }
        return json;
    }

    // ------------- 是否是多人音视频邀请 ----------------

    private boolean isTeamAVChatInvite(JSONObject json) {
        // getInteger returns an Integer; content without an id fails when unboxed for the
        // comparison, and the observer's catch drops it.
        return json != null && json.getInteger(KEY_ID) == ID;
    }

    // ------------ 响应音视频请求 -------------

    private void launchActivity(final String teamId, final String roomName, final ArrayList<String> members,
            final String teamName, final AVChatType type) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                TeamAVChatActivity.startActivity(BaseApplication.getInstance(), true, teamId, roomName, members,
                        teamName, type);
            }
        };
        // Launch is posted with a 200 ms delay on the handler from Handlers.sharedHandler rather
        // than started inline.
        Handlers.sharedHandler(BaseApplication.getInstance()).postDelayed(r, 200);
    }

    // ------------- 辅助方法 -------------
    public boolean checkOfflineOutTime(CustomNotification notification) {
        // With now at 100,000 ms and a notification time of 40,000 ms, the difference is 60,000
        // ms, which is over 45,000, so the invitation counts as expired. A time more than 45 s in
        // the future also counts as expired.
        long time = TimeUtil.currentTimeMillis() - notification.getTime();
        if (time > OFFLINE_EXPIRY || time < -OFFLINE_EXPIRY) {
            return true;
        }
        return false;
    }

    public void setTeamAVChatting(boolean teamAVChatting) {
        isTeamAVChatting = teamAVChatting;
    }

    public boolean isTeamAVChatting() {
        return isTeamAVChatting;
    }

    // ------------- 注册/注销监听 -------------

    public void registerObserver(boolean register) {
        // The flag attaches or detaches both observers together; invitations are only received
        // after a call with true.
        NIMClient.getService(AuthServiceObserver.class).observeLoginSyncDataStatus(loginSyncStatusObserver, register);
        NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(customNotificationObserver, register);
    }

    // ------------- 单例 ----------------

    public static TeamAVChatHelper sharedInstance() {
        // The holder class is initialised on the first call, so one instance is created lazily
        // under the JVM's class-initialisation guarantee.
        return TeamAVChatHelper.InstanceHolder.teamAVChatHelper;
    }

    private static class InstanceHolder {
        private final static TeamAVChatHelper teamAVChatHelper = new TeamAVChatHelper();
    }

}
