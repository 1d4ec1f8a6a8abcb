/*
 * Holds one whr entry for a person: waistline, hipline, the whr value, sex, result text and
 * creation time, all as strings. whr is stored as given and is not computed from the two lines
 * here. Reflection-based parsing fills the fields.
 */
package com.talrevel.pzhdoctor.model;

/**
 * 腰臀比
 */
public class Whr extends BaseBean {
    private static final long serialVersionUID = 1L;
    private String personid;
    private String waistline;
    private String hipline;
    private String whr;
    private String sex;
    private String result;
    private String createtime;

    public String getPersonid() {
        return personid;
    }

    public String getWaistline() {
        return waistline;
    }

    public String getHipline() {
        return hipline;
    }

    public String getWhr() {
        return whr;
    }

    public String getSex() {
        return sex;
    }

    public String getResult() {
        return result;
    }

    public String getCreatetime() {
        return createtime;
    }
}
