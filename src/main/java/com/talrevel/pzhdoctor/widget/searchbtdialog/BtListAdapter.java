/*
 * Adapter for a ListView of Bluetooth devices. It reads the list it was given directly, so changes
 * to that list show after notifyDataSetChanged. Each row shows the device name, or an
 * unknown-device label when the name is null, and the address.
 */
package com.talrevel.pzhdoctor.widget.searchbtdialog;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talrevel.pzhdoctor.R;

import java.util.List;

/**
 * 搜到的蓝牙设备列表：每行显示设备名称和地址，顺序与 devices 一致
 */
public class BtListAdapter extends BaseAdapter {

    private Context context;
    private List<BluetoothDevice> devices;

    public BtListAdapter(Context context, List<BluetoothDevice> devices) {
        this.context = context;
        this.devices = devices;
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the BluetoothDevice itself, so callers cast it.
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids do not follow a device when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled row reuses the holder stored in its tag, which skips inflation and view
        // lookups.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Passing parent with attachToRoot false keeps the row's layout params without adding
            // the row to parent here.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_bt_device, parent, false);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_btName);
            viewHolder.tv_address = (TextView) convertView.findViewById(R.id.tv_btAddress);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        BluetoothDevice device = devices.get(position);
        // 没有名称的设备显示“未知设备”
        String name = device.getName();
        // getName can return null, for example when a device's name has not been read.
        viewHolder.tv_name.setText(name == null ? context.getString(R.string.unknown_bt_device) : name);
        viewHolder.tv_address.setText(device.getAddress());
        return convertView;
    }

    private static class ViewHolder {
        // 设备名称
        TextView tv_name;
        // 设备地址
        TextView tv_address;
    }
}
