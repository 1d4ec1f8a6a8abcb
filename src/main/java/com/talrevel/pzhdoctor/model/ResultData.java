/*
 * Gathers the many kinds of record a response can carry into one envelope that also inherits the
 * status code from NetBaseBean. Each field is independent and stays null until its setter runs, so
 * a response fills only the parts it needs and readers must null-check the rest. Lists are stored
 * and returned by reference, so changing a returned list changes the one this object holds.
 * Several accessor names differ from the fields behind them, which matters to any mapper that
 * works by field rather than by property name.
 */
package com.talrevel.pzhdoctor.model;

import com.talrevel.pzhdoctor.model.respentity.Pastmedicalhistory;
import com.talrevel.pzhdoctor.model.respentity.SmokeDrinkModel;

import java.util.List;

public class ResultData extends NetBaseBean
{
    private String xueyaStatus;

    private List<SiteModel> apps;

    private List<Hr> peecgs;

    private String st;

    /**
     * list and bloodpressures below are two separate BloodPressureModel lists; setting one never
     * fills the other.
     */
    private List<BloodPressureModel> list;

    private String fuyao;

    /**
     * Carries one BPStatInfoModel of day, night and 24 statistics, kept apart from the raw
     * readings in list.
     */
    private BPStatInfoModel xueYaBaoGao;

    private List<Whr> whrs;

    private List<Ua> uas;

    private List<Steps> steps;

    /**
     * The list named bmis holds Height elements and is exposed through getBmis and setBmis.
     */
    private List<Height> bmis;

    private List<Hb> hbs;

    private List<Chol> chols;

    private List<Bo> bos;

    private List<Temperature> temperatures;

    public List<Bo> getBos() {
        return bos;
    }

    public void setBos(List<Bo> bos) {
        this.bos = bos;
    }

    public List<Chol> getChols() {
        return chols;
    }

    public void setChols(List<Chol> chols) {
        this.chols = chols;
    }

    public List<Hb> getHbs() {
        return hbs;
    }

    public void setHbs(List<Hb> hbs) {
        this.hbs = hbs;
    }

    public List<Height> getBmis() {
        return bmis;
    }

    public void setBmis(List<Height> bmis) {
        this.bmis = bmis;
    }

    public List<Steps> getSteps() {
        return steps;
    }

    public void setSteps(List<Steps> steps) {
        this.steps = steps;
    }

    public List<Temperature> getTemperatures() {
        return temperatures;
    }

    public void setTemperatures(List<Temperature> temperatures) {
        this.temperatures = temperatures;
    }

    public List<Ua> getUas() {
        return uas;
    }

    public void setUas(List<Ua> uas) {
        this.uas = uas;
    }

    public List<Whr> getWhrs() {
        return whrs;
    }

    public void setWhrs(List<Whr> whrs) {
        this.whrs = whrs;
    }

    public List<Hr> getPeecgs() {
        return peecgs;
    }

    public void setPeecgs(List<Hr> peecgs) {
        this.peecgs = peecgs;
    }

    public List<SiteModel> getApps() {
        return apps;
    }

    public void setApps(List<SiteModel> apps) {
        this.apps = apps;
    }

    public String getXueyaStatus() {
        return xueyaStatus;
    }

    public void setXueyaStatus(String xueyaStatus) {
        this.xueyaStatus = xueyaStatus;
    }

    public String getSt() {
        return st;
    }

    public void setSt(String st) {
        this.st = st;
    }

    public BPStatInfoModel getXueYaBaoGao() {
        return xueYaBaoGao;
    }

    public void setXueYaBaoGao(BPStatInfoModel xueYaBaoGao) {
        this.xueYaBaoGao = xueYaBaoGao;
    }

    public List<BloodPressureModel> getList() {
        return list;
    }

    public void setList(List<BloodPressureModel> list) {
        this.list = list;
    }

    /**
     * The smokeDrinkInfos field is declared after these accessors; Java allows this, and its
     * position has no effect on behaviour.
     */
    public List<SmokeDrinkModel> getSmokeDrinkInfos() {
        return smokeDrinkInfos;
    }

    public void setSmokeDrinkInfos(List<SmokeDrinkModel> smokeDrinkInfos) {
        this.smokeDrinkInfos = smokeDrinkInfos;
    }

    private List<SmokeDrinkModel> smokeDrinkInfos;

    private String timeofillness4Sugar;//糖尿病时长
    private String timeofillness4Xueya;//高血压时长
    /**
     * The two Suifan fields start with a capital letter while their accessors use
     * getSuifanTime4Sugar and getSuifanTime4Gaoxueya, so field-based and accessor-based mappings
     * see keys with different casing.
     */
    private String SuifanTime4Sugar;
    private String SuifanTime4Gaoxueya;

    public String getTimeofillness4Sugar() {
        return timeofillness4Sugar;
    }

    public void setTimeofillness4Sugar(String timeofillness4Sugar) {
        this.timeofillness4Sugar = timeofillness4Sugar;
    }

    public String getTimeofillness4Xueya() {
        return timeofillness4Xueya;
    }

    public void setTimeofillness4Xueya(String timeofillness4Xueya) {
        this.timeofillness4Xueya = timeofillness4Xueya;
    }

    public String getSuifanTime4Sugar() {
        return SuifanTime4Sugar;
    }

    public void setSuifanTime4Sugar(String suifanTime4Sugar) {
        this.SuifanTime4Sugar = suifanTime4Sugar;
    }

    public String getSuifanTime4Gaoxueya() {
        return SuifanTime4Gaoxueya;
    }

    public void setSuifanTime4Gaoxueya(String suifanTime4Gaoxueya) {
        this.SuifanTime4Gaoxueya = suifanTime4Gaoxueya;
    }

    private Pastmedicalhistory pastmedicalhistory;

    public Pastmedicalhistory getPastmedicalhistory() {
        return pastmedicalhistory;
    }

    public void setPastmedicalhistory(Pastmedicalhistory pastmedicalhistory) {
        this.pastmedicalhistory = pastmedicalhistory;
    }

    /**
     * kefulist here and kefuList further down are two distinct fields that differ only in case,
     * each with its own accessor pair, so a value set through one is not visible through the
     * other.
     */
    private List<UserInfoModel> doctorlist;

    private List<UserInfoModel> kefulist;

    public List<UserInfoModel> getDoctorlist() {
        return doctorlist;
    }

    public void setDoctorlist(List<UserInfoModel> doctorlist) {
        this.doctorlist = doctorlist;
    }

    public List<UserInfoModel> getKefulist() {
        return kefulist;
    }

    public void setKefulist(List<UserInfoModel> kefulist) {
        this.kefulist = kefulist;
    }

    /**
     * This field is named user but is exposed as patient through getPatient and setPatient, while
     * the user accessors further down read the doctor field.
     */
    private PatientModel user;

    public PatientModel getPatient() {
        return user;
    }

    public void setPatient(PatientModel patient) {
        this.user = patient;
    }

    /**
     * sugar and sugars are separate; each SugarModel also inherits its own status code,
     * independent of the code on this envelope.
     */
    private SugarModel sugar;
    private List<SugarModel> sugars;

    public SugarModel getSugar() {
        return sugar;
    }

    public void setSugar(SugarModel sugar) {
        this.sugar = sugar;
    }

    public List<SugarModel> getSugars() {
        return sugars;
    }

    public void setSugars(List<SugarModel> sugars) {
        this.sugars = sugars;
    }

    private BloodPressureModel bloodpressure;

    private List<BloodPressureModel> bloodpressures;

    public BloodPressureModel getBloodpressure() {
        return bloodpressure;
    }

    public void setBloodpressure(BloodPressureModel bloodpressure) {
        this.bloodpressure = bloodpressure;
    }

    public List<BloodPressureModel> getBloodpressures() {
        return bloodpressures;
    }

    public void setBloodpressures(List<BloodPressureModel> bloodpressures) {
        this.bloodpressures = bloodpressures;
    }

    private AppStatus appStatus;

    public AppStatus getAppStatus() {
        return appStatus;
    }

    public void setAppStatus(AppStatus appStatus) {
        this.appStatus = appStatus;
    }

    /**
     * Backs getUser and setUser, so a mapper that uses accessors sees this UserInfoModel as user,
     * and one that uses fields sees it as doctor.
     */
    private UserInfoModel doctor;

    public UserInfoModel getUser() {
        return doctor;
    }

    public void setUser(UserInfoModel user) {
        this.doctor = user;
    }

    /**
     * Named users but exposed as patients through getPatients and setPatients.
     */
    private List<PatientModel> users;

    public List<PatientModel> getPatients() {
        return users;
    }

    public void setPatients(List<PatientModel> users) {
        this.users = users;
    }

    /**
     * doctors and doctorlist both hold UserInfoModel lists and are kept apart; nothing copies one
     * into the other.
     */
    private List<UserInfoModel> doctors;

    public List<UserInfoModel> getDoctors() {
        return doctors;
    }

    public void setDoctors(List<UserInfoModel> doctors) {
        this.doctors = doctors;
    }

    private List<UserInfoModel> kefuList;

    public List<UserInfoModel> getKefuList() {
        return kefuList;
    }

    public void setKefuList(List<UserInfoModel> kefuList) {
        this.kefuList = kefuList;
    }

    /**
     * fuyao is a plain String stored and returned as given, with no parsing in either accessor.
     */
    public String getFuyao() {
        return fuyao;
    }

    public void setFuyao(String fuyao) {
        this.fuyao = fuyao;
    }

}
