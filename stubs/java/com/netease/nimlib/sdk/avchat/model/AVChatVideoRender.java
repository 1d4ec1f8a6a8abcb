// Stand-in for the NetEase IM SDK's AVChatVideoRender: the surface a video stream is drawn on.
// The media engine is plain, so nothing is drawn.
package com.netease.nimlib.sdk.avchat.model;

import android.content.Context;
import android.view.SurfaceView;

public class AVChatVideoRender extends SurfaceView {
    public AVChatVideoRender(Context context) {
        super(context);
    }
}
