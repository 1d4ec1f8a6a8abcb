package com.talrevel.pzhdoctor.widget.bluetooth;

import android.bluetooth.BluetoothDevice;

import java.util.List;

/**
 * 蓝牙测量的回调，全部在主线程调用
 */
public interface OnMeasureListenerImp {

    /**
     * 出错，如蓝牙未打开
     */
    void onError(MeasureCode code);

    /**
     * 已开始搜索设备
     */
    void startSearch();

    /**
     * 搜到一个设备（同一次搜索中每个设备只报一次）
     *
     * @return 要立即连接的设备地址，null 表示继续搜索
     */
    String found(BluetoothDevice device);

    /**
     * 搜索结束
     *
     * @param device 本次搜到的全部设备
     * @return 要连接的设备在列表中的位置，-1 表示不连接
     */
    int foundFinish(List<BluetoothDevice> device);

    void connecting(BluetoothDevice device);

    void onConnectSuccessful(BluetoothDevice device);

    void connectFailed(BluetoothDevice device);

    /**
     * 连接被对方断开（主动调用 disconnectBt 时不回调）
     */
    void onDisconnected(BluetoothDevice device);
}
