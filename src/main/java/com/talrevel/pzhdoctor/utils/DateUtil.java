package com.talrevel.pzhdoctor.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日期工具
 */
public class DateUtil {
    private static final String DATE_PATTERN = "yyyy-MM-dd";

    /**
     * 今天，yyyy-MM-dd
     */
    public static String getCurrentDateString() {
        return new SimpleDateFormat(DATE_PATTERN, Locale.US).format(Calendar.getInstance().getTime());
    }

    /**
     * 一周前的今天，yyyy-MM-dd
     */
    public static String getOneWeekAgoDateStr() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -7);
        return new SimpleDateFormat(DATE_PATTERN, Locale.US).format(calendar.getTime());
    }

    /**
     * 年、月（从 1 起）、日拼成 yyyy-MM-dd
     */
    public static String getDataStrFromInt(int year, int month, int day) {
        return String.format(Locale.US, "%04d-%02d-%02d", year, month, day);
    }

    /**
     * yyyy-MM-dd 当天零点的毫秒数；格式不对时为 0
     */
    public static long getMillsFromStr(String date) {
        try {
            return new SimpleDateFormat(DATE_PATTERN, Locale.US).parse(date).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
