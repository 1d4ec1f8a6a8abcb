package com.talrevel.pzhdoctor;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import me.yokeyword.fragmentation_swipeback.SwipeBackFragment;

/**
 * 可侧滑返回的Fragment基类
 */
public class BaseSwipeBackFragment extends SwipeBackFragment {
	protected ImageButton imgbtn_title_back;
	protected TextView tv_center_title;

	private View rootView;
	private ProgressDialog progressDialog;

	protected void setContentView(View root) {
		this.rootView = root;
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T findView(int id) {
		return rootView == null ? null : (T) rootView.findViewById(id);
	}

	protected void initTitle(String title) {
		this.imgbtn_title_back = findView(R.id.imgbtn_title_back);
		this.tv_center_title = findView(R.id.tv_center_title);
		this.tv_center_title.setText(title);
		this.imgbtn_title_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				_mActivity.onBackPressedSupport();
			}
		});
	}

	public void toast(int resId) {
		Toast.makeText(_mActivity, resId, Toast.LENGTH_SHORT).show();
	}

	public void showIndeterminateDialog() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(_mActivity);
			progressDialog.setMessage(getString(R.string.loading));
		}
		progressDialog.show();
	}

	public void dismissIndeterminateDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
}
