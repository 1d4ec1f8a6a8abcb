/*
 * Measurement listener for weight devices that receives three result strings in a single deliver
 * call.
 */
package com.talrevel.pzhdoctor.widget.bluetooth.device;

import com.talrevel.pzhdoctor.widget.bluetooth.OnMeasureListenerImp;

public interface WeightDeviceListener extends OnMeasureListenerImp {
    void deliver(String jibenData, String yandingData, String tizhiData);

}
