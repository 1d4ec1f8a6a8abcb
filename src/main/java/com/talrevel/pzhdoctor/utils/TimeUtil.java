/*
 * Renders timestamps for lists. getTimeShowString picks a wording by the count of calendar days
 * back to the time, from daysBetween, which compares the midnights of both days so the time of day
 * never shifts the count.
 */
package com.talrevel.pzhdoctor.utils;

import com.talrevel.pzhdoctor.BaseApplication;
import com.talrevel.pzhdoctor.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    /**
     * 列表中显示的时间：今天“HH:mm”，昨天“昨天”，七天内“星期X”，今年内“M月d日”，更早“yyyy年M月d日”
     *
     * @param milliseconds 时间（毫秒）
     * @param abbreviate   true时昨天及更早只显示日期，false时后面再加“ HH:mm”
     */
    public static String getTimeShowString(long milliseconds, boolean abbreviate) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(milliseconds);
        Date date = then.getTime();
        String time = new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);

        // Calendar days, not 24-hour spans: 23:59 on the previous day and 00:01 today are 1 apart.
        int days = daysBetween(then, now);
        if (days == 0) {
            return time;
        }

        String day;
        if (days == 1) {
            day = BaseApplication.getInstance().getString(R.string.time_yesterday);
        } else if (days > 1 && days < 7) {
            day = new SimpleDateFormat("EEEE", Locale.CHINA).format(date);
        } else if (then.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
            // The resource string is used as the SimpleDateFormat pattern itself.
            day = new SimpleDateFormat(BaseApplication.getInstance().getString(R.string.time_format_md), Locale.CHINA).format(date);
        } else {
            day = new SimpleDateFormat(BaseApplication.getInstance().getString(R.string.time_format_ymd), Locale.CHINA).format(date);
        }
        return abbreviate ? day : day + " " + time;
    }

    /**
     * 两个时间之间相隔的自然日数，to在from之后为正
     */
    private static int daysBetween(Calendar from, Calendar to) {
        long diff = startOfDay(to).getTimeInMillis() - startOfDay(from).getTimeInMillis();
        // Rounding absorbs days of 23 or 25 hours around clock changes, for example 23/24 = 0.96
        // becomes 1.
        return (int) Math.round(diff / (24 * 60 * 60 * 1000.0));
    }

    private static Calendar startOfDay(Calendar c) {
        // Works on a clone, so the caller's Calendar keeps its time.
        Calendar day = (Calendar) c.clone();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day;
    }
}
