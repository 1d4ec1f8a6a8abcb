/*
 * Robolectric tests for the blood pressure, blood sugar, temperature, weight and step record
 * lists, and for the input screens of the first four. Each entry test opens a list for PATIENT,
 * saves two readings through enter and checks the rows newest first. In each row, column 0 is the
 * formatted value, 1 the time and 2 the graded status. The steps test checks the seeded rows,
 * paging to the end and pull-to-refresh. The chart test supplies readings through the chartlist
 * extra, and the last test checks refusal toasts and that backend.calls stays empty.
 */
package com.talrevel.pzhdoctor.ui.message.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.talrevel.pzhdoctor.AppTestBase;
import com.talrevel.pzhdoctor.R;
import com.talrevel.pzhdoctor.model.BloodPressureModel;
import com.talrevel.pzhdoctor.ui.message.input.InputBloodPressureActivity;
import com.talrevel.pzhdoctor.ui.message.input.InputBloodSugarActivity;
import com.talrevel.pzhdoctor.ui.message.input.InputTemperatureActivity;
import com.talrevel.pzhdoctor.ui.message.input.InputWeightActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HealthRecordsTest extends AppTestBase {
    static final String PATIENT = "p2019000000000000000001";

    private static void bp(Activity a, String sbp, String dbp, String hr) {
        // Types systolic, diastolic and heart rate in that order; an empty string leaves that
        // field blank for the refusal checks.
        typeIn(a, R.id.et_sbp, sbp);
        typeIn(a, R.id.et_dbp, dbp);
        typeIn(a, R.id.et_heartRate, hr);
    }

    @Test
    public void bloodPressureEnteredIsListedNewestFirst() {
        Activity list = open(BloodPressureRecordActivity.class, PATIENT, true);
        enter(list, InputBloodPressureActivity.class, a -> bp(a, "130", "85", "72"));
        enter(list, InputBloodPressureActivity.class, a -> bp(a, "118", "70", "66"));
        List<List<String>> rows = rows(list);
        // The later entry, 118/70 with pulse 66, comes first and is graded ideal; 130/85 below is
        // graded normal.
        assertEquals("118/70mmHg - 66次/分", rows.get(0).get(0));
        assertEquals("理想血压", rows.get(0).get(2));
        assertEquals(Arrays.asList("130/85mmHg - 72次/分", "正常"), Arrays.asList(rows.get(1).get(0), rows.get(1).get(2)));
        assertTrue(rows.get(0).get(1).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void bloodSugarKeepsItsMealState() {
        Activity list = open(BloodSugarRecordActivity.class, PATIENT, true);
        enter(list, InputBloodSugarActivity.class, a -> typeIn(a, R.id.et_bloodSugar, "5.6"));
        enter(list, InputBloodSugarActivity.class, a -> {
            typeIn(a, R.id.et_bloodSugar, "12.0");
            ((Spinner) a.findViewById(R.id.spi_foodState)).setSelection(1);
        });
        List<List<String>> rows = rows(list);
        // The second reading sets the meal-state spinner to index 1; the first keeps the default,
        // and the rows show them as after and before a meal.
        assertEquals(Arrays.asList("12.0mmol/L - 餐后", "偏高"), Arrays.asList(rows.get(0).get(0), rows.get(0).get(2)));
        assertEquals(Arrays.asList("5.6mmol/L - 餐前", "正常"), Arrays.asList(rows.get(1).get(0), rows.get(1).get(2)));
    }

    @Test
    public void temperatureGetsItsStatus() {
        Activity list = open(TemperatureRecordActivity.class, PATIENT, true);
        enter(list, InputTemperatureActivity.class, a -> typeIn(a, R.id.et_temperature, "36.5"));
        enter(list, InputTemperatureActivity.class, a -> typeIn(a, R.id.et_temperature, "38.2"));
        List<List<String>> rows = rows(list);
        // 38.2 is graded as fever and 36.5 as normal.
        assertEquals(Arrays.asList("38.2℃", "发热"), Arrays.asList(rows.get(0).get(0), rows.get(0).get(2)));
        assertEquals(Arrays.asList("36.5℃", "正常"), Arrays.asList(rows.get(1).get(0), rows.get(1).get(2)));
    }

    @Test
    public void weightScreenComputesBmi() {
        Activity list = open(WeightRecordActivity.class, PATIENT, true);
        InputWeightActivity input = enter(list, InputWeightActivity.class, a -> {
            typeIn(a, R.id.et_weight, "70");
            typeIn(a, R.id.et_height, "175");
        });
        // 70 / 1.75² = 22.86, shown rounded to 22.9.
        assertEquals("22.9", ((TextView) input.findViewById(R.id.tv_bmi)).getText().toString());
        enter(list, InputWeightActivity.class, a -> {
            typeIn(a, R.id.et_weight, "90");
            typeIn(a, R.id.et_height, "175");
        });
        List<List<String>> rows = rows(list);
        // 90 / 1.75² = 29.39, shown as 29.4 and graded obese; 22.9 is graded healthy weight.
        assertEquals(Arrays.asList("90kg / 175cm - BMI 29.4", "肥胖"), Arrays.asList(rows.get(0).get(0), rows.get(0).get(2)));
        assertEquals(Arrays.asList("70kg / 175cm - BMI 22.9", "健康体重"), Arrays.asList(rows.get(1).get(0), rows.get(1).get(2)));
    }

    @Test
    public void stepsAreSeededPagedAndCannotBeAdded() {
        Activity list = open(PedometerRecordActivity.class, PATIENT, false);
        // The title bar's add button is not shown, as steps are not entered by hand.
        assertNotEquals(View.VISIBLE, list.findViewById(R.id.ib_right_title).getVisibility());
        List<List<String>> rows = rows(list);
        // Step rows have only value and time, with no status column.
        assertEquals(Arrays.asList("10211步", "2019-05-03 21:30:00"), rows.get(0));
        assertEquals("6520步", rows.get(2).get(0));
        Button load = list.findViewById(R.id.bt_load);
        assertEquals("点击加载更多", load.getText().toString());
        load.performClick();
        waitUntil(() -> load.getText().toString().equals("已全部加载"));
        assertFalse(load.isEnabled());
        // Load more adds nothing, so the three seeded rows remain.
        assertEquals(3, rows(list).size());

        // a pull at the top reloads page 1 in place of the list
        View pull = list.findViewById(R.id.ptrlv_bloodSugarRecord);
        // Every event shares one down time t, so they form a single gesture.
        long t = SystemClock.uptimeMillis();
        // Each pair is an action and a y position: press near the top at 20, drag down through 150
        // to 300, then release at 300, with x fixed at 50.
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 20}, {MotionEvent.ACTION_MOVE, 150}, {MotionEvent.ACTION_MOVE, 300}, {MotionEvent.ACTION_UP, 300}}) {
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 50, e[1], 0));
        }
        // The refresh is over once load more is enabled again; still three rows means page 1
        // replaced the list rather than being added to it.
        waitUntil(load::isEnabled);
        assertEquals(3, rows(list).size());
    }

    @Test
    public void chartListIsShownWithoutRequest() {
        BloodPressureModel m = new BloodPressureModel();
        m.setHighpressure("150");
        m.setLowvoltage("70");
        m.setPulse("80");
        m.setCreatetime("2019-05-01 08:00:00");
        ArrayList<BloodPressureModel> chart = new ArrayList<>(Arrays.asList(m));
        // Adding is turned off and the readings come through chartlist, so the list needs no
        // request.
        Intent i = new Intent().putExtra("account", PATIENT).putExtra("canAddMeasureData", false).putExtra("chartlist", chart);
        Activity list = Robolectric.buildActivity(BloodPressureRecordActivity.class, i).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // 150 over 70 is graded isolated systolic hypertension.
        assertEquals(Arrays.asList("150/70mmHg - 80次/分", "2019-05-01 08:00:00", "单纯收缩期高血压"), rows(list).get(0));
        assertTrue(backend.calls.isEmpty());
    }

    @Test
    public void inputScreensRefuseBadEntriesAndSendNothing() {
        // Built with no intent, so no account is passed; every save below is refused before
        // sending.
        InputBloodPressureActivity bp = Robolectric.buildActivity(InputBloodPressureActivity.class).setup().get();
        bp(bp, "120", "", "70");
        bp.findViewById(R.id.btn_saveMeasure).performClick();
        assertEquals("输入不能为空", ShadowToast.getTextOfLatestToast());
        // 80 over 90 is refused because systolic must be above diastolic.
        bp(bp, "80", "90", "70");
        bp.findViewById(R.id.btn_saveMeasure).performClick();
        assertEquals("收缩压必须大于舒张压", ShadowToast.getTextOfLatestToast());

        InputBloodSugarActivity sugar = Robolectric.buildActivity(InputBloodSugarActivity.class).setup().get();
        sugar.findViewById(R.id.btn_saveMeasure).performClick();
        assertEquals("输入不能为空", ShadowToast.getTextOfLatestToast());

        InputTemperatureActivity tem = Robolectric.buildActivity(InputTemperatureActivity.class).setup().get();
        typeIn(tem, R.id.et_temperature, "36.5.1");
        tem.findViewById(R.id.btn_saveMeasure).performClick();
        assertEquals("输入格式不正确", ShadowToast.getTextOfLatestToast());

        InputWeightActivity weight = Robolectric.buildActivity(InputWeightActivity.class).setup().get();
        typeIn(weight, R.id.et_weight, "70");
        // A height with a letter leaves BMI blank, and the save reports empty input rather than a
        // format error.
        typeIn(weight, R.id.et_height, "1a");
        assertEquals("", ((TextView) weight.findViewById(R.id.tv_bmi)).getText().toString());
        weight.findViewById(R.id.btn_saveMeasure).performClick();
        assertEquals("输入不能为空", ShadowToast.getTextOfLatestToast());

        assertFalse(bp.isFinishing() || sugar.isFinishing() || tem.isFinishing() || weight.isFinishing());
        assertTrue(backend.calls.isEmpty());
    }
}
