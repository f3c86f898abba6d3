/*
 * Runs the app from its launcher activity through to the editor under Robolectric, then writes the
 * rendered editor window as a PNG. The server address and permissions are set before BaseAppMain
 * is built, because the launch and the editor use them.
 */
package com.telberel.custom.skin.creator;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import com.telberel.custom.skin.creator.utils.AppConfig;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import standin.StandInServer;

/**
 * The start: does the host's part (stand-in server, storage permissions, launching the activity
 * that BaseAppMain starts) and saves a screenshot of the editor. Run with -Dtest=StartExample.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {
    @Test public void start() throws Exception {
        StandInServer server = StandInServer.start(0, new File("stubs/server"));
        AppConfig.baseUrl = server.baseUrl();
        // Skin search uses the skins/ path of the same server.
        AppConfig.skinSearchUrl = server.baseUrl() + "skins/";
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity main = Robolectric.buildActivity(BaseAppMain.class).setup().get();
        // Robolectric records started activities instead of launching them, so the intent
        // BaseAppMain sent is taken here and used to build the editor.
        Intent next = shadowOf(main).getNextStartedActivity();
        ActivityController<DressActivity> editor = Robolectric.buildActivity(DressActivity.class, next).setup();
        // Polls for up to 100 rounds of 20 ms, about two seconds, and goes on to the screenshot
        // even if content never loaded.
        for (int i = 0; i < 100 && !AppStatus.contentLoaded; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        View window = editor.get().getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        // The bitmap matches the decor view's size, and native graphics mode makes the drawn
        // pixels real rather than blank.
        window.draw(new Canvas(shot));
        File file = new File("target/editor.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(editor.get().getLocalClassName() + " screenshot: " + file.getAbsolutePath());
        server.stop();
    }
}
