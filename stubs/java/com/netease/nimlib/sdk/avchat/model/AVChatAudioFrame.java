// Stand-in for the NetEase IM SDK's AVChatAudioFrame (a frame offered to a filter; none is).
package com.netease.nimlib.sdk.avchat.model;

public class AVChatAudioFrame {
}
