package com.talrevel.pzhdoctor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talrevel.pzhdoctor.constant.NetConstants;
import com.talrevel.pzhdoctor.model.ResultData;
import com.talrevel.pzhdoctor.ui.account.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import backend.BackendServer;

/** Starts the backend stand-in on a free port for each test and points the app at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.startOnFreePort();
        NetConstants.BASE_URL = "http://127.0.0.1:" + backend.getPort() + "/";
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Runs the main looper until the condition holds, as the app's callbacks arrive. */
    public static void waitUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) return;
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("timed out");
    }

    /** Makes an API call whose reply listener is the given reference's setter, and waits for the reply. */
    public static ResultData await(Consumer<AtomicReference<ResultData>> call) {
        AtomicReference<ResultData> reply = new AtomicReference<>();
        call.accept(reply);
        waitUntil(() -> reply.get() != null);
        return reply.get();
    }

    /** Logs in through the login screen and waits for the user to be set. */
    protected void login(String name, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(activity.findViewById(R.id.et_username), name);
        type(activity.findViewById(R.id.et_password), password);
        activity.findViewById(R.id.btn_login).performClick();
        waitUntil(() -> activity.isFinishing());
    }

    public static void type(View editText, String text) {
        ((EditText) editText).setText(text);
    }

    /** Every text shown under the view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** Launches a screen with the intent its callers give it. */
    protected static <A extends Activity> A open(Class<A> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Opens a patient's record list (ac_blood_sugar_record) and waits for its first page. */
    protected static <A extends Activity> A open(Class<A> cls, String account, boolean canAdd) {
        A list = open(cls, new Intent().putExtra("account", account).putExtra("canAddMeasureData", canAdd));
        waitUntil(() -> !((Button) list.findViewById(R.id.bt_load)).getText().toString().equals("加载中…"));
        return list;
    }

    /** Each row's texts, as the record list's adapter shows them. */
    protected static List<List<String>> rows(Activity activity) {
        ListView lv = ((PullToRefreshListView) activity.findViewById(R.id.ptrlv_bloodSugarRecord)).getRefreshableView();
        List<List<String>> rows = new ArrayList<>();
        for (int i = lv.getHeaderViewsCount(); i < lv.getAdapter().getCount() - lv.getFooterViewsCount(); i++) {
            rows.add(texts(lv.getAdapter().getView(i, null, lv)));
        }
        return rows;
    }

    /** Opens the input screen from the list's title button, fills it, saves and hands the result back. */
    protected static <A extends Activity> A enter(Activity list, Class<A> inputCls, Consumer<A> fill) {
        list.findViewById(R.id.ib_right_title).performClick();
        ShadowActivity.IntentForResult next = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(101, next.requestCode);
        A input = Robolectric.buildActivity(inputCls, next.intent).setup().get();
        fill.accept(input);
        input.findViewById(R.id.btn_saveMeasure).performClick();
        waitUntil(input::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(input).getResultCode());
        int before = rows(list).size();
        shadowOf(list).receiveResult(next.intent, Activity.RESULT_OK, null);
        waitUntil(() -> rows(list).size() == before + 1);
        return input;
    }

    protected static void typeIn(Activity a, int id, String text) {
        type(a.findViewById(id), text);
    }
}
