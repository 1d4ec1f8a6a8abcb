/*
 * Base activity with no title bar that adds a typed view lookup and a short toast on top of
 * SupportActivity.
 */
package com.talrevel.pzhdoctor;

import android.view.View;
import android.widget.Toast;

import me.yokeyword.fragmentation.SupportActivity;

/**
 * 无标题栏的界面基类
 */
public class BaseActivity extends SupportActivity {

	@SuppressWarnings("unchecked")
	public <T extends View> T findView(int id) {
		// The cast is unchecked, so a wrong T fails with ClassCastException where the caller
		// assigns the result.
		return (T) findViewById(id);
	}

	public void toast(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}
}
