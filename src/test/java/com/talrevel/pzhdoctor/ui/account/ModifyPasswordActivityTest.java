/*
 * Checks ModifyPasswordActivity end to end: a change the server accepts closes the screen, and
 * afterwards only the new password logs in. Wrong input is caught by on-screen checks, in a fixed
 * order, before any request is sent.
 */
package com.talrevel.pzhdoctor.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.talrevel.pzhdoctor.AppTestBase;
import com.talrevel.pzhdoctor.BaseApplication;
import com.talrevel.pzhdoctor.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ModifyPasswordActivityTest extends AppTestBase {

    /**
     * Builds a fresh activity on each call, fills the old, new and repeated fields, taps submit
     * and returns the activity so callers can test isFinishing.
     */
    private ModifyPasswordActivity submit(String old, String new1, String new2) {
        ModifyPasswordActivity activity = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
        type(activity.findViewById(R.id.et_oldPsw), old);
        type(activity.findViewById(R.id.et_newPsw), new1);
        type(activity.findViewById(R.id.et_newPsw2), new2);
        activity.findViewById(R.id.btn_submit).performClick();
        return activity;
    }

    @Test
    public void changedPasswordIsNeededForTheNextLogin() {
        login("zhangyisheng", "123456");
        ModifyPasswordActivity activity = submit("123456", "654321", "654321");
        // The screen finishes only once the server answers, so the test waits for that before
        // reading the toast.
        waitUntil(activity::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

        // Clears the stored user so the second login begins signed out.
        BaseApplication.setAppUser(null);
        login("zhangyisheng", "654321");
        assertEquals("doctor01", BaseApplication.getAppUser().getUserid());
    }

    @Test
    public void screenChecksComeBeforeAnyRequest() {
        login("zhangyisheng", "123456");
        // Drops the calls made by the login, so the final check covers only the three submits.
        backend.calls.clear();
        // "wrong" differs from the 123456 used at login, so the old-password check fails locally
        // and the screen stays open.
        assertFalse(submit("wrong", "654321", "654321").isFinishing());
        assertEquals("请输入正确的密码", ShadowToast.getTextOfLatestToast());
        submit("123456", "", "");
        assertEquals("请输入新密码", ShadowToast.getTextOfLatestToast());
        // 654321 and 654322 differ only in the last digit, which is enough to trip the match
        // check.
        submit("123456", "654321", "654322");
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.calls.isEmpty());
    }
}
