/*
 * Fills the shared community list screen from the kefuList extra and titles it with the kefu row
 * string.
 */
package com.talrevel.pzhdoctor.ui.contact;

import com.talrevel.pzhdoctor.R;

/**
 * 社区客服
 */
public class CommunityKefuListActivity extends CommunityUserListActivity {

	@Override
	protected String getListExtra() {
		return "kefuList";
	}

	@Override
	protected int getTitleRes() {
		return R.string.row_community_kefu;
	}
}
