// Stand-in for the NetEase IM SDK's AVChatOnlineAckEvent: an incoming call was answered on another
// of one's own devices (client type 1 Android, 2 iOS, 4 Windows, 16 Web).
package com.netease.nimlib.sdk.avchat.model;

import com.netease.nimlib.sdk.avchat.constant.AVChatEventType;

public class AVChatOnlineAckEvent {
    private final int clientType;
    private final AVChatEventType event;

    public AVChatOnlineAckEvent(int clientType, AVChatEventType event) {
        this.clientType = clientType;
        this.event = event;
    }

    public int getClientType() {
        return clientType;
    }

    public AVChatEventType getEvent() {
        return event;
    }
}
