/*
 * Runs one scale measurement session for a WeightBtDevice. startBTAffair stores the device and
 * starts discovery; a registered receiver reports each new device and the end of discovery to the
 * device's listener, and whichever address the listener returns goes to connectToBT, which hands
 * the remote device to WeightBtDevice.connect. stopBTAffair undoes it all. The device must already
 * have a listener, since every step calls getListener.
 */
package com.talrevel.pzhdoctor.widget.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.talrevel.pzhdoctor.utils.PermissionUtil;
import com.talrevel.pzhdoctor.widget.bluetooth.device.WeightBtDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * 蓝牙事务：搜索设备（需要定位权限）、按地址连接、结束时断开
 */
public class BluetoothManager {

    // 定位权限的请求码，结果回到 Activity 的 onRequestPermissionsResult
    public static final int REQUEST_CODE_LOCATION = 1012;

    private Context context;
    /**
     * Null on hardware without Bluetooth; searchBluetooth reports this case as not enabled.
     */
    private BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    private WeightBtDevice btDevice;
    /**
     * Devices found in the current search, cleared at each new search; contains relies on
     * BluetoothDevice equality.
     */
    private List<BluetoothDevice> foundDevices = new ArrayList<>();
    /**
     * Guards against registering twice and against unregistering a receiver that was never
     * registered, which throws.
     */
    private boolean receiverRegistered;

    /**
     * @param context 须是 Activity（申请权限用）
     */
    public BluetoothManager(Context context) {
        this.context = context;
    }

    private BroadcastReceiver searchReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            OnMeasureListenerImp listener = btDevice.getListener();
            if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // 搜索中同一设备会被多次报告，只报一次
                if (device != null && !foundDevices.contains(device)) {
                    foundDevices.add(device);
                    String mac = listener.found(device);
                    if (mac != null) {
                        // Returning an address from found connects right away, and connectToBT
                        // cancels the ongoing discovery.
                        connectToBT(mac);
                    }
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(intent.getAction())) {
                // The listener gets a copy, so the list used for the index lookup below stays as
                // it was; -1 or any out-of-range index connects nothing.
                int index = listener.foundFinish(new ArrayList<>(foundDevices));
                if (index >= 0 && index < foundDevices.size()) {
                    connectToBT(foundDevices.get(index).getAddress());
                }
            }
        }
    };

    /**
     * 开始蓝牙事务：记下设备（及其回调），然后搜索
     */
    public void startBTAffair(WeightBtDevice device) {
        // Must run before searchBluetooth or connectToBT, which both use btDevice.
        btDevice = device;
        searchBluetooth();
    }

    /**
     * 搜索设备。缺定位权限时先申请（请求码 1012），授权后由调用者再次调用
     */
    public void searchBluetooth() {
        OnMeasureListenerImp listener = btDevice.getListener();
        if (adapter == null || !adapter.isEnabled()) {
            listener.onError(MeasureCode.ERROR_CODE_BT_NOT_ENABLE);
            return;
        }
        if (!PermissionUtil.checkLocationPermission(context)) {
            PermissionUtil.requestPermission(context, PermissionUtil.LOCATION_PERMISSIONS, REQUEST_CODE_LOCATION);
            // Returns without searching; nothing restarts it here once permission is granted.
            return;
        }
        if (!receiverRegistered) {
            IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
            filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
            context.registerReceiver(searchReceiver, filter);
            receiverRegistered = true;
        }
        foundDevices.clear();
        // Cancelling first lets a running discovery restart fresh with the cleared list.
        if (adapter.isDiscovering()) {
            adapter.cancelDiscovery();
        }
        adapter.startDiscovery();
        listener.startSearch();
    }

    /**
     * 连接指定地址的设备，先停止搜索（搜索会拖慢连接）
     */
    public void connectToBT(String mac) {
        if (adapter.isDiscovering()) {
            adapter.cancelDiscovery();
        }
        // getRemoteDevice only builds a device object from the address; the actual connecting
        // happens in WeightBtDevice.
        btDevice.connect(adapter.getRemoteDevice(mac));
    }

    /**
     * 结束蓝牙事务：停止搜索并断开连接
     */
    public void stopBTAffair() {
        if (receiverRegistered) {
            context.unregisterReceiver(searchReceiver);
            receiverRegistered = false;
        }
        if (adapter != null && adapter.isDiscovering()) {
            adapter.cancelDiscovery();
        }
        if (btDevice != null) {
            // WeightBtDevice.disconnectBt does not report onDisconnected for a disconnect started
            // this way.
            btDevice.disconnectBt();
        }
    }
}
