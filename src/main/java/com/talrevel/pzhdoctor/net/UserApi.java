/*
 * Posts account requests (login, password change, profile update, version check and a site lookup)
 * through one BaseNetManager built from the constructor's Context. Each method serialises its
 * inputs with Gson, except the site lookup, which sends a null body. It then reads a URL from a
 * new NetConstants and passes both, with ResultData.class, to getNetMsgBaseOfPost, and replies
 * arrive only through the given listeners.
 */
package com.talrevel.pzhdoctor.net;

import android.content.Context;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.google.gson.Gson;
import com.talrevel.pzhdoctor.constant.NetConstants;
import com.talrevel.pzhdoctor.model.ResultData;
import com.talrevel.pzhdoctor.model.UserInfoModel;

import java.util.HashMap;
import java.util.Map;

public class UserApi implements ImpApi {

	private BaseNetManager mBaseNetManager;

	public UserApi(Context context) {
		mBaseNetManager = new BaseNetManager(context);
	}

	/**
	 * 用户登录
	 */
	public void login(String loginName, String loginPass,
			Listener<ResultData> listener, ErrorListener errorListener) {
		Map<String, String> params = new HashMap<>();
		params.put("loginname", loginName);
		params.put("loginpassword", loginPass);
		// Credentials go out as the map fields loginname and loginpassword, whose key names are
		// all lower case, unlike the method parameters.
		String args = new Gson().toJson(params);
		String url = new NetConstants().LOGIN_URL;
		mBaseNetManager.getNetMsgBaseOfPost(url, args, ResultData.class, null,
				listener, errorListener);
	}

	/**
	 * 修改密码
	 */
	public void modifyPassword(String userId, String oldPassword,
			String newPassword, Listener<ResultData> listener,
			ErrorListener errorListener) {
		Map<String, String> params = new HashMap<>();
		params.put("userid", userId);
		// The current password is sent under loginpassword, the same key login uses, and the
		// replacement goes under newpassword.
		params.put("loginpassword", oldPassword);
		params.put("newpassword", newPassword);
		String args = new Gson().toJson(params);
		String url = new NetConstants().MODIFY_PASSWORD_URL;
		mBaseNetManager.getNetMsgBaseOfPost(url, args, ResultData.class, null,
				listener, errorListener);
	}

	/**
	 * 修改个人资料
	 */
	public void updateUserInfo(UserInfoModel userInfo,
			Listener<ResultData> listener, ErrorListener errorListener) {
		// The whole UserInfoModel is serialised, so its field names become the JSON keys.
		String args = new Gson().toJson(userInfo);
		String url = new NetConstants().UPDATE_USER_INFO;
		mBaseNetManager.getNetMsgBaseOfPost(url, args, ResultData.class, null,
				listener, errorListener);
	}

	/**
	 * 取消请求
	 */
	@Override
	public void stop() {
		if (mBaseNetManager != null) {
			mBaseNetManager.stop();
		}
	}

	/**
	 * 检测软件更新
	 * @param currVersion
	 *            当前的版本号
	 * @param listener
	 * @param errorListener
	 */
	public void checkAppVersion(String currVersion,
			Listener<ResultData> listener, ErrorListener errorListener) {
		Map<String, String> params = new HashMap<>();
		params.put("version", currVersion);
		String args = new Gson().toJson(params);
		String url = new NetConstants().GET_APP_VERSION;
		mBaseNetManager.getNetMsgBaseOfPost(url, args, ResultData.class, null,
				listener, errorListener);

	}

	public void getSiteAndDynamicDNS(Listener<ResultData> listener,
			ErrorListener errorListener) {
		// No request body is built, and null is passed as args to the manager.
		String args = null;
		String url = new NetConstants().GET_SITE_AND_DYNAMIC_DNS;
		mBaseNetManager.getNetMsgBaseOfPost(url, args, ResultData.class, null,
				listener, errorListener);

	}

}
