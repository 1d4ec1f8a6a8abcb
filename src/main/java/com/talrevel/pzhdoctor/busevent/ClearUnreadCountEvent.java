/*
 * Event object carrying the account and session type of a conversation whose unread count is to be
 * cleared.
 */
package com.talrevel.pzhdoctor.busevent;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

/**
 * 清除未读消息的事件
 */
public class ClearUnreadCountEvent {

    // 账号
    public String account;
    // 会话类型
    public SessionTypeEnum sessionType;

    public ClearUnreadCountEvent(String account, SessionTypeEnum sessionType) {
        this.account = account;
        this.sessionType = sessionType;
    }
}
