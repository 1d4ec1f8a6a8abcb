package com.talrevel.pzhdoctor.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public class StringUtil {

    // 整数或小数，如 36、36.5
    private static final Pattern DOUBLE_OR_INT = Pattern.compile("^[0-9]+(\\.[0-9]+)?$");

    /**
     * 是否为整数或小数
     */
    public static boolean patterDoubleOrInt(String str) {
        return !TextUtils.isEmpty(str) && DOUBLE_OR_INT.matcher(str).matches();
    }
}
