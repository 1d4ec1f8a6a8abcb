/*
 * Fragment base that keeps the root view given to setContentView and finds child views under it.
 * It wires the standard title bar views by id, shows toasts and reuses one progress dialog.
 * setContentView must be called before findView or initTitle, otherwise every lookup returns null.
 */
package com.talrevel.pzhdoctor;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import me.yokeyword.fragmentation_swipeback.SwipeBackFragment;

/**
 * Fragment基类：标题栏、提示和进度框
 */
public class BaseFragment extends SwipeBackFragment {
	protected ImageButton imgbtn_title_back;
	protected ImageButton ib_right_title;
	protected TextView tv_center_title;
	protected TextView tv_center_subtitle;
	protected View v_statusbar;

	private View rootView;
	private ProgressDialog progressDialog;

	protected void setContentView(View root) {
		this.rootView = root;
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T findView(int id) {
		// Returns null instead of failing when no root has been set yet.
		return rootView == null ? null : (T) rootView.findViewById(id);
	}

	/**
	 * Any title view may be absent from the layout, and the null checks below make a missing one
	 * do nothing.
	 */
	protected void initTitle(String title) {
		this.imgbtn_title_back = findView(R.id.imgbtn_title_back);
		this.ib_right_title = findView(R.id.ib_right_title);
		this.tv_center_title = findView(R.id.tv_center_title);
		this.tv_center_subtitle = findView(R.id.tv_center_subtitle);
		this.v_statusbar = findView(R.id.v_statusbar);
		if (this.tv_center_title != null) {
			this.tv_center_title.setText(title);
		}
		if (this.imgbtn_title_back != null) {
			this.imgbtn_title_back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The back button goes through the host activity's support back handling, so
					// fragment back-stack rules apply.
					_mActivity.onBackPressedSupport();
				}
			});
		}
	}

	public void toast(int resId) {
		Toast.makeText(_mActivity, resId, Toast.LENGTH_SHORT).show();
	}

	public void toast(String msg) {
		Toast.makeText(_mActivity, msg, Toast.LENGTH_SHORT).show();
	}

	public void showIndeterminateDialog() {
		// Created once and reused; the loading message is set only when the dialog is first
		// created.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(_mActivity);
			progressDialog.setMessage(getString(R.string.loading));
		}
		progressDialog.show();
	}

	public void dismissIndeterminateDialog() {
		// Does nothing if the dialog was never created or is already hidden.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
}
