/*
 * Runs a Bluetooth measuring session with a weight scale, shows each weight, height and BMI
 * reading, and uploads it for the account passed in the intent. onCreate reads the intent extras
 * and builds the Bluetooth manager and device, binds the views, then either leaves, asks the user
 * to enable Bluetooth, or starts the session. From then on the shared listener drives everything:
 * the device search dialog, the connection status text, and readings that are rate-limited before
 * submitWeightData sends them. Location-permission and enable-Bluetooth outcomes come back through
 * onActivityResult and onRequestPermissionsResult, and onDestroy stops the session.
 */
package com.talrevel.pzhdoctor.ui.message;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talrevel.pzhdoctor.widget.bluetooth.BluetoothManager;
import com.talrevel.pzhdoctor.widget.bluetooth.MeasureCode;
import com.talrevel.pzhdoctor.widget.bluetooth.OnMeasureListenerImp;
import com.talrevel.pzhdoctor.widget.bluetooth.device.WeightBtDevice;
import com.talrevel.pzhdoctor.widget.bluetooth.device.WeightDeviceListener;
import com.talrevel.pzhdoctor.utils.PermissionUtil;
import com.talrevel.pzhdoctor.BaseSwipeBackActivity;
import com.talrevel.pzhdoctor.R;
import com.talrevel.pzhdoctor.model.ResultData;
import com.talrevel.pzhdoctor.net.MeasureDataApi;
import com.talrevel.pzhdoctor.ui.message.record.WeightRecordActivity;
import com.talrevel.pzhdoctor.widget.searchbtdialog.SearchBtDialog;

import java.util.List;

public class WeightHeightMeasureActivity extends BaseSwipeBackActivity implements View.OnClickListener {
	private TextView tv_bmi, tv_height, tv_weight, tv_connectState;
	
	/**
	 * getDefaultAdapter returns null on hardware without Bluetooth, which setBluetooth checks
	 * before using it.
	 */
	private BluetoothAdapter	_bluetooth = BluetoothAdapter.getDefaultAdapter();
	private BluetoothManager bluetoothManager;
	private WeightBtDevice weightBtDevice;
	private SearchBtDialog searchBtDialog;
	private String account;
	/**
	 * Starts at 0, so the first reading always passes the one-second check in deliver.
	 */
	private long lastMeasureTime;
	/**
	 * Not used on this screen; it is only passed on to the record screen and defaults to true when
	 * the extra is absent.
	 */
	private boolean canAddMeasureData;
	
	/**
	 * Request code for returning from the app settings page; the enable-Bluetooth request uses the
	 * literal 101 instead.
	 */
	private static final int REQUEST_CODE_PERMISSION_SETTING = 102;
	
	/**
	 * One listener instance handles every device event; all of its callbacks write to views bound
	 * in initView.
	 */
	private OnMeasureListenerImp onBTMeasureListener = new WeightDeviceListener() {
		
		@Override
		public void deliver(String weight, String height, String pmi) {
			long currentTime = System.currentTimeMillis();
			// Drops readings that arrive within one second of the last accepted one. For example,
			// readings at t, t+600 ms and t+1200 ms give two uploads, at t and t+1200 ms, because
			// the 600 ms one is discarded without updating lastMeasureTime.
			if (currentTime - lastMeasureTime > 1000) {
				lastMeasureTime = currentTime;
				tv_bmi.setText(pmi);
				tv_height.setText(height);
				tv_weight.setText(weight);
				// This must come after the setText calls, because submitWeightData reads its
				// values back from these views.
				submitWeightData();
			}
		}
		
		@Override
		public void onError(MeasureCode code) {
			// Only the Bluetooth-not-enabled code closes the screen; every other error code is
			// ignored.
			if (code == MeasureCode.ERROR_CODE_BT_NOT_ENABLE) {
				toast(R.string.cannot_open_bt);
				finish();
			}
		}
		
		@Override
		public void startSearch() {
			// A new dialog is created for each search. found and foundFinish dereference
			// searchBtDialog, so they depend on this callback having run first.
			searchBtDialog = new SearchBtDialog(WeightHeightMeasureActivity.this);
			searchBtDialog.createDialog(WeightHeightMeasureActivity.this, new SearchBtDialog.BtDeviceListener() {
				
				@Override
				public void onDeviceSelected(BluetoothDevice device) {
					// Connection goes through the manager by hardware address, not through the
					// BluetoothDevice object.
					bluetoothManager.connectToBT(device.getAddress());
				}
			});
		}
		
		@Override
		public String found(BluetoothDevice device) {
			searchBtDialog.addDevice(device);
			return null;
		}
		
		@Override
		public int foundFinish(List<BluetoothDevice> device) {
			searchBtDialog.searchCompleted();
			return -1;
		}
		
		@Override
		public void connecting(BluetoothDevice device) {
			tv_connectState.setText(R.string.connecting);
		}
		
		@Override
		public void onConnectSuccessful(BluetoothDevice device) {
			toast(R.string.connect_successful);
			// Once connected, the status view shows the device name in place of a status string.
			tv_connectState.setText(device.getName());
		}
		
		@Override
		public void connectFailed(BluetoothDevice device) {
			tv_connectState.setText(R.string.not_connected);
			toast(R.string.connect_failed);
		}
		
		@Override
		public void onDisconnected(BluetoothDevice device){
			toast(R.string.disconnet_bt_conn);
			tv_connectState.setText(R.string.not_connected);
			// Resets the readings to a dash so stale values are not left on screen after the scale
			// drops off.
			tv_bmi.setText("-");
			tv_height.setText("-");
			tv_weight.setText("-");
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_weight_height_measure);
		
		initData();
		initView();
		// Runs after initView so the views the listener writes to already exist when the session
		// starts.
		setBluetooth();
	}
	
	private void initData() {
		account = getIntent().getStringExtra("account");
		canAddMeasureData = getIntent().getBooleanExtra("canAddMeasureData", true);
		bluetoothManager = new BluetoothManager(this);
		weightBtDevice = new WeightBtDevice(this);
		weightBtDevice.addListener(onBTMeasureListener);
	}
	
	private void initView() {
		initTitle(getString(R.string.height_weight));
		imgbtn_title_back.setVisibility(View.VISIBLE);
		
		ib_right_title.setImageResource(R.drawable.jilu);
		ib_right_title.setVisibility(View.VISIBLE);
		ib_right_title.setOnClickListener(this);
		
		tv_connectState = findView(R.id.tv_connectState);
		tv_bmi = findView(R.id.tv_bmi);
		tv_height = findView(R.id.tv_height);
		tv_weight = findView(R.id.tv_weight);
	}
	
	private void setBluetooth() {
		if (_bluetooth == null) {
			toast(R.string.not_find_bluetooth);
			finish();
		} else if (!_bluetooth.isEnabled()) {
			Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			// The user's answer comes back to onActivityResult under request code 101.
			startActivityForResult(enableBtIntent, 101);
		} else {
			bluetoothManager.startBTAffair(weightBtDevice);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (requestCode == 101) {
			if (resultCode == RESULT_OK) {
				bluetoothManager.startBTAffair(weightBtDevice);
			} else {
				toast(R.string.cannot_open_bt);
				finish();
			}
		} else if (requestCode == REQUEST_CODE_PERMISSION_SETTING) {
			// The settings page returns no grant result, so the permission is checked again here;
			// searching resumes only if it is now granted, otherwise the screen closes.
			if(PermissionUtil.checkLocationPermission(this)) {
				bluetoothManager.searchBluetooth();
			} else {
				toast(R.string.permission_access_failed);
				finish();
			}
		}
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
		case BluetoothManager.REQUEST_CODE_LOCATION:
			// grantResults can be empty when the request is interrupted, which counts as a denial;
			// only the first entry is checked.
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				bluetoothManager.searchBluetooth();
			} else {
				toast(R.string.permission_access_failed);
				// After a denial the user gets a choice between opening settings and leaving the
				// screen, instead of a silent close.
				setPermissionApplyDialog();
			}
			break;
		}
	}
	
	private void setPermissionApplyDialog() {
		try {
			// Not cancelable, so the dialog only goes away through one of its two buttons: the
			// negative one finishes the activity and the positive one opens this app's settings
			// page. If anything throws here, the stack trace is printed and the screen stays open.
			new AlertDialog.Builder(this)
					.setTitle("\u63d0\u793a")
					.setMessage("\u84dd\u7259\u626b\u63cf\u9700\u8981\u5b9a\u4f4d\u6743\u9650\u3002\n\u8bf7\u70b9\u51fb\u201c\u8bbe\u7f6e\u201d-\u201c\u6743\u9650\u7ba1\u7406\u201d-\u201c\u5b9a\u4f4d\u201d\u6253\u5f00\u6240\u9700\u6743\u9650\u3002")
					.setCancelable(false)
					.setNegativeButton("\u62d2\u7edd",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									finish();
								}
							})
					.setPositiveButton("\u8bbe\u7f6e",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									startAppSettings();
								}
							}).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void startAppSettings() {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		// The package URI points the details page at this app itself.
		intent.setData(Uri.parse("package:" + getPackageName()));
		startActivityForResult(intent, REQUEST_CODE_PERMISSION_SETTING);
	}
	
	/**
	 * 提交身高体重测量数据，并处理网络回调
	 */
	private void submitWeightData() {
		// Values are read back from the text views that deliver just filled, not passed in as
		// arguments.
		String height = tv_height.getText().toString().trim();
		String weight = tv_weight.getText().toString().trim();
		String bmi = tv_bmi.getText().toString().trim();

		// If any value is empty, the upload is skipped and a toast tells the user no data arrived.
		if (TextUtils.isEmpty(height) || TextUtils.isEmpty(weight)
				|| TextUtils.isEmpty(bmi)) {
			toast(getString(R.string.not_receive_measure_data));
		} else {
			// A new API object is created for each upload. No progress dialog is shown, so
			// readings upload in the background while measuring continues.
			MeasureDataApi measureDataApi = new MeasureDataApi(this);
			measureDataApi.addWeight(account, weight, height, bmi,
					new Response.Listener<ResultData>() {

						@Override
						public void onResponse(ResultData response) {
							if (response.getAppStatus().isSuccess()) {
								toast(R.string.add_successful);
							} else {
								String msg = response.getAppStatus().getMsg();
								// Prefers the server's own message and falls back to the
								// network-unavailable text when the server gives none.
								toast(msg == null ? getString(R.string.network_unavailable)
										: msg);
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							toast(R.string.network_unavailable);
						}
					});
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends the Bluetooth session when the screen is destroyed, whichever path closed it.
		bluetoothManager.stopBTAffair();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_right_title:
			// Forwards both the account and the add-permission flag so the record screen works on
			// the same account.
			Intent i = new Intent(this, WeightRecordActivity.class);
			i.putExtra("account", account);
			i.putExtra("canAddMeasureData", canAddMeasureData);
			startActivity(i);
			break;
		}
	}

}
