// Stand-in for the NetEase IM SDK's AVChatParameters: the engine's settings (none are set).
package com.netease.nimlib.sdk.avchat.model;

public class AVChatParameters {
}
