/*
 * Runs a single audio or video call screen on the NetEase NIM AVChat SDK, either dialing out or
 * answering an incoming call. A static launch method stores the call type, peer account, direction
 * and, for incoming calls, the call data in static fields, and onCreate reads them to choose the
 * dialing or ringing path. The RTC engine is enabled before parameters, video and preview are set
 * and before call2 or accept2 is sent. SDK observers registered in onCreate and removed in
 * onDestroy switch the layout to the connected state or close the screen when the peer or another
 * client acts.
 */
package com.talrevel.pzhdoctor.ui.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talrevel.pzhdoctor.BaseActivity;
import com.talrevel.pzhdoctor.R;
import com.talrevel.pzhdoctor.busevent.LoginStateEvent;
import com.talrevel.pzhdoctor.utils.NetworkUtil;
import com.talrevel.pzhdoctor.widget.RoundImageView;
import com.talrevel.pzhdoctor.widget.morefunction.avchat.AVChatProfile;
import com.talrevel.pzhdoctor.widget.morefunction.avchat.AVChatSoundPlayer;
import com.talrevel.pzhdoctor.widget.morefunction.avchat.PhoneCallStateObserver;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.avchat.AVChatCallback;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.AVChatStateObserver;
import com.netease.nimlib.sdk.avchat.constant.AVChatEventType;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatAudioFrame;
import com.netease.nimlib.sdk.avchat.model.AVChatCalleeAckEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatCommonEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.avchat.model.AVChatNotifyOption;
import com.netease.nimlib.sdk.avchat.model.AVChatOnlineAckEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatParameters;
import com.netease.nimlib.sdk.avchat.model.AVChatVideoFrame;
import com.netease.nimlib.sdk.avchat.model.AVChatVideoRender;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AVChatActivity extends BaseActivity implements View.OnClickListener {
    private String TAG = AVChatActivity.class.getSimpleName();
    /**
     * These statics are written by the launch methods and read by the new instance in onCreate, so
     * launch must run before the activity is created. Account doubles as a guard: onDestroy nulls
     * it, and onCreate finishes at once when it is null.
     */
    private static boolean outGoing;
    private static AVChatType avChatType;
    private static String account;
    /**
     * Holds the SDK call record whose chat id is needed by accept2 and hangUp2. For incoming calls
     * it comes from launch; for outgoing calls it stays null until call2 succeeds.
     */
    private static AVChatData avChatData;
    /**
     * A fresh default parameter object, passed to setParameters on both the dialing and the
     * answering path before video is enabled.
     */
    private AVChatParameters avChatParameters;
    private AVChatVideoRender smallRender;                  // 通话时自己的预览区域
    private AVChatVideoRender largeRender;                  // 通话时对方的视频区域
    private LinearLayout ll_callingOrChattingVedio;                 // 视频通话控制界面
    private LinearLayout ll_callingOrChattingAudio;                 // 音频通话控制界面
    private LinearLayout ll_inComingCalling;                        // 通话相关的控制界面
    private LinearLayout layout_audioCall;
    private RelativeLayout layout_vedioCall;
    private TextView tv_receive;
    private TextView tv_refuse;
    private RoundImageView riv_friend_audio;                 // 显示接听时对方相貌
    private RoundImageView riv_friend_video;
    private TextView tv_friendName_audio;                  // 显示接听时对方昵称
    private TextView tv_friendName_video;
    private LinearLayout ll_large_preview;
    private LinearLayout ll_small_perview;
    private TextView tv_prompt_audio;// 当前状态提示文字（拨打等待接听/正在通话）
    private TextView tv_prompt_video;

    private Chronometer avchat_audio_time;
    private RelativeLayout avchat_audio_mute;
    private RelativeLayout avchat_audio_speaker;

    private Button avchat_audio_hangup;
    private ImageView avchat_close_camera;
    private ImageView avchat_switch_camera;
    private ImageView avchat_video_mute;
    private Chronometer avchat_video_time;
    private ImageView avchat_video_logout;

    private NimUserInfo peerUser;

    /**
     * Outgoing call. There is no FLAG_ACTIVITY_NEW_TASK here, so context must be an Activity.
     * avChatData is cleared here and set only once call2 succeeds.
     */
    public static void launch(Context context, AVChatType chatType, String callAccount) {
        Intent intent = new Intent(context, AVChatActivity.class);
        context.startActivity(intent);

        avChatData = null;
        avChatType = chatType;
        account = callAccount;
        outGoing = true;
    }

    /**
     * Incoming call. NEW_TASK lets a non-Activity context such as a service or receiver start the
     * screen, and the call data is kept because answering and refusing need its chat id.
     */
    public static void launch(Context context, AVChatData chatData) {
        Intent intent = new Intent(context, AVChatActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

        avChatData = chatData;
        avChatType = chatData.getChatType();
        account = chatData.getAccount();
        outGoing = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These flags keep the screen awake, show the activity over the lock screen, wake the
        // display and dismiss the keyguard, so a ringing call is visible on a locked device.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        setContentView(R.layout.activity_avchat);

        // A null account means the activity was created without a preceding launch, or after
        // onDestroy cleared it, so there is no call to show.
        if (account == null) {
            finish();
        } else {
            initData();
            initView();
            registerNetCallObserver(true);

            // Marks a call as in progress for as long as this screen lives; onDestroy clears the
            // flag.
            AVChatProfile.getInstance().setAVChatting(true);

            if (outGoing) {
                outgoingCalling();
            } else {
                inComingCalling();
            }
            EventBus.getDefault().register(this);
        }
    }

    @Subscribe
    public void loginState(LoginStateEvent event) {
        // On logout the screen stops sound, releases the engine and closes; no hangUp2 is sent
        // here.
        if (!event.logined) {
            AVChatSoundPlayer.instance().stop();
            AVChatManager.getInstance().disableRtc();
            finish();
        }
    }

    private void initData() {
        // peerUser may come back null, in which case initView leaves both name labels untouched.
        peerUser = NIMClient.getService(UserService.class).getUserInfo(account);
        avChatParameters = new AVChatParameters();
        largeRender = new AVChatVideoRender(this);
        // The remote view stays hidden until onUserJoined makes it visible and binds the peer's
        // video to it.
        largeRender.setVisibility(View.GONE);
        smallRender = new AVChatVideoRender(this);
        // Keeps the small self-preview drawn above the large remote view where the two overlap.
        smallRender.setZOrderOnTop(true);
    }

    private void initView() {
        ll_callingOrChattingAudio = findView(R.id.ll_callingOrChattingAudio);
        ll_inComingCalling = findView(R.id.ll_inComingCalling);
        layout_audioCall = findView(R.id.layout_audioCall);
        layout_vedioCall = findView(R.id.layout_vedioCall);
        ll_callingOrChattingVedio = findView(R.id.ll_callingOrChattingVedio);
        tv_receive = findView(R.id.tv_receive);
        tv_receive.setOnClickListener(this);
        tv_refuse = findView(R.id.tv_refuse);
        tv_refuse.setOnClickListener(this);
        ll_large_preview = findView(R.id.ll_large_preview);
        ll_small_perview = findView(R.id.ll_small_preview);
        // The renders created in initData are placed into their containers here, so initData must
        // run first.
        ll_large_preview.addView(largeRender);
        ll_small_perview.addView(smallRender);
        riv_friend_audio = findView(R.id.riv_friend_audio);
        riv_friend_video = findView(R.id.riv_friend_video);
        tv_friendName_audio = findView(R.id.tv_friendName_audio);
        tv_friendName_video = findView(R.id.tv_friendName_video);
        tv_prompt_audio = findView(R.id.tv_prompt_audio);
        tv_prompt_video = findView(R.id.tv_prompt_video);
        avchat_audio_mute = findView(R.id.avchat_audio_mute);
        avchat_audio_mute.setOnClickListener(this);
        avchat_audio_speaker = findView(R.id.avchat_audio_speaker);
        avchat_audio_speaker.setOnClickListener(this);
        avchat_audio_hangup = findView(R.id.avchat_audio_hangup);
        avchat_audio_hangup.setOnClickListener(this);
        avchat_audio_time = findView(R.id.avchat_audio_time);
        avchat_video_time = findView(R.id.avchat_video_time);
        avchat_switch_camera = findView(R.id.avchat_switch_camera);
        avchat_switch_camera.setOnClickListener(this);
        avchat_close_camera = findView(R.id.avchat_close_camera);
        avchat_close_camera.setOnClickListener(this);
        avchat_video_mute = findView(R.id.avchat_video_mute);
        avchat_video_mute.setOnClickListener(this);
        avchat_video_logout = findView(R.id.avchat_video_logout);
        avchat_video_logout.setOnClickListener(this);

        if (peerUser != null) {
            tv_friendName_audio.setText(peerUser.getName());
            tv_friendName_video.setText(peerUser.getName());
        }
    }

    @Override
    public void onBackPressedSupport() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.avchat_audio_hangup:
            case R.id.avchat_video_logout://挂断
                hangup();
                break;
            case R.id.avchat_audio_mute://静音
            case R.id.avchat_video_mute://静音
                mute();
                break;
            case R.id.avchat_audio_speaker://扬声器
                speaker();
                break;
            case R.id.avchat_close_camera://关闭摄像头
                cloasCamera();
                break;
            case R.id.avchat_switch_camera://切换摄像头
                // Switching is attempted only on devices that report more than one camera;
                // otherwise the click does nothing.
                if (AVChatManager.getInstance().hasMultipleCameras()) {
                    AVChatManager.getInstance().switchCamera();
                }
                break;
            case R.id.tv_receive://接收通话
                receiveInComingCall();
                break;
            case R.id.tv_refuse://拒绝通话
                rejectInComingCall();
                break;
            default:
                break;
        }
    }

    private void cloasCamera() {
        // Turns local video off only when both the engine and the button agree it is on; any other
        // combination turns it back on, which also resyncs the button. The preview view is
        // detached while video is off and re-attached when it resumes.
        if (!AVChatManager.getInstance().isLocalVideoMuted() && !avchat_close_camera.isSelected()) {
            AVChatManager.getInstance().muteLocalVideo(true);
            avchat_close_camera.setSelected(true);
            ll_small_perview.removeAllViews();
        } else {
            AVChatManager.getInstance().muteLocalVideo(false);
            avchat_close_camera.setSelected(false);
            ll_small_perview.addView(smallRender);
        }
    }

    /**
     * isCalling true means the dialing or ringing phase, false means the peer has connected. The
     * audio or video layout is chosen by the call type, and neither is touched for any other type.
     */
    private void setLayoutState(boolean isCalling) {
        if (avChatType == AVChatType.AUDIO) {
            layout_audioCall.setVisibility(View.VISIBLE);
            layout_vedioCall.setVisibility(View.GONE);
            // The caller sees the call controls in both phases so it can hang up while dialing;
            // the callee sees the answer and refuse panel only while ringing.
            if (outGoing) {
                ll_callingOrChattingAudio.setVisibility(View.VISIBLE);
                ll_inComingCalling.setVisibility(View.GONE);
            } else {
                if (isCalling) {
                    ll_callingOrChattingAudio.setVisibility(View.GONE);
                    ll_inComingCalling.setVisibility(View.VISIBLE);
                } else {
                    ll_callingOrChattingAudio.setVisibility(View.VISIBLE);
                    ll_inComingCalling.setVisibility(View.GONE);
                }
            }

            // Once connected, the call timer starts counting from now and the status prompt is
            // hidden. Example: an incoming video call first gets setLayoutState(true), showing the
            // answer panel with no timer; when the peer joins, setLayoutState(false) swaps to the
            // video controls and starts the video chronometer.
            if (!isCalling) {
                avchat_audio_time.setVisibility(View.VISIBLE);
                avchat_audio_time.start();
                tv_prompt_audio.setVisibility(View.GONE);
            }
        } else if (avChatType == AVChatType.VIDEO) {
            layout_vedioCall.setVisibility(View.VISIBLE);
            layout_audioCall.setVisibility(View.GONE);
            if (outGoing) {
                ll_callingOrChattingVedio.setVisibility(View.VISIBLE);
                ll_inComingCalling.setVisibility(View.GONE);
            } else {
                if (isCalling) {
                    ll_inComingCalling.setVisibility(View.VISIBLE);
                    ll_callingOrChattingVedio.setVisibility(View.GONE);
                } else {
                    ll_callingOrChattingVedio.setVisibility(View.VISIBLE);
                    ll_inComingCalling.setVisibility(View.GONE);
                }
            }

            if (!isCalling) {
                avchat_video_time.setVisibility(View.VISIBLE);
                avchat_video_time.start();
                tv_prompt_video.setVisibility(View.GONE);
            }
        }
    }

    private void outgoingCalling() {
        // The network check comes before any sound or engine setup, so on failure there is nothing
        // to release and the screen just closes.
        if (!NetworkUtil.isNetAvailable(this)) {
            Toast.makeText(this, R.string.network_unavailable, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        setLayoutState(true);

        // 开始播放提示音
        AVChatSoundPlayer.instance().play(AVChatSoundPlayer.RingerTypeEnum.CONNECTING);

        // 拨打参数
        AVChatNotifyOption notifyOption = new AVChatNotifyOption();
        notifyOption.extendMessage = "extra_data";

        // 启动音视频引擎
        AVChatManager.getInstance().enableRtc();
        // 音视频引擎参数设置
        AVChatManager.getInstance().setParameters(avChatParameters);

        // For video calls the local preview starts before call2, so the caller can see its own
        // camera while waiting.
        if (avChatType == AVChatType.VIDEO) {
            AVChatManager.getInstance().enableVideo();
            AVChatManager.getInstance().startVideoPreview();
        }
        AVChatManager.getInstance().call2(account, avChatType, notifyOption, new AVChatCallback<AVChatData>() {
            @Override
            public void onSuccess(AVChatData data) {
                // From here on hangup can send hangUp2 with this chat id; before this point hangup
                // only tears down locally.
                avChatData = data;
                // 拨打成功
                AVChatManager.getInstance().setupLocalVideoRender(smallRender, false, 2);
            }

            @Override
            public void onFailed(int code) {
                // On failure the connecting tone is stopped and the engine released before the
                // screen closes.
                AVChatSoundPlayer.instance().stop();
                AVChatManager.getInstance().disableRtc();
                // 403 is the only code with its own message, and every other code gets the generic
                // failure toast. Both paths release the engine and close the screen.
                if (code == 403) {// 无权限
                    Toast.makeText(AVChatActivity.this, R.string.avchat_no_permission, Toast.LENGTH_SHORT).show();
                } else {     // 其他异常
                    Toast.makeText(AVChatActivity.this, R.string.avchat_call_failed, Toast.LENGTH_SHORT).show();
                }
                finish();
            }

            @Override
            public void onException(Throwable throwable) {// 未知异常
                AVChatSoundPlayer.instance().stop();
                AVChatManager.getInstance().disableRtc();
                Toast.makeText(AVChatActivity.this, R.string.avchat_call_failed, Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    private void inComingCalling() {
        // Only the ringtone and the answer panel are set up here; the engine is not enabled until
        // the user accepts, so refusing does not have to release it.
        setLayoutState(true);

        AVChatSoundPlayer.instance().play(AVChatSoundPlayer.RingerTypeEnum.RING);
    }

    private void receiveInComingCall() {
        // Mirrors the dialing setup: the engine is enabled first, then parameters, then video and
        // the local render, before accept2 is sent with the chat id from the incoming call data.
        AVChatManager.getInstance().enableRtc();
        // 设置音视频引擎参数
        AVChatManager.getInstance().setParameters(avChatParameters);

        if (avChatType == AVChatType.VIDEO) {
            AVChatManager.getInstance().enableVideo();
            AVChatManager.getInstance().setupLocalVideoRender(smallRender, false, 2);
            AVChatManager.getInstance().startVideoPreview();
        }

        // Success needs no handling here because the switch to the connected layout comes from
        // onUserJoined. On failure, code -1 gets a toast about local audio/video failing to start
        // and any other code a connection failure toast; the screen stays open and the engine
        // enabled.
        AVChatManager.getInstance().accept2(avChatData.getChatId(), new AVChatCallback<Void>() {
            @Override
            public void onSuccess(Void v) {

            }

            @Override
            public void onFailed(int code) {
                if (code == -1) {
                    Toast.makeText(AVChatActivity.this, "本地音视频启动失败", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(AVChatActivity.this, "建立连接失败", Toast.LENGTH_SHORT).show();
                }
                Log.e(TAG, "accept onFailed->" + code);
            }

            @Override
            public void onException(Throwable exception) {
                Toast.makeText(AVChatActivity.this, "建立连接失败", Toast.LENGTH_SHORT).show();
                Log.d(TAG, "accept exception->" + exception);
            }
        });
        // The ringtone is stopped right after accept2 is issued, without waiting for its result.
        AVChatSoundPlayer.instance().stop();
    }

    private void rejectInComingCall() {// 拒绝
        // hangUp2 only sends the refusal; its callbacks just log, and the screen closes
        // immediately without waiting for them.
        AVChatManager.getInstance().hangUp2(avChatData.getChatId(), new AVChatCallback<Void>() {
            @Override
            public void onSuccess(Void v) {
                Log.d(TAG, "reject onSuccess-");
                // 成功
            }

            @Override
            public void onFailed(int code) {
                Log.d(TAG, "reject onFailed->" + code);
                // 失败
            }

            @Override
            public void onException(Throwable exception) {
                Log.d(TAG, "reject onException");
            }
        });
        // No disableRtc here because the engine was never enabled while the call was only ringing.
        AVChatSoundPlayer.instance().stop();
        finish();
    }

    /**
     * Ends the call from either the audio or the video hang-up button. Sound stop, engine release
     * and finish run whether or not a chat id exists, so hanging up while still dialing still
     * closes the screen.
     */
    private void hangup() {
        // 挂断；拨打尚未成功时还没有通话数据
        if (avChatData != null) {
            AVChatManager.getInstance().hangUp2(avChatData.getChatId(), new AVChatCallback<Void>() {
                @Override
                public void onSuccess(Void v) {

                }

                @Override
                public void onFailed(int code) {
                    Log.d(TAG, "hangup onFailed->" + code);
                }

                @Override
                public void onException(Throwable exception) {
                    Log.d(TAG, "hangup onException->" + exception);
                }
            });
        }
        AVChatSoundPlayer.instance().stop();
        AVChatManager.getInstance().disableRtc();
        finish();
    }

    private void mute() {// 静音
        // An audio call drives the audio mute button and any other call type the video mute
        // button; both toggle only the local microphone, not the camera.
        if (avChatType == AVChatType.AUDIO) {
            // Mutes only when the engine is unmuted and the button unselected; any mismatch falls
            // to the unmute branch, which brings the button back in step.
            if (!AVChatManager.getInstance().isLocalAudioMuted() && !avchat_audio_mute.isSelected()) {
                AVChatManager.getInstance().muteLocalAudio(true);
                avchat_audio_mute.setSelected(true);
            } else {
                AVChatManager.getInstance().muteLocalAudio(false);
                avchat_audio_mute.setSelected(false);
            }
        } else {
            if (!AVChatManager.getInstance().isLocalAudioMuted() && !avchat_video_mute.isSelected()) {
                AVChatManager.getInstance().muteLocalAudio(true);
                avchat_video_mute.setSelected(true);
            } else {
                AVChatManager.getInstance().muteLocalAudio(false);
                avchat_video_mute.setSelected(false);
            }
        }
    }

    private void speaker() {// 扬声器
        // Same toggle rule as mute: the speaker is turned on only when both the engine and the
        // button say it is off, otherwise it is turned off and the button cleared.
        if (!AVChatManager.getInstance().speakerEnabled() && !avchat_audio_speaker.isSelected()) {
            AVChatManager.getInstance().setSpeaker(true);
            avchat_audio_speaker.setSelected(true);
        } else {
            AVChatManager.getInstance().setSpeaker(false);
            avchat_audio_speaker.setSelected(false);
        }
    }

    /**
     * One flag registers or removes all five observers together, so onCreate and onDestroy always
     * change the same set. The observer fields are assigned when the instance is built, so they
     * exist before onCreate calls this.
     */
    private void registerNetCallObserver(boolean register) {
        AVChatManager.getInstance().observeAVChatState(avChatStateObserver, register);
        AVChatManager.getInstance().observeHangUpNotification(callHangupObserver, register);
        AVChatManager.getInstance().observeCalleeAckNotification(callAckObserver, register);
        AVChatManager.getInstance().observeOnlineAckNotification(onlineAckObserver, register);
        PhoneCallStateObserver.getInstance().observeAutoHangUpForLocalPhone(autoHangUpForLocalPhoneObserver, register);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        registerNetCallObserver(false);
        // Clears the in-call flag and the static account, so a later creation without launch
        // finishes at once instead of reusing the old call.
        AVChatProfile.getInstance().setAVChatting(false);
        account = null;
        EventBus.getDefault().unregister(this);
    }

    /**
     * SDK状态回调
     */
    private AVChatStateObserver avChatStateObserver = new AVChatStateObserver() {
        @Override
        public void onTakeSnapshotResult(String account, boolean success, String file) {

        }

        @Override
        public void onConnectionTypeChanged(int netType) {

        }

        @Override
        public void onAVRecordingCompletion(String account, String filePath) {

        }

        @Override
        public void onAudioRecordingCompletion(String filePath) {

        }

        @Override
        public void onLowStorageSpaceWarning(long availableSize) {

        }

        @Override
        public void onCallEstablished() {

        }

        @Override
        public void onFirstVideoFrameAvailable(String account) {

        }

        @Override
        public void onVideoFpsReported(String account, int fps) {

        }

        @Override
        public void onVideoFrameResolutionChanged(String account, int width, int height, int rotate) {

        }

        @Override
        public void onJoinedChannel(int code, String audioFile, String videoFile) {

        }

        @Override
        public void onLeaveChannel() {

        }

        @Override
        public void onUserJoined(String account) {
            // The peer joining the channel is what moves the callee into the connected state after
            // accepting.
            setLayoutState(false);// 显示通话布局
            // For video the previously hidden large view is shown and bound to the peer's account,
            // and the local render is bound again to the small preview.
            if (avChatType == AVChatType.VIDEO) {
                // 对方界面配置
                largeRender.setVisibility(View.VISIBLE);
                AVChatManager.getInstance().setupRemoteVideoRender(account, largeRender, false, 2);
                // 本地界面配置
                AVChatManager.getInstance().setupLocalVideoRender(smallRender, false, 2);
            }
        }

        @Override
        public void onUserLeave(String account, int event) {

        }

        @Override
        public void onProtocolIncompatible(int status) {

        }

        @Override
        public void onDisconnectServer() {

        }

        @Override
        public void onNetworkQuality(String account, int quality) {

        }

        @Override
        public void onDeviceEvent(int code, String desc) {

        }

        @Override
        public void onFirstVideoFrameRendered(String user) {

        }

        @Override
        public boolean onVideoFrameFilter(AVChatVideoFrame frame) {
            return false;
        }

        @Override
        public boolean onAudioFrameFilter(AVChatAudioFrame frame) {
            return false;
        }

        @Override
        public void onAudioDeviceChanged(int device) {

        }

        @Override
        public void onReportSpeaker(Map<String, Integer> speakerVolumeMap, int mixedVolume) {

        }

        @Override
        public void onAudioMixingEvent(int event) {

        }
    };
    /**
     * 本地电话自动挂断时停止提示音
     */
    Observer<Integer> autoHangUpForLocalPhoneObserver = new Observer<Integer>() {
        @Override
        public void onEvent(Integer state) {
            AVChatSoundPlayer.instance().stop();
        }
    };

    /**
     * 被叫方无论接通还是拒绝都会走这个回调
     */
    Observer<AVChatOnlineAckEvent> onlineAckObserver = new Observer<AVChatOnlineAckEvent>() {
        @Override
        public void onEvent(AVChatOnlineAckEvent ackInfo) {
            AVChatSoundPlayer.instance().stop();
            String client = null;
            // Client type codes are mapped to platform names only for the four values listed; any
            // other value leaves client null, so no toast is shown but the screen still closes.
            // Example: type 2 with the agree event gives a toast reading that the call was
            // answered on iOS.
            switch (ackInfo.getClientType()) {
                case 16:
                    client = "Web";
                    break;
                case 4:
                    client = "Windows";
                    break;
                case 1:
                    client = "Android";
                    break;
                case 2:
                    client = "iOS";
                    break;
                default:
                    break;
            }
            if (client != null) {
                String option = ackInfo.getEvent() == AVChatEventType.CALLEE_ONLINE_CLIENT_ACK_AGREE ? "接听！" : "拒绝！";
                Toast.makeText(AVChatActivity.this, "通话已在" + client + "端被" + option, Toast.LENGTH_SHORT).show();
            }
            finish();
        }
    };

    /**
     * 通话过程中，收到对方挂断电话
     */
    Observer<AVChatCommonEvent> callHangupObserver = new Observer<AVChatCommonEvent>() {
        @Override
        public void onEvent(AVChatCommonEvent avChatHangUpInfo) {
            // Releases the engine and closes the screen in any phase, whether dialing, ringing or
            // connected.
            AVChatSoundPlayer.instance().stop();
            // Reaches this screen in any phase, so the engine is released even if it was never
            // enabled, for example while an incoming call is still ringing.
            AVChatManager.getInstance().disableRtc();
            Toast.makeText(AVChatActivity.this, getString(R.string.the_other_is_hang_up), Toast.LENGTH_SHORT).show();
            finish();
        }
    };

    /**
     * 被叫方的应答（忙、拒绝、同意）
     */
    Observer<AVChatCalleeAckEvent> callAckObserver = new Observer<AVChatCalleeAckEvent>() {
        @Override
        public void onEvent(AVChatCalleeAckEvent ackInfo) {
            // The connecting tone is stopped first so a busy tone can replace it.
            AVChatSoundPlayer.instance().stop();

            // Busy and reject both release the engine and close the screen, busy with the busy
            // tone and reject with a toast. Agree only switches to the connected layout, and any
            // other event just silences the tone.
            if (ackInfo.getEvent() == AVChatEventType.CALLEE_ACK_BUSY) {
                // 对方正在忙
                AVChatSoundPlayer.instance().play(AVChatSoundPlayer.RingerTypeEnum.PEER_BUSY);
                AVChatManager.getInstance().disableRtc();
                finish();
            } else if (ackInfo.getEvent() == AVChatEventType.CALLEE_ACK_REJECT) {
                toast(R.string.the_side_reject);
                AVChatManager.getInstance().disableRtc();
                finish();
            } else if (ackInfo.getEvent() == AVChatEventType.CALLEE_ACK_AGREE) {
                setLayoutState(false);// 显示通话布局
            }
        }
    };
}
