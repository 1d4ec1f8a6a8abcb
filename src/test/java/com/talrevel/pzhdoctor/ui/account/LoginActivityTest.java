/*
 * Drives LoginActivity through its own widgets under Robolectric and checks what each attempt
 * leaves behind: the latest toast, the app user held by BaseApplication, the saved-account list
 * and the recorded backend calls. The first test signs in through the inherited login helper, and
 * the others build the activity themselves. The dropdown test saves an account before the activity
 * is built, so the saved list is already filled when the screen is created.
 */
package com.talrevel.pzhdoctor.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.talrevel.pzhdoctor.AppTestBase;
import com.talrevel.pzhdoctor.BaseApplication;
import com.talrevel.pzhdoctor.R;
import com.talrevel.pzhdoctor.model.UserInfoSimpleModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AppTestBase {

    @Test
    public void rightPasswordLogsInAndSavesTheAccount() {
        // The login helper comes from AppTestBase, so success is judged only afterwards, by the
        // toast, by the user id the server maps the login name to, and by the stored password.
        login("zhangyisheng", "123456");
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals("doctor01", BaseApplication.getAppUser().getUserid());
        assertEquals("123456", BaseApplication.getAppUser().getPassword());
        // Reads index 0, so the account just used must head the saved list.
        UserInfoSimpleModel saved = BaseApplication.getInstance().getPswSavedUsers().get(0);
        assertEquals("zhangyisheng", saved.getLoginNo());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(activity.findViewById(R.id.et_username), "zhangyisheng");
        type(activity.findViewById(R.id.et_password), "bad");
        activity.findViewById(R.id.btn_login).performClick();
        // The server's reply is asynchronous, so the test waits for its error toast instead of
        // asserting right after the click.
        waitUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(BaseApplication.getAppUser());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void emptyNameOrPasswordSendsNothing() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // With both fields empty the account check fires first, and with only the name filled the
        // password check fires, so the two toasts appear in that order.
        activity.findViewById(R.id.btn_login).performClick();
        assertEquals("请输入正确的账号", ShadowToast.getTextOfLatestToast());
        type(activity.findViewById(R.id.et_username), "zhangyisheng");
        activity.findViewById(R.id.btn_login).performClick();
        assertEquals("请输入正确的密码", ShadowToast.getTextOfLatestToast());
        // Neither rejected click may have reached the backend.
        assertTrue(backend.calls.isEmpty());
    }

    @Test
    public void dropdownFillsAndDeletesSavedAccounts() {
        // Saved before the activity is built, so the screen sees one stored account when it is
        // created and shows the arrow.
        BaseApplication.getInstance().saveUserPsw(new UserInfoSimpleModel("doctor02", "liyisheng", "123456"));
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View arrow = activity.findViewById(R.id.img_arrow_down);
        assertEquals(View.VISIBLE, arrow.getVisibility());
        arrow.performClick();
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        ListView list = popup.getContentView().findViewById(R.id.listview_diabetes);
        // The row is built straight from the adapter with no recycled view, and clicking it fills
        // both fields with the stored name and password.
        View row = list.getAdapter().getView(0, null, list);
        row.performClick();
        assertEquals("liyisheng", ((EditText) activity.findViewById(R.id.et_username)).getText().toString());
        assertEquals("123456", ((EditText) activity.findViewById(R.id.et_password)).getText().toString());

        // Reopening the list and deleting its only row empties the saved accounts, and with none
        // left the arrow is hidden.
        arrow.performClick();
        list.getAdapter().getView(0, null, list).findViewById(R.id.ib_delete).performClick();
        assertTrue(BaseApplication.getInstance().getPswSavedUsers().isEmpty());
        assertEquals(View.GONE, arrow.getVisibility());
    }
}
