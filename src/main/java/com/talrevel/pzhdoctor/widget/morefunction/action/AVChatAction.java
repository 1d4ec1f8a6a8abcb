/*
 * One-to-one audio or video call action. The call type picks the icon and title and is passed on
 * when the call screen is launched for the current session's peer.
 */
package com.talrevel.pzhdoctor.widget.morefunction.action;

import com.talrevel.pzhdoctor.R;
import com.talrevel.pzhdoctor.ui.message.AVChatActivity;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;

/**
 * 点对点音视频通话：呼叫当前会话的对方
 */
public class AVChatAction extends BaseAction {
    private final AVChatType avChatType;

    public AVChatAction(AVChatType avChatType) {
        super(avChatType == AVChatType.AUDIO ? R.drawable.ic_action_audio_call : R.drawable.ic_action_video_call,
                avChatType == AVChatType.AUDIO ? R.string.audio_call : R.string.video_call);
        this.avChatType = avChatType;
    }

    @Override
    public void onClick() {
        // In a P2P session, getAccount is the peer's account.
        AVChatActivity.launch(getActivity(), avChatType, getAccount());
    }
}
