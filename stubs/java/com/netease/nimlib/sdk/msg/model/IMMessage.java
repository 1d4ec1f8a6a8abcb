// Stand-in for the NetEase IM SDK's IMMessage: a message of a session.
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

import java.io.Serializable;

public interface IMMessage extends Serializable {
    MsgAttachment getAttachment();
}
