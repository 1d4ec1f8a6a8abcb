/*
 * Holds one record of oxygen and bpm readings for a person as a plain bean of Strings, collected
 * by ResultData in its bos list; unlike BloodPressureModel it does not implement Serializable.
 */
package com.talrevel.pzhdoctor.model;

public class Bo {
    private String personid;

    private String oxygen;

    private String bpm;

    /**
     * oxygenList and bpmList are single Strings, not collections, so any list inside them uses an
     * encoding this class neither builds nor splits.
     */
    private String oxygenList;

    private String bpmList;

    private String result;

    private String createtime;

    public String getPersonid() {
        return personid;
    }

    public void setPersonid(String personid) {
        this.personid = personid;
    }

    public String getOxygen() {
        return oxygen;
    }

    public void setOxygen(String oxygen) {
        this.oxygen = oxygen;
    }

    public String getBpm() {
        return bpm;
    }

    public void setBpm(String bpm) {
        this.bpm = bpm;
    }

    public String getOxygenList() {
        return oxygenList;
    }

    public void setOxygenList(String oxygenList) {
        this.oxygenList = oxygenList;
    }

    public String getBpmList() {
        return bpmList;
    }

    public void setBpmList(String bpmList) {
        this.bpmList = bpmList;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }
}
