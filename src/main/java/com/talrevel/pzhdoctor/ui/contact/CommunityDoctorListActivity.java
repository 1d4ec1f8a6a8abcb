/*
 * Fills the shared community list screen from the doctorList extra and titles it with the doctor
 * row string.
 */
package com.talrevel.pzhdoctor.ui.contact;

import com.talrevel.pzhdoctor.R;

/**
 * 社区医生
 */
public class CommunityDoctorListActivity extends CommunityUserListActivity {

	@Override
	protected String getListExtra() {
		return "doctorList";
	}

	@Override
	protected int getTitleRes() {
		return R.string.row_community_doctors;
	}
}
