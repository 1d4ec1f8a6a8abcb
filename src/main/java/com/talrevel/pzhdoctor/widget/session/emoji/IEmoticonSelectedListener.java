/*
 * Picker callbacks: emoji keys and the delete code arrive through onEmojiSelected, and stickers
 * arrive with their category through onStickerSelected.
 */
package com.talrevel.pzhdoctor.widget.session.emoji;

/**
 * 表情框的选择回调
 */
public interface IEmoticonSelectedListener {
    /**
     * @param key 表情的文字，如“[微笑]”；删除键为“/DEL”
     */
    void onEmojiSelected(String key);

    void onStickerSelected(String categoryName, String stickerName);
}
