/*
 * Checks the format of numeric and ID card strings, counts characters by code point, and works out
 * an age in whole years from an ID card number via DateUtil's birthday extraction.
 */
package com.talrevel.pzhdoctor.utils;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public class StringUtil {

    // 整数或小数，如 36、36.5
    private static final Pattern DOUBLE_OR_INT = Pattern.compile("^[0-9]+(\\.[0-9]+)?$");
    // 身份证号：15位数字，或17位数字加一位数字或X
    private static final Pattern ID_CARD = Pattern.compile("^([0-9]{15}|[0-9]{17}[0-9Xx])$");

    /**
     * 是否为整数或小数
     */
    public static boolean patterDoubleOrInt(String str) {
        // The empty check runs first, so null gives false instead of reaching the matcher.
        return !TextUtils.isEmpty(str) && DOUBLE_OR_INT.matcher(str).matches();
    }

    /**
     * 字符数（按字计，一个汉字为一个字符）
     */
    public static int counterChars(String str) {
        // Counting code points makes a character outside the BMP count as 1, where String.length
        // would give 2.
        return str == null ? 0 : str.codePointCount(0, str.length());
    }

    /**
     * 是否为身份证号
     */
    public static boolean patternIDCard(String str) {
        return !TextUtils.isEmpty(str) && ID_CARD.matcher(str).matches();
    }

    /**
     * 由身份证号算周岁，不是身份证号时为0
     */
    public static int getAgeFromIdCard(String idCard) {
        if (!patternIDCard(idCard)) {
            return 0;
        }
        String birthday = DateUtil.getBirthdayByIdCard(idCard);
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - Integer.parseInt(birthday.substring(0, 4));
        // 今年的生日还没到
        String today = new SimpleDateFormat("MM-dd", Locale.CHINA).format(now.getTime());
        // Both sides are zero-padded MM-dd, so text order equals date order: a birthday part of
        // 08-15 against today's 03-02 means this year's birthday is still ahead.
        if (today.compareTo(birthday.substring(5)) < 0) {
            age--;
        }
        return age;
    }
}
