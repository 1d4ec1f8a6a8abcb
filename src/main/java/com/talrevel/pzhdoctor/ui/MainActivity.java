/*
 * Main screen with a message tab and a contacts tab, each backed by a fragment, plus an entry for
 * changing the password. On start it opens login when no user is logged in; otherwise it loads
 * contacts and posts a refresh event. A later successful LoginStateEvent also loads contacts. The
 * roletype decides how contacts are searched: a kefu account searches the server on the search
 * key, and any other account filters locally as the user types. EventBus registration lasts from
 * onCreate to onDestroy.
 */
package com.talrevel.pzhdoctor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.talrevel.pzhdoctor.BaseActivity;
import com.talrevel.pzhdoctor.BaseApplication;
import com.talrevel.pzhdoctor.R;
import com.talrevel.pzhdoctor.busevent.LoginStateEvent;
import com.talrevel.pzhdoctor.busevent.RefreshRecentContactsEvent;
import com.talrevel.pzhdoctor.model.UserInfoModel;
import com.talrevel.pzhdoctor.ui.account.LoginActivity;
import com.talrevel.pzhdoctor.ui.account.ModifyPasswordActivity;
import com.talrevel.pzhdoctor.ui.contact.ContactListFragment;
import com.talrevel.pzhdoctor.utils.AppUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 主页：底部两个tab，消息和通讯录；未登录时打开登录界面
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * roletype value that marks a kefu account; any other value, or no user at all, takes the
	 * doctor path.
	 */
	private static final String ROLE_KEFU = "1";

	private TextView tv_tab_message, tv_tab_contact, tv_modify_password;
	private View fl_message, ll_contact;
	private EditText et_search_contact;

	private MessageFragment messageFragment;
	private ContactListFragment contactListFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_main);
		// Registration happens before anything is posted, so a LoginStateEvent sent while the
		// login screen is open still reaches loginResult.
		EventBus.getDefault().register(this);

		initView();
		// The fragments must exist before the login check below, because loadContacts calls into
		// contactListFragment.
		initFragments(savedInstanceState);
		selectTab(0);

		if (!BaseApplication.isLogin()) {
			startActivity(new Intent(this, LoginActivity.class));
		} else {
			loadContacts();
			EventBus.getDefault().post(new RefreshRecentContactsEvent());
		}
	}

	private void initView() {
		fl_message = findView(R.id.fl_message);
		ll_contact = findView(R.id.ll_contact);
		tv_tab_message = findView(R.id.tv_tab_message);
		tv_tab_contact = findView(R.id.tv_tab_contact);
		tv_modify_password = findView(R.id.tv_modify_password);
		tv_tab_message.setOnClickListener(this);
		tv_tab_contact.setOnClickListener(this);
		tv_modify_password.setOnClickListener(this);

		View title = findView(R.id.title_contact);
		((TextView) title.findViewById(R.id.tv_center_title)).setText(R.string.address_book);
		title.findViewById(R.id.v_statusbar).setVisibility(View.VISIBLE);

		et_search_contact = findView(R.id.et_search_contact);
		// 医生在本地的通讯录中边输入边筛选
		et_search_contact.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// This runs on every keystroke; kefu accounts ignore typing here and search only
				// when the search key is pressed.
				if (!isKefu()) {
					contactListFragment.searchContact(s);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// 客服按搜索键到服务器查找，清空后重新加载全部患者
		et_search_contact.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Returning false for other actions or for non-kefu users leaves the key to its
				// default handling.
				if (actionId != EditorInfo.IME_ACTION_SEARCH || !isKefu()) {
					return false;
				}
				AppUtils.hideSoftInput(et_search_contact);
				String name = et_search_contact.getText().toString().trim();
				// Trimming makes input of only spaces count as empty, so "  " reloads the full
				// patient list instead of searching.
				if (name.isEmpty()) {
					contactListFragment.getPatientsData4Kefu();
				} else {
					contactListFragment.searchPatientsData4Kefu(name);
				}
				return true;
			}
		});
	}

	private void initFragments(Bundle savedInstanceState) {
		FragmentManager fm = getSupportFragmentManager();
		// After recreation the FragmentManager has already restored both fragments, so they are
		// looked up by container id and not added again.
		if (savedInstanceState != null) {
			messageFragment = (MessageFragment) fm.findFragmentById(R.id.fl_message);
			contactListFragment = (ContactListFragment) fm.findFragmentById(R.id.fl_contact);
		}
		// If either fragment is missing, both are recreated together so the two fields never point
		// at fragments from different states.
		if (messageFragment == null || contactListFragment == null) {
			messageFragment = MessageFragment.newInstance();
			contactListFragment = ContactListFragment.newInstance();
			// commitNow attaches the fragments synchronously, so they are ready when onCreate
			// selects a tab and loads contacts right after.
			fm.beginTransaction()
					.replace(R.id.fl_message, messageFragment)
					.replace(R.id.fl_contact, contactListFragment)
					.commitNow();
		}
	}

	private void selectTab(int index) {
		// Index 0 shows messages and 1 shows contacts; any other value hides both panes and gives
		// both labels the normal colour.
		fl_message.setVisibility(index == 0 ? View.VISIBLE : View.GONE);
		ll_contact.setVisibility(index == 1 ? View.VISIBLE : View.GONE);
		tv_tab_message.setTextColor(getResources().getColor(index == 0 ? R.color.tab_text_selected : R.color.tab_text_normal));
		tv_tab_contact.setTextColor(getResources().getColor(index == 1 ? R.color.tab_text_selected : R.color.tab_text_normal));
	}

	private boolean isKefu() {
		UserInfoModel user = BaseApplication.getAppUser();
		// A null user, as when logged out, counts as not kefu.
		return user != null && ROLE_KEFU.equals(user.getRoletype());
	}

	/**
	 * 按用户角色加载通讯录
	 */
	private void loadContacts() {
		if (isKefu()) {
			contactListFragment.getPatientsData4Kefu();
		} else {
			contactListFragment.getPatientsData();
		}
	}

	@Subscribe
	public void loginResult(LoginStateEvent loginStateEvent) {
		// Only a successful login reloads contacts; an event with logined false is ignored here.
		if (loginStateEvent.logined) {
			loadContacts();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_tab_message:
				selectTab(0);
				break;
			case R.id.tv_tab_contact:
				selectTab(1);
				break;
			case R.id.tv_modify_password:
				// Changing the password needs a logged-in user, so otherwise the login screen
				// opens instead.
				if (BaseApplication.isLogin()) {
					startActivity(new Intent(this, ModifyPasswordActivity.class));
				} else {
					startActivity(new Intent(this, LoginActivity.class));
				}
				break;
			default:
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering keeps the EventBus from holding and calling into a destroyed activity.
		EventBus.getDefault().unregister(this);
	}
}
