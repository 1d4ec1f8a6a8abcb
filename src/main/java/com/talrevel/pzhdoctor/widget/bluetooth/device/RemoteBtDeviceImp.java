/*
 * Contract for a connected Bluetooth measuring device: parses raw incoming bytes, disconnects, and
 * exposes a measurement listener.
 */
package com.talrevel.pzhdoctor.widget.bluetooth.device;

import com.talrevel.pzhdoctor.widget.bluetooth.OnMeasureListenerImp;

public interface RemoteBtDeviceImp {

    /**
     * 解析数据
     *
     * @param data
     */
    void parseData(byte[] data);

    void disconnectBt();

    void addListener(OnMeasureListenerImp listenerImp);

    OnMeasureListenerImp getListener();


}
