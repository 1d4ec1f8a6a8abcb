// Stand-in for the NetEase IM SDK's AVChatNotifyOption: what goes to the callee with a call.
package com.netease.nimlib.sdk.avchat.model;

public class AVChatNotifyOption {
    public String extendMessage;
}
