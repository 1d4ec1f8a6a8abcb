// Stand-in for the NetEase IM UI kit's NimUIKit: the session event listener and the online state.
// Online state events are off; the state shown is "在线" for the account logged in here, "离线" for
// any other.
package com.netease.nim.uikit;

import android.content.Context;

import com.netease.nim.uikit.session.SessionEventListener;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;

import java.util.ArrayList;
import java.util.List;

public class NimUIKit {
    private static Context context;
    private static SessionEventListener sessionListener;
    private static final List<OnlineStateChangeListener> onlineStateListeners = new ArrayList<>();

    private static final OnlineStateContentProvider onlineStateContentProvider = new OnlineStateContentProvider() {
        @Override
        public String getDetailDisplay(String account) {
            return account != null && account.equals(NIMClient.getService(AuthService.class).getAccount()) ? "在线" : "离线";
        }
    };

    /** Called once by the application: a fresh kit. */
    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
        sessionListener = null;
        onlineStateListeners.clear();
    }

    public static Context getContext() {
        return context;
    }

    public static void setSessionListener(SessionEventListener listener) {
        sessionListener = listener;
    }

    public static SessionEventListener getSessionListener() {
        return sessionListener;
    }

    public static boolean enableOnlineState() {
        return false;
    }

    public static void addOnlineStateChangeListeners(OnlineStateChangeListener listener) {
        onlineStateListeners.add(listener);
    }

    public static void removeOnlineStateChangeListeners(OnlineStateChangeListener listener) {
        onlineStateListeners.remove(listener);
    }

    public static OnlineStateContentProvider getOnlineStateContentProvider() {
        return onlineStateContentProvider;
    }
}
