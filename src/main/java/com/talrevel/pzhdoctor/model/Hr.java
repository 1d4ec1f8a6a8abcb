/*
 * Holds one hr reading for a person with an image URL, result text and creation time. Every field
 * is a string set by reflection-based parsing, since no setters exist.
 */
package com.talrevel.pzhdoctor.model;

/**
 * 心电（心率及心电图）
 */
public class Hr extends BaseBean {
    private static final long serialVersionUID = 1L;
    private String personid;
    private String hr;
    private String imgurl;
    private String result;
    private String createtime;

    public String getPersonid() {
        return personid;
    }

    public String getHr() {
        return hr;
    }

    public String getImgurl() {
        return imgurl;
    }

    public String getResult() {
        return result;
    }

    public String getCreatetime() {
        return createtime;
    }
}
