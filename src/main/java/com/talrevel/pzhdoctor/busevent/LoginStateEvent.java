/*
 * Event carrying whether the user is logged in and, separately, whether the IM login must be
 * redone.
 */
package com.talrevel.pzhdoctor.busevent;

/**
 * 登录状态的变化
 */
public class LoginStateEvent {
    public boolean logined;
    //是否需要重新登录im
    public boolean toLogin;

    public LoginStateEvent(boolean logined) {
        // The one-argument form never requests an IM re-login.
        this(logined, false);
    }

    public LoginStateEvent(boolean logined, boolean toLogin) {
        this.logined = logined;
        this.toLogin = toLogin;
    }
}
