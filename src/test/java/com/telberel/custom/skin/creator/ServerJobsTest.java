/*
 * Exercises the editor's network jobs against local HTTP servers: start-up verification, uploading
 * a skin for export, a refused upload, a build the server refuses, and searching skins by user
 * name. Each test points AppConfig.baseUrl at a server and starts the editor through AppTestBase.
 * It then waits with idleUntil for a flag, toast, dialog or started intent before asserting on
 * prefs or on what was launched. serverFor builds the settings a StandInServer serves from, so one
 * test can pose as this app's server and another as a different app's.
 */
package com.telberel.custom.skin.creator;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.widget.EditText;
import com.sun.net.httpserver.HttpServer;
import com.telberel.custom.skin.creator.utils.AppConfig;
import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import standin.StandInServer;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ServerJobsTest extends AppTestBase {

    /** A stand-in server whose settings name the given package, ads count and unlimited-saves flag. */
    static StandInServer serverFor(String pkg, int ads, boolean pojo) throws Exception {
        // Each call makes a fresh temp directory, so servers started by different tests never
        // share a settings file.
        File dir = Files.createTempDirectory("settings").toFile();
        // The keys are written one per line; serverFor("x", 4, true) gives package=x, adscount=4
        // and pojo=true.
        Files.writeString(new File(dir, "settings.properties").toPath(), "package=" + pkg + "\nadscount=" + ads + "\npojo=" + pojo + "\n");
        return StandInServer.start(0, dir);
    }

    @Test public void startUpVerificationStoresTheServersSettings() throws Exception {
        // The package equals this app's own, so verification is expected to pass and apply the ads
        // count 4 and unlimited saves.
        StandInServer own = serverFor("com.telberel.custom.skin.creator", 4, true);
        AppConfig.baseUrl = own.baseUrl();
        // Set before start-up so the assertion below shows verification clearing the ad-free flag.
        prefs.setAdFree(true);
        DressActivity a = startEditor();
        idleUntil(() -> AppStatus.contentLoaded);
        assertEquals(4, prefs.getAdInterval());
        assertTrue(prefs.hasUnlimitedSaves());
        assertFalse(prefs.isAdFree());
        assertTrue(AppConfig.rewardReady);
        own.stop();
    }

    /**
     * Picks skinUniversal when universal is true, else skinUpgrade. It returns the next started
     * intent, which Robolectric gives as null when nothing was started, as after a refused upload.
     */
    Intent export(DressActivity a, boolean universal) throws Exception {
        click(a.saveLayout);
        click(click(dialog(), R.id.exportToMineCraft), universal ? R.id.skinUniversal : R.id.skinUpgrade);
        // The condition covers both outcomes: success records an activity start, failure closes
        // the dialog.
        idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null || !dialog().isShowing());
        return shadowOf(a).getNextStartedActivity();
    }

    @Test public void exportUploadsAndOpensTheSkinPage() throws Exception {
        DressActivity a = startEditor();
        idleUntil(() -> AppStatus.contentLoaded);
        // Height 64 exports through skinUpgrade and height 32 through skinUniversal, and the
        // downloaded image must have that height.
        for (int height : new int[]{64, 32}) {
            Intent web = export(a, height == 32);
            assertEquals(Intent.ACTION_VIEW, web.getAction());
            String page = "https://www.minecraft.net/profile/skin/remote?url=" + AppConfig.baseUrl + "myimg.php/";
            assertTrue(web.getDataString(), web.getDataString().startsWith(page));
            // What follows myimg.php/ is the image address Base64-encoded twice with the URL-safe
            // alphabet, so it is decoded twice before reading it as UTF-8.
            String encoded = web.getDataString().substring(page.length());
            String imageUrl = new String(Base64.decode(Base64.decode(encoded, Base64.URL_SAFE), Base64.URL_SAFE), StandardCharsets.UTF_8);
            try (InputStream in = new URL(imageUrl).openStream()) {
                assertEquals(height, BitmapFactory.decodeStream(in).getHeight());
            }
        }
        // Each of the two successful exports counts as one save.
        assertEquals(2, prefs.getSaveCount());
    }

    @Test public void refusedUploadShowsTheServersMessage() throws Exception {
        // A bare JDK server on a system-chosen port: verify.php answers success with adscount 3,
        // and every other path answers success false with the message Skin refused.
        HttpServer refusing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        refusing.createContext("/", x -> {
            byte[] body = (x.getRequestURI().getPath().endsWith("verify.php") ? "{\"settings\":{\"success\":true,\"adscount\":3}}"
                    : "{\"settings\":{\"success\":false,\"errormessage\":\"Skin refused\"}}").getBytes();
            x.sendResponseHeaders(200, body.length);
            x.getResponseBody().write(body);
            x.close();
        });
        refusing.start();
        AppConfig.baseUrl = "http://127.0.0.1:" + refusing.getAddress().getPort() + "/";
        DressActivity a = startEditor();
        idleUntil(() -> AppStatus.contentLoaded);
        // A refused upload starts no activity, so export returns null.
        assertNull(export(a, false));
        idleUntil(() -> "Skin refused".equals(toast()));
        assertEquals(0, prefs.getSaveCount());
        refusing.stop(0);
    }

    @Test public void refusedBuildGetsTheUpdateDialogOnExport() throws Exception {
        // Settings naming another package make verification refuse this build.
        StandInServer other = serverFor("another.app", 3, false);
        AppConfig.baseUrl = other.baseUrl();
        DressActivity a = startEditor();
        // Waits on ad-free rather than contentLoaded, because the next line expects a refused
        // build never to mark content loaded.
        idleUntil(() -> prefs.isAdFree());
        assertFalse(AppStatus.contentLoaded);
        click(a.saveLayout);
        click(click(dialog(), R.id.exportToMineCraft), R.id.skinUpgrade);
        idleUntil(() -> dialog().findViewById(R.id.buttonUpdate) != null);
        click(dialog(), R.id.buttonUpdate);
        // The update button opens this app's own store page, not the package named in the server's
        // settings.
        assertEquals("market://details?id=" + a.getPackageName(), shadowOf(a).getNextStartedActivity().getDataString());
        other.stop();
    }

    /**
     * Returns the base skin held right after the search click, so a later assertSame can show that
     * a failed search kept it.
     */
    Bitmap search(DressActivity a, String name) {
        click(a.importLayout);
        Dialog d = click(dialog(), R.id.searchOnline);
        ((EditText) d.findViewById(R.id.et_searchname)).setText(name);
        click(d, R.id.search_skin);
        return a.baseSkin;
    }

    @Test public void searchOnlineByUserName() throws Exception {
        DressActivity a = startEditor();
        // Relative paths resolve against the working directory, so the test reads these images
        // from the project's stubs/server/skins folder.
        Bitmap steve = BitmapFactory.decodeFile("stubs/server/skins/steve.png");
        Bitmap classic = BitmapFactory.decodeFile("stubs/server/skins/classic.png");
        search(a, "steve");
        idleUntil(() -> steve.sameAs(a.baseSkin));
        assertSame(a.baseSkin, a.currentSkin);

        search(a, "classic");
        // The result is 64 tall, and source pixel (2,20) reappears 16 across and 32 down at
        // (18,52), the same move expandTo64x64 makes for the right leg.
        idleUntil(() -> a.baseSkin.getPixel(2, 2) == classic.getPixel(2, 2));
        assertEquals(64, a.baseSkin.getHeight());
        assertEquals(classic.getPixel(2, 20), a.baseSkin.getPixel(18, 52));

        // Both failing names leave the base skin as it was, each with its own toast.
        Bitmap kept = search(a, "odd");
        idleUntil(() -> a.getString(R.string.please_select_proper_image).equals(toast()));
        search(a, "nobody");
        idleUntil(() -> a.getString(R.string.no_skin_available).equals(toast()));
        assertSame(kept, a.baseSkin);

        // A blank name toasts at once, with no idling, and leaves the search dialog open.
        search(a, " ");
        assertEquals(a.getString(R.string.please_enter_user_name), toast());
        assertTrue(dialog().isShowing());
        offline();
        search(a, "steve");
        assertEquals(a.getString(R.string.internet_not_available), toast());
    }
}
