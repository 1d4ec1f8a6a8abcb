/*
 * Checks StartApp.showLauncher from both starting states. With nobody logged in, it lands on the
 * login screen and, given credentials, goes on to the main screen. With a user already logged in,
 * it opens the main screen directly, and the drawn picture file is written.
 */
package com.talrevel.pzhdoctor;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.Arrays;
import java.util.List;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest extends AppTestBase {
    /**
     * Tab and button texts that only the main screen shows.
     */
    private static final List<String> MAIN = Arrays.asList("消息", "通讯录", "修改密码");

    @Test
    public void startOpensTheLoginScreenWhenNobodyIsLoggedInThenTheMainScreenAndWritesItsPicture() throws Exception {
        File png = new File("target/start-test.png");
        // Deleting the file first means a non-zero length later proves this run wrote it.
        png.delete();
        // With a null name showLauncher stops on the login screen, so its texts include the login
        // label.
        assertTrue(StartApp.showLauncher(png, null, null).contains("登录"));

        png.delete();
        assertTrue(StartApp.showLauncher(png, "zhangyisheng", "123456").containsAll(MAIN));
        assertTrue(backend.calls.contains("LOGIN_URL"));
        // The login has the main screen load the doctor's address book.
        waitUntil(() -> backend.calls.contains("GET_MY_PATIENT_URL"));
        assertTrue(png.length() > 0);
    }

    @Test
    public void startShowsTheMainScreenAtOnceWhenSomeoneIsLoggedIn() throws Exception {
        // Logging in beforehand stores the app user, so the launcher skips the login screen.
        login("zhangyisheng", "123456");
        List<String> texts = StartApp.showLauncher(new File("target/start-test.png"), null, null);
        assertTrue(texts.containsAll(MAIN));
        assertFalse(texts.contains("登录"));
    }
}
