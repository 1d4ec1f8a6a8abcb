/*
 * Maps the first character of a name to an uppercase index letter. ASCII letters map directly;
 * other characters are encoded as GB2312, and their two-byte code is placed in an alphabetical
 * band by the parallel GB_CODES and GB_LETTERS tables.
 */
package com.talrevel.pzhdoctor.widget.contact;

import com.talrevel.pzhdoctor.widget.letterview.LetterIndexView;

import java.io.UnsupportedEncodingException;

/**
 * 取姓名的首字母（大写）
 */
public class TextComparator {
    /**
     * GB2312 一级汉字按拼音排列，各拼音首字母第一个汉字的区位码；I、U、V 无汉字
     */
    private static final int[] GB_CODES = {0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1, 0xB9FE,
            0xBBF7, 0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6, 0xCBFA, 0xCDDA,
            0xCEF4, 0xD1B9, 0xD4D1};
    /**
     * Index i here pairs with index i of GB_CODES; both tables hold 23 entries.
     */
    private static final String[] GB_LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "W", "X", "Y", "Z"};
    private static final int GB_LAST = 0xD7F9;

    /**
     * @return 首字母 A-Z；不是字母也不是一级汉字时返回 ""，text 为空时返回 null
     */
    public static String getLeadingUp(String text) {
        if (text == null || text.length() == 0) {
            return null;
        }
        // Only the first UTF-16 unit is read, so lowercase input gives the same letter as
        // uppercase.
        char c = Character.toUpperCase(text.charAt(0));
        if (c >= 'A' && c <= 'Z') {
            // 索引条的字母是字面量常量，与 ContactDataList 的分组字母为同一对象（排序时用 == 比较）
            return LetterIndexView.LETTERS[c - 'A'];
        }
        int code = gbCode(c);
        // Codes before the first band or past GB_LAST return an empty string.
        if (code < GB_CODES[0] || code > GB_LAST) {
            return "";
        }
        // Scanning from the last band backwards, the first start not above the code marks its
        // band.
        for (int i = GB_CODES.length - 1; i >= 0; i--) {
            if (code >= GB_CODES[i]) {
                return GB_LETTERS[i];
            }
        }
        return "";
    }

    private static int gbCode(char c) {
        try {
            byte[] bytes = String.valueOf(c).getBytes("GB2312");
            // A single byte, from ASCII or from the replacement for an unmappable character, gives
            // -1, which the range check then rejects.
            if (bytes.length < 2) {
                return -1;
            }
            // The high byte comes first; the masks undo Java's sign extension of bytes above 0x7F.
            return ((bytes[0] & 0xff) << 8) | (bytes[1] & 0xff);
        } catch (UnsupportedEncodingException e) {
            return -1;
        }
    }
}
