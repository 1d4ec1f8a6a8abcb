// Stand-in for the NetEase IM SDK's IMMessage: one message of a session, as one account's store
// holds it (the session id is the other side's account for P2P, the team id for a team). A custom
// attachment reaches its receivers as JSON and is decoded by the registered parser.
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.io.Serializable;
import java.util.UUID;

public class IMMessage implements Serializable {
    private final String uuid;
    private final String sessionId;
    private final SessionTypeEnum sessionType;
    private String fromAccount;
    private final MsgTypeEnum msgType;
    private final String content;
    private MsgAttachment attachment;
    private String attachStr;
    private final long time;

    public IMMessage(String sessionId, SessionTypeEnum sessionType, String fromAccount, MsgTypeEnum msgType,
                     String content, MsgAttachment attachment) {
        this(UUID.randomUUID().toString(), sessionId, sessionType, fromAccount, msgType, content,
                System.currentTimeMillis());
        this.attachment = attachment;
    }

    private IMMessage(String uuid, String sessionId, SessionTypeEnum sessionType, String fromAccount,
                      MsgTypeEnum msgType, String content, long time) {
        this.uuid = uuid;
        this.sessionId = sessionId;
        this.sessionType = sessionType;
        this.fromAccount = fromAccount;
        this.msgType = msgType;
        this.content = content;
        this.time = time;
    }

    /** The copy a receiver's store holds under its own session id. */
    public IMMessage copyFor(String receiverSessionId) {
        IMMessage copy = new IMMessage(uuid, receiverSessionId, sessionType, fromAccount, msgType, content, time);
        if (msgType == MsgTypeEnum.custom && attachment != null) {
            copy.attachStr = attachment.toJson(true);
        } else {
            copy.attachment = attachment;
        }
        return copy;
    }

    public String getUuid() {
        return uuid;
    }

    public String getSessionId() {
        return sessionId;
    }

    public SessionTypeEnum getSessionType() {
        return sessionType;
    }

    public String getFromAccount() {
        return fromAccount;
    }

    public void setFromAccount(String fromAccount) {
        this.fromAccount = fromAccount;
    }

    public MsgTypeEnum getMsgType() {
        return msgType;
    }

    public String getContent() {
        return content;
    }

    public MsgAttachment getAttachment() {
        if (attachment == null && attachStr != null) {
            attachment = NIMClient.getService(MsgService.class).parseAttachment(attachStr);
        }
        return attachment;
    }

    public long getTime() {
        return time;
    }
}
