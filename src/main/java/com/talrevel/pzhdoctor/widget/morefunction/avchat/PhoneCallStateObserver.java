/*
 * Watches the device's phone call state only while at least one observer is registered. When the
 * state changes to ringing or off-hook while a one-to-one call is marked active, it disables RTC
 * and passes the new state to every registered observer. The system listener is added or removed
 * as the observer list becomes non-empty or empty.
 */
package com.talrevel.pzhdoctor.widget.morefunction.avchat;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.talrevel.pzhdoctor.BaseApplication;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.avchat.AVChatManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 监听本机电话状态：音视频通话中本机来电或去电时，挂断音视频通话并通知观察者（参数为电话状态）
 */
public class PhoneCallStateObserver {

    private final List<Observer<Integer>> autoHangUpObservers = new ArrayList<>();

    private PhoneStateListener phoneStateListener;

    private int phoneState = TelephonyManager.CALL_STATE_IDLE;

    public static PhoneCallStateObserver getInstance() {
        return InstanceHolder.observer;
    }

    private static class InstanceHolder {
        private final static PhoneCallStateObserver observer = new PhoneCallStateObserver();
    }

    /**
     * 注册/注销；有观察者时才监听电话状态
     */
    public void observeAutoHangUpForLocalPhone(Observer<Integer> observer, boolean register) {
        // Removing first means registering the same observer twice keeps one entry, and
        // unregistering an unknown observer has no effect.
        autoHangUpObservers.remove(observer);
        if (register) {
            autoHangUpObservers.add(observer);
        }

        TelephonyManager telephonyManager = (TelephonyManager) BaseApplication.getInstance()
                .getSystemService(Context.TELEPHONY_SERVICE);
        // The first observer starts listening; later observers share the same listener.
        if (!autoHangUpObservers.isEmpty() && phoneStateListener == null) {
            phoneStateListener = new PhoneStateListener() {
                @Override
                public void onCallStateChanged(int state, String phoneNumber) {
                    handleCallStateChanged(state);
                }
            };
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        } else if (autoHangUpObservers.isEmpty() && phoneStateListener != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            phoneStateListener = null;
            phoneState = TelephonyManager.CALL_STATE_IDLE;
        }
    }

    private void handleCallStateChanged(int state) {
        // Repeated reports of the same state are ignored.
        if (state == phoneState) {
            return;
        }
        phoneState = state;
        // 本机电话响铃或接通，音视频通话让位于电话
        if (state != TelephonyManager.CALL_STATE_IDLE && AVChatProfile.getInstance().isAVChatting()) {
            AVChatManager.getInstance().disableRtc();
            // Iterates over a copy so observers may unregister inside onEvent without breaking the
            // loop.
            for (Observer<Integer> observer : new ArrayList<>(autoHangUpObservers)) {
                observer.onEvent(state);
            }
        }
    }
}
