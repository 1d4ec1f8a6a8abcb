/*
 * Builds a two-row picker on the first show. The first row holds the emojis from MoonUtil plus a
 * delete key, and the second holds the fixed stickers. Later show calls only replace the listener.
 * Clicks reach the listener as emoji keys, the delete code, or a sticker in the single category,
 * and getStickerRes maps a category and name back to a drawable.
 */
package com.talrevel.pzhdoctor.widget.session.emoji;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talrevel.pzhdoctor.R;

/**
 * 表情框：第一行为表情和删除键，第二行为贴图（一个类别）
 */
public class EmoticonPickerView extends LinearLayout {
    public static final String STICKER_CATEGORY = "basic";
    /**
     * STICKERS and STICKER_RES are parallel arrays; an entry added to one needs a matching entry
     * at the same index in the other.
     */
    public static final String[] STICKERS = {"hello", "thanks", "ok"};
    private static final int[] STICKER_RES = {R.drawable.sticker_hello, R.drawable.sticker_thanks, R.drawable.sticker_ok};

    private IEmoticonSelectedListener listener;

    public EmoticonPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * 贴图的图片，没有这个贴图时为0
     */
    public static int getStickerRes(String category, String name) {
        for (int i = 0; i < STICKERS.length; i++) {
            // Any category other than STICKER_CATEGORY gives 0 for every name.
            if (STICKER_CATEGORY.equals(category) && STICKERS[i].equals(name)) {
                return STICKER_RES[i];
            }
        }
        return 0;
    }

    public void show(IEmoticonSelectedListener listener) {
        this.listener = listener;
        // Rows are built only once. The listener was already replaced above, and the existing
        // buttons read that field when clicked.
        if (getChildCount() > 0) {
            return;
        }
        LinearLayout emojiRow = addRow();
        for (int i = 0; i < MoonUtil.EMOJI_KEYS.length; i++) {
            addItem(emojiRow, MoonUtil.EMOJI_RES[i], MoonUtil.EMOJI_KEYS[i], MoonUtil.EMOJI_KEYS[i], null);
        }
        // The delete key is sent as an emoji with the key "/DEL".
        addItem(emojiRow, R.drawable.ic_emoji_delete, getContext().getString(R.string.delete), "/DEL", null);
        LinearLayout stickerRow = addRow();
        for (int i = 0; i < STICKERS.length; i++) {
            // Passing null as the emoji makes the click go to onStickerSelected.
            addItem(stickerRow, STICKER_RES[i], STICKERS[i], null, STICKERS[i]);
        }
    }

    private LinearLayout addRow() {
        LinearLayout row = new LinearLayout(getContext());
        addView(row);
        return row;
    }

    private void addItem(LinearLayout row, int res, String description, final String emoji, final String sticker) {
        ImageView item = new ImageView(getContext());
        item.setImageResource(res);
        item.setContentDescription(description);
        // 8 dp converted to pixels.
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        item.setPadding(padding, padding, padding, padding);
        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks do nothing while the listener is null.
                if (listener == null) {
                    return;
                }
                if (emoji != null) {
                    listener.onEmojiSelected(emoji);
                } else {
                    listener.onStickerSelected(STICKER_CATEGORY, sticker);
                }
            }
        });
        // Width 0 with weight 1 spreads the items evenly across the row, and the height is 48 dp.
        row.addView(item, new LayoutParams(0, (int) (48 * getResources().getDisplayMetrics().density), 1));
    }
}
