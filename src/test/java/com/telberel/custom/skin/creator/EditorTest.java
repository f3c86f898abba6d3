package com.telberel.custom.skin.creator;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.TextView;
import com.telberel.custom.skin.creator.utils.AppConfig;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.annotation.GraphicsMode;

/**
 * NATIVE graphics mode makes Bitmaps hold real pixels, which getPixel, sameAs and PNG decoding in
 * these tests need.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest extends AppTestBase {
    /**
     * GREEN marks the selected tab label and WHITE the others; EYE1 and EYE2 are the colors the
     * first and second eye items put at (10,11) of the skin.
     */
    static final int GREEN = 0xFF4CAF50, WHITE = 0xFFFFFFFF, EYE1 = 0xFF1E88E5, EYE2 = 0xFF43A047;

    @Test public void launchOpensEditorOrAsksForBothPermissions() {
        // resetHost granted both permissions, so the launch goes straight to the editor and
        // finishes itself.
        Activity granted = Robolectric.buildActivity(BaseAppMain.class).setup().get();
        assertEquals(DressActivity.class.getName(), shadowOf(granted).getNextStartedActivity().getComponent().getClassName());
        assertTrue(granted.isFinishing());

        // Denying one permission is enough to make the launch ask for both, with request code
        // 0x65, the code PermissionUtil.init uses.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        BaseAppMain main = Robolectric.buildActivity(BaseAppMain.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(0x65, asked.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                asked.requestedPermissions);
        assertFalse(main.isFinishing());
        // an interrupted request comes back with no results and is asked again
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        // The first argument is evaluated before the assignment, so this compares the old request
        // with the new one and keeps the new one for the next check.
        assertNotSame(asked, asked = shadowOf(main).getLastRequestedPermission());
        // A denial is asked again too; only a grant starts the editor.
        answer(main, PackageManager.PERMISSION_DENIED);
        assertNotSame(asked, shadowOf(main).getLastRequestedPermission());
        assertEquals(0x65, shadowOf(main).getLastRequestedPermission().requestCode);
        answer(main, PackageManager.PERMISSION_GRANTED);
        assertEquals(DressActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** The host's answer to the permission screen, delivered as Android delivers it. */
    static void answer(Activity main, int result) {
        // Robolectric sends the permission request as a startActivityForResult with
        // ACTION_REQUEST_PERMISSIONS, so the answer is delivered as a result for that Intent.
        Intent screen = shadowOf(main).getNextStartedActivity();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, screen.getAction());
        String[] names = screen.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        shadowOf(main).receiveResult(screen, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{result, result}));
    }

    @Test public void editorOpensWithDefaultSkin() throws Exception {
        DressActivity a = startEditor();
        Bitmap skin = asset("skins/character.glx");
        // sameAs compares pixels, while the next check requires that the renderer is handed the
        // very Bitmap the editor holds.
        assertTrue(skin.sameAs(a.currentSkin));
        assertSame(a.currentSkin, field(field(a, "skinRenderer"), "skin"));
        assertEquals(GREEN, a.skinColorLabel.getCurrentTextColor());
        // The label reads index/count: index 0 of the two bundled skin items.
        assertEquals("0/2", a.numberLabel.getText().toString());
        assertEquals(0xFF9E9E9E, previewColor(a));
    }

    @Test public void tabsSelectOneCategory() {
        DressActivity a = startEditor();
        // Next on the skin tab moves skinIndex to 1 before the tab loop starts.
        click(a.nextArrow);
        TextView[] labels = {a.skinColorLabel, a.eyeLabel, a.glassLabel, a.hatLabel, a.hairLabel, a.faceLabel, a.jacketLabel, a.pantLabel};
        for (TextView tapped : labels) {
            click((android.view.View) tapped.getParent());
            for (TextView l : labels) assertEquals(l == tapped ? GREEN : WHITE, l.getCurrentTextColor());
        }
        // The loop ends on the pant tab, the last label in the array.
        assertEquals("ic_pant", AppConfig.selectedCategory);
        assertEquals("0/2", a.numberLabel.getText().toString());
        assertEquals(0xFF9E9E9E, previewColor(a));
        click((android.view.View) a.skinColorLabel.getParent());
        // The skin tab shows 1/2 again, so a category's index survives switching tabs, and the
        // preview shows item 1's color.
        assertEquals("1/2", a.numberLabel.getText().toString());
        assertEquals(0xFFC68642, previewColor(a));
    }

    /** Taps the tab, then Next, and waits for the composed skin. */
    static void wearFirst(DressActivity a, TextView tab) throws InterruptedException {
        Bitmap before = a.currentSkin;
        click((android.view.View) tab.getParent());
        // From index 0, Next selects item 1 of the tapped category and starts a compose.
        click(a.nextArrow);
        awaitSkin(a, before);
    }

    @Test public void arrowsWrapThroughNoneAndComposeTheLayer() throws Exception {
        DressActivity a = startEditor();
        Bitmap base = a.currentSkin;
        wearFirst(a, a.eyeLabel);
        assertEquals("1/2", a.numberLabel.getText().toString());
        assertEquals(EYE1, previewColor(a));
        assertEquals(EYE1, a.currentSkin.getPixel(10, 11));
        // Pixel (10,9) is not changed by the first eye item, so it keeps the base skin's color.
        assertEquals(base.getPixel(10, 9), a.currentSkin.getPixel(10, 9));
        assertSame(a.currentSkin, field(field(a, "skinRenderer"), "skin"));
        // With a count of 2 the index runs 0, 1, 2 and wraps: Next from 2 gives 0, and Previous
        // from 0 gives 2.
        String[] forward = {"2/2", "0/2", "1/2"};
        for (String label : forward) { click(a.nextArrow); assertEquals(label, a.numberLabel.getText().toString()); }
        String[] back = {"0/2", "2/2", "1/2", "0/2"};
        for (String label : back) { click(a.previousArrow); assertEquals(label, a.numberLabel.getText().toString()); }
        click(a.previousArrow);
        // Previous from 0/2 lands on 2/2; the test waits on the pixel rather than the label
        // because the compose runs in the background.
        idleUntil(() -> a.currentSkin.getPixel(10, 11) == EYE2);
        assertEquals("eye2", a.eyeKey);
    }

    @Test public void cancelTakesTheLayerOff() throws Exception {
        DressActivity a = startEditor();
        Bitmap base = a.currentSkin;
        wearFirst(a, a.hatLabel);
        // Hat item 1 colors (40,4), which lies inside SkinLayout's Helmet box at (40,0).
        assertEquals(0xFFE53935, a.currentSkin.getPixel(40, 4));
        Bitmap hatted = a.currentSkin;
        click(a.cancelEffectLayout);
        awaitSkin(a, hatted);
        assertEquals("empty", a.hatKey);
        assertEquals(0, AppConfig.hatIndex);
        // The check uses sameAs rather than assertSame, because cancel composes a new Bitmap whose
        // pixels equal the base.
        assertTrue(base.sameAs(a.currentSkin));
    }

    @Test public void autoPicksAnItemInEveryCategory() throws Exception {
        DressActivity a = startEditor();
        Bitmap base = a.currentSkin;
        click(a.autoLayout);
        awaitSkin(a, base);
        String[] keys = {a.skinKey, a.eyeKey, a.glassKey, a.hatKey, a.hairKey, a.faceKey, a.jacketKey, a.pantKey};
        // Each key must be letters followed by 1 or 2, so auto never leaves a category at none.
        for (String k : keys) assertTrue(k, k.matches("[a-z]+[12]"));
        Bitmap hat = asset("effect/hat/" + a.hatKey + ".glx"), pant = asset("effect/pant/" + a.pantKey + ".glx");
        // The composed skin takes the pixels of the chosen hat and pant layers at these points.
        assertEquals(hat.getPixel(40, 4), a.currentSkin.getPixel(40, 4));
        assertEquals(pant.getPixel(4, 40), a.currentSkin.getPixel(4, 40));
    }

    @Test public void resetAsksThenRestoresTheDefault() throws Exception {
        DressActivity a = startEditor();
        Bitmap base = a.currentSkin;
        wearFirst(a, a.jacketLabel);
        Bitmap dressed = a.currentSkin;
        click(a.resetLayout);
        // No leaves both the Bitmap object and the jacket key in place.
        click(dialog(), R.id.buttonNo);
        assertSame(dressed, a.currentSkin);
        assertEquals("jacket1", a.jacketKey);
        click(a.resetLayout);
        click(dialog(), R.id.btnYes);
        assertTrue(base.sameAs(a.currentSkin));
        assertEquals("empty", a.jacketKey);
        // Yes also moves the tab selection back to the skin category.
        assertEquals("ic_skin", AppConfig.selectedCategory);
        assertEquals(GREEN, a.skinColorLabel.getCurrentTextColor());
        assertEquals(WHITE, a.jacketLabel.getCurrentTextColor());
    }

    @Test public void previewShowsTheCurrentSkin() throws Exception {
        DressActivity a = startEditor();
        click(a.previewLayout);
        Intent in = shadowOf(a).getNextStartedActivity();
        // The preview receives the skin through the Intent that FullSkinActivity is started with,
        // and its pixels match the editor's.
        assertTrue(a.currentSkin.sameAs((Bitmap) field(field(preview(in), "skinRenderer"), "skin")));

        // putExtra changes the same Intent, so each later preview is built from the updated extra;
        // an empty string gives the R.raw.nullchar image.
        Bitmap none = (Bitmap) field(field(preview(in.putExtra("bitmap", "")), "skinRenderer"), "skin");
        assertTrue(BitmapFactory.decodeStream(a.getResources().openRawResource(R.raw.nullchar)).sameAs(none));

        Bitmap legacy = a.crop64x32(a.currentSkin);
        Bitmap expanded = (Bitmap) field(field(preview(in.putExtra("bitmap", a.bitmapToBase64(legacy))), "skinRenderer"), "skin");
        assertEquals(64, expanded.getHeight());
        // A 64x32 skin is expanded to 64 rows: the pixel at (2,20) in the right-leg block
        // reappears at (18,52). That is a move of (16,32), the offset from SkinLayout's RightLeg
        // at (0,16) to LeftLeg at (16,48).
        assertEquals(legacy.getPixel(2, 20), expanded.getPixel(18, 52));
    }

    static FullSkinActivity preview(Intent in) {
        return Robolectric.buildActivity(FullSkinActivity.class, in).setup().get();
    }

    @Test public void importFromGalleryChecksTheSize() throws Exception {
        DressActivity a = startEditor();
        Bitmap legacy = Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888);
        legacy.eraseColor(0xFF00FF00);
        shadowOf(a.getContentResolver()).registerInputStream(Uri.parse("content://pics/1"), new ByteArrayInputStream(png(legacy)));
        pick(a, Uri.parse("content://pics/1"));
        // The green 64x32 import becomes a base skin 64 rows high.
        idleUntil(() -> a.baseSkin.getHeight() == 64 && a.baseSkin.getPixel(2, 2) == 0xFF00FF00);
        // Pixel (18,50) lies in the lower half that the expansion fills, so it is green too.
        assertEquals(0xFF00FF00, a.baseSkin.getPixel(18, 50));
        assertEquals("empty", a.eyeKey);

        Bitmap odd = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        File f = new File(a.getCacheDir(), "odd.png");
        try (FileOutputStream out = new FileOutputStream(f)) { out.write(png(odd)); }
        Bitmap kept = a.baseSkin;
        // This time the image comes in as a file Uri rather than a content Uri, and 48x48 is not
        // an accepted size.
        pick(a, Uri.fromFile(f));
        idleUntil(() -> a.getString(R.string.please_select_proper_image).equals(toast()));
        // The rejected image leaves baseSkin as the same object.
        assertSame(kept, a.baseSkin);
    }

    void pick(DressActivity a, Uri uri) {
        click(a.importLayout);
        click(dialog(), R.id.fromGallery);
        Intent asked = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, asked.getAction());
        // The pick is answered as a gallery app would answer it: RESULT_OK with the Uri as data.
        shadowOf(a).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(uri));
    }

    static byte[] png(Bitmap b) {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    @Test public void saveToGalleryWritesANamedPng() throws Exception {
        DressActivity a = startEditor();
        File upgrade = saveToGallery(a, false, "mine");
        assertEquals(a.getString(R.string.skin_saved), toast());
        // The upgrade format keeps 64 rows, while universal is cut to 32 rows by crop64x32.
        assertEquals(64, BitmapFactory.decodeFile(upgrade.getPath()).getHeight());
        assertEquals(32, BitmapFactory.decodeFile(saveToGallery(a, true, "old").getPath()).getHeight());
        // Each successful save adds one to the stored save count.
        assertEquals(2, prefs.getSaveCount());

        // An empty name writes nothing: the folder still holds at most mine.png and old.png, a
        // toast asks for a name, and the dialog stays open.
        assertFalse(saveToGallery(a, false, "").getParentFile().list().length > 2);
        assertEquals(a.getString(R.string.please_enter_file_name), toast());
        assertTrue(dialog().isShowing());
    }

    @Test public void shareSavesAndOpensAnImageChooser() {
        DressActivity a = startEditor();
        click(a.saveLayout);
        click(click(dialog(), R.id.share), R.id.skinUniversal);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the share Intent, which is read from EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", share.getType());
        Uri png = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream Uri's path is read as a file on disk; a universal share gives a PNG 32 rows
        // high.
        assertEquals(32, BitmapFactory.decodeFile(png.getPath()).getHeight());
        // Sharing counts as a save.
        assertEquals(1, prefs.getSaveCount());
    }

    @Test public void moreOffersAppsShareAndRate() {
        DressActivity a = startEditor();
        click(a.moreLayout);
        click(dialog(), R.id.moreApp);
        // More apps opens a fixed store page through the market scheme.
        assertEquals("market://details?id=com.minecraft.skineditorlite", shadowOf(a).getNextStartedActivity().getDataString());

        click(a.moreLayout);
        click(dialog(), R.id.shareApp);
        Intent text = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", text.getType());
        assertTrue(text.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=" + a.getPackageName()));

        click(a.moreLayout);
        // Rate opens showQuestionDialog; Yes stores the rated flag and opens the market page, the
        // first of its two branches.
        click(click(dialog(), R.id.rateApp), R.id.btnYes);
        assertTrue(prefs.isRated());
        assertEquals("market://details?id=" + a.getPackageName(), shadowOf(a).getNextStartedActivity().getDataString());
    }

    @Test public void backAsksBeforeExit() {
        DressActivity a = startEditor();
        // The back press opens a confirm dialog instead of finishing the activity.
        a.onBackPressed();
        idle();
        click(dialog(), R.id.btnNo);
        assertFalse(a.isFinishing());
        a.onBackPressed();
        idle();
        click(dialog(), R.id.btnYes);
        assertTrue(a.isFinishing());
    }
}
