/*
 * Shows a sticker message as a single image. The message's attachment names a catalog and a
 * chartlet, EmoticonPickerView maps the pair to a drawable, and inflateContentView must store the
 * image view before bindContentView fills it.
 */
package com.talrevel.pzhdoctor.widget.session.viewholder;

import android.widget.ImageView;

import com.talrevel.pzhdoctor.R;
import com.talrevel.pzhdoctor.widget.session.attachment.StickerAttachment;
import com.talrevel.pzhdoctor.widget.session.emoji.EmoticonPickerView;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderBase;

/**
 * 贴图消息
 */
public class MsgViewHolderSticker extends MsgViewHolderBase {
    private ImageView iv_sticker;

    @Override
    protected int getContentResId() {
        return R.layout.msg_view_sticker;
    }

    @Override
    protected void inflateContentView() {
        iv_sticker = findViewById(R.id.iv_sticker);
    }

    @Override
    protected void bindContentView() {
        // The cast assumes the attachment is a StickerAttachment; any other type throws
        // ClassCastException.
        StickerAttachment attachment = (StickerAttachment) message.getAttachment();
        // The drawable is looked up from both catalog and chartlet, so the same chartlet name in
        // two catalogs can give different images.
        iv_sticker.setImageResource(EmoticonPickerView.getStickerRes(attachment.getCatalog(), attachment.getChartlet()));
        // The chartlet name doubles as the accessibility description, since the image has no text.
        iv_sticker.setContentDescription(attachment.getChartlet());
    }
}
