// Stand-in for the NetEase IM SDK's NimUserInfo. There is no profile server: the account stands as
// its name.
package com.netease.nimlib.sdk.uinfo.model;

import java.io.Serializable;

public class NimUserInfo implements Serializable {
    private final String account;

    public NimUserInfo(String account) {
        this.account = account;
    }

    public String getName() {
        return account;
    }
}
