/*
 * Talks to the scale over an RFCOMM socket. connect replaces any earlier connection with a new
 * Connection thread that connects, reads newline-ended frames and posts each event to the main
 * thread through mainHandler. The volatile connection field is shared by both threads: a posted
 * callback runs only while its Connection is still the current one, so clearing the field silences
 * an old connection. addListener must be called before connect.
 */
package com.talrevel.pzhdoctor.widget.bluetooth.device;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Handler;

import com.talrevel.pzhdoctor.widget.bluetooth.OnMeasureListenerImp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.text.DecimalFormat;
import java.util.UUID;

/**
 * 身高体重秤（经典蓝牙串口）。
 * 每帧是一行 ASCII 文本："体重kg,身高cm\n"，如 "70.5,175\n"
 */
public class WeightBtDevice implements RemoteBtDeviceImp {

    // 串口服务 (SPP) 的 UUID
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private Handler mainHandler;
    private OnMeasureListenerImp listener;
    // 当前连接，断开后为 null
    private volatile Connection connection;

    public WeightBtDevice(Context context) {
        // Posting to the main looper means every listener call, parseData included, runs on the
        // main thread.
        mainHandler = new Handler(context.getMainLooper());
    }

    /**
     * 连接设备；连上后在后台线程逐帧读取，回调都回到主线程
     */
    public void connect(BluetoothDevice device) {
        // Dropping the old connection first ensures only one reader thread is current at a time.
        disconnectBt();
        listener.connecting(device);
        Connection c = new Connection(device);
        // Set before start, so callbacks posted by the new thread already pass the
        // current-connection check.
        connection = c;
        c.start();
    }

    /**
     * 解析一帧：体重、身高，由此算出 BMI（保留一位小数）；格式不对的帧丢弃
     */
    @Override
    public void parseData(byte[] data) {
        // trim also strips a carriage return before the newline.
        String[] values = new String(data, Charset.forName("US-ASCII")).trim().split(",");
        if (values.length != 2) {
            return;
        }
        String weight = values[0].trim();
        String height = values[1].trim();
        double w, h;
        try {
            w = Double.parseDouble(weight);
            h = Double.parseDouble(height) / 100;
        } catch (NumberFormatException e) {
            return;
        }
        if (w <= 0 || h <= 0) {
            return;
        }
        // For 70.5,175: h = 1.75, BMI = 70.5/3.0625 = 23.02, and #.# drops the zero decimal,
        // giving 23; DecimalFormat rounds half-even.
        String bmi = new DecimalFormat("#.#").format(w / (h * h));
        // Weight and height go out as the trimmed raw text; a listener that is not a
        // WeightDeviceListener gets nothing.
        if (listener instanceof WeightDeviceListener) {
            ((WeightDeviceListener) listener).deliver(weight, height, bmi);
        }
    }

    /**
     * 主动断开，不回调 onDisconnected
     */
    @Override
    public void disconnectBt() {
        Connection c = connection;
        // The field is cleared before closing, so callbacks this connection has already queued are
        // dropped by post.
        connection = null;
        if (c != null) {
            c.close();
        }
    }

    @Override
    public void addListener(OnMeasureListenerImp listenerImp) {
        this.listener = listenerImp;
    }

    @Override
    public OnMeasureListenerImp getListener() {
        return listener;
    }

    /**
     * 一次连接：连接、读帧，直到断开
     */
    private class Connection extends Thread {
        private final BluetoothDevice device;
        private volatile BluetoothSocket socket;
        private volatile boolean closed;

        Connection(BluetoothDevice device) {
            this.device = device;
            // A daemon thread blocked in read does not hold up runtime shutdown.
            setDaemon(true);
        }

        @Override
        public void run() {
            try {
                socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
                // connect blocks until it succeeds or fails; close from another thread can
                // interrupt it.
                socket.connect();
                // disconnectBt may have run during the blocking connect; the socket is then closed
                // with no callbacks.
                if (closed) {
                    socket.close();
                    return;
                }
            } catch (IOException e) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        // Clearing the field runs only if this is still the current connection,
                        // because post checks that first.
                        connection = null;
                        listener.connectFailed(device);
                    }
                });
                return;
            }
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onConnectSuccessful(device);
                }
            });
            try {
                InputStream in = socket.getInputStream();
                ByteArrayOutputStream frame = new ByteArrayOutputStream();
                int b;
                // 读到流结束（对方断开）或出错为止
                while ((b = in.read()) != -1) {
                    if (b != '\n') {
                        frame.write(b);
                        continue;
                    }
                    // toByteArray gives the posted task its own copy, so reset and later bytes
                    // cannot change it; bytes left without a final newline at stream end are
                    // discarded.
                    final byte[] data = frame.toByteArray();
                    frame.reset();
                    post(new Runnable() {
                        @Override
                        public void run() {
                            parseData(data);
                        }
                    });
                }
            } catch (IOException e) {
                // 按断开处理
            }
            // Closing here also frees the socket when the peer ends the stream.
            close();
            post(new Runnable() {
                @Override
                public void run() {
                    connection = null;
                    listener.onDisconnected(device);
                }
            });
        }

        /**
         * 只有仍是当前连接时才回调，已主动断开的连接不再回调
         */
        private void post(final Runnable r) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Checked on the main thread at run time, not at posting time, so a disconnect
                    // made after posting still suppresses the callback.
                    if (connection == Connection.this) {
                        r.run();
                    }
                }
            });
        }

        void close() {
            // Set first so a run that is still inside connect sees it and stops.
            closed = true;
            // 关闭 socket 会让阻塞的读取结束；再中断线程，以防读取不理会关闭
            interrupt();
            try {
                if (socket != null) {
                    socket.close();
                }
            } catch (IOException e) {
                // 已关闭
            }
        }
    }
}
