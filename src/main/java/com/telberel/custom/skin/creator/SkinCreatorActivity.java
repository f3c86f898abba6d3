/*
 * Base activity for the app's screens; setupHelpers must run before anything that uses skinPrefs,
 * adPrefs, billing or service, since those stay null until then. It builds the preferences objects
 * and a Retrofit client whose callbacks run on the main thread. The bitmap helpers convert between
 * Bitmaps, PNG bytes and Base64, and save PNGs through writePng to either the public
 * Pictures/app-name folder or the app's cache. The UI helpers apply the bundled Minecraftia font
 * over a view tree and show toasts, and the rate dialog stores the user's answer in preferences
 * before opening the store.
 */
package com.telberel.custom.skin.creator;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.telberel.custom.skin.creator.service.Service;
import com.telberel.custom.skin.creator.utils.AppConfig;
import com.telberel.custom.skin.creator.utils.SkinPreferences;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** The base of the app's screens: settings, server, dialogs and bitmap helpers they share. */
public class SkinCreatorActivity extends Activity {
    /**
     * The three objects are separate instances over the same "skin_creator" preferences file, so a
     * value written through one is read back through the others.
     */
    SkinPreferences skinPrefs, adPrefs, billing;
    Service service;
    /**
     * Loaded once, on first use by setAllTypefaceMinecraftia, and reused for every later TextView.
     */
    private Typeface minecraftia;

    /** Called after setContentView. */
    public void setupHelpers() {
        skinPrefs = new SkinPreferences(this);
        adPrefs = new SkinPreferences(this);
        billing = new SkinPreferences(this);
        final Handler main = new Handler(Looper.getMainLooper());
        // callbackExecutor posts each Retrofit callback to a Handler on the main looper, so
        // callbacks can touch views directly; in tests, idling the main looper is what runs them.
        service = new Retrofit.Builder().baseUrl(AppConfig.baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(main::post)
                .build().create(Service.class);
    }

    /**
     * Walks the view tree depth first: a TextView (Buttons and EditTexts included, as subclasses)
     * gets the font, a ViewGroup recurses into its children, and any other view is left as it is.
     */
    public void setAllTypefaceMinecraftia(View view) {
        if (view instanceof TextView) {
            if (minecraftia == null) {
                minecraftia = Typeface.createFromAsset(getAssets(), "fonts/Minecraftia.ttf");
            }
            ((TextView) view).setTypeface(minecraftia);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setAllTypefaceMinecraftia(group.getChildAt(i));
            }
        }
    }

    public Bitmap decodeBase64Bitmap(String base64) {
        // DEFAULT accepts the line-wrapped output of bitmapToBase64; malformed Base64 throws
        // IllegalArgumentException, and bytes that are not an image make decodeByteArray return
        // null.
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality 100 has no effect and transparent pixels survive the
        // round trip through decodeBase64Bitmap.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        // DEFAULT wraps the output every 76 characters and ends it with a newline.
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }

    /** The bundled assets are stored as plain Base64 and pass through unchanged. */
    public static String decodeAsset(String data) {
        return data;
    }

    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo is null when there is no network at all, which is the state
        // AppTestBase.offline sets up.
        return info != null && info.isConnected();
    }

    public void showSnackbar(View view, String message) {
        // Only the view's context is used; the message shows as a long toast.
        Toast.makeText(view.getContext(), message, Toast.LENGTH_LONG).show();
    }

    public boolean isPackageInstalled(String packageName) {
        try {
            // Flags 0 ask for the bare package info; only a NameNotFoundException counts as not
            // installed.
            getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The rate question: yes opens this app's store page and remembers that the user rated. */
    public void showQuestionDialog() {
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_rate_app);
        // The transparent window background lets the layout's own shape show instead of the
        // fullscreen theme's fill.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
        dialog.setCancelable(true);
        // The font is applied after setContentView, so the content view and its TextViews already
        // exist.
        setAllTypefaceMinecraftia(dialog.getWindow().getDecorView().findViewById(android.R.id.content));

        dialog.findViewById(R.id.btnNo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.btnYes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The flag is stored before leaving for the store, so it is set even if the store
                // page fails to open.
                billing.setRated(true);
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                } catch (ActivityNotFoundException e) {
                    // The market scheme needs a store app; when no activity handles it, the same
                    // page opens as a web address.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                }
            }
        });
        dialog.show();
    }

    /** A PNG in the public pictures folder (an empty name gets a new one); null when it fails. */
    public File saveBitmapToGallery(Bitmap bitmap, String name, View view) {
        // The folder is Pictures/<app_name>, so the name "mine" is written as
        // .../Pictures/<app_name>/mine.png.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                getString(R.string.app_name));
        File file = writePng(bitmap, dir, name);
        if (file == null) {
            showSnackbar(view, getString(R.string.skin_not_saved));
            return null;
        }
        // The media scanner broadcast makes the new file show up in gallery apps without waiting
        // for a rescan.
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        showSnackbar(view, getString(R.string.skin_saved));
        return file;
    }

    public File saveBitmapToCache(Bitmap bitmap, String name) {
        // Uses the same naming rules as the gallery save, but shows no toast and sends no scanner
        // broadcast.
        return writePng(bitmap, getCacheDir(), name);
    }

    private File writePng(Bitmap bitmap, File dir, String name) {
        // An empty name becomes "skin_" followed by the current time in milliseconds, so two saves
        // in different milliseconds never share a file.
        if (name.length() == 0) {
            name = "skin_" + System.currentTimeMillis();
        }
        File file = new File(dir, name + ".png");
        // The result of mkdirs is not checked; if the folder can't be made, FileOutputStream
        // throws and the method returns null.
        dir.mkdirs();
        // A file of the same name is overwritten, and try-with-resources closes the stream on
        // every path.
        try (OutputStream out = new FileOutputStream(file)) {
            // compress returning false also yields null, so callers see a single failure value.
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out) ? file : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** The universal format: the top 64x32 of a 64x64 skin. */
    public Bitmap crop64x32(Bitmap skin) {
        // The source must be at least 64x32 or createBitmap throws; rows 32-63, where SkinLayout
        // places the left arm and left leg, are dropped.
        return Bitmap.createBitmap(skin, 0, 0, 64, 32);
    }

    public String encodeBase64Twice(String text) {
        // URL_SAFE swaps + and / for - and _, and NO_WRAP keeps each pass on one line; for
        // example, "ab" becomes "YWI=" and then "WVdJPQ==".
        int flags = Base64.URL_SAFE | Base64.NO_WRAP;
        return Base64.encodeToString(Base64.encodeToString(text.getBytes(), flags).getBytes(), flags);
    }

    /** For a user who sees ads: loads an interstitial and offers reward videos. */
    public void loadAds(boolean adFree) {
        if (!adFree) {
            com.adincube.sdk.a_2.c_2.a(this);
        }
        // rewardReady is written on both paths, so an ad-free user ends with it false even if an
        // earlier call set it true.
        AppConfig.rewardReady = !adFree;
    }

    /** For a user who sees ads: shows the loaded interstitial. */
    public void showInterstitial(boolean adFree) {
        if (!adFree) {
            com.adincube.sdk.a_2.c_2.b(this);
        }
    }
}
