/*
 * Tests the weight and height measuring screen, using Robolectric's Bluetooth shadows as the
 * scale. open() sets the adapter state before the activity starts. pickScale() grants location,
 * drives discovery with broadcasts and picks the scale. connectScale() then waits for the
 * connection. Readings are written into the socket shadow's input feeder and parsed by the screen,
 * and the app's uploads appear in backend.calls. Other tests cover a failed connection, Bluetooth
 * being off, and a refused location permission. The @After hook destroys whichever screen a test
 * opened.
 */
package com.talrevel.pzhdoctor.ui.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ListView;
import android.widget.TextView;

import com.talrevel.pzhdoctor.AppTestBase;
import com.talrevel.pzhdoctor.R;
import com.talrevel.pzhdoctor.ui.message.record.WeightRecordActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/** The scale's side is played by Robolectric's Bluetooth shadows: a found device and its socket's input. */
public class WeightHeightMeasureTest extends AppTestBase {
    static final String PATIENT = "p2019000000000000000001";
    /**
     * Both location permissions are granted or denied together in these tests.
     */
    static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    private ActivityController<WeightHeightMeasureActivity> screen;

    @After
    public void closeScreen() {
        // Runs even when an assertion failed, so the activity from one test does not stay alive
        // into the next.
        if (screen != null) screen.destroy();
    }

    private WeightHeightMeasureActivity open(boolean bluetoothOn) {
        // The adapter state must be set before setup(), because the screen checks it at start: off
        // leads to an enable request, on leads to the permission check or the search.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(bluetoothOn);
        // The screen only needs the patient account extra.
        screen = Robolectric.buildActivity(WeightHeightMeasureActivity.class, new Intent().putExtra("account", PATIENT)).setup();
        return screen.get();
    }

    private static BluetoothDevice device(String address, String name) {
        // getRemoteDevice gives the same device for the same address. This lets the scale be
        // reported twice and later have its socket reached through socket().
        BluetoothDevice d = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(d).setName(name);
        return d;
    }

    private static void broadcast(Intent i) {
        RuntimeEnvironment.getApplication().sendBroadcast(i);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Opens the screen with Bluetooth on and location granted, finds the scale and picks it. */
    private WeightHeightMeasureActivity pickScale() {
        // Granting before opening skips the permission request, so the search dialog shows at
        // once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        WeightHeightMeasureActivity a = open(true);
        AlertDialog search = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("正在搜索…", ((TextView) search.findViewById(R.id.tv_title)).getText().toString());
        BluetoothDevice scale = device("00:11:22:33:44:55", "体重秤");
        broadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, scale));
        broadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device("66:77:88:99:AA:BB", "手环")));
        // The scale is reported a second time. The count of 2 below shows that repeated found
        // events are listed once.
        broadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, scale));
        broadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        // The dialog title changes only after the discovery-finished broadcast has been handled.
        waitUntil(() -> "搜索完成".equals(((TextView) search.findViewById(R.id.tv_title)).getText().toString()));
        ListView lv = search.getListView();
        assertEquals(2, lv.getAdapter().getCount());
        assertEquals(Arrays.asList("体重秤", "00:11:22:33:44:55"), texts(lv.getAdapter().getView(0, null, lv)));
        assertEquals(Arrays.asList("手环", "66:77:88:99:AA:BB"), texts(lv.getAdapter().getView(1, null, lv)));

        // Clicking row 0 picks the scale. The dialog closes and the state shows that a connection
        // is in progress before it completes.
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        assertTrue(!search.isShowing() && "正在连接…".equals(text(a, R.id.tv_connectState)));
        return a;
    }

    private WeightHeightMeasureActivity connectScale() {
        WeightHeightMeasureActivity a = pickScale();
        // The connect state shows the device name once the socket is connected.
        waitUntil(() -> "体重秤".equals(text(a, R.id.tv_connectState)));
        assertEquals("连接成功", ShadowToast.getTextOfLatestToast());
        return a;
    }

    /** The scale's end: the socket the app connects to. */
    private static BluetoothSocket socket() throws Exception {
        // The UUID is random because only the device address matters here.
        return device("00:11:22:33:44:55", "体重秤").createRfcommSocketToServiceRecord(UUID.randomUUID());
    }

    @Test
    public void searchListsFoundDevicesAndPickingOneConnects() {
        connectScale();
    }

    @Test
    public void readingIsShownUploadedOnceListedAndClearedOnDisconnect() throws Exception {
        WeightHeightMeasureActivity a = connectScale();
        OutputStream scale = shadowOf(socket()).getInputStreamFeeder();
        // Two identical frames in "weight,height" form. The single ADD_WEIGHT check below shows
        // that a repeated reading is uploaded once.
        scale.write("70,175\n70,175\n".getBytes());
        scale.flush();
        waitUntil(() -> "70".equals(text(a, R.id.tv_weight)));
        // The BMI matches 70 / 1.75² = 70 / 3.0625 ≈ 22.86, shown as 22.9.
        assertEquals(Arrays.asList("175", "22.9"), Arrays.asList(text(a, R.id.tv_height), text(a, R.id.tv_bmi)));
        // the scale goes away: after the repeated frame, the values are cleared
        scale.close();
        waitUntil(() -> "未连接".equals(text(a, R.id.tv_connectState)));
        assertEquals(Arrays.asList("-", "-", "-"), Arrays.asList(text(a, R.id.tv_weight), text(a, R.id.tv_height), text(a, R.id.tv_bmi)));
        // The success toast for the upload can come after the disconnect, so the test waits for it
        // before counting calls.
        waitUntil(() -> ShadowToast.showedToast("添加成功"));
        assertEquals(1, backend.calls.stream().filter("ADD_WEIGHT"::equals).count());

        a.findViewById(R.id.ib_right_title).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(WeightRecordActivity.class.getName(), next.getComponent().getClassName());
        // The intent the screen started is used to build the record list for real, so the uploaded
        // reading can be checked there.
        Activity list = Robolectric.buildActivity(WeightRecordActivity.class, next).setup().get();
        waitUntil(() -> !rows(list).isEmpty());
        List<String> row = rows(list).get(0);
        // Columns 0 and 2 of the first row are the reading summary and its rating.
        assertEquals(Arrays.asList("70kg / 175cm - BMI 22.9", "健康体重"), Arrays.asList(row.get(0), row.get(2)));
    }

    @Test
    public void aFailedConnectionShowsNotConnected() throws Exception {
        // The socket is closed before picking, so connecting to it fails.
        socket().close(); // the scale doesn't answer
        WeightHeightMeasureActivity a = pickScale();
        waitUntil(() -> "连接失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("未连接", text(a, R.id.tv_connectState));
    }

    @Test
    public void bluetoothOffAsksToTurnItOnAndRefusalClosesTheScreen() {
        WeightHeightMeasureActivity a = open(false);
        // With Bluetooth off, the screen asks to enable it through an activity started for result.
        ShadowActivity.IntentForResult ask = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, ask.intent.getAction());
        // A cancelled answer gives a toast and closes the screen.
        shadowOf(a).receiveResult(ask.intent, Activity.RESULT_CANCELED, null);
        assertEquals("无法打开蓝牙", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }

    @Test
    public void refusedLocationOffersSettingsAndAGrantThereStartsTheSearch() {
        WeightHeightMeasureActivity a = open(true);
        // Location has not been granted, so the screen requests it. The code asserted here is the
        // one answered next, with both permissions denied.
        assertEquals(1012, shadowOf(a).getNextStartedActivityForResult().requestCode);
        a.onRequestPermissionsResult(1012, LOCATION, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("获取权限失败", ShadowToast.getTextOfLatestToast());
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The click posts the settings launch to the main looper, so the looper is idled before
        // the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult settings = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals("package:com.talrevel.pzhdoctor", settings.intent.getDataString());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        // The screen checks the permissions again however the settings screen returns. Even with
        // RESULT_CANCELED, the grant made just before starts a new search dialog.
        shadowOf(a).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        AlertDialog search = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(search != offer && search.isShowing() && !a.isFinishing());
    }
}
