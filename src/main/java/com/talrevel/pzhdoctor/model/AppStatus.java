/*
 * Pairs a success flag with a message; both fields have setters, so code can fill it as well as a
 * parser.
 */
package com.talrevel.pzhdoctor.model;

/**
 * 接口返回的状态
 */
public class AppStatus extends BaseBean {
	private static final long serialVersionUID = 1L;
	private boolean success;
	private String msg;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
