// Stand-in for the NetEase IM SDK's MsgAttachment: what a non-text message carries.
package com.netease.nimlib.sdk.msg.attachment;

import java.io.Serializable;

public interface MsgAttachment extends Serializable {
    /** The attachment as the JSON text it travels as. */
    String toJson(boolean send);
}
