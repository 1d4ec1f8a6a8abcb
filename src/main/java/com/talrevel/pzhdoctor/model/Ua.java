/*
 * Holds one ua reading for a person with sex, result text and creation time. All are strings with
 * no setters, so reflection-based parsing such as Gson's fills them.
 */
package com.talrevel.pzhdoctor.model;

/**
 * 尿酸
 */
public class Ua extends BaseBean {
    private static final long serialVersionUID = 1L;
    private String personid;
    private String ua;
    private String sex;
    private String result;
    private String createtime;

    public String getPersonid() {
        return personid;
    }

    public String getUa() {
        return ua;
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
