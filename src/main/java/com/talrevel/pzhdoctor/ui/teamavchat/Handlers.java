/*
 * Lazily creates one main-looper Handler shared by all callers. The method is synchronized so
 * concurrent first calls cannot create two, and only the first call's context is used.
 */
package com.talrevel.pzhdoctor.ui.teamavchat;

import android.content.Context;
import android.os.Handler;

/**
 * 主线程上共用的Handler
 */
public class Handlers {

    private static Handler sharedHandler;

    public static synchronized Handler sharedHandler(Context context) {
        if (sharedHandler == null) {
            sharedHandler = new Handler(context.getMainLooper());
        }
        return sharedHandler;
    }
}
