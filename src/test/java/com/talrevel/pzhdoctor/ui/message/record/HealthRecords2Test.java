/*
 * Robolectric tests for five record lists and their input screens: blood oxygen, uric acid,
 * haemoglobin, waist-hip ratio and cholesterol. A paging-failure test also runs over all eleven
 * record lists. Most tests open a list for a patient, save readings through an input screen with
 * enter, and read them back through rows, or through the value-and-status pairs that shown keeps,
 * expecting the newest first. Other tests build input screens alone with input and check the toast
 * each refused save leaves. Throughout, backend.calls shows which requests were made and in what
 * order. The failure test points the shared NetConstants.BASE_URL at a missing path and puts it
 * back before the retry.
 */
package com.talrevel.pzhdoctor.ui.message.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talrevel.pzhdoctor.AppTestBase;
import com.talrevel.pzhdoctor.R;
import com.talrevel.pzhdoctor.constant.NetConstants;
import com.talrevel.pzhdoctor.model.Chol;
import com.talrevel.pzhdoctor.ui.message.input.InputNiaosuanActivity;
import com.talrevel.pzhdoctor.ui.message.input.InputXueHongDanBaiActivity;
import com.talrevel.pzhdoctor.ui.message.input.InputXueYangActivity;
import com.talrevel.pzhdoctor.ui.message.input.InputYaoTunBiActivity;
import com.talrevel.pzhdoctor.ui.message.input.InputZongDanGuChunActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class HealthRecords2Test extends AppTestBase {
    /**
     * Both accounts are used by the uric acid test, where the same 400 reading is graded
     * differently for MAN and WOMAN.
     */
    static final String MAN = "p2019000000000000000001", WOMAN = "p2019000000000000000002";

    /** Value and status of each row. */
    private static List<List<String>> shown(Activity list) {
        // Column 1 of each row is the time stamp, which depends on when the test runs, so it is
        // left out and only columns 0 and 2 are compared.
        List<List<String>> out = new ArrayList<>();
        for (List<String> row : rows(list)) out.add(Arrays.asList(row.get(0), row.get(2)));
        return out;
    }

    private static List<String> row(String value, String status) {
        // Gives the same two-element shape that shown builds, so expected lists made of row(...)
        // compare equal with List equality.
        return Arrays.asList(value, status);
    }

    private static void two(Activity a, int id1, String v1, int id2, String v2) {
        // Fills the two fields in the order given; used for screens that take a pair of readings,
        // such as saturation and pulse.
        typeIn(a, id1, v1);
        typeIn(a, id2, v2);
    }

    private static <A extends Activity> A input(Class<A> cls) {
        // Starts an input screen on its own, outside any list, with MAN in the account extra;
        // setup takes it through create, start and resume so its views can be typed into.
        return Robolectric.buildActivity(cls, new Intent().putExtra("account", MAN)).setup().get();
    }

    private static void save(Activity a, String toast) {
        // The toast is checked at once after the click, so this suits only refusals raised before
        // any request; the server-refused case further down waits instead.
        a.findViewById(R.id.btn_saveMeasure).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bloodOxygenEnteredIsListedNewestFirst() {
        Activity list = open(XueYangRecordActivity.class, MAN, true);
        enter(list, InputXueYangActivity.class, a -> two(a, R.id.et_xueyang, "98", R.id.et_mailv, "72"));
        enter(list, InputXueYangActivity.class, a -> two(a, R.id.et_xueyang, "92", R.id.et_mailv, "80"));
        // The later reading comes first: 92% with pulse 80 is graded low, and 98% with 72 normal.
        assertEquals(Arrays.asList(row("92% - 80次/分", "血氧偏低"), row("98% - 72次/分", "正常")), shown(list));
        // Only the format of the time is checked, since it is set at the moment of saving.
        assertTrue(rows(list).get(0).get(1).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void uricAcidStatusDependsOnTheSexOfThePatient() {
        Activity man = open(NiaosuanRecordActivity.class, MAN, true);
        enter(man, InputNiaosuanActivity.class, a -> typeIn(a, R.id.et_niaosuan, "400"));
        enter(man, InputNiaosuanActivity.class, a -> typeIn(a, R.id.et_niaosuan, "450"));
        // For MAN, 450 is graded high and 400 normal.
        assertEquals(Arrays.asList(row("450μmol/L", "偏高"), row("400μmol/L", "正常")), shown(man));

        Activity woman = open(NiaosuanRecordActivity.class, WOMAN, true);
        enter(woman, InputNiaosuanActivity.class, a -> typeIn(a, R.id.et_niaosuan, "400"));
        // The same 400 for WOMAN is graded high, so her limit is lower.
        assertEquals(Collections.singletonList(row("400μmol/L", "偏高")), shown(woman));
        // Three patient-info lookups are expected, matching the three readings saved rather than
        // the two lists opened.
        assertEquals(3, Collections.frequency(backend.calls, "GET_PATIENT_INFO_URL"));
    }

    @Test
    public void haemoglobinAndHaematocritAreListed() {
        Activity list = open(XueHongDanBaiRecordActivity.class, WOMAN, true);
        enter(list, InputXueHongDanBaiActivity.class, a -> two(a, R.id.et_xuehongdanbai, "125", R.id.et_xuexibaobirong, "40"));
        enter(list, InputXueHongDanBaiActivity.class, a -> two(a, R.id.et_xuehongdanbai, "105", R.id.et_xuexibaobirong, "35"));
        // 105 with 35% is graded low, and 125 with 40% normal.
        assertEquals(Arrays.asList(row("105g/L - 35%", "偏低"), row("125g/L - 40%", "正常")), shown(list));
    }

    @Test
    public void waistHipScreenComputesTheRatio() {
        Activity list = open(YaoTunBiRecordActivity.class, WOMAN, true);
        // enter returns the input screen, so its computed ratio can still be read after saving: 85
        // / 97 = 0.876…, shown as 0.88.
        InputYaoTunBiActivity first = enter(list, InputYaoTunBiActivity.class, a -> two(a, R.id.et_yaowei, "85", R.id.et_tunwei, "97"));
        assertEquals("0.88", ((TextView) first.findViewById(R.id.tv_yaotunbi)).getText().toString());
        enter(list, InputYaoTunBiActivity.class, a -> two(a, R.id.et_yaowei, "70", R.id.et_tunwei, "100"));
        // 70 / 100 is shown as 0.7 with no trailing zero; for WOMAN, 0.88 is graded central
        // obesity and 0.7 normal.
        assertEquals(Arrays.asList(row("70cm / 100cm - 腰臀比 0.7", "正常"),
                row("85cm / 97cm - 腰臀比 0.88", "中心型肥胖")), shown(list));
    }

    @Test
    public void cholesterolIsListedAndLoadMoreReachesTheEnd() {
        Activity list = open(ZongDanGuChunRecordActivity.class, MAN, true);
        enter(list, InputZongDanGuChunActivity.class, a -> typeIn(a, R.id.et_zongdanguchun, "4.5"));
        enter(list, InputZongDanGuChunActivity.class, a -> typeIn(a, R.id.et_zongdanguchun, "6.5"));
        Button load = list.findViewById(R.id.bt_load);
        // After the two saves, load more brings nothing further: its label becomes the all-loaded
        // text, it is disabled, and the order is unchanged.
        load.performClick();
        waitUntil(() -> load.getText().toString().equals("已全部加载"));
        assertFalse(load.isEnabled());
        assertEquals(Arrays.asList(row("6.5mmol/L", "偏高"), row("4.5mmol/L", "正常")), shown(list));
    }

    @Test
    public void failedLoadLeavesLoadMoreToRetryTheSamePage() {
        // The base URL is a shared static; its value is kept in up so each pass can point at a
        // missing path and then restore it.
        String up = NetConstants.BASE_URL;
        for (Class<? extends Activity> cls : Arrays.asList(BloodPressureRecordActivity.class, BloodSugarRecordActivity.class,
                TemperatureRecordActivity.class, WeightRecordActivity.class, XindianRecordActivity.class, XueYangRecordActivity.class,
                NiaosuanRecordActivity.class, XueHongDanBaiRecordActivity.class, YaoTunBiRecordActivity.class,
                ZongDanGuChunRecordActivity.class, PedometerRecordActivity.class)) {
            NetConstants.BASE_URL = up + "none/"; // the server answers 404: the first page and a load more fail
            // The toast count is reset for each screen so the two waits below count only this
            // screen's failures: one for the first page, then one for load more.
            ShadowToast.reset();
            Activity list = open(cls, new Intent().putExtra("account", MAN));
            Button load = list.findViewById(R.id.bt_load);
            waitUntil(() -> ShadowToast.shownToastCount() == 1);
            load.performClick();
            waitUntil(() -> ShadowToast.shownToastCount() == 2);
            // After a failed load more the button shows its idle label again and stays enabled,
            // and the spinner is hidden, so the same page can be tried again; the class name in
            // the message tells which screen broke.
            assertEquals(cls.getSimpleName(), "点击加载更多", load.getText().toString());
            assertTrue(load.isEnabled());
            assertEquals(View.GONE, list.findViewById(R.id.pb_loading).getVisibility());
            NetConstants.BASE_URL = up;
            load.performClick();
            // Waits until the label leaves its loading text, whatever it ends as.
            waitUntil(() -> !load.getText().toString().equals("加载中…"));
            // page 1 is asked again: the seeded steps, no other records
            assertEquals(cls == PedometerRecordActivity.class ? 3 : 0, rows(list).size());
        }
    }

    @Test
    public void ecgListIgnoresTapsOnItsHeaderAndFooter() {
        Activity list = open(XindianRecordActivity.class, MAN, true);
        // The list inside the pull-to-refresh wrapper is tapped at position 0 and at its last
        // position, the header and footer by the test's name.
        ListView lv = ((PullToRefreshListView) list.findViewById(R.id.ptrlv_bloodSugarRecord)).getRefreshableView();
        lv.performItemClick(null, 0, 0);
        lv.performItemClick(null, lv.getCount() - 1, 0);
        // No activity started means neither tap opened a record.
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void chartListIsShownWithoutRequest() {
        // A reading handed in through the chartlist extra; a chol of 2.5 with result -1 is shown
        // as low.
        Chol chol = new Gson().fromJson("{\"chol\":\"2.5\",\"result\":\"-1\",\"createtime\":\"2019-05-01 08:00:00\"}", Chol.class);
        Intent i = new Intent().putExtra("account", MAN).putExtra("chartlist", new ArrayList<>(Collections.singletonList(chol)));
        Activity list = Robolectric.buildActivity(ZongDanGuChunRecordActivity.class, i).setup().get();
        // Idling the main looper first lets posted work run, so an empty backend.calls means no
        // request was made, not that one was still pending.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList(Arrays.asList("2.5mmol/L", "2019-05-01 08:00:00", "偏低")), rows(list));
        assertTrue(backend.calls.isEmpty());
    }

    @Test
    public void inputScreensRefuseBadEntries() {
        InputXueYangActivity xy = input(InputXueYangActivity.class);
        // A pulse of a single space is refused as empty, the same as a missing value.
        two(xy, R.id.et_xueyang, "97", R.id.et_mailv, " ");
        save(xy, "输入不能为空");

        InputNiaosuanActivity ua = input(InputNiaosuanActivity.class);
        // With nothing typed, the empty-input toast is given before any format check.
        save(ua, "输入不能为空");
        // A letter o in place of a zero fails the format check.
        typeIn(ua, R.id.et_niaosuan, "4o0");
        save(ua, "输入格式不正确");

        InputXueHongDanBaiActivity hb = input(InputXueHongDanBaiActivity.class);
        typeIn(hb, R.id.et_xuexibaobirong, "40");
        save(hb, "输入不能为空");
        // Clearing the second field after both were set is refused as empty again.
        two(hb, R.id.et_xuehongdanbai, "130", R.id.et_xuexibaobirong, "");
        save(hb, "输入不能为空");
        typeIn(hb, R.id.et_xuexibaobirong, "4o");
        save(hb, "输入格式不正确");

        InputYaoTunBiActivity whr = input(InputYaoTunBiActivity.class);
        typeIn(whr, R.id.et_yaowei, "85");
        save(whr, "输入不能为空");
        // A hip value with a letter leaves the ratio blank instead of computing one.
        typeIn(whr, R.id.et_tunwei, "9a");
        assertEquals("", ((TextView) whr.findViewById(R.id.tv_yaotunbi)).getText().toString());
        save(whr, "输入格式不正确");

        InputZongDanGuChunActivity chol = input(InputZongDanGuChunActivity.class);
        typeIn(chol, R.id.et_zongdanguchun, "5..2");
        save(chol, "输入格式不正确");

        // A refused save keeps every screen open.
        assertFalse(xy.isFinishing() || ua.isFinishing() || hb.isFinishing() || whr.isFinishing() || chol.isFinishing());
        assertTrue(backend.calls.isEmpty());

        // what the screens don't check, the server refuses; the screen stays
        two(xy, R.id.et_xueyang, "9a", R.id.et_mailv, "70");
        // Validation lets 9a through and sends it; the server's refusal comes back later as a
        // toast, so this waits for it instead of checking at once.
        xy.findViewById(R.id.btn_saveMeasure).performClick();
        waitUntil(() -> "数据格式错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(xy.isFinishing());
        // an unknown patient stops before the reading is sent
        InputYaoTunBiActivity nobody = Robolectric.buildActivity(InputYaoTunBiActivity.class,
                new Intent().putExtra("account", "p2019000000000000000099")).setup().get();
        two(nobody, R.id.et_yaowei, "85", R.id.et_tunwei, "97");
        nobody.findViewById(R.id.btn_saveMeasure).performClick();
        waitUntil(() -> "患者不存在".equals(ShadowToast.getTextOfLatestToast()));
        // The full request list in order: the blood-oxygen add that the server refused, then the
        // lookup for the unknown patient; no waist-hip add follows it.
        assertEquals(Arrays.asList("ADD_XUEYANG", "GET_PATIENT_INFO_URL"), backend.calls);
    }
}
