/*
 * Plays call prompt tones with the system ToneGenerator on the voice-call stream, one tone at a
 * time. Each play stops and releases the previous generator, and stop ends whatever is sounding.
 */
package com.talrevel.pzhdoctor.widget.morefunction.avchat;

import android.media.AudioManager;
import android.media.ToneGenerator;

/**
 * 音视频通话提示音：用系统音调发声，不带声音文件
 */
public class AVChatSoundPlayer {

    public enum RingerTypeEnum {
        CONNECTING,     // 拨出等待接听，循环
        RING,           // 来电响铃，循环
        PEER_BUSY       // 对方忙，响一声
    }

    /**
     * How long the busy tone plays, in milliseconds.
     */
    private static final int BUSY_DURATION = 1500;

    private ToneGenerator toneGenerator;

    public static AVChatSoundPlayer instance() {
        return InstanceHolder.player;
    }

    private static class InstanceHolder {
        private final static AVChatSoundPlayer player = new AVChatSoundPlayer();
    }

    /**
     * 停止当前的提示音后播放新的提示音
     */
    public synchronized void play(RingerTypeEnum type) {
        // Stopping first releases the old generator so two tones never overlap.
        stop();
        toneGenerator = new ToneGenerator(AudioManager.STREAM_VOICE_CALL, ToneGenerator.MAX_VOLUME);
        switch (type) {
            case CONNECTING:
                // Without a duration, the tone keeps going until stop is called.
                toneGenerator.startTone(ToneGenerator.TONE_SUP_RINGTONE);
                break;
            case RING:
                toneGenerator.startTone(ToneGenerator.TONE_SUP_CALL_WAITING);
                break;
            case PEER_BUSY:
                // Only the busy tone ends by itself, after the set duration.
                toneGenerator.startTone(ToneGenerator.TONE_SUP_BUSY, BUSY_DURATION);
                break;
            default:
                break;
        }
    }

    /**
     * Synchronized with play so a stop cannot release a generator while play is starting it.
     */
    public synchronized void stop() {
        if (toneGenerator != null) {
            toneGenerator.stopTone();
            toneGenerator.release();
            // Nulling the field makes repeated stop calls do nothing.
            toneGenerator = null;
        }
    }
}
