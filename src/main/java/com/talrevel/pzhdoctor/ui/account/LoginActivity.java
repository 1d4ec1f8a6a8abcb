/*
 * Logs a user in in two stages: first against the app server through UserApi, then against the NIM
 * instant-messaging SDK using the user id and token the server returned. Only when both stages
 * succeed and the user row is stored locally does it set the application user, close itself, post
 * LoginStateEvent(true) and save the credentials for quick re-entry. Every failure path dismisses
 * the progress dialog, shows a toast and posts LoginStateEvent(false). A popup list under the
 * username field offers previously saved accounts and fills both fields when one is picked.
 */
package com.talrevel.pzhdoctor.ui.account;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talrevel.pzhdoctor.BaseApplication;
import com.talrevel.pzhdoctor.BaseSwipeBackActivity;
import com.talrevel.pzhdoctor.R;
import com.talrevel.pzhdoctor.adapter.LoginCacheAdapter;
import com.talrevel.pzhdoctor.busevent.LoginStateEvent;
import com.talrevel.pzhdoctor.database.UserDataSql;
import com.talrevel.pzhdoctor.model.ResultData;
import com.talrevel.pzhdoctor.model.UserInfoModel;
import com.talrevel.pzhdoctor.model.UserInfoSimpleModel;
import com.talrevel.pzhdoctor.net.UserApi;
import com.talrevel.pzhdoctor.utils.AppUtils;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class LoginActivity extends BaseSwipeBackActivity implements View.OnClickListener {
	private Button btn_login;
	private EditText et_username, et_password;
	private ImageButton img_arrow_down;

	private UserApi userApi;
	private UserDataSql userDataSql;

	private PopupWindow mPopupWindow;
	private ListView userNameList;
	/**
	 * Saved accounts from BaseApplication. The same list object is handed to LoginCacheAdapter,
	 * and onItemDeleted checks its size to hide the dropdown arrow once it is empty.
	 */
	private List<UserInfoSimpleModel> savePswUsers;
	private LoginCacheAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.ac_login);

		this.setTitle();
		// initData must come before initView, because initView reads savePswUsers.size() and
		// builds the popup adapter over that list.
		this.initData();
		this.initView();
	}

	private void setTitle() {
		this.initTitle(this.getResources().getString(R.string.login));
		this.imgbtn_title_back.setVisibility(View.VISIBLE);
	}

	private void initData() {
		userApi = new UserApi(this);
		userDataSql = new UserDataSql(this);
		savePswUsers = BaseApplication.getInstance().getPswSavedUsers();
	}

	private void initView() {
		this.btn_login = this.findView(R.id.btn_login);
		this.btn_login.setOnClickListener(this);
		this.et_username = this.findView(R.id.et_username);
		this.et_password = this.findView(R.id.et_password);
		this.img_arrow_down = this.findView(R.id.img_arrow_down);
		this.img_arrow_down.setOnClickListener(this);
		// With no saved accounts the arrow is hidden, so an empty popup can never be opened.
		if (savePswUsers.size() == 0) {
			this.img_arrow_down.setVisibility(View.GONE);
		} else {
			this.img_arrow_down.setVisibility(View.VISIBLE);
		}
		this.initPopupWindow();
	}

	private void toLogin() {
		// Both inputs are trimmed, so a whitespace-only username or password counts as empty and
		// stops here with a toast. The trimmed password is the one that is sent and later stored.
		final String username = et_username.getText().toString().trim();
		if (TextUtils.isEmpty(username)) {
			Toast.makeText(LoginActivity.this,
					getString(R.string.please_input_correct_account),
					Toast.LENGTH_SHORT).show();
			return;
		}
		final String psw = et_password.getText().toString().trim();
		if (TextUtils.isEmpty(psw)) {
			Toast.makeText(LoginActivity.this,
					getString(R.string.please_input_correct_psw),
					Toast.LENGTH_SHORT).show();
			return;
		}
		AppUtils.hideSoftInput(et_password);
		// Every later outcome, whether success, server rejection, NIM failure or network error,
		// calls dismissProgressDialog.
		this.showProgressDialog(false);
		userApi.login(username, psw, new Response.Listener<ResultData>() {
			public void onResponse(final ResultData resultData) {
				// On server rejection, the server's message is shown if it is non-empty; otherwise
				// the generic login_failed text is shown.
				if (!resultData.getAppStatus().isSuccess()) {
					LoginActivity.this.dismissProgressDialog();
					if (!TextUtils.isEmpty(resultData.getAppStatus().getMsg()))
						Toast.makeText(LoginActivity.this,
								resultData.getAppStatus().getMsg(),
								Toast.LENGTH_SHORT).show();
					else
						Toast.makeText(LoginActivity.this,
								getString(R.string.login_failed),
								Toast.LENGTH_SHORT).show();
					EventBus.getDefault().post(
							new LoginStateEvent(false));
				} else {
					final UserInfoModel userInfoModel = resultData.getUser();
					// The typed password is attached to the returned user, so the stored and
					// in-memory user carry it. ModifyPasswordActivity compares the old password
					// against this value.
					userInfoModel.setPassword(psw);
					// In the second stage, the server-issued user id and token become the NIM
					// AuthService credentials, and the result arrives asynchronously in the
					// callback below.
					AbortableFuture<LoginInfo> loginRequest = NIMClient.getService(AuthService.class).login(new LoginInfo
							(userInfoModel.getUserid(), userInfoModel.getToken()));
					loginRequest.setCallback(new RequestCallback<LoginInfo>() {
						@Override
						public void onSuccess(LoginInfo loginInfo) {
							LoginActivity.this.dismissProgressDialog();
							// Local storage is part of success: if insertUser returns false, the
							// failure toast and LoginStateEvent(false) follow instead.
							if (userDataSql.insertUser(userInfoModel, true)) {
								BaseApplication.setAppUser(userInfoModel);
								Toast.makeText(LoginActivity.this, getString(R.string.login_successful), Toast.LENGTH_SHORT).show();
								// The screen closes before the success event is posted.
								// MessageFragment reacts to that event by reloading recent
								// contacts.
								LoginActivity.this.onBackPressedSupport();
								EventBus.getDefault().post(new LoginStateEvent(true));
								// Saves the id, login name and password so this account appears in
								// the dropdown on later visits.
								BaseApplication.getInstance().saveUserPsw(
										new UserInfoSimpleModel(
												userInfoModel.getUserid(), userInfoModel.getLoginname(), userInfoModel.getPassword()));
							} else {
								Toast.makeText(LoginActivity.this, getString(R.string.login_failed), Toast.LENGTH_SHORT).show();
								EventBus.getDefault().post(
										new LoginStateEvent(false));
							}
						}

						@Override
						public void onFailed(int code) {
							LoginActivity.this.dismissProgressDialog();
							Log.d("login.onFailed", code + "");
							Toast.makeText(LoginActivity.this, getString(R.string.login_failed), Toast.LENGTH_SHORT).show();
							EventBus.getDefault().post(
									new LoginStateEvent(false));
						}

						@Override
						public void onException(Throwable throwable) {
							LoginActivity.this.dismissProgressDialog();
							// String.valueOf turns a null exception message into the text "null"
							// for the log.
							Log.d("login.onFailed", String.valueOf(throwable.getMessage()));
							Toast.makeText(LoginActivity.this, getString(R.string.login_failed), Toast.LENGTH_SHORT).show();
							EventBus.getDefault().post(
									new LoginStateEvent(false));
						}
					});
				}
			}
		}, new Response.ErrorListener() {
			// A transport failure in the first stage; the NIM login is never attempted.
			public void onErrorResponse(VolleyError volleyError) {
				LoginActivity.this.dismissProgressDialog();
				LoginActivity.this.toast(R.string.network_unavailable);
				EventBus.getDefault().post(new LoginStateEvent(false));
			}
		});
	}

	private void initCacheAdapter(ListView view) {
		adapter = new LoginCacheAdapter(this, savePswUsers,
				new LoginCacheAdapter.OnItemActionListener() {
					@Override
					public void onItemSelected(UserInfoSimpleModel userInfoSimpleModel) {
						// Picking a saved account fills both fields with its stored login name and
						// password and closes the popup, but does not log in by itself.
						LoginActivity.this.et_username.setText(userInfoSimpleModel
								.getLoginNo());
						LoginActivity.this.et_password.setText(
								userInfoSimpleModel.getLoginPwd());
						mPopupWindow.dismiss();
					}

					@Override
					public void onItemDeleted(String userId) {
						// The arrow is hidden and the popup closed only once the last saved
						// account has been removed.
						if (savePswUsers.size() == 0) {
							img_arrow_down.setVisibility(View.GONE);
							mPopupWindow.dismiss();
						}
					}
				});
		view.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	private void initPopupWindow() {
		View popupWindow_view = getLayoutInflater().inflate(
				R.layout.common_list, null, false);
		userNameList = (ListView) popupWindow_view
				.findViewById(R.id.listview_diabetes);
		LoginActivity.this.initCacheAdapter(userNameList);
		// et_password has not been laid out yet during onCreate, so its measured width is 0 here.
		// showPopup sets the width again before each show.
		mPopupWindow = new PopupWindow(popupWindow_view,
				et_password.getMeasuredWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
		userNameList.setItemsCanFocus(false);
		userNameList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		mPopupWindow.setTouchable(true);
		mPopupWindow.setOutsideTouchable(true);
		// A non-null background is what lets the outside-touch setting dismiss the popup on older
		// platform versions.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setAnimationStyle(R.style.AnimBottom);
		mPopupWindow.update();
		mPopupWindow.getContentView().setFocusableInTouchMode(true);
		mPopupWindow.getContentView().setFocusable(true);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		mPopupWindow.getContentView().setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean flag = false;
				// Only the first MENU key-down, with no auto-repeat, closes the popup and is
				// consumed. Any other key returns false and passes through.
				if ((keyCode == KeyEvent.KEYCODE_MENU)
						&& (event.getRepeatCount() == 0)
						&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
					if (mPopupWindow != null && mPopupWindow.isShowing()) {
						mPopupWindow.dismiss();
					}
					flag = true;
				}
				return flag;
			}
		});
	}

	private void showPopup() {
		// Works as a toggle: the first tap drops the popup below the username field at
		// et_password's current width, and the next tap closes it.
		if (!mPopupWindow.isShowing()) {
			mPopupWindow.setWidth(et_password.getMeasuredWidth());
			mPopupWindow.showAsDropDown(et_username, 0, 0);

		} else {
			mPopupWindow.dismiss();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_login:
				this.toLogin();
				break;
			case R.id.img_arrow_down:
				showPopup();
				break;
			default:
				break;
		}
	}
}
