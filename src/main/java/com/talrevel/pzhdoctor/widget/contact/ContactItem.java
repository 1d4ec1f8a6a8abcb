/*
 * Holds one row of a contact list: the group key, whether the row shows the group header, and a
 * PatientModel and a NimUserInfo, each set separately and possibly null.
 */
package com.talrevel.pzhdoctor.widget.contact;

import com.talrevel.pzhdoctor.model.PatientModel;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

/**
 * 通讯录列表的一项：患者或云信用户，以及所属分组
 */
public class ContactItem {
    private String id;                  // 分组id（首字母或置顶分组名）
    /**
     * Set by whoever builds the list; nothing here computes it.
     */
    private boolean showId;             // 是否显示分组标题（组内第一个）
    private PatientModel patient;
    private NimUserInfo nimUserInfo;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isShowId() {
        return showId;
    }

    public void setShowId(boolean showId) {
        this.showId = showId;
    }

    public PatientModel getPatient() {
        return patient;
    }

    public void setPatient(PatientModel patient) {
        this.patient = patient;
    }

    public NimUserInfo getNimUserInfo() {
        return nimUserInfo;
    }

    public void setNimUserInfo(NimUserInfo nimUserInfo) {
        this.nimUserInfo = nimUserInfo;
    }
}
