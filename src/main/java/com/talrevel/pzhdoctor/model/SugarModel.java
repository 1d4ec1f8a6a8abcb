/*
 * Holds one blood-sugar record as String fields on top of the status code from NetBaseBean, and
 * ResultData carries it both singly and in a list. Only the createtime setter alters its input;
 * every other accessor stores or returns the value as given.
 */
package com.talrevel.pzhdoctor.model;

public class SugarModel extends NetBaseBean
{
    private String sugarid;

    private String sugarno;

    private String sugartimetype;

    private String sugarvalue;

    private String synckey;

    private String personid;

    private String createtime;

    private String updatetime;

    private String sugarflag;

    private String sugarresult;

    private String sugarcode;

    /**
     * Two getters return sugarvalue, getSugarvalue here and getSugarValue below, so bean tools see
     * both a sugarvalue and a sugarValue property, and only the first has a matching setter.
     */
    public String getSugarvalue() {
        return sugarvalue;
    }

    public String getSugarid() {
        return sugarid;
    }

    public void setSugarid(String sugarid) {
        this.sugarid = sugarid;
    }

    public String getSugarno() {
        return sugarno;
    }

    public void setSugarno(String sugarno) {
        this.sugarno = sugarno;
    }

    public String getSugartimetype() {
        return sugartimetype;
    }

    public void setSugartimetype(String sugartimetype) {
        this.sugartimetype = sugartimetype;
    }

    public String getSugarValue() {
        return sugarvalue;
    }

    public void setSugarvalue(String sugarvalue) {
        this.sugarvalue = sugarvalue;
    }

    public String getSynckey() {
        return synckey;
    }

    public void setSynckey(String synckey) {
        this.synckey = synckey;
    }

    public String getCreatetime() {
        return createtime;
    }

    /**
     * Keeps only the text before the first dot, so 10:15:30.123 becomes 10:15:30 and a.b.c becomes
     * a, while a value with no dot is stored unchanged. A null argument throws
     * NullPointerException from contains, and a value made only of dots makes split return an
     * empty array, so taking its first element throws.
     */
    public void setCreatetime(String createtime) {
        // drop the fractional-seconds part
        this.createtime=createtime.contains(".")?createtime.split("\\.")[0]:createtime;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }

    public String getPersonid() {
        return personid;
    }

    public void setPersonid(String personid) {
        this.personid = personid;
    }

    public String getSugarflag() {
        return sugarflag;
    }

    public void setSugarflag(String sugarflag) {
        this.sugarflag = sugarflag;
    }

    public String getSugarresult() {
        return sugarresult;
    }

    public void setSugarresult(String sugarresult) {
        this.sugarresult = sugarresult;
    }

    public String getSugarcode() {
        return sugarcode;
    }

    public void setSugarcode(String sugarcode) {
        this.sugarcode = sugarcode;
    }
}
