package com.telberel.custom.skin.creator;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import com.telberel.custom.skin.creator.utils.AppConfig;
import com.telberel.custom.skin.creator.utils.SkinPreferences;
import java.io.File;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import standin.StandInServer;

/** Host side for the tests: the stand-in server, the start through BaseAppMain, waiting and clicking. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    static StandInServer server;
    Application app;
    SkinPreferences prefs;

    @BeforeClass public static void startServer() throws Exception {
        server = StandInServer.start(0, new File("stubs/server"));
    }

    @AfterClass public static void stopServer() { server.stop(); }

    /**
     * AppConfig and AppStatus are static and outlive a single test in the same JVM, so every field
     * a test can change is put back here; without this, a test would inherit the previous test's
     * category or indexes.
     */
    @Before public void resetHost() {
        AppConfig.baseUrl = server.baseUrl();
        AppConfig.skinSearchUrl = server.baseUrl() + "skins/";
        AppConfig.selectedCategory = "ic_skin";
        AppConfig.skinIndex = AppConfig.eyeIndex = AppConfig.glassIndex = AppConfig.hatIndex = 0;
        AppConfig.hairIndex = AppConfig.faceIndex = AppConfig.jacketIndex = AppConfig.pantIndex = 0;
        AppConfig.rewardReady = false;
        AppStatus.contentLoaded = false;
        app = RuntimeEnvironment.getApplication();
        prefs = new SkinPreferences(app);
        // With both permissions granted, BaseAppMain goes straight to the editor instead of
        // asking, which startEditor relies on.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After public void drain() { idle(); }

    /** BaseAppMain, then the editor it starts; waits for the start-up verification when online. */
    DressActivity startEditor() {
        // setup runs create, start and resume; the next started activity is the Intent BaseAppMain
        // sent, and building DressActivity from it gives the editor the same extras.
        BaseAppMain main = Robolectric.buildActivity(BaseAppMain.class).setup().get();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(DressActivity.class.getName(), next.getComponent().getClassName());
        DressActivity a = Robolectric.buildActivity(DressActivity.class, next).setup().get();
        idle();
        return a;
    }

    void offline() {
        // A null active network makes isNetworkConnected return false.
        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    static void idleUntil(BooleanSupplier cond) throws InterruptedException {
        // Polls for up to 15 seconds, idling the main looper and sleeping 10 ms each round so
        // worker threads can post their results back.
        long end = System.currentTimeMillis() + 15000;
        while (!cond.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
            Thread.sleep(10);
        }
    }

    /** Waits for the composing task to hand the editor a new skin. */
    static void awaitSkin(DressActivity a, Bitmap before) throws InterruptedException {
        // Compares object identity, so any new Bitmap counts, even one with the same pixels, such
        // as the one a cancel builds when it restores the base skin.
        idleUntil(() -> a.currentSkin != before);
        // One more idle runs the work queued after the swap.
        idle();
    }

    static Dialog dialog() { return ShadowDialog.getLatestDialog(); }

    /**
     * performClick returns false when the view has no click listener, so a missing handler fails
     * the test here.
     */
    static void click(View v) { assertTrue(v.performClick()); idle(); }

    /**
     * Returns the latest dialog: the one the click opened, or the same dialog when the click
     * opened none.
     */
    static Dialog click(Dialog d, int id) { click(d.findViewById(id)); return dialog(); }

    static String toast() { return ShadowToast.getTextOfLatestToast(); }

    static int previewColor(DressActivity a) {
        // Reads pixel (12,12) of the preview image; the drawable must be a BitmapDrawable or the
        // cast throws.
        return ((BitmapDrawable) a.effectImage.getDrawable()).getBitmap().getPixel(12, 12);
    }

    static Bitmap asset(String name) { return DressActivity.loadAssetBitmap(RuntimeEnvironment.getApplication(), name); }

    /** Save -> save to gallery -> upgrade or universal -> file name. */
    File saveToGallery(DressActivity a, boolean universal, String name) {
        click(a.saveLayout);
        Dialog d = click(click(dialog(), R.id.saveToGallery), universal ? R.id.skinUniversal : R.id.skinUpgrade);
        ((EditText) d.findViewById(R.id.et_file_name)).setText(name);
        click(d, R.id.save_skin);
        // Mirrors saveBitmapToGallery's path, Pictures/<app_name>/<name>.png; the file is
        // returned, not checked.
        return new File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES),
                a.getString(R.string.app_name) + "/" + name + ".png");
    }

    static Object field(Object o, String name) throws Exception {
        // getDeclaredField looks only at the object's own class, so a field declared in a
        // superclass is not found.
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
}
