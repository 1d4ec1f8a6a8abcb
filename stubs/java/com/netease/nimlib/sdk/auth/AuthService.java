// Stand-in for the NetEase IM SDK's AuthService, a sign-in service: any account is accepted, and
// the sync hands over the custom notifications that waited for the account, then completes.
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.NimFuture;
import com.netease.nimlib.sdk.auth.constant.LoginSyncStatus;
import com.netease.nimlib.sdk.msg.MsgService;

public class AuthService {
    private String account;

    public AbortableFuture<LoginInfo> login(LoginInfo info) {
        account = info.getAccount();
        AuthServiceObserver observer = NIMClient.getService(AuthServiceObserver.class);
        observer.syncObservers.notify(LoginSyncStatus.BEGIN_SYNC);
        NIMClient.getService(MsgService.class).deliverOffline(account);
        observer.syncObservers.notify(LoginSyncStatus.SYNC_COMPLETED);
        return NimFuture.success(info);
    }

    /** The logged-in account, or null. */
    public String getAccount() {
        return account;
    }
}
