package com.talrevel.pzhdoctor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.talrevel.pzhdoctor.ui.account.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * Starts the app under Robolectric: the backend stand-in, then the manifest's LAUNCHER activity,
 * the main screen, which opens the login screen when nobody is logged in; there it logs in as the
 * seeded doctor and goes back to the main screen. Prints the texts on screen and writes
 * target/start.png. Not a test (surefire's default includes skip the name): mvn -q test -Dtest=StartApp
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        List<String> texts = showLauncher(new File("target/start.png"), "zhangyisheng", "123456");
        System.out.println("On screen: " + texts);
        System.out.println("Picture: target/start.png");
    }

    /**
     * Launches the LAUNCHER activity, follows the screens it starts, and draws the top one; on the
     * login screen, logs in with the name and password when given and draws the screen below.
     */
    static List<String> showLauncher(File png, String name, String password) throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
        Activity top = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), main)
                .setup().get();
        Activity below = null;
        for (Intent next; (next = shadowOf(top).getNextStartedActivity()) != null; ) {
            below = top;
            top = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
        }
        if (top instanceof LoginActivity && name != null) {
            System.out.println("Login screen: " + texts(top.getWindow().getDecorView()));
            type(top.findViewById(R.id.et_username), name);
            type(top.findViewById(R.id.et_password), password);
            top.findViewById(R.id.btn_login).performClick();
            Activity login = top;
            waitUntil(login::isFinishing);
            top = below;
        }
        waitUntil(() -> true);
        View root = top.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return texts(root);
    }
}
