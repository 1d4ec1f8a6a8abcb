// Stand-in for the NetEase IM SDK's MsgService. A custom notification sent to the logged-in account
// reaches its observers at once; one sent to another account waits, as offline, until that account
// logs in, and is handed over during the login's data sync.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.msg.model.CustomNotification;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MsgService {
    private final Map<String, List<CustomNotification>> offline = new HashMap<>();

    public void sendCustomNotification(CustomNotification notification) {
        String self = NIMClient.getService(AuthService.class).getAccount();
        if (notification.getTime() == 0) {
            notification.setTime(System.currentTimeMillis());
        }
        String to = notification.getSessionId();
        if (to != null && to.equals(self)) {
            NIMClient.getService(MsgServiceObserve.class).customNotificationObservers.notify(notification);
        } else {
            List<CustomNotification> list = offline.get(to);
            if (list == null) {
                list = new ArrayList<>();
                offline.put(to, list);
            }
            list.add(notification);
        }
    }

    /** Hands the account the notifications that waited for it (AuthService calls it while syncing). */
    public void deliverOffline(String account) {
        List<CustomNotification> list = offline.remove(account);
        if (list == null) return;
        MsgServiceObserve observe = NIMClient.getService(MsgServiceObserve.class);
        for (CustomNotification notification : list) {
            observe.customNotificationObservers.notify(notification);
        }
    }
}
