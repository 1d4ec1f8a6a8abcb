// Stand-in for the NetEase IM SDK's MsgServiceObserve: what arrives for the logged-in account.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.ObserverList;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.MessageReceipt;

import java.util.List;

/**
 * Only three of the SDK's observe methods are here; message-status, recent-contact and
 * attachment-progress observers are absent.
 */
public class MsgServiceObserve {
    final ObserverList<CustomNotification> customNotificationObservers = new ObserverList<>();
    final ObserverList<List<IMMessage>> receiveObservers = new ObserverList<>();
    final ObserverList<List<MessageReceipt>> receiptObservers = new ObserverList<>();

    public void observeCustomNotification(Observer<CustomNotification> observer, boolean register) {
        customNotificationObservers.register(observer, register);
    }

    public void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
        receiveObservers.register(observer, register);
    }

    public void observeMessageReceipt(Observer<List<MessageReceipt>> observer, boolean register) {
        receiptObservers.register(observer, register);
    }
}
