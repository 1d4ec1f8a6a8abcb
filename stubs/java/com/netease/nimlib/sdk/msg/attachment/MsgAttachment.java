// Stand-in for the NetEase IM SDK's MsgAttachment: what a message carries besides its text.
package com.netease.nimlib.sdk.msg.attachment;

import java.io.Serializable;

public interface MsgAttachment extends Serializable {
    /** The attachment as the JSON text it travels as. */
    String toJson(boolean send);
}
