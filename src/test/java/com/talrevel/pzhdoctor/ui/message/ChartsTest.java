/*
 * Enters blood pressure and blood sugar readings through the input screens with the backend's
 * clock set, then opens the chart screens and checks the drawn series, the summary texts, the day
 * and night statistics, and the intents sent by the two list buttons. Readings are dated yesterday
 * so they fall inside the default range, which runs from seven days ago to today. chart reads the
 * values back from the GraphicalView placed in rl_chart, and because data loads asynchronously the
 * tests wait on chart or on toasts before asserting. listsOpened presses both list buttons and
 * returns the readings passed to the chart list.
 */
package com.talrevel.pzhdoctor.ui.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.talrevel.pzhdoctor.AppTestBase;
import com.talrevel.pzhdoctor.R;
import com.talrevel.pzhdoctor.model.BloodPressureModel;
import com.talrevel.pzhdoctor.model.SugarModel;
import com.talrevel.pzhdoctor.ui.message.input.InputBloodPressureActivity;
import com.talrevel.pzhdoctor.ui.message.input.InputBloodSugarActivity;
import com.talrevel.pzhdoctor.ui.message.record.BloodPressureRecordActivity;
import com.talrevel.pzhdoctor.ui.message.record.BloodSugarRecordActivity;

import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ChartsTest extends AppTestBase {
    /**
     * Patient account passed as the "account" extra to every screen here.
     */
    static final String PATIENT = "p2019000000000000000001";

    /** Yesterday at the given hour and minute. */
    private static Date yesterday(int hour, int minute) {
        // Seconds and milliseconds are kept from the current time: run at 14:05:37, yesterday(10,
        // 0) gives yesterday at 10:00:37, which still shows as 10:00.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -1);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        return c.getTime();
    }

    private static String fmt(String pattern, Date d) {
        // Locale.US keeps the digits ASCII, whatever the default locale is.
        return new SimpleDateFormat(pattern, Locale.US).format(d);
    }

    /** Enters a reading through an input screen, the server's clock set to the given time. */
    private <A extends Activity> void enter(Date at, Class<A> input, int[] ids, String... values) {
        // Set before the input screen is built, so the saved reading carries this time.
        backend.now = at;
        A a = Robolectric.buildActivity(input, new Intent().putExtra("account", PATIENT)).setup().get();
        // Each id gets the value at the same index; one extra trailing value is the meal-state
        // spinner position, so sugar(at, "5.6", "0") fills the one field and selects position 0.
        for (int i = 0; i < ids.length; i++) type(a.findViewById(ids[i]), values[i]);
        if (values.length > ids.length) ((Spinner) a.findViewById(R.id.spi_foodState)).setSelection(Integer.parseInt(values[ids.length]));
        a.findViewById(R.id.btn_saveMeasure).performClick();
        // Saving completes asynchronously, and waiting for the screen to finish makes sure the
        // reading is stored before the next step.
        waitUntil(a::isFinishing);
    }

    private void bp(Date at, String sbp, String dbp, String hr) {
        enter(at, InputBloodPressureActivity.class, new int[]{R.id.et_sbp, R.id.et_dbp, R.id.et_heartRate}, sbp, dbp, hr);
    }

    private void sugar(Date at, String value, String meal) {
        enter(at, InputBloodSugarActivity.class, new int[]{R.id.et_bloodSugar}, value, meal);
    }

    private static <A extends Activity> A open(Class<A> cls) {
        return Robolectric.buildActivity(cls, new Intent().putExtra("account", PATIENT).putExtra("fuyaoInfo", "")).setup().get();
    }

    /** Each drawn series' y values; empty when no chart is shown. */
    private static List<List<Double>> chart(Activity a) {
        List<List<Double>> out = new ArrayList<>();
        ViewGroup rl = a.findViewById(R.id.rl_chart);
        // No child means nothing was drawn, and the empty list then stands for no chart in the
        // tests.
        if (rl.getChildCount() == 0) return out;
        // Only the first child is read, and it is cast to GraphicalView.
        XYMultipleSeriesDataset d = ((GraphicalView) rl.getChildAt(0)).getDataset();
        for (int s = 0; s < d.getSeriesCount(); s++) {
            List<Double> ys = new ArrayList<>();
            for (int i = 0; i < d.getSeriesAt(s).getItemCount(); i++) ys.add(d.getSeriesAt(s).getY(i));
            out.add(ys);
        }
        return out;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The list icon opens the record list with the given readings, the title button the full list. */
    private static List<?> listsOpened(Activity a, Class<?> list) {
        a.findViewById(R.id.ib_right_title).performClick();
        // The title button opens the full list, which carries the account but no chartlist extra.
        Intent full = shadowOf(a).getNextStartedActivity();
        assertEquals(list.getName(), full.getComponent().getClassName());
        assertEquals(PATIENT, full.getStringExtra("account"));
        assertFalse(full.hasExtra("chartlist"));
        a.findViewById(R.id.ib_chartList).performClick();
        Intent charted = shadowOf(a).getNextStartedActivity();
        assertEquals(list.getName(), charted.getComponent().getClassName());
        // The default of true makes this fail if the extra is missing as well as if it is true.
        assertFalse(charted.getBooleanExtra("canAddMeasureData", true));
        return (List<?>) charted.getSerializableExtra("chartlist");
    }

    @Test
    public void bloodPressureChartShowsTheWeekSplitIntoDayAndNight() {
        bp(yesterday(10, 0), "150", "95", "80");
        bp(yesterday(23, 30), "120", "75", "60");
        // Reset once both readings are in.
        backend.now = null;
        BloodPressureChartActivity a = open(BloodPressureChartActivity.class);
        waitUntil(() -> !chart(a).isEmpty());
        // The default range starts seven days back and ends today, both formatted yyyy-MM-dd.
        Calendar weekAgo = Calendar.getInstance();
        weekAgo.add(Calendar.DAY_OF_MONTH, -7);
        assertEquals(fmt("yyyy-MM-dd", weekAgo.getTime()) + " " + fmt("yyyy-MM-dd", new Date()),
                text(a, R.id.tv_startTime) + " " + text(a, R.id.tv_endTime));
        // Three series, systolic, diastolic and heart rate, each holding the two readings in time
        // order.
        assertEquals(Arrays.asList(Arrays.asList(150.0, 120.0), Arrays.asList(95.0, 75.0), Arrays.asList(80.0, 60.0)), chart(a));
        // 120/75 is under 140/90, 150/95 not; the average 135/85 is normal
        assertEquals("血压控制达标率：50%，平均血压状况：正常", text(a, R.id.tv_xueyaInfo));
        // 10:00 lands in the day block and 23:30 in the night block; with one reading in each, the
        // highest, lowest and average are the same value.
        String day = fmt("MM-dd", yesterday(0, 0));
        // per row: highest, its time, lowest, its time, average
        assertEquals(Arrays.asList("白天", "测量次数： 1次",
                "150", day + " 10:00", "150", day + " 10:00", "150",
                "95", day + " 10:00", "95", day + " 10:00", "95",
                "80", day + " 10:00", "80", day + " 10:00", "80"), texts(a.findViewById(R.id.fl_containerDay)));
        assertEquals(Arrays.asList("夜间", "测量次数： 1次",
                "120", day + " 23:30", "120", day + " 23:30", "120",
                "75", day + " 23:30", "75", day + " 23:30", "75",
                "60", day + " 23:30", "60", day + " 23:30", "60"), texts(a.findViewById(R.id.fl_containerNight)));
        // The chart list receives both readings in the order they were charted.
        List<?> charted = listsOpened(a, BloodPressureRecordActivity.class);
        assertEquals(Arrays.asList("150", "120"), Arrays.asList(((BloodPressureModel) charted.get(0)).getHighpressure(),
                ((BloodPressureModel) charted.get(1)).getHighpressure()));
    }

    @Test
    public void bloodPressureRangeWithoutReadingsSaysSo() {
        // One reading yesterday shows in the default range, and moving the start date to today
        // leaves it out.
        bp(yesterday(10, 0), "130", "80", "70");
        BloodPressureChartActivity a = open(BloodPressureChartActivity.class);
        waitUntil(() -> !chart(a).isEmpty());

        // a range from today on leaves yesterday's reading out
        a.findViewById(R.id.tv_startTime).performClick();
        // Tapping the start date opens a DatePickerDialog; setting today and pressing OK queries
        // the new range.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar today = Calendar.getInstance();
        picker.updateDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> chart(a).isEmpty());
        assertEquals(fmt("yyyy-MM-dd", today.getTime()), text(a, R.id.tv_startTime));
        assertEquals("未查询到测量数据", ShadowToast.getTextOfLatestToast());
        assertEquals("血压控制情况：暂无数据", text(a, R.id.tv_xueyaInfo));
        // With no readings the day block shows a count of 0, zero values and "--" for the times;
        // only its first seven texts are compared.
        assertEquals(Arrays.asList("白天", "测量次数： 0次", "0", "--", "0", "--", "0"),
                texts(a.findViewById(R.id.fl_containerDay)).subList(0, 7));
        a.findViewById(R.id.ib_chartList).performClick();
        // With nothing charted, the chart list button starts no activity.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void bloodSugarChartShowsNewestAndFiltersByMeal() {
        // Meal state "0" is spinner position 0, the before-meal state named in the tip below; "1"
        // is the next position.
        sugar(yesterday(7, 0), "5.6", "0");
        sugar(yesterday(13, 0), "12.0", "1");
        sugar(yesterday(18, 0), "3.9", "0");
        BloodSugarChartActivity a = open(BloodSugarChartActivity.class);
        waitUntil(() -> !chart(a).isEmpty());
        // The newest reading, 3.9 at 18:00, fills the value, the status and the source tip.
        assertEquals(Arrays.asList("3.9", "偏低", "血糖仪测量-餐前"),
                Arrays.asList(text(a, R.id.tv_sugarValue), text(a, R.id.tv_sugarStatus), text(a, R.id.tv_bsTip)));
        // The low status is shown through the xuetang_flat background.
        assertEquals(R.drawable.xuetang_flat, shadowOf(a.findViewById(R.id.rl_sugarStatusBg).getBackground()).getCreatedFromResId());
        // the first meal state (before a meal) is chosen
        assertEquals(Arrays.asList(Arrays.asList(5.6, 3.9)), chart(a));
        Spinner type = a.findViewById(R.id.spi_type);
        // Position 1 keeps only the 13:00 reading and position 2 none of them; each change reloads
        // the chart asynchronously.
        type.setSelection(1);
        waitUntil(() -> chart(a).equals(Arrays.asList(Arrays.asList(12.0))));
        type.setSelection(2);
        waitUntil(() -> chart(a).isEmpty());
        List<?> charted = listsOpened(a, BloodSugarRecordActivity.class);
        // Although the chart is empty at position 2, the chart list still opens and gets all three
        // readings in time order, so the 13:00 value sits at index 1.
        assertEquals(3, charted.size());
        assertEquals("12.0", ((SugarModel) charted.get(1)).getSugarValue());
    }

    @Test
    public void bloodSugarChartWithoutDataSaysSo() {
        BloodSugarChartActivity a = open(BloodSugarChartActivity.class);
        // An account with no readings shows two different toasts; showedToast checks every toast
        // shown, not just the latest, so both can be waited for.
        waitUntil(() -> ShadowToast.showedToast("未查询到测量数据") && ShadowToast.showedToast("暂无测量数据"));
        assertTrue(chart(a).isEmpty());
        // The value field stays empty when there is nothing to show.
        assertEquals("", text(a, R.id.tv_sugarValue));
        a.findViewById(R.id.ib_chartList).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
