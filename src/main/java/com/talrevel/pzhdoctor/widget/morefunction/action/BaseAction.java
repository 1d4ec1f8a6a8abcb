/*
 * Base for items in the chat's more-functions panel. It holds the icon and title resource ids,
 * reads the session's activity, account and type from the container, and makes request codes
 * tagged with the action's panel position. Subclasses implement onClick and override the result
 * callbacks they need.
 */
package com.talrevel.pzhdoctor.widget.morefunction.action;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.talrevel.pzhdoctor.widget.morefunction.Container;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

/**
 * 聊天“更多功能”面板中的一个操作，作用于当前会话
 */
public abstract class BaseAction {
    private final int iconResId;
    private final int titleId;
    /**
     * Must be set before any getter below is used, since they read it without a check.
     */
    private Container container;
    private int index;          // 在面板中的位置，用来区分各操作的请求码

    protected BaseAction(int iconResId, int titleId) {
        this.iconResId = iconResId;
        this.titleId = titleId;
    }

    public int getIconResId() {
        return iconResId;
    }

    public int getTitleId() {
        return titleId;
    }

    public void setContainer(Container container) {
        this.container = container;
    }

    public Container getContainer() {
        return container;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public Activity getActivity() {
        return container.activity;
    }

    /**
     * 当前会话的id：P2P为对方帐号，群为群id
     */
    public String getAccount() {
        return container.account;
    }

    public SessionTypeEnum getSessionType() {
        return container.sessionType;
    }

    /**
     * 本操作专用的请求码，聊天界面把所有结果转给每个操作，各取自己的
     */
    protected int makeRequestCode(int requestCode) {
        // The high bits carry index + 1 and the low 8 bits carry the local code. Index 0 with code
        // 1 gives 257, and index 2 with code 3 gives 771. Local codes above 255 keep only their
        // low 8 bits.
        return ((index + 1) << 8) + (requestCode & 0xff);
    }

    /**
     * 点击面板上的按钮
     */
    public abstract void onClick();

    /**
     * Empty by default; a subclass compares requestCode with makeRequestCode to pick out its own
     * results.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
