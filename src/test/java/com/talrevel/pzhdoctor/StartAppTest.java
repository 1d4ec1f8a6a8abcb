package com.talrevel.pzhdoctor;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest extends AppTestBase {

    @Test
    public void startShowsTheLauncherScreenAndWritesItsPicture() throws Exception {
        File png = new File("target/start-test.png");
        png.delete();
        assertTrue(StartApp.showLauncher(png).contains("登录"));
        assertTrue(png.length() > 0);
    }
}
