/*
 * Tests the patient profile screen against the test backend: opening it for an account, checking
 * the basic-data tab, calling the phone number, listing smoking and drinking follow-ups, starting
 * a chat, recreating the screen, leaving it during a load, and opening each health record screen.
 * Every test logs in first, then opens the screen through profile(), which waits until the patient
 * request has been made and the header and medication fields are filled. The last controller is
 * kept in a field so a test can recreate or destroy that same screen. Expected values are the
 * backend's data for the two accounts.
 */
package com.talrevel.pzhdoctor.ui.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.talrevel.pzhdoctor.AppTestBase;
import com.talrevel.pzhdoctor.R;
import com.talrevel.pzhdoctor.ui.message.record.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.Period;
import java.util.Arrays;

public class PatientInfoTest extends AppTestBase {
    /**
     * Account with full data: phone, medication, history, illness dates and smoking follow-ups.
     */
    private static final String CHEN = "p2019000000000000000001";
    /**
     * Account with no phone, no medication, no history and no follow-ups, used for the "says so"
     * paths.
     */
    private static final String LIU = "p2019000000000000000002";

    /**
     * Set by each profile() call and used by tests that recreate or destroy the screen after
     * opening it.
     */
    private ActivityController<PatientInfoActivity> screen;

    /** Opens the profile as the address book (true) or a chat's avatar (false) does, once loaded. */
    private PatientInfoActivity profile(String account, boolean fromContactList) {
        // newInstance needs a starting activity to build its intent, so a plain set-up Activity
        // stands in as the caller.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        screen = Robolectric.buildActivity(PatientInfoActivity.class,
                PatientInfoActivity.newInstance(caller, account, fromContactList)).setup();
        PatientInfoActivity a = screen.get();
        // Loading is asynchronous, so the helper waits for the patient request and for both the
        // medication text and the name to be filled. Checking only the request would race with the
        // view update.
        waitUntil(() -> backend.calls.contains("GET_PATIENT_INFO_URL2") && text(a, R.id.tv_fuyaoInfo).length() > 0
                && text(a, R.id.tv_patientName).length() > 0);
        return a;
    }

    /**
     * Reads a TextView's text as a String so it can be compared with equals or a regex.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void profileShowsHeaderAndBasicDataAndCallsAndListsSmokingFollowUps() {
        login("zhangyisheng", "123456");
        PatientInfoActivity a = profile(CHEN, true);
        // The age is worked out from today, so the test keeps passing as years go by.
        // Period.getYears counts only whole years, so the value is one less until this year's May
        // 6 has passed.
        int age = Period.between(LocalDate.of(1950, 5, 6), LocalDate.now()).getYears();
        // Reads every text in the name's parent row in order: name, age, sex and remark name.
        assertEquals(Arrays.asList("陈大山", age + "岁", "男", "老陈"), texts((View) a.findViewById(R.id.tv_patientName).getParent()));
        assertEquals("1950-05-06", text(a, R.id.tv_birthday));
        assertEquals("攀枝花市东区炳草岗1号", text(a, R.id.tv_address));
        // Only the prefix is fixed. The BMI matches 68 / 1.70² = 68 / 2.89 ≈ 23.53, shown to one
        // decimal as 23.5.
        assertTrue(text(a, R.id.tv_heightWeight).startsWith("170cm/68kg\nBMI：23.5"));
        assertEquals("硝苯地平缓释片 每日1次 每次1片", text(a, R.id.tv_fuyaoInfo));
        assertEquals("高血压：2016-03-01\n糖尿病：2017-06-15", text(a, R.id.tv_followUpVisitData));
        assertEquals("冠心病，糖尿病", text(a, R.id.tv_bingshi));
        // How long each illness has lasted depends on today's date, so only the shape is checked:
        // whole years, with months optional.
        assertTrue(text(a, R.id.tv_sickTime).matches("高血压：\\d+年(\\d+个月)?\n糖尿病：\\d+年(\\d+个月)?"));
        assertTrue(text(a, R.id.tv_smokeDrink).contains("吸烟量：少量（每天10支以下）"));

        // The phone row asks, asks for the phone permission, then dials.
        a.findViewById(R.id.ll_phoneNum).performClick();
        // The click first shows a confirmation dialog with the number. The permission request and
        // the dial only happen after the positive button is pressed.
        AlertDialog call = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("拨打13800000001?", shadowOf(call).getMessage().toString());
        call.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> !call.isShowing());
        ShadowActivity.PermissionsRequest ask = shadowOf(a).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.CALL_PHONE), Arrays.asList(ask.requestedPermissions));
        // Robolectric does not answer permission requests by itself, so the test grants the
        // permission and then delivers the result with the same request code and permissions that
        // were asked for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        a.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:13800000001", dial.getDataString());

        // The smoking and drinking row lists the follow-ups.
        a.findViewById(R.id.ll_smokeDrink).performClick();
        // The list dialog appears only after the follow-ups have loaded, so the test waits for a
        // dialog that has a ListView.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog().getListView() != null);
        ListView list = ShadowAlertDialog.getLatestAlertDialog().getListView();
        // Each row builds its view with no recycled view and reads its texts in order: date,
        // cigarettes, alcohol.
        assertEquals(Arrays.asList("2019-01-10", "8支", "2两"), texts(list.getAdapter().getView(0, null, list)));
        assertEquals(Arrays.asList("2019-04-12", "5支", "0两"), texts(list.getAdapter().getView(1, null, list)));

        // Opened from the address book, the title button opens the chat.
        a.findViewById(R.id.ib_right_title).performClick();
        Intent chat = shadowOf(a).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(CHEN, chat.getStringExtra("sessionId"));
    }

    @Test
    public void profileWithoutPhoneMedicationHistoryOrFollowUpsSaysSo() {
        login("zhangyisheng", "123456");
        PatientInfoActivity a = profile(LIU, false);
        // When opened from a chat avatar (false), the button that opens a chat is hidden.
        assertEquals(View.GONE, a.findViewById(R.id.ib_right_title).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.tv_remarkName).getVisibility());
        assertEquals("女", text(a, R.id.tv_sex));
        assertEquals("未服药", text(a, R.id.tv_fuyaoInfo));
        assertEquals("无特殊", text(a, R.id.tv_bingshi));

        a.findViewById(R.id.ll_phoneNum).performClick();
        // With no bound phone, clicking the phone row shows a toast at once and no dialog.
        assertEquals("该用户未绑定手机号", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.ll_smokeDrink).performClick();
        // The empty result only shows up after the follow-up request returns, so this waits
        // instead of asserting right away.
        waitUntil(() -> "暂无吸烟饮酒随访记录".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void recreatedProfileShowsEachTabOnce() {
        login("zhangyisheng", "123456");
        profile(CHEN, true);
        // recreate() mimics a configuration change. Exactly two children in the container means
        // the tab fragments were restored and not added a second time.
        PatientInfoActivity a = screen.recreate().get();
        assertEquals(2, ((ViewGroup) a.findViewById(R.id.fl_container)).getChildCount());
        // After recreation the data must be loaded and bound again before the fields are checked.
        waitUntil(() -> "1950-05-06".equals(text(a, R.id.tv_birthday)) && text(a, R.id.tv_fuyaoInfo).length() > 0);
    }

    @Test
    public void leavingWhileTheSmokingListLoadsDoesNotCrash() {
        login("zhangyisheng", "123456");
        PatientInfoActivity a = profile(LIU, false);
        a.findViewById(R.id.ll_smokeDrink).performClick();
        // The screen is torn down right after the follow-up request starts, so the reply reaches
        // an activity that is already destroyed.
        screen.pause().stop().destroy();
        // the reply comes after the screen is gone
        waitUntil(() -> backend.calls.contains("GET_SMOKE_DRINK_URL"));
        // Wait about half a second more so that late callbacks run. The test passes only if none
        // of them throws.
        long end = System.currentTimeMillis() + 500;
        waitUntil(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void healthTabOpensEachRecordScreenAndChartWithItsExtras() {
        login("zhangyisheng", "123456");
        PatientInfoActivity a = profile(CHEN, true);
        // The second tab button switches to the health tab, which shows the record rows and hides
        // the basic data.
        a.findViewById(R.id.btn2).performClick();
        assertTrue(a.findViewById(R.id.ll_bloodPressure).isShown());
        assertFalse(a.findViewById(R.id.tv_birthday).isShown());

        a.findViewById(R.id.ll_bloodPressure).performClick();
        Intent bp = shadowOf(a).getNextStartedActivity();
        assertEquals(BloodPressureChartActivity.class.getName(), bp.getComponent().getClassName());
        assertEquals(CHEN, bp.getStringExtra("account"));
        // The blood pressure chart also gets the medication text shown on the profile, besides the
        // account.
        assertEquals("硝苯地平缓释片 每日1次 每次1片", bp.getStringExtra("fuyaoInfo"));
        // Each row holds the clicked view id, the screen that should open, and the expected
        // canAddMeasureData flag. Only the pedometer screen gets false.
        Object[][] screens = {{R.id.ll_bloodSugar, BloodSugarChartActivity.class, true},
                {R.id.ll_temperature, TemperatureRecordActivity.class, true}, {R.id.ll_xindian, XindianRecordActivity.class, true},
                {R.id.ll_weight, WeightHeightMeasureActivity.class, true}, {R.id.ll_xueyang, XueYangRecordActivity.class, true},
                {R.id.ll_niaosuan, NiaosuanRecordActivity.class, true}, {R.id.ll_jibu, PedometerRecordActivity.class, false},
                {R.id.ll_xuehongdanbai, XueHongDanBaiRecordActivity.class, true}, {R.id.ll_yaotunbi, YaoTunBiRecordActivity.class, true},
                {R.id.ll_zongdanguchun, ZongDanGuChunRecordActivity.class, true}};
        for (Object[] screen : screens) {
            a.findViewById((Integer) screen[0]).performClick();
            Intent opened = shadowOf(a).getNextStartedActivity();
            assertEquals(((Class<?>) screen[1]).getName(), opened.getComponent().getClassName());
            assertEquals(CHEN, opened.getStringExtra("account"));
            // The default passed to getBooleanExtra is the opposite of the expected value, so a
            // missing extra fails the assertion instead of passing by chance.
            assertEquals(screen[2], opened.getBooleanExtra("canAddMeasureData", !(Boolean) screen[2]));
        }
    }
}
