/*
 * Formats and parses local yyyy-MM-dd dates, reads the birth date out of an ID card number, and
 * describes the span from a past date to today. Each method builds its own SimpleDateFormat with
 * Locale.US, so digits stay ASCII in any device language and no formatter is shared between
 * threads.
 */
package com.talrevel.pzhdoctor.utils;

import android.content.Context;

import com.talrevel.pzhdoctor.R;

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
     * 当前时间，yyyy-MM-dd HH:mm:ss
     */
    public static String getCurrentTime2() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Calendar.getInstance().getTime());
    }

    /**
     * 一周前的今天，yyyy-MM-dd
     */
    public static String getOneWeekAgoDateStr() {
        Calendar calendar = Calendar.getInstance();
        // Calendar.add carries across month and year boundaries, so seven days before the 3rd
        // lands on the 24th or later of the previous month.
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
            // DateFormat.parse reads from the start of the text and ignores anything after a valid
            // date; the result is local midnight in the default time zone.
            return new SimpleDateFormat(DATE_PATTERN, Locale.US).parse(date).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * 身份证号中的出生日期，格式 yyyy-MM-dd（15位的号码年份为19xx）
     */
    public static String getBirthdayByIdCard(String idCard) {
        // Every length other than 15 takes the 18-digit layout, with the birth date at characters
        // 6 to 13; the 15-digit layout holds only a two-digit year at 6 to 11.
        String date = idCard.length() == 15 ? "19" + idCard.substring(6, 12) : idCard.substring(6, 14);
        return date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6, 8);
    }

    /**
     * 从某日（yyyy-MM-dd）到今天有多久，如“5年3个月”；不足一个月时按天计。日期无法解析时原样返回
     */
    public static String getTimeInterval(Context context, String date) {
        Calendar from = Calendar.getInstance();
        try {
            from.setTime(new SimpleDateFormat(DATE_PATTERN, Locale.US).parse(date));
        } catch (ParseException e) {
            return date;
        }
        Calendar now = Calendar.getInstance();
        // Month numbers are zero-based, but only their difference is used; with a year gap of 5, a
        // month gap of 3 and today's day of month below the start's, this gives 5*12+3 = 63, then
        // 62 below, shown as 5 years (62/12) and 2 months (62%12).
        int months = (now.get(Calendar.YEAR) - from.get(Calendar.YEAR)) * 12 + now.get(Calendar.MONTH) - from.get(Calendar.MONTH);
        if (now.get(Calendar.DAY_OF_MONTH) < from.get(Calendar.DAY_OF_MONTH)) {
            months--;
        }
        if (months <= 0) {
            // A future date gives a negative day count, which Math.max turns into 0.
            long days = (now.getTimeInMillis() - from.getTimeInMillis()) / (24 * 3600 * 1000L);
            return context.getString(R.string.interval_days, Math.max(0, days));
        }
        String interval = months >= 12 ? context.getString(R.string.interval_years, months / 12) : "";
        // A remainder of 0 can only occur here when months is 12 or more, so the years part is
        // never empty when it is returned alone.
        return months % 12 == 0 ? interval : interval + context.getString(R.string.interval_months, months % 12);
    }
}
