// Stand-in for the NetEase IM SDK's ImageAttachment: a picture message's local file and thumbnail.
package com.netease.nimlib.sdk.msg.attachment;

public class ImageAttachment implements MsgAttachment {
    private String path;
    private String thumbPath;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    @Override
    public String toJson(boolean send) {
        return "{\"path\":\"" + path + "\",\"thumbPath\":\"" + thumbPath + "\"}";
    }
}
