/*
 * Lets the logged-in user change their password. Three fields are validated locally, then
 * UserApi.modifyPassword is called with the user id, the old password and the new one. The old
 * password is checked against the one held on BaseApplication's app user, which LoginActivity set
 * from the typed login password. On server success, that in-memory user takes the new password and
 * the screen closes.
 */
package com.talrevel.pzhdoctor.ui.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Response;
import com.talrevel.pzhdoctor.BaseApplication;
import com.talrevel.pzhdoctor.BaseSwipeBackActivity;
import com.talrevel.pzhdoctor.R;
import com.talrevel.pzhdoctor.model.ResultData;
import com.talrevel.pzhdoctor.model.UserInfoModel;
import com.talrevel.pzhdoctor.net.UserApi;
import com.talrevel.pzhdoctor.net.VolleyErrorListener;
import com.talrevel.pzhdoctor.utils.AppUtils;

/**
 * 修改密码
 */
public class ModifyPasswordActivity extends BaseSwipeBackActivity implements View.OnClickListener{
	private EditText et_oldPsw, et_newPsw, et_newPsw2;
	private Button btn_submit;
	
	private UserApi userApi;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.ac_modify_password);
		
		this.initData();
		this.initView();
	}

	private void initData() {
		userApi = new UserApi(this);
	}

	private void initView() {
		this.initTitle(this.getResources().getString(R.string.modify_password));
		this.imgbtn_title_back.setVisibility(View.VISIBLE);
		
		this.et_oldPsw = this.findView(R.id.et_oldPsw);
		this.et_newPsw = this.findView(R.id.et_newPsw);
		this.et_newPsw2 = this.findView(R.id.et_newPsw2);
		this.btn_submit = this.findView(R.id.btn_submit);
		this.btn_submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_submit:
				modifyPsw();
				break;
			default:
				break;
		}
	}
	
	// 修改密码
	private void modifyPsw() {
		UserInfoModel user = BaseApplication.getAppUser();
		
		String oldPsw = this.et_oldPsw.getText().toString().trim();
		String newPsw = this.et_newPsw.getText().toString().trim();
		String newPsw2 = this.et_newPsw2.getText().toString().trim();
		// The checks run in order, and each stops with its own toast. The old password must be
		// non-empty and equal the stored one, then both new fields must be non-empty and
		// identical. Because the inputs are trimmed, "abc" and "abc " count as the same.
		if(TextUtils.isEmpty(oldPsw) || !user.getPassword().equals(oldPsw)) {
			this.toast(this.getString(R.string.please_input_correct_psw));
			return;
		}
		if(TextUtils.isEmpty(newPsw) || TextUtils.isEmpty(newPsw2)) {
			this.toast(this.getString(R.string.please_input_new_psw));
			return;
		}
		if(!newPsw.equals(newPsw2)) {
			this.toast(this.getString(R.string.two_psw_not_same));
			return;
		}
		userApi.modifyPassword(user.getUserid(), oldPsw, newPsw, new Response.Listener<ResultData>() {
			public void onResponse(ResultData response) {
				if (response.getAppStatus().isSuccess()) {
					// Only the in-memory app user is updated; nothing here rewrites the locally
					// stored user row.
					user.setPassword(newPsw);
					ModifyPasswordActivity.this.toast(R.string.modify_success);
					AppUtils.toggleInputMethod(ModifyPasswordActivity.this);
					ModifyPasswordActivity.this.finish();
				} else {
					String msg = response.getAppStatus().getMsg();
					// A server rejection without a message falls back to the network_unavailable
					// text. Transport errors are handled by VolleyErrorListener instead.
					ModifyPasswordActivity.this.toast(msg == null ? ModifyPasswordActivity.this.getString(R.string.network_unavailable):msg);
				}
			}
		}, new VolleyErrorListener(this));
	}
}
