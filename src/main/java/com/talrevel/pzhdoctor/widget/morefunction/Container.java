/*
 * Extends the messaging UI kit's session container with the chat screen's Fragment, so actions can
 * start screens whose results return to that fragment.
 */
package com.talrevel.pzhdoctor.widget.morefunction;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

/**
 * 当前会话：云信消息列表所用的Container，另带聊天界面的Fragment（用于启动界面）
 */
public class Container extends com.netease.nim.uikit.session.module.Container {
    /**
     * ImageAction casts this to SupportFragment for its preview screen, so it must be one when
     * that action is used.
     */
    public final Fragment fragment;

    public Container(Activity activity, Fragment fragment, String account, SessionTypeEnum sessionType, ModuleProxy proxy) {
        super(activity, account, sessionType, proxy);
        this.fragment = fragment;
    }
}
