/*
 * On start, the application reads the current user from the local user database and sets up image
 * loading. It then starts the NIM client, logging that user in when one exists, and its UI kit,
 * and registers observers for incoming calls and team calls. The logged-in user is kept in a
 * static field that the whole app shares, and login state is simply whether that field is
 * non-null. The application also holds the accounts whose passwords are remembered: it reads them
 * from SharedPreferences once, keeps them in memory and writes the JSON back after each change.
 */
package com.talrevel.pzhdoctor;

import android.app.Application;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.talrevel.pzhdoctor.database.UserDataSql;
import com.talrevel.pzhdoctor.model.UserInfoModel;
import com.talrevel.pzhdoctor.model.UserInfoSimpleModel;
import com.talrevel.pzhdoctor.ui.message.AVChatActivity;
import com.talrevel.pzhdoctor.ui.teamavchat.TeamAVChatHelper;
import com.talrevel.pzhdoctor.utils.ImageLoaderConfig;

import java.util.ArrayList;
import java.util.List;

public class BaseApplication extends Application {
	private static final String PREF_NAME = "pzhdoctor";
	private static final String KEY_PSW_USERS = "psw_users";

	private static BaseApplication instance;
	/**
	 * setAppUser only replaces this in-memory value and writes nothing to the user database.
	 */
	private static UserInfoModel appUser;

	private List<UserInfoSimpleModel> pswSavedUsers;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// Must run before NIMClient.init, because the login info passed there is built from this
		// user.
		appUser = new UserDataSql(this).queryCurrentUser();
		ImageLoaderConfig.initImageLoader(this);
		// 已登录的用户自动登录云信
		NIMClient.init(this, appUser == null ? null : new LoginInfo(appUser.getUserid(), appUser.getToken()));
		NimUIKit.init(this);
		// 来电打开通话界面；多人通话邀请
		AVChatManager.getInstance().observeIncomingCall(new Observer<AVChatData>() {
			@Override
			public void onEvent(AVChatData data) {
				AVChatActivity.launch(BaseApplication.this, data);
			}
		}, true);
		TeamAVChatHelper.sharedInstance().registerObserver(true);
	}

	public static BaseApplication getInstance() {
		return instance;
	}

	public static UserInfoModel getAppUser() {
		return appUser;
	}

	public static void setAppUser(UserInfoModel user) {
		appUser = user;
	}

	public static boolean isLogin() {
		return appUser != null;
	}

	/**
	 * 记住密码的账号，跨启动保存
	 */
	public List<UserInfoSimpleModel> getPswSavedUsers() {
		// Loaded lazily once, and later calls return the same list instance, so callers that
		// change it change the cached data.
		if (pswSavedUsers == null) {
			String json = getPrefs().getString(KEY_PSW_USERS, null);
			pswSavedUsers = json == null ? null : new Gson().<List<UserInfoSimpleModel>>fromJson(json,
					new TypeToken<List<UserInfoSimpleModel>>() {}.getType());
			// A missing key or JSON that parses to null both leave an empty list, so callers never
			// receive null.
			if (pswSavedUsers == null) {
				pswSavedUsers = new ArrayList<>();
			}
		}
		return pswSavedUsers;
	}

	public void saveUserPsw(UserInfoSimpleModel user) {
		// Removing first keeps each user id at most once, and the new entry goes to index 0 so the
		// most recent account is listed first.
		removeUserPsw(user.getUserId());
		getPswSavedUsers().add(0, user);
		storePswUsers();
	}

	public void removeUserPsw(String userId) {
		List<UserInfoSimpleModel> users = getPswSavedUsers();
		// Walks backward so that removing index i never shifts entries still to be checked, and
		// every match is removed. Example: ids [a, b, a] with userId a gives [b].
		for (int i = users.size() - 1; i >= 0; i--) {
			if (users.get(i).getUserId().equals(userId)) {
				users.remove(i);
			}
		}
		storePswUsers();
	}

	private void storePswUsers() {
		// apply() writes asynchronously, and the whole list is serialised again on every change.
		getPrefs().edit().putString(KEY_PSW_USERS, new Gson().toJson(getPswSavedUsers())).apply();
	}

	private SharedPreferences getPrefs() {
		return getSharedPreferences(PREF_NAME, MODE_PRIVATE);
	}
}
