/*
 * Account record for a user, made of identity, credential, role and token strings filled by
 * parsing. Only password has a setter, so it is the one field code can change afterwards.
 * MainActivity compares roletype with "1" to treat the account as kefu.
 */
package com.talrevel.pzhdoctor.model;

/**
 * 医生、客服账号
 */
public class UserInfoModel extends BaseBean {
    private static final long serialVersionUID = 1L;
    private String userid;
    private String loginname;
    private String password;
    private String username;
    private String roletype;
    private String syscode;
    private String token;

    public String getUserid() {
        return userid;
    }

    public String getLoginname() {
        return loginname;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUsername() {
        return username;
    }

    public String getRoletype() {
        return roletype;
    }

    public String getSyscode() {
        return syscode;
    }

    /** 登录云信的token，由服务器登录时下发 */
    public String getToken() {
        return token;
    }
}
