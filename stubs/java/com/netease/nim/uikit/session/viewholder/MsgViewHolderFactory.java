// Stand-in for the NetEase IM UI kit's MsgViewHolderFactory: the app's view holders for its custom
// attachments and for tips.
package com.netease.nim.uikit.session.viewholder;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.HashMap;
import java.util.Map;

public class MsgViewHolderFactory {
    private static final Map<Class<? extends MsgAttachment>, Class<? extends MsgViewHolderBase>> holders = new HashMap<>();
    private static Class<? extends MsgViewHolderBase> tipHolder;

    public static void register(Class<? extends MsgAttachment> attach, Class<? extends MsgViewHolderBase> viewHolder) {
        holders.put(attach, viewHolder);
    }

    public static void registerTipMsgViewHolder(Class<? extends MsgViewHolderBase> viewHolder) {
        tipHolder = viewHolder;
    }

    /** A new view holder for the message, null when none is registered for its kind. */
    public static MsgViewHolderBase newViewHolder(IMMessage message) {
        Class<? extends MsgViewHolderBase> type = message.getMsgType() == MsgTypeEnum.tip ? tipHolder
                : message.getAttachment() == null ? null : holders.get(message.getAttachment().getClass());
        try {
            return type == null ? null : type.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
