/*
 * Shows a skin full-screen as an animated 3D model over a Ken Burns background image. onCreate
 * calls Adx.loadAndshow, sets up the inherited helpers and font, and passes the ad-free flag from
 * skinPrefs to loadAds. It then decodes the skin from the Base64 "bitmap" extra. A translucent GL
 * surface placed on top of the other views renders the model continuously. A legacy skin is
 * expanded to 64x64 before it reaches the renderer. onPause and onResume forward to the GL view so
 * that its rendering follows the activity lifecycle.
 */
package com.telberel.custom.skin.creator;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.os.Bundle;

import com.buil.tool.Adx;
import com.flaviofaria.kenburnsview.KenBurnsView;
import com.telberel.custom.skin.creator.minecraftskinrender.SkinBitmapUtils;
import com.telberel.custom.skin.creator.minecraftskinrender.SkinGLSurfaceView;
import com.telberel.custom.skin.creator.minecraftskinrender.SkinRenderer;

public class FullSkinActivity extends SkinCreatorActivity {
    /**
     * Copied from skinPrefs.isAdFree in onCreate and then passed to loadAds.
     */
    boolean isPremium = false;
    private SkinGLSurfaceView skinView;
    private SkinRenderer skinRenderer;
    private Bitmap skinBitmap = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_skin);
        Adx.loadAndshow(FullSkinActivity.this, "las_full_skin_activity");

        setupHelpers();
        setAllTypefaceMinecraftia(getWindow().getDecorView().findViewById(android.R.id.content));

        isPremium = skinPrefs.isAdFree();
        loadAds(isPremium);
        Intent in=getIntent();
        // The caller must supply the "bitmap" extra, because a null value would throw on length().
        // An empty string leaves skinBitmap null, so setSkin is never called and the renderer
        // keeps what it was built from R.raw.nullchar with.
        String b64=in.getStringExtra("bitmap");
        if (b64.length()>0)
         {
             skinBitmap=decodeBase64Bitmap(b64);
         }

        skinView = (SkinGLSurfaceView) findViewById(R.id.skins2);
        skinRenderer = new SkinRenderer(this, R.raw.nullchar, false);

        // Eight bits for each RGBA channel and a 16-bit depth buffer; the alpha channel, the
        // translucent format and the top Z-order let the background image show around the model.
        skinView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        skinView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        skinView.setZOrderOnTop(true);
        skinView.attachRenderer(skinRenderer,
                getResources().getDisplayMetrics().density);
        skinView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);

        skinRenderer.model.setAnimated(true);

        KenBurnsView mKenBurns = (KenBurnsView) findViewById(R.id.imageFull);
        mKenBurns.setImageResource(R.drawable.back_lake);
        if (skinBitmap != null) {
            // The legacy layout is converted first, so the renderer only receives 64x64 skins from
            // this activity.
            if (SkinBitmapUtils.isLegacySkin(skinBitmap)) {
                skinBitmap = SkinBitmapUtils.expandTo64x64(skinBitmap);
            }
            skinRenderer.setSkin(skinBitmap);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        skinView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        skinView.onResume();
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
        finish();
    }
}
