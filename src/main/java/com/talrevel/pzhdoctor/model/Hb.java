/*
 * Holds one person's hb and hct readings with sex, result text and creation time, all as strings
 * that callers must parse. There are no setters, so reflection-based parsing such as Gson's fills
 * the fields.
 */
package com.talrevel.pzhdoctor.model;

/**
 * 血红蛋白及血细胞比容
 */
public class Hb extends BaseBean {
    private static final long serialVersionUID = 1L;
    private String personid;
    private String hb;
    private String hct;
    private String sex;
    private String result;
    private String createtime;

    public String getPersonid() {
        return personid;
    }

    public String getHb() {
        return hb;
    }

    public String getHct() {
        return hct;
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
