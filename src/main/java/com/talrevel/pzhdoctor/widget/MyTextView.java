/*
 * Normalises server values before showing them, treating empty, null and the literal text "null"
 * alike.
 */
package com.talrevel.pzhdoctor.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 统计数值用的 TextView：没有数值（""、null、"null"）时显示 0，没有时间时显示 --
 */
public class MyTextView extends TextView {

	public MyTextView(Context context) {
		super(context);
	}

	public MyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private static boolean isEmpty(String text) {
		// TextUtils.isEmpty handles null first, so trim is never called on null.
		return TextUtils.isEmpty(text) || "null".equals(text.trim());
	}

	public void setTextWithZero(String text) {
		setText(isEmpty(text) ? "0" : text.trim());
	}

	/**
	 * "yyyy-MM-dd HH:mm:ss" 显示为 "MM-dd HH:mm"，其他格式原样显示
	 */
	public void setTextWithTime(String time) {
		if (isEmpty(time)) {
			setText("--");
		} else if (time.trim().matches("\\d{4}-\\d{1,2}-\\d{1,2} \\d{1,2}:\\d{2}(:\\d{2}(\\.\\d+)?)?")) {
			String[] parts = time.trim().split("[- :]");
			// Splitting on dash, space and colon yields year, month, day, hour and minute; month,
			// day and hour get a leading zero, and seconds are dropped.
			setText(pad(parts[1]) + "-" + pad(parts[2]) + " " + pad(parts[3]) + ":" + parts[4]);
		} else {
			setText(time.trim());
		}
	}

	private static String pad(String n) {
		return n.length() == 1 ? "0" + n : n;
	}
}
