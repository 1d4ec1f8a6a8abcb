// Stand-in for the NetEase IM SDK's AVChatCommonEvent: the peer hung the call up.
package com.netease.nimlib.sdk.avchat.model;

public class AVChatCommonEvent {
}
