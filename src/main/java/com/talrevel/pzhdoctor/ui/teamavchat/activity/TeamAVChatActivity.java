/*
 * Runs one team audio or video call screen. The caller opens it with startActivity and joins the
 * room at once; a callee sees an invitation, hears the ring and joins only on accept. joinRoom
 * enables RTC, optionally starts video, then joins. On success it sets joined, shows the controls
 * and binds a view per account; on failure it disables RTC and closes. hangup serves refuse, the
 * hang-up button and back, leaves the room only when joined, and onDestroy always clears the
 * helper's chatting flag.
 */
package com.talrevel.pzhdoctor.ui.teamavchat.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrevel.pzhdoctor.BaseActivity;
import com.talrevel.pzhdoctor.R;
import com.talrevel.pzhdoctor.adapter.AVChatRoomVedioAdapter;
import com.talrevel.pzhdoctor.ui.teamavchat.TeamAVChatHelper;
import com.talrevel.pzhdoctor.widget.morefunction.avchat.AVChatSoundPlayer;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.avchat.AVChatCallback;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatParameters;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 多人音视频通话界面：收到邀请时先响铃，接听后加入房间；发起方直接加入房间。
 * 每个成员一格视频画面（AVChatRoomVedioAdapter），可静音、关闭摄像头、挂断。
 */
public class TeamAVChatActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = TeamAVChatActivity.class.getSimpleName();

    /**
     * Intent extra keys shared by startActivity and onCreate; both sides must use the same names.
     */
    private static final String KEY_RECEIVED_CALL = "receivedCall";
    private static final String KEY_ROOM_NAME = "roomName";
    private static final String KEY_ACCOUNTS = "accounts";
    private static final String KEY_TEAM_NAME = "teamName";
    private static final String KEY_AVCHAT_TYPE = "avChatType";

    private String roomName;
    /**
     * Never null after onCreate, because a missing extra becomes an empty list.
     */
    private ArrayList<String> accounts;
    private AVChatType avChatType;
    /**
     * Set only in the join success callback and cleared by hangup; it decides whether hangup must
     * leave the room.
     */
    private boolean joined;                                  // 是否已加入房间

    private TextView tv_prompt;                              // 邀请/通话中提示
    private GridView gv_members;                             // 成员视频画面
    private LinearLayout ll_team_incoming;                   // 接听/拒绝
    private LinearLayout ll_team_control;                    // 通话中的控制按钮
    private TextView tv_team_mute;
    private TextView tv_team_camera;

    /**
     * 由应用的Context启动（收到邀请时），所以带FLAG_ACTIVITY_NEW_TASK
     */
    public static void startActivity(Context context, boolean receivedCall, String teamId, String roomName,
                                     ArrayList<String> accounts, String teamName, AVChatType type) {
        Intent intent = new Intent(context, TeamAVChatActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(KEY_RECEIVED_CALL, receivedCall);
        intent.putExtra(KEY_ROOM_NAME, roomName);
        intent.putStringArrayListExtra(KEY_ACCOUNTS, accounts);
        intent.putExtra(KEY_TEAM_NAME, teamName);
        // The call type travels as its int value and is decoded again in onCreate.
        intent.putExtra(KEY_AVCHAT_TYPE, type.getValue());
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These flags keep the screen on, show the call over the lock screen, wake the display and
        // dismiss the keyguard, so an invitation can be seen on a locked device.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        setContentView(R.layout.activity_team_avchat);

        Intent intent = getIntent();
        boolean receivedCall = intent.getBooleanExtra(KEY_RECEIVED_CALL, false);
        roomName = intent.getStringExtra(KEY_ROOM_NAME);
        accounts = intent.getStringArrayListExtra(KEY_ACCOUNTS);
        if (accounts == null) {
            accounts = new ArrayList<>();
        }
        // An absent type value falls back to audio.
        avChatType = AVChatType.typeOfValue(intent.getIntExtra(KEY_AVCHAT_TYPE, AVChatType.AUDIO.getValue()));

        // initView runs after accounts is set, because it resolves a name for each account.
        initView(intent.getStringExtra(KEY_TEAM_NAME));

        // A received call waits for the user: it shows the invite prompt with the call kind,
        // reveals accept and refuse, and starts ringing. An outgoing call joins immediately.
        if (receivedCall) {
            tv_prompt.setText(getString(R.string.team_avchat_invite, getString(avChatType == AVChatType.VIDEO
                    ? R.string.team_avchat_video : R.string.team_avchat_audio)));
            ll_team_incoming.setVisibility(View.VISIBLE);
            AVChatSoundPlayer.instance().play(AVChatSoundPlayer.RingerTypeEnum.RING);
        } else {
            joinRoom();
        }
    }

    private void initView(String teamName) {
        TextView tv_teamName = findView(R.id.tv_teamName);
        tv_teamName.setText(teamName);
        tv_prompt = findView(R.id.tv_prompt);
        TextView tv_members = findView(R.id.tv_members);
        List<String> names = new ArrayList<>();
        for (String account : accounts) {
            // Names come from the SDK's local user info; an account with no cached info shows its
            // raw id instead.
            NimUserInfo info = NIMClient.getService(UserService.class).getUserInfo(account);
            names.add(info == null ? account : info.getName());
        }
        tv_members.setText(getString(R.string.team_avchat_members, TextUtils.join("、", names)));
        gv_members = findView(R.id.gv_members);
        ll_team_incoming = findView(R.id.ll_team_incoming);
        ll_team_control = findView(R.id.ll_team_control);
        TextView tv_team_receive = findView(R.id.tv_team_receive);
        tv_team_receive.setOnClickListener(this);
        TextView tv_team_refuse = findView(R.id.tv_team_refuse);
        tv_team_refuse.setOnClickListener(this);
        tv_team_mute = findView(R.id.tv_team_mute);
        tv_team_mute.setOnClickListener(this);
        tv_team_camera = findView(R.id.tv_team_camera);
        tv_team_camera.setOnClickListener(this);
        // 语音通话没有摄像头
        tv_team_camera.setVisibility(avChatType == AVChatType.VIDEO ? View.VISIBLE : View.GONE);
        Button btn_team_hangup = findView(R.id.btn_team_hangup);
        btn_team_hangup.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_team_receive://接听
                joinRoom();
                break;
            case R.id.tv_team_refuse://拒绝
            case R.id.btn_team_hangup://挂断
                hangup();
                break;
            case R.id.tv_team_mute://静音
                // The new state is the inverse of what the manager reports, and the label's
                // selected state mirrors it, so muting gives a selected label.
                boolean mute = !AVChatManager.getInstance().isLocalAudioMuted();
                AVChatManager.getInstance().muteLocalAudio(mute);
                tv_team_mute.setSelected(mute);
                break;
            case R.id.tv_team_camera://关闭/打开摄像头
                // Same toggle for the local camera, reachable only in video calls because the
                // button is hidden for audio.
                boolean off = !AVChatManager.getInstance().isLocalVideoMuted();
                AVChatManager.getInstance().muteLocalVideo(off);
                tv_team_camera.setSelected(off);
                break;
            default:
                break;
        }
    }

    /**
     * 返回键等同挂断，不留下仍在房间里的通话
     */
    @Override
    public void onBackPressedSupport() {
        hangup();
    }

    private void joinRoom() {
        // Stops the ring first, since joining is also how an incoming call is accepted.
        AVChatSoundPlayer.instance().stop();
        ll_team_incoming.setVisibility(View.GONE);
        // RTC is enabled before joining, and both failure callbacks below disable it again.
        AVChatManager.getInstance().enableRtc();
        AVChatManager.getInstance().setParameters(new AVChatParameters());
        // For video calls, video and the local preview start before the join request is sent.
        if (avChatType == AVChatType.VIDEO) {
            AVChatManager.getInstance().enableVideo();
            AVChatManager.getInstance().startVideoPreview();
        }
        AVChatManager.getInstance().joinRoom2(roomName, avChatType, new AVChatCallback<Void>() {
            @Override
            public void onSuccess(Void v) {
                joined = true;
                tv_prompt.setText(R.string.team_avchat_chatting);
                ll_team_control.setVisibility(View.VISIBLE);
                // 加入房间后再绑定每个成员的画面
                gv_members.setAdapter(new AVChatRoomVedioAdapter(TeamAVChatActivity.this, accounts));
            }

            @Override
            public void onFailed(int code) {
                // On failure RTC is turned off and the screen closes, leaving joined false.
                Log.e(TAG, "join room onFailed->" + code);
                toast(R.string.team_avchat_join_failed);
                AVChatManager.getInstance().disableRtc();
                finish();
            }

            @Override
            public void onException(Throwable exception) {
                Log.e(TAG, "join room onException->" + exception);
                toast(R.string.team_avchat_join_failed);
                AVChatManager.getInstance().disableRtc();
                finish();
            }
        });
    }

    private void hangup() {
        // Stopping the ring covers the refuse case, where no room was joined.
        AVChatSoundPlayer.instance().stop();
        if (joined) {
            // joined is cleared before leaving, so a second hangup, for example back pressed after
            // the button, does not leave twice.
            joined = false;
            AVChatManager.getInstance().leaveRoom2(roomName, new AVChatCallback<Void>() {
                @Override
                public void onSuccess(Void v) {

                }

                @Override
                public void onFailed(int code) {
                    // Leave failures are only logged; the screen closes regardless.
                    Log.d(TAG, "leave room onFailed->" + code);
                }

                @Override
                public void onException(Throwable exception) {
                    Log.d(TAG, "leave room onException->" + exception);
                }
            });
            // RTC is disabled right away, without waiting for the leave callback.
            AVChatManager.getInstance().disableRtc();
        }
        // finish runs in every case, joined or not.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 通话结束，可以接受新的邀请
        TeamAVChatHelper.sharedInstance().setTeamAVChatting(false);
    }
}
