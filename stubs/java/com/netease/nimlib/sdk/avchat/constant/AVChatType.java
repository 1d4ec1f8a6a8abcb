// Stand-in for the NetEase IM SDK's AVChatType: an audio or a video call.
package com.netease.nimlib.sdk.avchat.constant;

public enum AVChatType {
    AUDIO(1), VIDEO(2);

    private final int value;

    AVChatType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** The type of a value from getValue(); an unknown value is an audio call. */
    public static AVChatType typeOfValue(int value) {
        for (AVChatType type : values()) {
            if (type.value == value) return type;
        }
        return AUDIO;
    }
}
