/*
 * Base screen that shows a list of users passed in its Intent. Subclasses choose the extra key and
 * the title resource. The list is set once in onCreate and never reloaded.
 */
package com.talrevel.pzhdoctor.ui.contact;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.talrevel.pzhdoctor.BaseSwipeBackActivity;
import com.talrevel.pzhdoctor.R;
import com.talrevel.pzhdoctor.adapter.CommunityUserAdapter;
import com.talrevel.pzhdoctor.model.UserInfoModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 社区人员列表（客服、医生）：列出通讯录传来的人员，姓名和账号
 */
public abstract class CommunityUserListActivity extends BaseSwipeBackActivity {
	private ListView lv_users;

	/**
	 * 人员列表的Intent参数名
	 */
	protected abstract String getListExtra();

	/**
	 * String resource id for the screen title, resolved in onCreate.
	 */
	protected abstract int getTitleRes();

	@Override
	@SuppressWarnings("unchecked")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_community_list);
		initTitle(getString(getTitleRes()));
		imgbtn_title_back.setVisibility(View.VISIBLE);

		// The cast is unchecked. A missing extra under that key gives null, which becomes an empty
		// list so the empty view appears instead of a crash.
		List<UserInfoModel> users = (List<UserInfoModel>) getIntent().getSerializableExtra(getListExtra());
		lv_users = findView(R.id.lv_users);
		lv_users.setEmptyView(findView(R.id.tv_empty));
		lv_users.setAdapter(new CommunityUserAdapter(this,
				users == null ? new ArrayList<UserInfoModel>() : users));
	}
}
