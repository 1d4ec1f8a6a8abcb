// Stand-in for the NetEase IM SDK's AVChatManager: 1:1 calls and group rooms over a plain media
// engine. A call placed reaches nobody and rings until it is hung up; a group room holds only
// those who join it on this device. The engine keeps its mute, speaker and camera-off flags.
// incomingCall() is this stand-in's network side: a call from another account arrives here. An
// ended call is kept in the P2P chat as a call record.
package com.netease.nimlib.sdk.avchat;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.ObserverList;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatAttachment;
import com.netease.nimlib.sdk.avchat.model.AVChatCalleeAckEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatCommonEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.avchat.model.AVChatNotifyOption;
import com.netease.nimlib.sdk.avchat.model.AVChatOnlineAckEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatParameters;
import com.netease.nimlib.sdk.avchat.model.AVChatVideoRender;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

public class AVChatManager {
    /** Code of a request the engine can't serve because it is not started. */
    private static final int CODE_ENGINE_OFF = -1;
    private static final int CODE_NO_SUCH_CALL = 404;

    private final ObserverList<AVChatData> incomingCallObservers = new ObserverList<>();
    private final ObserverList<AVChatCommonEvent> hangUpObservers = new ObserverList<>();
    private final ObserverList<AVChatCalleeAckEvent> calleeAckObservers = new ObserverList<>();
    private final ObserverList<AVChatOnlineAckEvent> onlineAckObservers = new ObserverList<>();
    private final List<AVChatStateObserver> stateObservers = new ArrayList<>();

    private long nextChatId = 1;
    private AVChatData call;
    private boolean outgoing;
    private long connectedAt;
    private String room;

    private boolean rtcEnabled;
    private boolean videoEnabled;
    private boolean audioMuted;
    private boolean videoMuted;
    private boolean speaker;

    /** One engine per IM store: NIMClient.init starts a fresh one. */
    public static AVChatManager getInstance() {
        return NIMClient.getService(AVChatManager.class);
    }

    // ------------- 引擎 -------------

    public boolean enableRtc() {
        rtcEnabled = true;
        return true;
    }

    /** Releases the engine: its flags go, and so does this device's call or room. */
    public boolean disableRtc() {
        rtcEnabled = videoEnabled = audioMuted = videoMuted = speaker = false;
        call = null;
        room = null;
        return true;
    }

    /** A plain engine has no parameters to tune. */
    public void setParameters(AVChatParameters parameters) {
    }

    public boolean enableVideo() {
        videoEnabled = rtcEnabled;
        return videoEnabled;
    }

    /** The preview starts when video is on; a plain engine draws nothing into the renders. */
    public boolean startVideoPreview() {
        return videoEnabled;
    }

    public boolean setupLocalVideoRender(AVChatVideoRender render, boolean mirror, int scalingType) {
        return true;
    }

    public boolean setupRemoteVideoRender(String account, AVChatVideoRender render, boolean mirror, int scalingType) {
        return true;
    }

    public boolean hasMultipleCameras() {
        return true;
    }

    /** A plain engine has no camera stream to switch. */
    public void switchCamera() {
    }

    public boolean isLocalVideoMuted() {
        return videoMuted;
    }

    public void muteLocalVideo(boolean mute) {
        videoMuted = mute;
    }

    public boolean isLocalAudioMuted() {
        return audioMuted;
    }

    public void muteLocalAudio(boolean mute) {
        audioMuted = mute;
    }

    public boolean speakerEnabled() {
        return speaker;
    }

    public void setSpeaker(boolean on) {
        speaker = on;
    }

    // ------------- 点对点通话 -------------

    /** Places a call: it is sent, and then nobody answers. */
    public void call2(String account, AVChatType type, AVChatNotifyOption option, AVChatCallback<AVChatData> callback) {
        if (!rtcEnabled) {
            deliver(callback, null, CODE_ENGINE_OFF);
            return;
        }
        call = new AVChatData(nextChatId++, account, type);
        outgoing = true;
        connectedAt = 0;
        deliver(callback, call, 200);
    }

    /** Answers the ringing call: its caller is in the channel, so the state observers see them join. */
    public void accept2(long chatId, AVChatCallback<Void> callback) {
        if (!rtcEnabled) {
            deliver(callback, null, CODE_ENGINE_OFF);
            return;
        }
        if (call == null || call.getChatId() != chatId) {
            deliver(callback, null, CODE_NO_SUCH_CALL);
            return;
        }
        final String peer = call.getAccount();
        connectedAt = System.currentTimeMillis();
        deliver(callback, null, 200);
        post(new Runnable() {
            @Override
            public void run() {
                for (AVChatStateObserver o : new ArrayList<>(stateObservers)) {
                    o.onUserJoined(peer);
                }
            }
        });
    }

    /** Ends or refuses the call with this id. */
    public void hangUp2(long chatId, AVChatCallback<Void> callback) {
        if (call == null || call.getChatId() != chatId) {
            deliver(callback, null, CODE_NO_SUCH_CALL);
            return;
        }
        record(call);
        call = null;
        deliver(callback, null, 200);
    }

    /** The ended call is kept in the P2P chat, as the caller's message. */
    private void record(AVChatData ended) {
        String self = NIMClient.getService(AuthService.class).getAccount();
        String peer = ended.getAccount();
        if (self == null || peer == null) return;
        int duration = connectedAt == 0 ? 0 : (int) ((System.currentTimeMillis() - connectedAt) / 1000);
        IMMessage msg = new IMMessage(outgoing ? peer : self, SessionTypeEnum.P2P, self, MsgTypeEnum.avchat, null,
                new AVChatAttachment(ended.getChatType(), duration));
        if (outgoing) {
            NIMClient.getService(MsgService.class).sendMessage(msg, false);
        } else {
            NIMClient.getService(MsgService.class).receive(peer, msg);
        }
    }

    /** Network side: a call from another account arrives; the incoming-call observers get it. */
    public AVChatData incomingCall(String fromAccount, AVChatType type) {
        call = new AVChatData(nextChatId++, fromAccount, type);
        outgoing = false;
        connectedAt = 0;
        incomingCallObservers.notify(call);
        return call;
    }

    // ------------- 多人通话房间 -------------

    public void joinRoom2(String roomName, AVChatType type, AVChatCallback<Void> callback) {
        if (!rtcEnabled) {
            deliver(callback, null, CODE_ENGINE_OFF);
            return;
        }
        room = roomName;
        deliver(callback, null, 200);
    }

    public void leaveRoom2(String roomName, AVChatCallback<Void> callback) {
        if (room == null || !room.equals(roomName)) {
            deliver(callback, null, CODE_NO_SUCH_CALL);
            return;
        }
        room = null;
        deliver(callback, null, 200);
    }

    // ------------- 监听 -------------

    public void observeIncomingCall(Observer<AVChatData> observer, boolean register) {
        incomingCallObservers.register(observer, register);
    }

    public void observeAVChatState(AVChatStateObserver observer, boolean register) {
        stateObservers.remove(observer);
        if (register) stateObservers.add(observer);
    }

    public void observeHangUpNotification(Observer<AVChatCommonEvent> observer, boolean register) {
        hangUpObservers.register(observer, register);
    }

    public void observeCalleeAckNotification(Observer<AVChatCalleeAckEvent> observer, boolean register) {
        calleeAckObservers.register(observer, register);
    }

    public void observeOnlineAckNotification(Observer<AVChatOnlineAckEvent> observer, boolean register) {
        onlineAckObservers.register(observer, register);
    }

    private static <T> void deliver(final AVChatCallback<T> callback, final T result, final int code) {
        post(new Runnable() {
            @Override
            public void run() {
                if (code == 200) {
                    callback.onSuccess(result);
                } else {
                    callback.onFailed(code);
                }
            }
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
