/*
 * Shows a record of a one-to-one audio or video call as a single line of text: the call type, then
 * either the call's length or a not-connected note. inflateContentView stores the text view that
 * bindContentView later fills, so inflateContentView has to run first.
 */
package com.talrevel.pzhdoctor.widget.session.viewholder;

import android.widget.TextView;

import com.talrevel.pzhdoctor.R;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderBase;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatAttachment;

/**
 * 点对点音视频通话的记录：通话类型和时长，未接通时显示“未接通”
 */
public class MsgViewHolderAVChat extends MsgViewHolderBase {
    private TextView tv_avchat;

    @Override
    protected int getContentResId() {
        return R.layout.msg_view_text;
    }

    @Override
    protected void inflateContentView() {
        tv_avchat = findViewById(R.id.tv_msg);
    }

    @Override
    protected void bindContentView() {
        // The cast assumes the message's attachment is an AVChatAttachment; any other attachment
        // type throws ClassCastException here.
        AVChatAttachment attachment = (AVChatAttachment) message.getAttachment();
        int duration = attachment.getDuration();
        // Only AUDIO gets the audio label; every other call type is labelled as a video call.
        String type = context.getString(attachment.getType() == AVChatType.AUDIO ? R.string.audio_call : R.string.video_call);
        // A duration of 0 counts as not connected. Any other value is split by 60 into a quotient
        // and a remainder for the format string, so 125 gives 2 and 5.
        tv_avchat.setText(type + " " + (duration == 0 ? context.getString(R.string.avchat_not_connected)
                : context.getString(R.string.avchat_duration, duration / 60, duration % 60)));
    }
}
