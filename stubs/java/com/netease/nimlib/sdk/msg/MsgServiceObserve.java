// Stand-in for the NetEase IM SDK's MsgServiceObserve: what arrives for the logged-in account.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.ObserverList;
import com.netease.nimlib.sdk.msg.model.CustomNotification;

public class MsgServiceObserve {
    final ObserverList<CustomNotification> customNotificationObservers = new ObserverList<>();

    public void observeCustomNotification(Observer<CustomNotification> observer, boolean register) {
        customNotificationObservers.register(observer, register);
    }
}
