/*
 * Attachment for a sticker message, holding a catalog and a sticker name. toJson writes the type
 * and a data object in the form that CustomAttachParser reads back.
 */
package com.talrevel.pzhdoctor.widget.session.attachment;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/**
 * 贴图消息的附件：贴图所在的类别和贴图名
 */
public class StickerAttachment implements MsgAttachment {
    /**
     * Package-private so the parser can compare types; both sides must use this same value.
     */
    static final int TYPE_STICKER = 3;

    private final String catalog;
    private final String chartlet;

    public StickerAttachment(String catalog, String chartlet) {
        this.catalog = catalog;
        this.chartlet = chartlet;
    }

    public String getCatalog() {
        return catalog;
    }

    public String getChartlet() {
        return chartlet;
    }

    /**
     * 格式：{"type":3,"data":{"catalog":类别,"chartlet":贴图名}}，由 CustomAttachParser 解析
     */
    @Override
    public String toJson(boolean send) {
        JSONObject data = new JSONObject();
        data.put("catalog", catalog);
        data.put("chartlet", chartlet);
        JSONObject json = new JSONObject();
        // The type goes at the top level beside data, which is the layout the parser checks.
        json.put("type", TYPE_STICKER);
        json.put("data", data);
        return json.toJSONString();
    }
}
