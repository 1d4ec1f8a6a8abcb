/*
 * Shows a non-cancelable list dialog of Bluetooth devices that fills in while a search runs.
 * createDialog must be called first: it creates the shared device list, its adapter and the title
 * view, then builds and shows an AlertDialog from them. addDevice appends to that list and
 * refreshes the adapter, and searchCompleted changes the title text. Tapping an entry hands that
 * device to the listener and closes the dialog.
 */
package com.talrevel.pzhdoctor.widget.searchbtdialog;

import android.app.AlertDialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.talrevel.pzhdoctor.R;

import java.util.ArrayList;
import java.util.List;

public class SearchBtDialog extends AlertDialog {
    public interface BtDeviceListener {
        void onDeviceSelected(BluetoothDevice device);
    }

    public enum SearchStatus {
        SEARCHING,
        SEARCH_COMPLETED
    }

    /**
     * These belong to the instance that createDialog was called on, and addDevice and
     * searchCompleted act on that instance's dialog. The caller keeps the instance, so the
     * context is held no longer than the caller itself.
     */
    private BtDeviceListener deviceListener;
    private Context context;
    private List<BluetoothDevice> devices;
    private BtListAdapter listAdapter;
    private AlertDialog.Builder builder;
    private View titleView;
    private TextView tv_title;

    /**
     * Reads strings through the context set in createDialog, so it only works after that call; a
     * null status throws from the switch.
     */
    private String getStatusStr(SearchStatus status) {
        String result = "";
        switch (status) {
            case SEARCHING:
                result = context.getString(R.string.searching);
                break;
            case SEARCH_COMPLETED:
                result = context.getString(R.string.search_completed);
                break;
            default:
        }
        return result;
    }

    public SearchBtDialog(Context context) {
        super(context);
    }

    protected SearchBtDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    protected SearchBtDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Must run before addDevice or searchCompleted, which use the list, adapter and title created
     * here.
     */
    public void createDialog(Context context, BtDeviceListener deviceListener) {
        this.deviceListener = deviceListener;
        this.context = context;
        devices = new ArrayList<>();
        listAdapter = new BtListAdapter(context, devices);

        titleView = LayoutInflater.from(context).inflate(R.layout.view_search_bt_title, null);
        tv_title = titleView.findViewById(R.id.tv_title);
        tv_title.setText(getStatusStr(SearchStatus.SEARCHING));
        // With setCancelable(false), back and outside touches do nothing, so only Cancel or
        // picking a device closes the dialog.
        builder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT)
                .setCancelable(false)
                .setCustomTitle(titleView)
                .setNegativeButton(R.string.cancel, new AlertDialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }).setAdapter(listAdapter, new OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The adapter is built over this same list, so which is the list index:
                        // tapping the third row passes devices.get(2).
                        SearchBtDialog.this.deviceListener.onDeviceSelected(devices.get(which));
                        dialog.cancel();
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public void addDevice(BluetoothDevice device) {
        // Null devices are skipped, but duplicates are not filtered, so a device reported twice
        // shows twice.
        if (device != null) {
            devices.add(device);
            listAdapter.notifyDataSetChanged();
        }
    }

    public void searchCompleted() {
        // Only the title changes; the list stays and can still be tapped.
        tv_title.setText(getStatusStr(SearchStatus.SEARCH_COMPLETED));
    }
}
