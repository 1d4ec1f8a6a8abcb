/*
 * Shows the list of recent chat sessions from the NIM message service, keeps it current, and
 * mirrors the total unread count onto the launcher icon badge. Three EventBus events (login
 * result, refresh request, clear-unread request) and an incoming-message observer registered with
 * the SDK trigger reloads. Every trigger ends in getRecentContacts, which waits 500 ms, queries
 * the SDK, refills the shared recentContacts list in place and notifies the adapter. Tapping a row
 * opens ChatActivity for that session, but only when the user is logged in. The EventBus and SDK
 * observer registrations made during creation are both undone in onDestroy.
 */
package com.talrevel.pzhdoctor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talrevel.pzhdoctor.BaseApplication;
import com.talrevel.pzhdoctor.BaseTabFragment;
import com.talrevel.pzhdoctor.R;
import com.talrevel.pzhdoctor.adapter.MessageListAdapter;
import com.talrevel.pzhdoctor.busevent.ClearUnreadCountEvent;
import com.talrevel.pzhdoctor.busevent.LoginStateEvent;
import com.talrevel.pzhdoctor.busevent.RefreshRecentContactsEvent;
import com.talrevel.pzhdoctor.ui.message.ChatActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.ArrayList;
import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MessageFragment extends BaseTabFragment {
	private EditText et_search;
	private ListView lv_message;
	private TextView tv_hint;
	private MessageListAdapter messageListAdapter;
	/**
	 * Backing list shared with messageListAdapter, which is created over this same object, so
	 * reloads must refill it in place rather than reassign it.
	 */
	private List<RecentContact> recentContacts;
	private static final String TAG = MessageFragment.class.getSimpleName();
	/**
	 * Sum of unread counts across all recent contacts from the last non-null query. It is static,
	 * so it is readable without an instance, and it is reset to zero before each recount.
	 */
	public static int unreadCount = 0;

	public static MessageFragment newInstance() {
		Bundle args = new Bundle();
		MessageFragment fragment = new MessageFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered in onCreate, before any view exists, so the @Subscribe methods can receive
		// events for the whole fragment lifetime.
		EventBus.getDefault().register(this);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
							 @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_message, container,
				false);
		setContentView(view);
		// initData must run before initView, because initView hands messageListAdapter to the
		// ListView and the adapter is only created in initData.
		initData();
		initView();
		return view;
	}

	private void initData() {
		// From here on, each batch of incoming messages reaches incomingMessageObserver and
		// schedules a reload.
		registerObserve(true);
		this.recentContacts = new ArrayList<>();
		this.messageListAdapter = new MessageListAdapter(this._mActivity, this.recentContacts);
	}

	private void initView() {
		this.initTitle(this.getString(R.string.message));
		// INVISIBLE rather than GONE, so the back button still takes up its space in the title
		// bar.
		this.imgbtn_title_back.setVisibility(View.INVISIBLE);
		this.v_statusbar.setVisibility(View.VISIBLE);
		this.lv_message = this.findView(R.id.lv_message);
		this.lv_message.setAdapter(this.messageListAdapter);
		this.lv_message.setOnItemClickListener(this.messageItemClickListener);
		this.tv_hint = this.findView(R.id.tv_hint);
		this.et_search = this.findView(R.id.et_search);
		this.et_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Any text hides the placeholder hint and shows the cursor, and empty text does
				// the reverse. The current text is then passed to searchMessage on every change,
				// including a change back to empty.
				if (!TextUtils.isEmpty(s)) {
					MessageFragment.this.tv_hint.setVisibility(View.GONE);
					MessageFragment.this.et_search.setCursorVisible(true);
				} else {
					MessageFragment.this.tv_hint.setVisibility(View.VISIBLE);
					MessageFragment.this.et_search.setCursorVisible(false);
				}
				searchMessage(s);
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	private void searchMessage(CharSequence s) {

	}

	@Subscribe
	public void loginResult(LoginStateEvent loginStateEvent) {
		// Reloads whether the login succeeded or failed, because the event's contents are not
		// read.
		getRecentContacts();
	}

	@Subscribe
	public void refreshContacts(RefreshRecentContactsEvent event) {
		getRecentContacts();
	}

	@Subscribe
	public void clearUnreadCount(ClearUnreadCountEvent event) {
		// Delegates to the private overload with the event's account and session type, and that
		// overload also reloads the list.
		clearUnreadCount(event.account, event.sessionType);
	}

	private void getRecentContacts() {
		// new Handler() binds to the calling thread's Looper, so the query runs 500 ms later on
		// that thread. Each call posts its own task, so three triggers within the window produce
		// three separate queries.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				NIMClient
						.getService(MsgService.class)
						.queryRecentContacts()
						.setCallback(
								new RequestCallbackWrapper<List<RecentContact>>() {
									@Override
									public void onResult(int code,
														 List<RecentContact> recents, Throwable exception) {
										Log.v(TAG, "code:" + code);
										// A null result leaves the list, the adapter and the badge
										// unchanged; only the result code is logged.
										if (recents != null) {
											// clear followed by addAll keeps the same list
											// instance that the adapter was built on.
											recentContacts.clear();
											recentContacts.addAll(recents);
											messageListAdapter.notifyDataSetChanged();
											setUnreadCount(recentContacts);
										}
									}

									private void setUnreadCount(List<RecentContact> recentContacts) {
										// Example: sessions with 2, 0 and 5 unread messages give
										// unreadCount 7, which ShortcutBadger then shows on the
										// launcher icon.
										unreadCount = 0;
										for (RecentContact recentContact : recentContacts) {
											unreadCount += recentContact.getUnreadCount();
										}
										ShortcutBadger.applyCount(_mActivity, unreadCount);
									}
								});
			}
		}, 500);
	}

	private void clearUnreadCount(String account,
								  SessionTypeEnum sessionTypeEnum) {
		NIMClient
				.getService(MsgService.class)
				.clearUnreadCount(account, sessionTypeEnum);
		// Reloads afterwards so that the rows and the badge reflect the cleared count.
		getRecentContacts();
	}

	/**
	 * true attaches and false detaches the same observer instance. initData passes true and
	 * onDestroy passes false.
	 */
	private void registerObserve(boolean register) {
		NIMClient
				.getService(MsgServiceObserve.class)
				.observeReceiveMessage(incomingMessageObserver, register);
	}

	private AdapterView.OnItemClickListener messageItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
			// When not logged in, the user gets a toast and no chat is opened.
			if (!BaseApplication.isLogin()) {
				MessageFragment.this.toast(R.string.not_login);
				return;
			} else {
				// The tapped row is looked up by position in recentContacts, the list the adapter
				// was created over.
				String account = recentContacts.get(position).getContactId();
				Intent intent = new Intent(MessageFragment.this._mActivity,
						ChatActivity.class);
				intent.putExtra("sessionId", account);
				// ChatActivity receives the contact id under "sessionId" and the session type's
				// int value under "sessionType".
				intent.putExtra("sessionType", recentContacts.get(position).getSessionType().getValue());
				MessageFragment.this.startActivity(intent);
			}
		}
	};

	private Observer<List<IMMessage>> incomingMessageObserver = new Observer<List<IMMessage>>() {
		@Override
		public void onEvent(List<IMMessage> messages) {
			// The messages themselves are not inspected; any incoming batch simply schedules a
			// full reload.
			getRecentContacts();
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Undoes both registrations so that neither the bus nor the SDK keeps calling into the
		// destroyed fragment.
		EventBus.getDefault().unregister(this);
		registerObserve(false);
	}
}
