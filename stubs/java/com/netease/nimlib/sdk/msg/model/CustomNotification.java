// Stand-in for the NetEase IM SDK's CustomNotification: a content string sent to an account, not
// stored as a message. The time is the sender's clock when it was sent.
package com.netease.nimlib.sdk.msg.model;

public class CustomNotification {
    private String sessionId;
    private String content;
    private long time;

    public String getSessionId() {
        return sessionId;
    }

    /** The receiving account. */
    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getTime() {
        return time;
    }

    /** The sender's clock at sending; sendCustomNotification stamps it when it is still 0. */
    public void setTime(long time) {
        this.time = time;
    }
}
