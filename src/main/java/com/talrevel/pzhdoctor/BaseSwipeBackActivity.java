/*
 * Swipe-back activity base. After the layout is inflated, it looks up the standard title bar views
 * and makes the back button call onBackPressedSupport. It also offers toasts and a reused progress
 * dialog, which onDestroy dismisses. The title views exist only after the layout is set, so
 * initTitle depends on setContentView having been called.
 */
package com.talrevel.pzhdoctor;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import me.yokeyword.fragmentation_swipeback.SwipeBackActivity;

/**
 * 可侧滑返回的界面基类：标题栏、提示和进度框
 */
public class BaseSwipeBackActivity extends SwipeBackActivity {
	protected ImageButton imgbtn_title_back;
	protected ImageButton ib_right_title;
	protected TextView tv_center_title;
	protected TextView tv_center_subtitle;
	protected View v_statusbar;

	private ProgressDialog progressDialog;

	@Override
	public void setContentView(int layoutResID) {
		// Must come first, because the lookups below search the newly inflated layout.
		super.setContentView(layoutResID);
		this.imgbtn_title_back = (ImageButton) findViewById(R.id.imgbtn_title_back);
		this.ib_right_title = (ImageButton) findViewById(R.id.ib_right_title);
		this.tv_center_title = (TextView) findViewById(R.id.tv_center_title);
		this.tv_center_subtitle = (TextView) findViewById(R.id.tv_center_subtitle);
		this.v_statusbar = findViewById(R.id.v_statusbar);
		if (this.imgbtn_title_back != null) {
			this.imgbtn_title_back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackPressedSupport();
				}
			});
		}
	}

	/**
	 * Only sets the text. If setContentView has not run, or the layout has no title view, the call
	 * does nothing.
	 */
	protected void initTitle(String title) {
		if (this.tv_center_title != null) {
			this.tv_center_title.setText(title);
		}
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T findView(int id) {
		return (T) findViewById(id);
	}

	public void toast(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}

	public void toast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * cancelable is applied on every call, so the reused dialog always takes the latest value.
	 */
	public void showProgressDialog(boolean cancelable) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(getString(R.string.loading));
		}
		progressDialog.setCancelable(cancelable);
		// Not shown while the activity is finishing, because showing a dialog for a finishing
		// activity can fail with a window token error.
		if (!isFinishing()) {
			progressDialog.show();
		}
	}

	public void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	public void showIndeterminateDialog() {
		// The indeterminate variant is the cancelable progress dialog.
		showProgressDialog(true);
	}

	public void dismissIndeterminateDialog() {
		dismissProgressDialog();
	}

	@Override
	protected void onDestroy() {
		// Dismissed before super.onDestroy so the dialog window does not outlive the activity.
		dismissProgressDialog();
		super.onDestroy();
	}
}
