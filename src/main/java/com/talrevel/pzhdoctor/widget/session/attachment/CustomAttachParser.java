/*
 * Turns custom-message JSON into attachments. Only a TYPE_STICKER message with a data object gives
 * a StickerAttachment. Other types and any parse error give null.
 */
package com.talrevel.pzhdoctor.widget.session.attachment;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;

/**
 * 自定义消息附件解析器：把收到的自定义消息JSON还原成附件，无法识别的返回null
 */
public class CustomAttachParser implements MsgAttachmentParser {

    @Override
    public MsgAttachment parse(String json) {
        try {
            JSONObject object = JSONObject.parseObject(json);
            JSONObject data = object.getJSONObject("data");
            // A missing type reads as 0 with getIntValue, so it falls through to null.
            if (object.getIntValue("type") == StickerAttachment.TYPE_STICKER && data != null) {
                return new StickerAttachment(data.getString("catalog"), data.getString("chartlet"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
