// Stand-in for the NetEase IM SDK's UserService: every account is known, by its account name.
package com.netease.nimlib.sdk.uinfo;

import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

public class UserService {
    public NimUserInfo getUserInfo(String account) {
        return account == null ? null : new NimUserInfo(account);
    }
}
