package com.talrevel.pzhdoctor.widget.bluetooth;

/**
 * 蓝牙测量的错误码
 */
public enum MeasureCode {
    // 蓝牙未打开
    ERROR_CODE_BT_NOT_ENABLE
}
