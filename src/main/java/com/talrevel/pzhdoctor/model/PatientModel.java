/*
 * Read-only patient profile that combines identity, contact, login and body-size fields, all kept
 * as strings. No setter or constructor sets them, so reflection-based parsing such as Gson's fills
 * them, and a field absent from the source stays null. With Gson's default naming the source keys
 * must match these camel-case names, for example personId rather than the personid used by the
 * record models.
 */
package com.talrevel.pzhdoctor.model;

/**
 * 患者资料
 */
public class PatientModel extends BaseBean {
    private static final long serialVersionUID = 1L;
    private String personId;
    private String personName;
    private String mobilePhone;
    private String imageUrl;
    private String vipremark;
    private String loginNo;
    private String sex;
    private String address;
    private String height;
    private String weight;

    public String getPersonId() {
        return personId;
    }

    public String getPersonName() {
        return personName;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getVipremark() {
        return vipremark;
    }

    public String getLoginNo() {
        return loginNo;
    }

    public String getSex() {
        return sex;
    }

    public String getAddress() {
        return address;
    }

    public String getHeight() {
        return height;
    }

    public String getWeight() {
        return weight;
    }
}
