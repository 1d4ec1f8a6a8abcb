/*
 * Shows a tip message's text content alone, as a centred item rather than a normal chat bubble.
 */
package com.talrevel.pzhdoctor.widget.session.viewholder;

import android.widget.TextView;

import com.talrevel.pzhdoctor.R;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderBase;

/**
 * 提示消息（如群里新成员加入），居中显示，不带头像
 */
public class MsgViewHolderTip extends MsgViewHolderBase {
    private TextView tv_tip;

    @Override
    protected int getContentResId() {
        return R.layout.msg_view_tip;
    }

    @Override
    protected void inflateContentView() {
        tv_tip = findViewById(R.id.tv_msg);
    }

    @Override
    protected void bindContentView() {
        // Uses the message's plain content, not an attachment, so no cast is needed.
        tv_tip.setText(message.getContent());
    }

    @Override
    protected boolean isMiddleItem() {
        return true;
    }
}
