/*
 * Converts dp to pixels by the system display density, rounding to nearest.
 */
package com.talrevel.pzhdoctor.utils;

import android.content.res.Resources;

public class ScreenUtils {
	/**
	 * dp转px，按系统的屏幕密度
	 */
	public static int dp2px(int dp) {
		return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
	}
}
