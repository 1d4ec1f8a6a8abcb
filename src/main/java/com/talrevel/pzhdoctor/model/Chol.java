/*
 * Holds one chol reading for a person as a string, with its result text and creation time. There
 * are no setters or constructor, so reflection-based parsing such as Gson's fills the fields.
 */
package com.talrevel.pzhdoctor.model;

/**
 * 总胆固醇
 */
public class Chol extends BaseBean {
    private static final long serialVersionUID = 1L;
    private String personid;
    private String chol;
    private String result;
    private String createtime;

    public String getPersonid() {
        return personid;
    }

    public String getChol() {
        return chol;
    }

    public String getResult() {
        return result;
    }

    public String getCreatetime() {
        return createtime;
    }
}
