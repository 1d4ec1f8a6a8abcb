/*
 * Turns measurement readings or status codes into localized labels or enum grades. Most string
 * methods map a code such as "-1" or "0" to a resource label and return an empty string for a null
 * or empty code. Weight, blood sugar and blood pressure are graded from numbers against fixed
 * thresholds.
 */
package com.talrevel.pzhdoctor.utils;

import android.content.Context;
import android.text.TextUtils;

import com.talrevel.pzhdoctor.R;

public class MeasureDataUtils {

    public enum SugarStatus {
        NORMAL, FLAT, HIGH,
    }

    /**
     * "-1" gives lower2 and "0" gives normal; any other non-empty code, such as "1" or "5", falls
     * through to higher2.
     */
    public static String getNiaosuanStatusStr(Context ctx, String niaosuanStatus) {
        return TextUtils.isEmpty(niaosuanStatus) ? ""
                : (niaosuanStatus.equals("-1") ? ctx.getString(R.string.lower2)
                : (niaosuanStatus.equals("0") ? ctx.getString(R.string.normal)
                : ctx.getString(R.string.higher2)));
    }

    public static String getWeightStatusStr(Context ctx, String weight) {
        // The string is parsed as a BMI, so a null or non-numeric value throws instead of
        // returning a label.
        float bmi = Float.parseFloat(weight);
        String weightStatus;
        // Bands are below 18.5, then 18.5 up to 24, 24 up to 28, and 28 or more; for example 23.9
        // is healthy weight and 24.0 is overweight.
        if (bmi < 18.5) {
            weightStatus = ctx.getString(R.string.malnutrition);
        } else if ((bmi < 24.0) && bmi >= 18.5) {
            weightStatus = ctx.getString(R.string.healthy_weight);
        } else if (bmi >= 24.0 && bmi < 28.0) {
            weightStatus = ctx.getString(R.string.overweight);
        } else {
            weightStatus = ctx.getString(R.string.obesity);
        }

        return weightStatus;
    }

    public static String getTemperatureStatusStr(Context ctx, String temperatureStatus) {
        return TextUtils.isEmpty(temperatureStatus) ? ""
                : (temperatureStatus.equals("-1") ? ctx.getString(R.string.low_temperature)
                : (temperatureStatus.equals("0") ? ctx.getString(R.string.normal)
                : ctx.getString(R.string.high_temperature)));
    }

    /**
     * Reuses the niaosuan mapping, so codes give lower2, normal or higher2; the zongdanguchun and
     * xinlv methods below do the same.
     */
    public static String getXuexibaobirongStatusStr(Context ctx, String xuexibaobirongStatus) {
        return getNiaosuanStatusStr(ctx, xuexibaobirongStatus);
    }

    /**
     * Only two outcomes: "-1" gives low_xueyang and every other non-empty code gives normal.
     */
    public static String getXueyangStatusStr(Context ctx, String xueyangStatus) {
        return TextUtils.isEmpty(xueyangStatus) ? ""
                : (xueyangStatus.equals("-1") ? ctx.getString(R.string.low_xueyang) : ctx.getString(R.string.normal));
    }

    /**
     * Only "1" selects the zongxingxingfeibang label; other non-empty codes give normal.
     */
    public static String getYaotunbiStatusStr(Context ctx, String yaotunbiStatus) {
        return TextUtils.isEmpty(yaotunbiStatus) ? ""
                : (yaotunbiStatus != null ? (yaotunbiStatus.equals("1") ? ctx
                .getString(R.string.zongxingxingfeibang) : ctx.getString(R.string.normal)) : "");
    }

    public static String getZongdanguchunStatusStr(Context ctx, String zongdanguchunStatus) {
        return getNiaosuanStatusStr(ctx, zongdanguchunStatus);
    }

    public static String getXinlvStatusStr(Context ctx, String xinlvStatus) {
        return getNiaosuanStatusStr(ctx, xinlvStatus);
    }

    /**
     * The flag sets the upper bound of the normal band, 6.9 when true and 9.9 when false, with 4.4
     * as the lower bound in both; 7.5 is HIGH when the flag is true and NORMAL otherwise.
     */
    public static SugarStatus getSugarStatus(boolean fastDiet, float value) {
        if (fastDiet) {
            if (value >= 4.4 && value <= 6.9) {
                return SugarStatus.NORMAL;
            } else if (value < 4.4) {
                return SugarStatus.FLAT;
            } else {
                return SugarStatus.HIGH;
            }
        } else {
            if (value >= 4.4 && value <= 9.9) {
                return SugarStatus.NORMAL;
            } else if (value < 4.4) {
                return SugarStatus.FLAT;
            } else {
                return SugarStatus.HIGH;
            }
        }
    }

    /**
     * Repeats the thresholds of getSugarStatus instead of calling it, so a change to one must be
     * copied to the other to keep labels and grades in step.
     */
    public static String getSugarStatusStr(Context ctx, boolean fastDiet, float value) {
        String normal = ctx.getString(R.string.normal);
        String flat = ctx.getString(R.string.flat);
        String high = ctx.getString(R.string.high);
        if (fastDiet) {
            if (value >= 4.4 && value <= 6.9) {
                return normal;
            } else if (value < 4.4) {
                return flat;
            } else {
                return high;
            }
        } else {
            if (value >= 4.4 && value <= 9.9) {
                return normal;
            } else if (value < 4.4) {
                return flat;
            } else {
                return high;
            }
        }
    }

    public enum BloodPressureStatus {
        LBP, IDEAL, NORMAL, MILD, MEDIUM, SERIOUS, DCSSQ
    }

    //sbp = 收缩压，dbp = 舒张压
    public static BloodPressureStatus getBloodPressureStatus(int sbp, int dbp) {
        // The diastolic band is chosen first and sbp only refines it, so a dbp below 55 is LBP
        // whatever the sbp, and 110 or more is SERIOUS.
        if (dbp < 55) {
            return BloodPressureStatus.LBP;
        } else if (dbp >= 55 && dbp < 60) {
            if (sbp >= 140) {
                return BloodPressureStatus.DCSSQ;
            } else {
                return BloodPressureStatus.NORMAL;
            }
        } else if (dbp >= 60 && dbp < 80) {
            // In the 60 to 79 band, sbp 150 gives DCSSQ, 130 gives NORMAL and 110 gives IDEAL.
            if (sbp >= 140) {
                return BloodPressureStatus.DCSSQ;
            } else if (sbp >= 120 && sbp < 140) {
                return BloodPressureStatus.NORMAL;
            } else {
                return BloodPressureStatus.IDEAL;
            }
        } else if (dbp >= 80 && dbp < 90) {
            if (sbp >= 140) {
                return BloodPressureStatus.DCSSQ;
            } else {
                return BloodPressureStatus.NORMAL;
            }
        } else if (dbp >= 90 && dbp < 100) {
            // From dbp 90 up the grade is at least MILD; sbp 170 with dbp 95 gives MEDIUM.
            if (sbp < 160) {
                return BloodPressureStatus.MILD;
            } else if (sbp >= 160 && sbp < 180) {
                return BloodPressureStatus.MEDIUM;
            } else {
                return BloodPressureStatus.SERIOUS;
            }
        } else if (dbp >= 100 && dbp < 110) {
            if (sbp < 180) {
                return BloodPressureStatus.MEDIUM;
            } else {
                return BloodPressureStatus.SERIOUS;
            }
        } else {
            return BloodPressureStatus.SERIOUS;
        }
    }

    public static String getBloodPressureStatusStr(Context ctx, int sbp, int dbp) {
        // Stays empty only if no case matches; every current constant has one.
        String status = "";
        switch (getBloodPressureStatus(sbp, dbp)) {
            case LBP:
                status = ctx.getString(R.string.low_blood_pressure);
                break;
            case IDEAL:
                status = ctx.getString(R.string.ideal);
                break;
            case NORMAL:
                status = ctx.getString(R.string.normal);
                break;
            case MILD:
                status = ctx.getString(R.string.mild);
                break;
            case MEDIUM:
                status = ctx.getString(R.string.medium);
                break;
            case SERIOUS:
                status = ctx.getString(R.string.serious);
                break;
            case DCSSQ:
                status = ctx.getString(R.string.dcssq);
                break;
        }

        return status;
    }
}
