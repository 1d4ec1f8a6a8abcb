/*
 * Adds nothing to FrameLayout; its two constructors cover creation from code and inflation from
 * XML.
 */
package com.talrevel.pzhdoctor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 血压统计（白天、夜间）的容器
 */
public class MyFrameLayout extends FrameLayout {

	public MyFrameLayout(Context context) {
		super(context);
	}

	public MyFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
