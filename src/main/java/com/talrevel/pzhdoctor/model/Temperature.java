/*
 * Holds one temperature reading for a person with result text and creation time. The value stays a
 * string, so callers must parse it, and reflection fills the fields.
 */
package com.talrevel.pzhdoctor.model;

/**
 * 体温
 */
public class Temperature extends BaseBean {
    private static final long serialVersionUID = 1L;
    private String personid;
    private String temperature;
    private String result;
    private String createtime;

    public String getPersonid() {
        return personid;
    }

    public String getTemperature() {
        return temperature;
    }

    public String getResult() {
        return result;
    }

    public String getCreatetime() {
        return createtime;
    }
}
