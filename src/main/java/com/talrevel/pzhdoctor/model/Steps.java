/*
 * Holds a person's step count and creation time as a plain bean; stepnum is a String, so callers
 * must parse it and handle empty or non-numeric text themselves.
 */
package com.talrevel.pzhdoctor.model;

public class Steps
{
    private String personid;

    private String stepnum;

    private String createtime;

    public String getPersonid() {
        return personid;
    }

    public void setPersonid(String personid) {
        this.personid = personid;
    }

    public String getStepnum() {
        return stepnum;
    }

    public void setStepnum(String stepnum) {
        this.stepnum = stepnum;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }
}
