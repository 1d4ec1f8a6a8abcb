/*
 * Holds one blood-pressure record as a serializable bean of Strings for record id, person id,
 * lowvoltage, highpressure, pulse and two timestamps; ResultData carries it singly and in two
 * lists.
 */
package com.talrevel.pzhdoctor.model;

import java.io.Serializable;

public class BloodPressureModel implements Serializable {

    private String medicalrecordid;

    private String personid;

    /**
     * The readings are text, not numbers, so callers must parse them and handle null, empty or
     * non-numeric values themselves.
     */
    private String lowvoltage;

    private String highpressure;

    private String pulse;

    /**
     * createtime and uploaddate are separate strings; neither setter trims or reconciles them,
     * unlike the createtime setter in SugarModel.
     */
    private String createtime;

    private String uploaddate;

    public String getMedicalrecordid() {
        return medicalrecordid;
    }

    public void setMedicalrecordid(String medicalrecordid) {
        this.medicalrecordid = medicalrecordid;
    }

    public String getPersonid() {
        return personid;
    }

    public void setPersonid(String personid) {
        this.personid = personid;
    }

    public String getLowvoltage() {
        return lowvoltage;
    }

    public void setLowvoltage(String lowvoltage) {
        this.lowvoltage = lowvoltage;
    }

    public String getHighpressure() {
        return highpressure;
    }

    public void setHighpressure(String highpressure) {
        this.highpressure = highpressure;
    }

    public String getPulse() {
        return pulse;
    }

    public void setPulse(String pulse) {
        this.pulse = pulse;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getUploaddate() {
        return uploaddate;
    }

    public void setUploaddate(String uploaddate) {
        this.uploaddate = uploaddate;
    }

}
