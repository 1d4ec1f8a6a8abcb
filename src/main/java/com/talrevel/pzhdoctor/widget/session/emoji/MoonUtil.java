/*
 * Converts emoji keys such as "[微笑]" in an Editable into image spans. EMOJI_KEYS and EMOJI_RES are
 * parallel arrays, and only keys listed there get an image.
 */
package com.talrevel.pzhdoctor.widget.session.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.style.ImageSpan;

import com.talrevel.pzhdoctor.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情：文字形式为“[名称]”，显示时换成对应的图片
 */
public class MoonUtil {
    public static final String[] EMOJI_KEYS = {"[微笑]", "[大笑]", "[流泪]", "[赞]"};
    public static final int[] EMOJI_RES = {R.drawable.emoji_0, R.drawable.emoji_1, R.drawable.emoji_2, R.drawable.emoji_3};

    /**
     * Matches one bracketed run with no brackets inside, so "[[a]" yields only "[a]".
     */
    private static final Pattern EMOJI = Pattern.compile("\\[[^\\[\\]]+\\]");

    /**
     * 把输入框中刚改动的一段（start起count个字符）里的表情文字换成图片
     */
    public static void replaceEmoticons(Context context, Editable editable, int start, int count) {
        // If nothing changed, or the range runs past the end of the text, it returns without doing
        // anything.
        if (count <= 0 || editable.length() < start + count) {
            return;
        }
        // 20 dp in pixels.
        int size = (int) (20 * context.getResources().getDisplayMetrics().density);
        // Matching runs on the changed part only, so match offsets are relative to start.
        Matcher m = EMOJI.matcher(editable.subSequence(start, start + count));
        while (m.find()) {
            for (int i = 0; i < EMOJI_KEYS.length; i++) {
                // Bracketed text that is not in the list stays as plain text.
                if (EMOJI_KEYS[i].equals(m.group())) {
                    Drawable drawable = context.getResources().getDrawable(EMOJI_RES[i]);
                    drawable.setBounds(0, 0, size, size);
                    // Offsets shift by start, so "[微笑]" found at 0 to 4 in a change starting at 5
                    // gets a span from 5 to 9.
                    editable.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), start + m.start(), start + m.end(),
                            Editable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
    }
}
