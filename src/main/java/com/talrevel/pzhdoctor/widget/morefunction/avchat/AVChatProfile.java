/*
 * Holds one shared flag telling whether a one-to-one call is in progress; PhoneCallStateObserver
 * reads it.
 */
package com.talrevel.pzhdoctor.widget.morefunction.avchat;

/**
 * 点对点音视频通话状态（是否正在通话）
 */
public class AVChatProfile {

    private boolean isAVChatting = false;

    public static AVChatProfile getInstance() {
        return InstanceHolder.profile;
    }

    /**
     * The holder class creates the instance on first getInstance, and class loading guarantees a
     * single instance.
     */
    private static class InstanceHolder {
        private final static AVChatProfile profile = new AVChatProfile();
    }

    public void setAVChatting(boolean chatting) {
        isAVChatting = chatting;
    }

    public boolean isAVChatting() {
        return isAVChatting;
    }
}
