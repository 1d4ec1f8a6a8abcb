/*
 * Holds one weight, height and bmi entry for a person with its result and creation time. The bmi
 * value arrives as its own string and is not computed here, and reflection-based parsing fills the
 * fields.
 */
package com.talrevel.pzhdoctor.model;

/**
 * 体重、身高及BMI
 */
public class Height extends BaseBean {
    private static final long serialVersionUID = 1L;
    private String personid;
    private String weight;
    private String height;
    private String bmi;
    private String result;
    private String createtime;

    public String getPersonid() {
        return personid;
    }

    public String getWeight() {
        return weight;
    }

    public String getHeight() {
        return height;
    }

    public String getBmi() {
        return bmi;
    }

    public String getResult() {
        return result;
    }

    public String getCreatetime() {
        return createtime;
    }
}
