// Stand-in for the NetEase IM SDK's AudioRecorder over a plain recorder: a recording is a file
// under the cache folder, and its length the time between start and completion. At the longest
// length it stops and waits for handleEndRecord. Callbacks come through the main Looper.
package com.netease.nimlib.sdk.media.record;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.IOException;

public class AudioRecorder {
    private final Context context;
    private final RecordType recordType;
    private final int maxDuration;
    private final IAudioRecordCallback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private File file;
    private long startedAt;
    private boolean recording;

    private final Runnable maxTimeReached = new Runnable() {
        @Override
        public void run() {
            if (recording) {
                recording = false;
                callback.onRecordReachedMaxTime(maxDuration);
            }
        }
    };

    /** maxDuration in seconds */
    public AudioRecorder(Context context, RecordType recordType, int maxDuration, IAudioRecordCallback callback) {
        this.context = context;
        this.recordType = recordType;
        this.maxDuration = maxDuration;
        this.callback = callback;
    }

    public void startRecord() {
        handler.removeCallbacks(maxTimeReached);
        File dir = new File(context.getCacheDir(), "audio");
        file = new File(dir, System.currentTimeMillis() + recordType.getFileSuffix());
        try {
            if (!dir.isDirectory() && !dir.mkdirs() || !file.createNewFile()) throw new IOException();
        } catch (IOException e) {
            post(new Runnable() {
                public void run() {
                    callback.onRecordFail();
                }
            });
            return;
        }
        recording = true;
        startedAt = SystemClock.elapsedRealtime();
        final File started = file;
        post(new Runnable() {
            public void run() {
                callback.onRecordReady();
                callback.onRecordStart(started, recordType);
            }
        });
        handler.postDelayed(maxTimeReached, maxDuration * 1000L);
    }

    /** Ends the recording: cancel discards it, otherwise it succeeds with its length. */
    public void completeRecord(boolean cancel) {
        if (!recording) return;
        recording = false;
        handler.removeCallbacks(maxTimeReached);
        end(!cancel, SystemClock.elapsedRealtime() - startedAt);
    }

    /** After the longest length: send or discard what was recorded. */
    public void handleEndRecord(boolean send, int maxTime) {
        end(send, maxTime * 1000L);
    }

    private void end(final boolean send, final long length) {
        final File done = file;
        if (!send) done.delete();
        post(new Runnable() {
            public void run() {
                if (send) {
                    callback.onRecordSuccess(done, length, recordType);
                } else {
                    callback.onRecordCancel();
                }
            }
        });
    }

    private void post(Runnable r) {
        handler.post(r);
    }
}
