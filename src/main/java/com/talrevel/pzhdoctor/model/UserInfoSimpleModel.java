/*
 * Immutable triple of user id, login number and password, set once in the constructor. It has
 * getters only, so a changed password needs a new instance.
 */
package com.talrevel.pzhdoctor.model;

/**
 * 记住密码的账号
 */
public class UserInfoSimpleModel extends BaseBean {
	private static final long serialVersionUID = 1L;
	private String userId;
	private String loginNo;
	private String loginPwd;

	public UserInfoSimpleModel(String userId, String loginNo, String loginPwd) {
		this.userId = userId;
		this.loginNo = loginNo;
		this.loginPwd = loginPwd;
	}

	public String getUserId() {
		return userId;
	}

	public String getLoginNo() {
		return loginNo;
	}

	public String getLoginPwd() {
		return loginPwd;
	}
}
