/*
 * Runs the dress-up editor for a 64x64 skin. The skin is shown on a translucent GL surface, and
 * eight layer categories (skin colour, face, eye, jacket, hair, pant, glass, hat) are chosen with
 * arrows, a random pick, cancel or reset, each choice stored as a key such as "eye3" or "empty".
 * Every change starts ComposeSkinTask, which loads one asset bitmap per key, draws them in a fixed
 * order over either the chosen skin layer or baseSkin, and returns the result to the renderer
 * through loadSkin. The selected category and the per-category indices live in static AppConfig
 * fields, which refreshPreview mirrors in the counter label and the preview image. Around this sit
 * import (gallery or name search through Glide), the export paths (share, gallery save, server
 * upload) gated by a save counter kept in billing, a bound billing service that sets the premium
 * flag, and dialogs for ads, rating, updates and pushed app promotions.
 */
package com.telberel.custom.skin.creator;

import android.Manifest;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.app.ActivityCompat;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.a.a.a.a_2;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.buil.tool.Adx;
import com.telberel.custom.skin.creator.minecraftskinrender.SkinBitmapUtils;
import com.telberel.custom.skin.creator.minecraftskinrender.SkinGLSurfaceView;
import com.telberel.custom.skin.creator.minecraftskinrender.SkinRenderer;
import com.telberel.custom.skin.creator.result.UploadImageResult;
import com.telberel.custom.skin.creator.service.Service;
import com.telberel.custom.skin.creator.utils.AppConfig;
import com.telberel.custom.skin.creator.utils.FileUtils;
import com.telberel.custom.skin.creator.utils.SquareImageView;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * billing, service, showInterstitial, loadAds, showSnackbar and the save and Base64 helpers are
 * used here unqualified and are not declared in this class, so they come from SkinCreatorActivity.
 * All layer state is kept in the fields below and in AppConfig.
 */
public class DressActivity extends SkinCreatorActivity {
    RelativeLayout mainLayout, fullLayout;
    LinearLayout loadingLayout, backLayout, importLayout, saveLayout, resetLayout, moreLayout, autoLayout, previewLayout, removeAdsLayout;
    RelativeLayout bottomLayout;
    ImageView effectImage;
    ImageView previousArrow, nextArrow;
    /**
     * Shows "index/count" for the selected category, for example "3/5". It is written by
     * refreshPreview and by both arrow handlers.
     */
    TextView numberLabel;
    /**
     * Tapping it clears only the layer of the selected category.
     */
    RelativeLayout cancelEffectLayout;
    Drawable previewDrawable;

    /**
     * currentSkin is what the renderer shows and what every export writes. baseSkin is the layer
     * drawn when skinKey is "empty", and imported skins replace it. composedSkin holds the latest
     * ComposeSkinTask output, which loadSkin copies into currentSkin once firstLoad is false.
     */
    Bitmap currentSkin, baseSkin, composedSkin;
    /**
     * Holds one layer per category. These are refilled from assets in ComposeSkinTask.onPreExecute
     * on every compose and read in its doInBackground.
     */
    Bitmap skinEffect, eyeEffect, jacketEffect, hairEffect, pantEffect, glassEffect, hatEffect, faceEffect;

    /**
     * While this is true, loadSkin loads the starting skin from the launch intent or the default
     * asset. The first load clears it, and only the reset dialog sets it again.
     */
    boolean firstLoad = true;
    /**
     * Asset name under skins/ for the starting skin, used when the launch intent has no
     * dressIntent extra.
     */
    String defaultSkinName = "character";
    /**
     * Request code for the gallery picker. onActivityResult switches on it, so it must differ from
     * 1001, which the purchase flow uses.
     */
    public static final int pickImageRequestCode = 111;
    /**
     * Permission request codes. onRequestPermissionsResult uses them to open the save dialog (1)
     * or the load dialog (2) after a grant.
     */
    private final int writeStorageRequest = 1;
    private final int readStorageRequest = 2;

    /**
     * The renderer that loadSkin and continueAfterAd hand skins to; skinView only hosts and drives
     * it.
     */
    private SkinRenderer skinRenderer;
    private SkinGLSurfaceView skinView;

    /**
     * Set when the billing connection reports connected and set to null on disconnect. Purchases
     * start, and onDestroy unbinds, only while it is non-null.
     */
    a_2 billingService;

    /**
     * Each key names the asset effect/<category>/<key>.glx that ComposeSkinTask draws: either
     * "empty" or the category word plus a 1-based index, so eyeKey is "eye3" for
     * AppConfig.eyeIndex 3. Preview drawables use the ic_ prefix instead ("ic_eye3"), so both sets
     * of names must cover the same indices.
     */
    String skinKey = "empty", eyeKey = "empty", glassKey = "empty", faceKey = "empty",
            hatKey = "empty", hairKey = "empty", jacketKey = "empty", pantKey = "empty";
    /**
     * Category tab labels. resetTabColors makes them all white, then the selected tab's label is
     * coloured green.
     */
    TextView skinColorLabel, eyeLabel, glassLabel, hatLabel, hairLabel, faceLabel, jacketLabel, pantLabel;
    int freeSlotCount = 14, bonusSlotCount = 16, maxSlotCount = 32;
    /**
     * Shared by loadOnlineSkin, uploadSkin and loadContent. Each call replaces the field, so a
     * callback dismisses whichever progress dialog was created last.
     */
    Dialog progressDialog;

    /**
     * Builds the screen in a fixed order. Views are looked up before any listener or loadSkin
     * touches them, and the renderer is attached before loadSkin hands it the starting skin. The
     * skin tab is selected before refreshPreview reads AppConfig.selectedCategory. After that it
     * handles a pushed promotion in the launch intent, binds the billing service, and either
     * verifies content online or, when offline, runs the session counter and ad setup directly.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dress_up);
        Adx.init(this);
        com.adincube.sdk.a_2.c_2.a(new DressActivity$13(this));
        setupHelpers();

        // Sets the app's typeface across the content tree. Each dialog below repeats this on its
        // own content view, because a dialog has its own window.
        setAllTypefaceMinecraftia(getWindow().getDecorView().findViewById(android.R.id.content));
        mainLayout = (RelativeLayout) findViewById(R.id.relativeMain);
        fullLayout = (RelativeLayout) findViewById(R.id.relativeFull);
        loadingLayout = (LinearLayout) findViewById(R.id.linearWait);
        bottomLayout = (RelativeLayout) findViewById(R.id.relativeLayoutBottom);
        backLayout = (LinearLayout) findViewById(R.id.linearLayoutBack);
        importLayout = (LinearLayout) findViewById(R.id.linearLayoutImport);
        saveLayout = (LinearLayout) findViewById(R.id.linearLayoutSave);
        resetLayout = (LinearLayout) findViewById(R.id.linearLayoutReset);
        removeAdsLayout = (LinearLayout) findViewById(R.id.linearLayoutRemoveAds);
        moreLayout = (LinearLayout) findViewById(R.id.linearLayoutMore);
        autoLayout = (LinearLayout) findViewById(R.id.linearLayoutAuto);
        previewLayout = (LinearLayout) findViewById(R.id.linearLayoutPreview);
        effectImage = (ImageView) findViewById(R.id.imageViewEffect);
        previousArrow = (ImageView) findViewById(R.id.imageButtonBackArrow);
        nextArrow = (ImageView) findViewById(R.id.imageButtonNextArrow);
        numberLabel = (TextView) findViewById(R.id.textViewNumber);
        cancelEffectLayout = (RelativeLayout) findViewById(R.id.relativeLayoutCancelEffect);
        skinColorLabel = (TextView) findViewById(R.id.textViewSkinColor);
        eyeLabel = (TextView) findViewById(R.id.textViewEye);
        glassLabel = (TextView) findViewById(R.id.textViewGlass);
        hatLabel = (TextView) findViewById(R.id.textViewHat);
        hairLabel = (TextView) findViewById(R.id.textViewHair);
        faceLabel = (TextView) findViewById(R.id.textViewFace);
        jacketLabel = (TextView) findViewById(R.id.textViewJacket);
        pantLabel = (TextView) findViewById(R.id.textViewPant);

        skinView = (SkinGLSurfaceView) findViewById(R.id.skins);
        skinRenderer = new SkinRenderer(this, R.raw.nullchar, false);

        // Asks for 8 bits for each of red, green, blue and alpha, a 16-bit depth buffer and no
        // stencil buffer. The alpha bits are what the translucent surface below depends on.
        this.skinView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);

        // A translucent pixel format, with the surface placed above the window, lets transparent
        // pixels around the model show the layout behind it. Without setZOrderOnTop the GL surface
        // would sit behind the window.
        this.skinView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        this.skinView.setZOrderOnTop(true);
        this.skinView.attachRenderer(skinRenderer, getResources().getDisplayMetrics().density);
        // Continuous mode redraws frame after frame, so a skin passed to setSkin appears without
        // an explicit render request.
        this.skinView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
        skinRenderer.model.setEnabled(true);

        // Makes the GL view a square 0.9 times the display height. For example, a display 1080
        // pixels high gives 1080 * 0.9 = 972, so the view is 972x972. The first setLayoutParams
        // call creates the params, and the centre-horizontal rule is then added to them and
        // applied again.
        WindowManager wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int physicalHeight = size.y;
        skinView.setLayoutParams(new RelativeLayout.LayoutParams((int) Math.round(physicalHeight * 0.9), (int) Math.round(physicalHeight * 0.9)));
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) skinView.getLayoutParams();
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        skinView.setLayoutParams(params);

        // Must run after the renderer is attached. On the first load it reads the dressIntent
        // extra or the default asset and builds the skin sheet.
        loadSkin();

        // Opens on the skin colour tab. The category is stored before refreshPreview runs, because
        // refreshPreview reads it.
        resetTabColors();
        skinColorLabel.setTextColor(getResources().getColor(R.color.green));
        AppConfig.selectedCategory = "ic_skin";
        refreshPreview();

        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Importing reads external storage. If the permission is missing, the answer to the
        // request arrives in onRequestPermissionsResult, which opens the load dialog when the
        // permission is granted.
        importLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean hasPermission = hasReadPermission();
                if (hasPermission) {
                    showLoadDialog();
                } else {
                    ActivityCompat.requestPermissions(DressActivity.this,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                            readStorageRequest);
                }
            }
        });

        // Saving writes external storage. The request result goes to onRequestPermissionsResult,
        // which opens the save dialog when the permission is granted.
        saveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean hasPermission = hasWritePermission();
                if (hasPermission) {
                    showSaveDialog();
                } else {
                    ActivityCompat.requestPermissions(DressActivity.this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            writeStorageRequest);
                }
            }
        });
        // Reset and More count as interactions, so countInteraction may show an interstitial
        // before their dialogs appear. Remove-ads and Back are not counted.
        resetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                countInteraction();
                showResetDialog();
            }
        });
        removeAdsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPremiumDialog();
            }
        });
        moreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                countInteraction();
                showMoreDialog();
            }
        });

        // Sends the displayed skin to FullSkinActivity as a Base64 string in the "bitmap" extra.
        previewLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(DressActivity.this, FullSkinActivity.class);
                in.putExtra("bitmap", bitmapToBase64(currentSkin));
                startActivity(in);
            }
        });


        autoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                countInteraction();
                // Each category gets a random index from 1 to its count, so auto never picks
                // "empty" and always replaces the base with a skin layer. Only the keys change
                // here; the AppConfig indices and the counter label keep their values.
                skinKey = "skin" + randomIndex(AppConfig.skinCount);
                eyeKey = "eye" + randomIndex(AppConfig.eyeCount);
                glassKey = "glass" + randomIndex(AppConfig.glassCount);
                hairKey = "hair" + randomIndex(AppConfig.hairCount);
                hatKey = "hat" + randomIndex(AppConfig.hatCount);
                faceKey = "face" + randomIndex(AppConfig.faceCount);
                jacketKey = "jacket" + randomIndex(AppConfig.jacketCount);
                pantKey = "pant" + randomIndex(AppConfig.pantCount);
                // Composing runs asynchronously, so currentSkin changes only when the task
                // finishes.
                composeSkin();
            }
        });


        // Every tab handler takes the same steps. It counts the interaction, resets all labels to
        // white, turns its own label green, stores its ic_ name in AppConfig.selectedCategory, and
        // refreshes the counter and preview. No compose starts, because switching tabs changes no
        // key.
        findViewById(R.id.linearLayoutSkinColor).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                countInteraction();
                resetTabColors();
                skinColorLabel.setTextColor(getResources().getColor(R.color.green));
                AppConfig.selectedCategory = "ic_skin";
                refreshPreview();
            }
        });

        findViewById(R.id.linearLayoutEye).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                countInteraction();
                resetTabColors();
                eyeLabel.setTextColor(getResources().getColor(R.color.green));
                AppConfig.selectedCategory = "ic_eye";
                refreshPreview();
            }
        });

        findViewById(R.id.linearLayoutGlass).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                countInteraction();
                resetTabColors();
                glassLabel.setTextColor(getResources().getColor(R.color.green));
                AppConfig.selectedCategory = "ic_glass";
                refreshPreview();
            }
        });

        findViewById(R.id.linearLayoutHat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                countInteraction();
                resetTabColors();
                hatLabel.setTextColor(getResources().getColor(R.color.green));
                AppConfig.selectedCategory = "ic_hat";
                refreshPreview();
            }
        });

        findViewById(R.id.linearLayoutHair).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                countInteraction();
                resetTabColors();
                hairLabel.setTextColor(getResources().getColor(R.color.green));
                AppConfig.selectedCategory = "ic_hair";
                refreshPreview();
            }
        });

        findViewById(R.id.linearLayoutFace).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                countInteraction();
                resetTabColors();
                faceLabel.setTextColor(getResources().getColor(R.color.green));
                AppConfig.selectedCategory = "ic_face";
                refreshPreview();
            }
        });

        findViewById(R.id.linearLayoutJacket).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                countInteraction();
                resetTabColors();
                jacketLabel.setTextColor(getResources().getColor(R.color.green));
                AppConfig.selectedCategory = "ic_jacket";
                refreshPreview();
            }
        });

        findViewById(R.id.linearLayoutPant).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                countInteraction();
                resetTabColors();
                pantLabel.setTextColor(getResources().getColor(R.color.green));
                AppConfig.selectedCategory = "ic_pant";
                refreshPreview();
            }
        });

        // Steps the selected category back by one, wrapping over 0..count, where 0 means "empty".
        // With eyeCount 5, eyeIndex 3 becomes 2 and sets eyeKey "eye2", while eyeIndex 0 wraps to
        // 5 and sets "eye5". The index is kept in AppConfig, so it survives tab switches.
        previousArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                countInteraction();
                // A category string that matches no case changes no key, but the preview refresh
                // and compose below still run.
                switch (AppConfig.selectedCategory) {
                    case "ic_skin": {
                        if (AppConfig.skinIndex > 0) {
                            AppConfig.skinIndex--;
                        } else {
                            AppConfig.skinIndex = AppConfig.skinCount;
                        }
                        // refreshPreview sets currentIndex again later, so here it only decides
                        // between "empty" and an indexed key.
                        AppConfig.currentIndex = AppConfig.skinIndex;
                        if (AppConfig.currentIndex == 0) {
                            skinKey = "empty";
                        } else {
                            skinKey = "skin" + AppConfig.skinIndex;
                        }
                        numberLabel.setText(AppConfig.skinIndex + "/" + AppConfig.skinCount);
                    }
                    break;
                    case "ic_eye": {
                        if (AppConfig.eyeIndex > 0) {
                            AppConfig.eyeIndex--;
                        } else {
                            AppConfig.eyeIndex = AppConfig.eyeCount;
                        }
                        AppConfig.currentIndex = AppConfig.eyeIndex;
                        if (AppConfig.currentIndex == 0) {
                            eyeKey = "empty";
                        } else {
                            eyeKey = "eye" + AppConfig.eyeIndex;
                        }
                        numberLabel.setText(AppConfig.eyeIndex + "/" + AppConfig.eyeCount);
                    }
                    break;
                    case "ic_glass": {
                        if (AppConfig.glassIndex > 0) {
                            AppConfig.glassIndex--;
                        } else {
                            AppConfig.glassIndex = AppConfig.glassCount;
                        }
                        AppConfig.currentIndex = AppConfig.glassIndex;
                        if (AppConfig.currentIndex == 0) {
                            glassKey = "empty";
                        } else {
                            glassKey = "glass" + AppConfig.glassIndex;
                        }
                        numberLabel.setText(AppConfig.glassIndex + "/" + AppConfig.glassCount);
                    }
                    break;
                    case "ic_face": {
                        if (AppConfig.faceIndex > 0) {
                            AppConfig.faceIndex--;
                        } else {
                            AppConfig.faceIndex = AppConfig.faceCount;
                        }
                        AppConfig.currentIndex = AppConfig.faceIndex;
                        if (AppConfig.currentIndex == 0) {
                            faceKey = "empty";
                        } else {
                            faceKey = "face" + AppConfig.faceIndex;
                        }
                        numberLabel.setText(AppConfig.faceIndex + "/" + AppConfig.faceCount);
                    }
                    break;
                    case "ic_hat": {
                        if (AppConfig.hatIndex > 0) {
                            AppConfig.hatIndex--;
                        } else {
                            AppConfig.hatIndex = AppConfig.hatCount;
                        }
                        AppConfig.currentIndex = AppConfig.hatIndex;
                        if (AppConfig.currentIndex == 0) {
                            hatKey = "empty";
                        } else {
                            hatKey = "hat" + AppConfig.hatIndex;
                        }
                        numberLabel.setText(AppConfig.hatIndex + "/" + AppConfig.hatCount);
                    }
                    break;
                    case "ic_hair": {
                        if (AppConfig.hairIndex > 0) {
                            AppConfig.hairIndex--;
                        } else {
                            AppConfig.hairIndex = AppConfig.hairCount;
                        }
                        AppConfig.currentIndex = AppConfig.hairIndex;
                        if (AppConfig.currentIndex == 0) {
                            hairKey = "empty";
                        } else {
                            hairKey = "hair" + AppConfig.hairIndex;
                        }
                        numberLabel.setText(AppConfig.hairIndex + "/" + AppConfig.hairCount);
                    }
                    break;
                    case "ic_jacket": {
                        if (AppConfig.jacketIndex > 0) {
                            AppConfig.jacketIndex--;
                        } else {
                            AppConfig.jacketIndex = AppConfig.jacketCount;
                        }
                        AppConfig.currentIndex = AppConfig.jacketIndex;
                        if (AppConfig.currentIndex == 0) {
                            jacketKey = "empty";
                        } else {
                            jacketKey = "jacket" + AppConfig.jacketIndex;
                        }
                        numberLabel.setText(AppConfig.jacketIndex + "/" + AppConfig.jacketCount);
                    }
                    break;
                    case "ic_pant": {
                        if (AppConfig.pantIndex > 0) {
                            AppConfig.pantIndex--;
                        } else {
                            AppConfig.pantIndex = AppConfig.pantCount;
                        }
                        AppConfig.currentIndex = AppConfig.pantIndex;
                        if (AppConfig.currentIndex == 0) {
                            pantKey = "empty";
                        } else {
                            pantKey = "pant" + AppConfig.pantIndex;
                        }
                        numberLabel.setText(AppConfig.pantIndex + "/" + AppConfig.pantCount);
                    }
                    break;
                }
                // refreshPreview runs first, so the label and preview update at once; the composed
                // skin arrives later from the background task.
                refreshPreview();
                composeSkin();
            }
        });

        // Works like the previous-arrow handler but steps forward. With eyeCount 5, eyeIndex 4
        // becomes 5 and sets "eye5", while eyeIndex 5 wraps to 0 and sets eyeKey "empty".
        nextArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                countInteraction();
                switch (AppConfig.selectedCategory) {
                    case "ic_skin": {
                        if (AppConfig.skinIndex < AppConfig.skinCount) {
                            AppConfig.skinIndex++;
                        } else {
                            AppConfig.skinIndex = 0;
                        }
                        AppConfig.currentIndex = AppConfig.skinIndex;
                        if (AppConfig.currentIndex == 0) {
                            skinKey = "empty";
                        } else {
                            skinKey = "skin" + AppConfig.skinIndex;
                        }
                        numberLabel.setText(AppConfig.skinIndex + "/" + AppConfig.skinCount);
                    }
                    break;
                    case "ic_eye": {
                        if (AppConfig.eyeIndex < AppConfig.eyeCount) {
                            AppConfig.eyeIndex++;
                        } else {
                            AppConfig.eyeIndex = 0;
                        }
                        AppConfig.currentIndex = AppConfig.eyeIndex;
                        if (AppConfig.currentIndex == 0) {
                            eyeKey = "empty";
                        } else {
                            eyeKey = "eye" + AppConfig.eyeIndex;
                        }
                        numberLabel.setText(AppConfig.eyeIndex + "/" + AppConfig.eyeCount);
                    }
                    break;
                    case "ic_glass": {
                        if (AppConfig.glassIndex < AppConfig.glassCount) {
                            AppConfig.glassIndex++;
                        } else {
                            AppConfig.glassIndex = 0;
                        }
                        AppConfig.currentIndex = AppConfig.glassIndex;
                        if (AppConfig.currentIndex == 0) {
                            glassKey = "empty";
                        } else {
                            glassKey = "glass" + AppConfig.glassIndex;
                        }
                        numberLabel.setText(AppConfig.glassIndex + "/" + AppConfig.glassCount);
                    }
                    break;
                    case "ic_face": {
                        if (AppConfig.faceIndex < AppConfig.faceCount) {
                            AppConfig.faceIndex++;
                        } else {
                            AppConfig.faceIndex = 0;
                        }
                        AppConfig.currentIndex = AppConfig.faceIndex;
                        if (AppConfig.currentIndex == 0) {
                            faceKey = "empty";
                        } else {
                            faceKey = "face" + AppConfig.faceIndex;
                        }
                        numberLabel.setText(AppConfig.faceIndex + "/" + AppConfig.faceCount);
                    }
                    break;
                    case "ic_hair": {
                        if (AppConfig.hairIndex < AppConfig.hairCount) {
                            AppConfig.hairIndex++;
                        } else {
                            AppConfig.hairIndex = 0;
                        }
                        AppConfig.currentIndex = AppConfig.hairIndex;
                        if (AppConfig.currentIndex == 0) {
                            hairKey = "empty";
                        } else {
                            hairKey = "hair" + AppConfig.hairIndex;
                        }
                        numberLabel.setText(AppConfig.hairIndex + "/" + AppConfig.hairCount);
                    }
                    break;
                    case "ic_hat": {
                        if (AppConfig.hatIndex < AppConfig.hatCount) {
                            AppConfig.hatIndex++;
                        } else {
                            AppConfig.hatIndex = 0;
                        }
                        AppConfig.currentIndex = AppConfig.hatIndex;
                        if (AppConfig.currentIndex == 0) {
                            hatKey = "empty";
                        } else {
                            hatKey = "hat" + AppConfig.hatIndex;
                        }
                        numberLabel.setText(AppConfig.hatIndex + "/" + AppConfig.hatCount);
                    }
                    break;
                    case "ic_jacket": {
                        if (AppConfig.jacketIndex < AppConfig.jacketCount) {
                            AppConfig.jacketIndex++;
                        } else {
                            AppConfig.jacketIndex = 0;
                        }
                        AppConfig.currentIndex = AppConfig.jacketIndex;
                        if (AppConfig.currentIndex == 0) {
                            jacketKey = "empty";
                        } else {
                            jacketKey = "jacket" + AppConfig.jacketIndex;
                        }
                        numberLabel.setText(AppConfig.jacketIndex + "/" + AppConfig.jacketCount);
                    }
                    break;
                    case "ic_pant": {
                        if (AppConfig.pantIndex < AppConfig.pantCount) {
                            AppConfig.pantIndex++;
                        } else {
                            AppConfig.pantIndex = 0;
                        }
                        AppConfig.currentIndex = AppConfig.pantIndex;
                        if (AppConfig.currentIndex == 0) {
                            pantKey = "empty";
                        } else {
                            pantKey = "pant" + AppConfig.pantIndex;
                        }
                        numberLabel.setText(AppConfig.pantIndex + "/" + AppConfig.pantCount);
                    }
                    break;
                }
                refreshPreview();
                composeSkin();
            }
        });

        // Clears only the selected category: its key becomes "empty" and its index 0, so the label
        // reads 0/count and the empty asset is drawn for that layer. All other categories keep
        // their choices.
        cancelEffectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                countInteraction();
                switch (AppConfig.selectedCategory) {
                    case "ic_skin": {
                        skinKey = "empty";
                        AppConfig.skinIndex = 0;
                    }
                    break;
                    case "ic_eye": {
                        eyeKey = "empty";
                        AppConfig.eyeIndex = 0;
                    }
                    break;
                    case "ic_glass": {
                        glassKey = "empty";
                        AppConfig.glassIndex = 0;
                    }
                    break;
                    case "ic_face": {
                        faceKey = "empty";
                        AppConfig.faceIndex = 0;
                    }
                    break;
                    case "ic_hair": {
                        hairKey = "empty";
                        AppConfig.hairIndex = 0;
                    }
                    break;
                    case "ic_hat": {
                        hatKey = "empty";
                        AppConfig.hatIndex = 0;
                    }
                    break;
                    case "ic_jacket": {
                        jacketKey = "empty";
                        AppConfig.jacketIndex = 0;
                    }
                    break;
                    case "ic_pant": {
                        pantKey = "empty";
                        AppConfig.pantIndex = 0;
                    }
                    break;
                }
                refreshPreview();
                composeSkin();
            }
        });

        showDownloadDialogFor(getIntent());

        // Binds the Play Store billing service by its action and package. billingConnection then
        // checks the returned item list for the no-ads item and sets the premium state, and
        // onDestroy unbinds the service.
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        bindService(serviceIntent, billingConnection, Context.BIND_AUTO_CREATE);

        // Online, loadContent(false) starts verification without a progress dialog. Offline, the
        // session counter, premium flag and ad loading are set up here from stored state, and a
        // snackbar reports that there is no connection.
        if (isNetworkConnected()) {
            loadContent(false);
        } else {
            checkSessionAds();
            billing.setPremium(hasRemovedAds);
            loadAds(hasRemovedAds);
            showSnackbar(mainLayout, getString(R.string.internet_not_available));
        }


        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    if (billing.getStatus() != 7) {
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /** A push notification's intent (in onCreate or, for a running editor, onNewIntent) shows the download dialog. */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        showDownloadDialogFor(intent);
    }

    /**
     * Only intents with the isDownload extra show the dialog. The pkg, img, textmessage, title and
     * isonlymessage extras are passed on unchanged, and img and isonlymessage must be present,
     * because showDownloadDialog calls length() and matches() on them.
     */
    void showDownloadDialogFor(Intent in) {
        if (in.hasExtra("isDownload")) {
            String pkgName = in.getStringExtra("pkg");
            String imageUrl = in.getStringExtra("img");
            String msg = in.getStringExtra("textmessage");
            String title = in.getStringExtra("title");
            String setOnlyMessage = in.getStringExtra("isonlymessage");
            showDownloadDialog(pkgName, imageUrl, msg, title, setOnlyMessage);
        }
    }

    //region show Download Dialog ----
    public void showDownloadDialog(final String pkg, String image, String textmsg, String title, final String isonlyMessage) {
        // Shows a promotion with an optional image and a store button. An empty image string hides
        // the image view; otherwise Glide loads the image into it.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_download_our_app);
        TextView messageView = (TextView) dialog.findViewById(R.id.textmessage);
        TextView titleView = (TextView) dialog.findViewById(R.id.title);
        Button btnno = (Button) dialog.findViewById(R.id.notnow);
        Button btnyes = (Button) dialog.findViewById(R.id.playstore);
        SquareImageView imageView = (SquareImageView) dialog.findViewById(R.id.image);
        messageView.setText(textmsg);
        titleView.setText(title);
        if (image.length() != 0) {
            imageView.setVisibility(View.VISIBLE);
            Glide.with(DressActivity.this).load(image).into(imageView);
        } else {
            imageView.setVisibility(View.GONE);
        }
        setAllTypefaceMinecraftia(dialog.getWindow().getDecorView().findViewById(android.R.id.content));
        // String.matches requires the whole string to match, so only exactly "true" hides the
        // store button; "True" or "true " leave it visible.
        if (isonlyMessage.matches("true")) {
            btnyes.setVisibility(View.GONE);
        } else {
            btnyes.setVisibility(View.VISIBLE);
        }
        btnyes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tries the market: scheme first, and if no app handles it, falls back to the web
                // store page for the same package. NO_HISTORY keeps the store activity out of the
                // history stack, and NEW_DOCUMENT with MULTIPLE_TASK opens it in a task of its
                // own.
                Uri uri = Uri.parse("market://details?id=" + pkg);
                Intent storeIntent = new Intent(Intent.ACTION_VIEW, uri);
                storeIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(storeIntent);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + pkg)));
                }
            }
        });
        btnno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    //endregion

    //region show Reward Dialog ----
    public void showRewardDialog() {
        // Offers two ways past the save limit: watching a video, which goes through
        // showRewardIfNeeded, or opening the premium dialog. Closing the dialog leaves the save
        // counter unchanged.
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_reward_video);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
        dialog.setCancelable(true);
        setAllTypefaceMinecraftia(dialog.getWindow().getDecorView().findViewById(android.R.id.content));

        LinearLayout watchVideo = (LinearLayout) dialog.findViewById(R.id.watchVideo);
        LinearLayout getPremium = (LinearLayout) dialog.findViewById(R.id.getPremium);

        dialog.findViewById(R.id.imgClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        watchVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showRewardIfNeeded(hasRemovedAds);
            }
        });
        getPremium.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showPremiumDialog();
            }
        });
        dialog.show();
    }
    //endregion

    //region Show Reward ----
    public void showRewardIfNeeded(boolean hasRemovedAds) {
        // Does nothing for premium users, or when no reward is ready or the network is down.
        // Otherwise the interstitial is shown and grantExtraSlots runs right after, in the same
        // call. The parameter hides the field of the same name, so this.hasRemovedAds is the value
        // passed to showInterstitial.
        if (!hasRemovedAds) {
            if (AppConfig.rewardReady && isNetworkConnected()) {
                showInterstitial(this.hasRemovedAds);
                grantExtraSlots();
            }
        }
    }
    //endregion

    //region Grant Extra Slots ----
    public void grantExtraSlots() {
        // Resetting the stored count to 0 reopens the limit. The export gates allow a save while
        // the count is below 5, so counts 0 to 4 pass, which is five more saves before the reward
        // dialog returns.
        billing.setSaveCount(0L);
        showSaveDialog();
        Toast.makeText(DressActivity.this, getString(R.string.congratulation_you_get_5_more_slots_for_export_save_and_share), Toast.LENGTH_LONG).show();
    }
    //endregion

    //region Show Reset Dialog ----
    public void showResetDialog() {
        // Asks for confirmation before discarding every chosen layer; No only closes the dialog.
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_reset_work);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
        dialog.setCancelable(true);
        setAllTypefaceMinecraftia(dialog.getWindow().getDecorView().findViewById(android.R.id.content));

        dialog.findViewById(R.id.buttonNo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.btnYes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Yes restores the starting state. With firstLoad true, loadSkin reloads the
                // launch-intent or default skin and rebuilds the skin sheet, all eight keys go
                // back to "empty", and the skin tab is selected again.
                dialog.dismiss();
                firstLoad = true;
                skinKey = "empty";
                eyeKey = "empty";
                glassKey = "empty";
                faceKey = "empty";
                hatKey = "empty";
                hairKey = "empty";
                jacketKey = "empty";
                pantKey = "empty";
                loadSkin();
                resetTabColors();
                skinColorLabel.setTextColor(getResources().getColor(R.color.green));
                AppConfig.selectedCategory = "ic_skin";
                refreshPreview();
            }
        });

        dialog.show();
    }
    //endregion

    //region show More Dialog ----
    public void showMoreDialog() {
        // Three actions, each of which dismisses the dialog first: open or install a companion
        // editor, share a store link to this app, or go to the rating question.
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_more);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
        dialog.setCancelable(true);
        setAllTypefaceMinecraftia(dialog.getWindow().getDecorView().findViewById(android.R.id.content));

        dialog.findViewById(R.id.imgClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.moreApp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // An installed package is started through its launch intent. If starting it
                // throws, or the package is not installed, its store page opens instead, with a
                // web store page as the last fallback when no market handler exists.
                String packageName = "com.minecraft.skineditorlite";
                if (isPackageInstalled(packageName)) {
                    try {
                        Intent intent = getPackageManager().getLaunchIntentForPackage(packageName);
                        if (intent != null) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    } catch (Exception e) {
                        Uri uri = Uri.parse("market://details?id=" + packageName);
                        Intent storeIntent = new Intent(Intent.ACTION_VIEW, uri);
                        storeIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                        try {
                            startActivity(storeIntent);
                        } catch (android.content.ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("http://play.google.com/store/apps/details?id=com.mineddasdaasacraft.skineditorlite")));
                        }
                    }
                } else {
                    Uri uri = Uri.parse("market://details?id=" + packageName);
                    Intent storeIntent = new Intent(Intent.ACTION_VIEW, uri);
                    storeIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    try {
                        startActivity(storeIntent);
                    } catch (android.content.ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=com.minecrafdasdast.skineditorlite")));
                    }
                }
            }
        });

        dialog.findViewById(R.id.shareApp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The shared text is the share_app_text string, a newline, and the web store link
                // built from this app's own package name.
                String shareBody = getString(R.string.share_app_text) + "\n" + "http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName();
                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody + "");
                startActivity(Intent.createChooser(sharingIntent, "Share using"));
            }
        });

        dialog.findViewById(R.id.rateApp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showQuestionDialog();
            }
        });

        dialog.show();
    }
    //endregion

    @Override
    public void onPause() {
        // The GL surface has to be told about pause and resume so that its rendering thread stops
        // and restarts together with the activity.
        super.onPause();
        skinView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        skinView.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinding depends on billingService being non-null, so it is skipped when the service
        // never connected or has disconnected.
        if (billingService != null) {
            unbindService(billingConnection);
        }
    }

    /**
     * Switches between the model with the main layout and the waiting layout. A purchase sets it
     * to true, and the billing result paths set it back to false.
     */
    void setLoading(boolean loading) {
        skinView.setVisibility(loading ? View.GONE : View.VISIBLE);
        fullLayout.setVisibility(loading ? View.GONE : View.VISIBLE);
        loadingLayout.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    /**
     * Callbacks for the billing binding. On connect, the Bundle returned by billingService.a is
     * read for RESPONSE_CODE and, when that is 0, for three parallel string lists. The result sets
     * premium state, ads and the save count.
     */
    ServiceConnection billingConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            billingService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            billingService = a_2.a_3.a(service);
            try {
                String continuationToken = null;
                Bundle ownedItems = null;
                ownedItems = billingService.a(3, getPackageName(), "inapp", continuationToken);
                int response = ownedItems.getInt("RESPONSE_CODE");
                if (response == 0) {
                    ArrayList<String> ownedSkus = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                    ArrayList<String> dataSignatureList = ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                    ArrayList<String> purchaseDetailsList = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
                    continuationToken = ownedItems.getString("INAPP_CONTINUATION_TOKEN");
                    // An empty list sets the flag to false. With a non-empty list, the flag
                    // becomes true if an entry matches and otherwise keeps its earlier value. All
                    // three lists are read at the same index, so they must have equal length.
                    if (ownedSkus.size() < 1) {
                        hasRemovedAds = false;
                    }
                    Log.e("purchaseDataList.size()", ownedSkus.size() + "");
                    for (int i = 0; i < ownedSkus.size(); ++i) {
                        String purchaseData = ownedSkus.get(i);
                        String signature = dataSignatureList.get(i);
                        String sku = purchaseDetailsList.get(i);
                        Log.e("sku", sku + "");
                        // matches() compares the whole item string against a pattern; this item
                        // name has no pattern characters, so the test works as an exact
                        // comparison.
                        if (sku.matches("no_ads_monthly_custom_skin")) {
                            hasRemovedAds = true;
                        }
                    }
                }
                // This point is also reached when the response code is not 0, so premium state and
                // ads are set from whatever hasRemovedAds already holds. For premium users the
                // stored save count is reset to 0.
                setLoading(false);
                billing.setPremium(hasRemovedAds);
                loadAds(hasRemovedAds);
                if (hasRemovedAds) {
                    billing.setSaveCount(0L);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
                setLoading(false);
            }
        }

    };

    /**
     * hasRemovedAds is the premium flag, set by the billing paths and passed to showInterstitial
     * and loadAds. universalExport carries exportSkin's format choice to uploadSkin, which reads
     * it when it writes the file.
     */
    boolean hasRemovedAds = false, universalExport = false;

    //region Check Session Ads----
    public void checkSessionAds() {
        // Shows at most one prompt per call, and only on counts divisible by 20. For example,
        // count 20 asks the rating question (unless already rated) and moves to 21, count 40
        // offers premium (unless already premium) and restarts at 1, and any other count just
        // increases by one. A stored 0 also counts as divisible, so it asks the question and
        // becomes 1.
        if ((billing.getSessionCount() % 20) == 0) {
            if (billing.getSessionCount() == 40) {
                if (!billing.isPremium()) {
                    showPremiumDialog();
                }
                // Restarting at 1 rather than 0 keeps the next session from landing on a divisible
                // count and prompting again at once.
                billing.setSessionCount(1L);
            } else {
                if (!billing.isRated()) {
                    showQuestionDialog();
                }
                billing.setSessionCount(billing.getSessionCount() + 1);
            }
        } else {
            billing.setSessionCount(billing.getSessionCount() + 1);
        }
    }
    //endregion

    //region Show Inaap Billing----
    public void showPremiumDialog() {
        // Premium purchase dialog. Close only dismisses it, while the remove-ads button starts the
        // subscription flow.
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_premium);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
        dialog.setCancelable(true);
        setAllTypefaceMinecraftia(dialog.getWindow().getDecorView().findViewById(android.R.id.content));

        Button removeAds = (Button) dialog.findViewById(R.id.buttonRemoveAds);

        ImageView imgClose = (ImageView) dialog.findViewById(R.id.imgClose);
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        removeAds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                try {
                    // Nothing happens unless the service is bound. Otherwise loading is shown and
                    // the Bundle from billingService.a is read for BUY_INTENT and RESPONSE_CODE. A
                    // code of 0 launches the pending intent with request code 1001, which
                    // onActivityResult handles. A code of 7 hides loading and reports that the
                    // item is already owned.
                    if (billingService != null) {
                        setLoading(true);
                        Bundle buyIntentBundle = billingService.a(3, getPackageName(), "no_ads_monthly_custom_skin", "subs", "bGoa+V7g/yqDXvKRqq+JTFn4uQZbPiQJo4pf9RzJ");
                        PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
                        int response = buyIntentBundle.getInt("RESPONSE_CODE");
                        if (response == 0) {
                            if (pendingIntent != null) {
                                // The three zero Integers are the flagsMask, flagsValues and
                                // extraFlags arguments of startIntentSenderForResult, so no intent
                                // flags are changed.
                                startIntentSenderForResult(pendingIntent.getIntentSender(), 1001, new Intent(), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0));
                            } else {
                                Log.e("Subscribe", "PendingIntent is null!");
                            }
                        } else if (response == 7) {
                            setLoading(false);
                            showSnackbar(mainLayout, getString(R.string.purchase_item_is_already_owned));
                        }
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                    setLoading(false);
                } catch (IntentSender.SendIntentException e) {
                    e.printStackTrace();
                    setLoading(false);
                }
            }
        });

        dialog.show();
    }
    //endregion

    //region onBackPressed ----
    @Override
    public void onBackPressed() {
        // Back never finishes directly. It opens an exit confirmation, and only its Yes button
        // calls finish(); the on-screen back button comes here too.
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_exit);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
        dialog.setCancelable(true);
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
                finish();
            }
        });

        dialog.show();
    }
    //endregion

    public int randomIndex(int n) {
        // (n - 1) + 1 equals n, so nextInt(n) gives 0..n-1 and adding 1 shifts the range to 1..n;
        // with n = 5 the result is 1 to 5. n must be at least 1, because nextInt rejects a bound
        // of 0 with IllegalArgumentException.
        Random rand = new Random();
        int x = rand.nextInt((n - 1) + 1) + 1;
        return x;
    }

    /**
     * Sets all eight labels to white; each caller then colours the selected tab's label green.
     */
    public void resetTabColors() {
        skinColorLabel.setTextColor(getResources().getColor(R.color.white));
        eyeLabel.setTextColor(getResources().getColor(R.color.white));
        glassLabel.setTextColor(getResources().getColor(R.color.white));
        hatLabel.setTextColor(getResources().getColor(R.color.white));
        hairLabel.setTextColor(getResources().getColor(R.color.white));
        faceLabel.setTextColor(getResources().getColor(R.color.white));
        jacketLabel.setTextColor(getResources().getColor(R.color.white));
        pantLabel.setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * Copies the selected category's index into AppConfig.currentIndex, shows it as index/count,
     * and loads the preview drawable by name. For "ic_eye" with eyeIndex 3 the name is "ic_eye3",
     * and index 0 uses "empty". getIdentifier returns 0 when no drawable has that name, so a
     * drawable must exist for every index from 1 to each count.
     */
    public void refreshPreview() {
        switch (AppConfig.selectedCategory) {
            case "ic_skin": {
                AppConfig.currentIndex = AppConfig.skinIndex;
                numberLabel.setText(AppConfig.skinIndex + "/" + AppConfig.skinCount);
            }
            break;
            case "ic_eye": {
                AppConfig.currentIndex = AppConfig.eyeIndex;
                numberLabel.setText(AppConfig.eyeIndex + "/" + AppConfig.eyeCount);
            }
            break;
            case "ic_glass": {
                AppConfig.currentIndex = AppConfig.glassIndex;
                numberLabel.setText(AppConfig.glassIndex + "/" + AppConfig.glassCount);
            }
            break;
            case "ic_face": {
                AppConfig.currentIndex = AppConfig.faceIndex;
                numberLabel.setText(AppConfig.faceIndex + "/" + AppConfig.faceCount);
            }
            break;
            case "ic_hair": {
                AppConfig.currentIndex = AppConfig.hairIndex;
                numberLabel.setText(AppConfig.hairIndex + "/" + AppConfig.hairCount);
            }
            break;
            case "ic_hat": {
                AppConfig.currentIndex = AppConfig.hatIndex;
                numberLabel.setText(AppConfig.hatIndex + "/" + AppConfig.hatCount);
            }
            break;
            case "ic_jacket": {
                AppConfig.currentIndex = AppConfig.jacketIndex;
                numberLabel.setText(AppConfig.jacketIndex + "/" + AppConfig.jacketCount);
            }
            break;
            case "ic_pant": {
                AppConfig.currentIndex = AppConfig.pantIndex;
                numberLabel.setText(AppConfig.pantIndex + "/" + AppConfig.pantCount);
            }
            break;
        }
        String mDrawableName;
        if (AppConfig.currentIndex == 0) {
            mDrawableName = "empty";
        } else {
            mDrawableName = AppConfig.selectedCategory + AppConfig.currentIndex;
        }
        Log.i("mDrawableName", mDrawableName + "");
        int resID = this.getResources().getIdentifier(mDrawableName, "drawable", this.getPackageName());
        // The getDrawable overload that takes a theme exists from API 21; older releases use the
        // one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            previewDrawable = this.getResources().getDrawable(resID, getApplicationContext().getTheme());
        } else {
            previewDrawable = this.getResources().getDrawable(resID);
        }
        effectImage.setImageDrawable(previewDrawable);
    }


    /**
     * Has two modes, chosen by firstLoad. The first load takes the dressIntent Base64 extra if
     * present, decoding it only when it is non-empty, and otherwise the default asset. It also
     * stores that skin as baseSkin and builds the skin sheet. Later calls only show composedSkin,
     * so callers must set composedSkin before calling.
     */
    public void loadSkin() {
        if (firstLoad) {
            if (getIntent().hasExtra("dressIntent")) {
                String bitmapByte = getIntent().getStringExtra("dressIntent");
                if (bitmapByte.length() > 0) {
                    currentSkin = decodeBase64Bitmap(bitmapByte);
                }
            } else {
                currentSkin = loadAssetBitmap(DressActivity.this, "skins/" + defaultSkinName + ".glx");
            }
            // baseSkin becomes the layer composeSkin draws when skinKey is "empty", so layers are
            // added on top of the starting skin.
            baseSkin = currentSkin;
            skinRenderer.setSkin(currentSkin);
            // Runs only on a first load, so the sheet is built from the starting skin and not from
            // composed or imported skins.
            SkinBitmapUtils.buildSkinSheet(currentSkin);
            firstLoad = false;
        } else {
            currentSkin = composedSkin;
            skinRenderer.setSkin(currentSkin);
        }
    }


    /**
     * Reads the whole asset into one buffer sized by available(), turns it into text, passes it
     * through decodeAsset, and hands the decoded image bytes to BitmapFactory. Returns null when
     * the asset cannot be opened or read, and also when the bytes do not decode to an image.
     */
    public static Bitmap loadAssetBitmap(Context context, String name) {
        AssetManager am = context.getAssets();
        InputStream is;
        Bitmap bitmap = null;
        try {
            is = am.open(name);
            byte[] b = new byte[is.available()];
            is.read(b);
            is.close();
            // asset files hold encoded Base64 image data
            b = Base64.decode(decodeAsset(new String(b)), Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
        } catch (IOException e) {
        }
        return bitmap;
    }

    /**
     * Each call builds a new task. Its onPreExecute runs on the calling thread, so the effect
     * fields are filled with the current keys before drawing starts.
     */
    public void composeSkin() {
        new ComposeSkinTask().execute();
    }

    /**
     * Composes the skin in three steps. onPreExecute loads one asset bitmap per key into the
     * activity's effect fields, doInBackground draws them onto a new 64x64 ARGB_8888 bitmap, and
     * onPostExecute publishes the result through composedSkin and loadSkin.
     */
    class ComposeSkinTask extends AsyncTask<String, String, String> {
        // drawn off the UI thread and handed to the activity's fields only in onPostExecute
        Bitmap composed;

        @Override
        protected String doInBackground(String... params) {
            // Layers are drawn at 0,0 with a null Paint, which means normal alpha blending, so
            // each later layer covers earlier ones only where its pixels are opaque. The order is
            // base or skin, face, eye, jacket, hair, pant, glass, then hat on top.
            composed = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(composed);
            // A chosen skin layer is drawn instead of baseSkin; with skinKey "empty", the starting
            // or imported skin is the base. The comparison ignores case.
            if (!skinKey.equalsIgnoreCase("empty")) {
                canvas.drawBitmap(skinEffect, 0, 0, null);
            } else {
                canvas.drawBitmap(baseSkin, 0, 0, null);
            }
            // Each of these layers is drawn without a null check, even for "empty" keys, which
            // load effect/<category>/empty.glx. Each such asset must therefore exist and decode to
            // a bitmap.
            canvas.drawBitmap(faceEffect, 0, 0, null);
            canvas.drawBitmap(eyeEffect, 0, 0, null);
            canvas.drawBitmap(jacketEffect, 0, 0, null);
            canvas.drawBitmap(hairEffect, 0, 0, null);
            canvas.drawBitmap(pantEffect, 0, 0, null);
            canvas.drawBitmap(glassEffect, 0, 0, null);
            canvas.drawBitmap(hatEffect, 0, 0, null);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // composedSkin is set before loadSkin is called, because with firstLoad false loadSkin
            // copies composedSkin into currentSkin and passes it to the renderer.
            composedSkin = composed;
            currentSkin = composedSkin;
            loadSkin();
            super.onPostExecute(result);
        }


        @Override
        protected void onPreExecute() {
            // Runs on the main thread before doInBackground and reads the keys as they are at this
            // moment. Assets are decoded here; only the drawing moves to the background.
            skinEffect = loadAssetBitmap(getApplicationContext(), "effect/skin/" + skinKey + ".glx");
            eyeEffect = loadAssetBitmap(getApplicationContext(), "effect/eye/" + eyeKey + ".glx");
            jacketEffect = loadAssetBitmap(getApplicationContext(), "effect/jacket/" + jacketKey + ".glx");
            hairEffect = loadAssetBitmap(getApplicationContext(), "effect/hair/" + hairKey + ".glx");
            pantEffect = loadAssetBitmap(getApplicationContext(), "effect/pant/" + pantKey + ".glx");
            glassEffect = loadAssetBitmap(getApplicationContext(), "effect/glass/" + glassKey + ".glx");
            faceEffect = loadAssetBitmap(getApplicationContext(), "effect/face/" + faceKey + ".glx");
            hatEffect = loadAssetBitmap(getApplicationContext(), "effect/hat/" + hatKey + ".glx");
            super.onPreExecute();
        }

    }

    /**
     * Both permission checks only report the current grant. The click handlers request the
     * permission when a check returns false.
     */
    public boolean hasWritePermission() {
        int res = checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return res == PackageManager.PERMISSION_GRANTED;
    }

    public boolean hasReadPermission() {
        int res = checkCallingOrSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
        return res == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Sends the user's answer back to the action that asked for it: a write grant opens the save
     * dialog, a read grant opens the load dialog, and a denial shows a snackbar.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case writeStorageRequest: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showSaveDialog();
                } else {
                    showSnackbar(mainLayout, getString(R.string.permission_denied));
                }
                return;
            }
            case readStorageRequest: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showLoadDialog();
                } else {
                    showSnackbar(mainLayout, getString(R.string.permission_denied));
                }
                return;
            }
        }
    }

    //region Export SKin Dialog
    public void showSaveDialog() {
        // Offers share, export through the server upload, and save to gallery. Each path first
        // checks the save limit and opens the reward dialog when the stored count is 5 or more and
        // the user has neither premium nor unlimited saves. Otherwise an option dialog chooses
        // between the full 64x64 skin (skinUpgrade) and the crop64x32 version (skinUniversal).
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_save);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
        dialog.setCancelable(true);
        setAllTypefaceMinecraftia(dialog.getWindow().getDecorView().findViewById(android.R.id.content));

        dialog.findViewById(R.id.imgClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // For example, after five counted saves the count is 5, so the sixth attempt opens
                // the reward dialog. This continues until grantExtraSlots resets the count to 0 or
                // premium is bought.
                if (billing.getSaveCount() >= 5 && !billing.isPremium() && !billing.hasUnlimitedSaves()) {
                    showRewardDialog();
                } else {

                    // This dialog hides the outer one of the same name, so the listeners below
                    // close the option dialog; the outer dialog was already dismissed above.
                    final Dialog dialog = new Dialog(DressActivity.this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_export_option);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
                    dialog.setCancelable(true);
                    setAllTypefaceMinecraftia(dialog.getWindow().getDecorView().findViewById(android.R.id.content));

                    dialog.findViewById(R.id.imgClose).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    dialog.findViewById(R.id.skinUpgrade).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // The skin is first saved to the gallery with an empty name, and
                            // sharing goes ahead only when a file comes back. The share then sends
                            // a file URI, counts one save and may show an interstitial.
                            File f = saveBitmapToGallery(currentSkin, "", mainLayout);
                            if (f != null) {
                                Uri imgUri = Uri.fromFile(f);
                                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                                sharingIntent.setType("image/*");
                                sharingIntent.putExtra(Intent.EXTRA_TEXT, "Custom Skin Creator for Minecraft");
                                sharingIntent.putExtra(Intent.EXTRA_STREAM, imgUri);
                                startActivity(Intent.createChooser(sharingIntent, "Share using"));
                                incrementSaveCount();
                                showInterstitial(hasRemovedAds);
                            }
                        }
                    });

                    dialog.findViewById(R.id.skinUniversal).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // The universal option passes the skin through crop64x32 before
                            // saving; everything else matches the full-size share.
                            File f = saveBitmapToGallery(crop64x32(currentSkin), "", mainLayout);
                            if (f != null) {
                                Uri imgUri = Uri.fromFile(f);
                                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                                sharingIntent.setType("image/*");
                                sharingIntent.putExtra(Intent.EXTRA_TEXT, "Custom Skin Creator for Minecraft");
                                sharingIntent.putExtra(Intent.EXTRA_STREAM, imgUri);
                                startActivity(Intent.createChooser(sharingIntent, "Share using"));
                                incrementSaveCount();
                                showInterstitial(hasRemovedAds);
                            }
                        }
                    });

                    dialog.show();
                }
            }
        });

        dialog.findViewById(R.id.exportToMineCraft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                if (billing.getSaveCount() >= 5 && !billing.isPremium() && !billing.hasUnlimitedSaves()) {
                    showRewardDialog();
                } else {
                    final Dialog dialog = new Dialog(DressActivity.this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_export_option);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
                    dialog.setCancelable(true);
                    setAllTypefaceMinecraftia(dialog.getWindow().getDecorView().findViewById(android.R.id.content));

                    dialog.findViewById(R.id.imgClose).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    dialog.findViewById(R.id.skinUpgrade).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // Export goes through exportSkin, which records the format and
                            // uploads; the save is counted only after the upload succeeds.
                            exportSkin(false);
                        }
                    });

                    dialog.findViewById(R.id.skinUniversal).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            exportSkin(true);
                        }
                    });

                    dialog.show();
                }

            }
        });

        dialog.findViewById(R.id.saveToGallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                if (billing.getSaveCount() >= 5 && !billing.isPremium() && !billing.hasUnlimitedSaves()) {
                    showRewardDialog();
                } else {

                    final Dialog dialog = new Dialog(DressActivity.this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_export_option);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
                    dialog.setCancelable(true);
                    setAllTypefaceMinecraftia(dialog.getWindow().getDecorView().findViewById(android.R.id.content));

                    dialog.findViewById(R.id.imgClose).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    dialog.findViewById(R.id.skinUpgrade).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // Saving to the gallery first asks for a file name in
                            // showSaveNameDialog.
                            showSaveNameDialog(false);
                        }
                    });

                    dialog.findViewById(R.id.skinUniversal).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            showSaveNameDialog(true);
                        }
                    });
                    dialog.show();
                }
            }
        });
        dialog.show();
    }
    //endregion

    //region Save File Name Dialog
    public void showSaveNameDialog(final boolean isUniversal) {
        // Saves under the typed name, trimmed, when the keyboard's Done action or the save button
        // is used; both run the same steps. An empty field keeps the dialog open with a toast and
        // counts nothing.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_save_file_name);
        dialog.setCancelable(true);
        dialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setAllTypefaceMinecraftia(dialog.getWindow().getDecorView().findViewById(android.R.id.content));

        // Copies the window's current attributes and changes only the width to fill the screen,
        // leaving the height to wrap the content.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);

        final EditText text = (EditText) dialog.findViewById(R.id.et_file_name);

        dialog.findViewById(R.id.buttonCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (text.getText().toString().length() > 0) {
                        if (isUniversal) {
                            saveBitmapToGallery(crop64x32(currentSkin), text.getText().toString().trim(), mainLayout);
                        } else {
                            saveBitmapToGallery(currentSkin, text.getText().toString().trim(), mainLayout);
                        }
                        dialog.dismiss();
                        incrementSaveCount();
                        showInterstitial(hasRemovedAds);
                    } else {
                        Toast.makeText(DressActivity.this, getString(R.string.please_enter_file_name), Toast.LENGTH_SHORT).show();
                    }
                    // Returning true consumes the Done action; other actions return false, so the
                    // editor handles them itself.
                    return true;
                }
                return false;
            }
        });

        dialog.findViewById(R.id.save_skin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (text.getText().toString().length() > 0) {
                    if (isUniversal) {
                        saveBitmapToGallery(crop64x32(currentSkin), text.getText().toString().trim(), mainLayout);
                    } else {
                        saveBitmapToGallery(currentSkin, text.getText().toString().trim(), mainLayout);
                    }
                    dialog.dismiss();
                    incrementSaveCount();
                    showInterstitial(hasRemovedAds);
                } else {
                    Toast.makeText(DressActivity.this, getString(R.string.please_enter_file_name), Toast.LENGTH_SHORT).show();
                }
            }
        });
        dialog.show();
    }
    //endregion

    //region Load Skin Dialog
    public void showLoadDialog() {
        // Two sources: a name search online or an image from a picker. Both end by replacing
        // baseSkin and composedSkin with a 64x64 bitmap.
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_load);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
        dialog.setCancelable(true);
        setAllTypefaceMinecraftia(dialog.getWindow().getDecorView().findViewById(android.R.id.content));

        dialog.findViewById(R.id.imgClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.searchOnline).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // This dialog hides the load dialog of the same name, which is already dismissed;
                // the listeners below act on the search dialog.
                final Dialog dialog = new Dialog(DressActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_search_skin);
                dialog.setCancelable(true);
                dialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                setAllTypefaceMinecraftia(dialog.getWindow().getDecorView().findViewById(android.R.id.content));

                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                Window window = dialog.getWindow();
                layoutParams.copyFrom(window.getAttributes());
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                window.setAttributes(layoutParams);

                dialog.findViewById(R.id.buttonCancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                final EditText text = (EditText) dialog.findViewById(R.id.et_searchname);
                text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        // The network is checked before the action id, so when offline any editor
                        // action shows the connection snackbar. When online, only the Search
                        // action starts loading and is consumed.
                        if (isNetworkConnected()) {
                            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                                if (text.getText().toString().trim().length() > 0) {
                                    loadOnlineSkin(text.getText().toString().trim());
                                    dialog.dismiss();
                                } else {
                                    showSnackbar(mainLayout, getString(R.string.please_enter_user_name));
                                }
                                return true;
                            }
                        } else {
                            showSnackbar(mainLayout, getString(R.string.internet_not_available));
                        }
                        return false;
                    }
                });

                dialog.findViewById(R.id.search_skin).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (isNetworkConnected()) {
                            if (text.getText().toString().trim().length() > 0) {
                                loadOnlineSkin(text.getText().toString().trim());
                                dialog.dismiss();
                            } else {
                                showSnackbar(mainLayout, getString(R.string.please_enter_user_name));
                            }
                        } else {
                            showSnackbar(mainLayout, getString(R.string.internet_not_available));
                        }

                    }
                });


                dialog.show();
            }
        });

        dialog.findViewById(R.id.fromGallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    // Any failure to start the picker, such as no activity handling
                    // ACTION_GET_CONTENT for images, shows the file-picker snackbar. The result
                    // comes back to onActivityResult under pickImageRequestCode.
                    startActivityForResult(intent, pickImageRequestCode);
                } catch (Exception e) {
                    showSnackbar(mainLayout, getString(R.string.you_need_to_install_file_picker));
                }
                dialog.dismiss();
            }
        });

        dialog.show();
    }
    //endregion

    //region loadOnline Skin
    public void loadOnlineSkin(String userName) {
        // Shows a progress dialog, then has Glide fetch AppConfig.skinSearchUrl plus the user name
        // as a bitmap for a 64x64 target. The dialog is closed on both success and failure.
        progressDialog = new Dialog(this);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(R.layout.dialog_progress);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = progressDialog.getWindow();
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        setAllTypefaceMinecraftia(progressDialog.getWindow().getDecorView().findViewById(android.R.id.content));
        progressDialog.show();
        Glide.with(DressActivity.this).load(AppConfig.skinSearchUrl + userName).asBitmap().into(new SimpleTarget<Bitmap>(64, 64) {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation glideAnimation) {
                // Only bitmaps 64 pixels wide are accepted. A 64x64 bitmap is used as is, a 64x32
                // one is expanded by SkinBitmapUtils.expandTo64x64, and any other height shows
                // not_found. On success the keys set here go back to "empty", and the bitmap
                // becomes both baseSkin and composedSkin, so loadSkin shows it and later composes
                // draw over it.
                if (bitmap.getWidth() == 64) {
                    boolean isSuccess = false;
                    if (bitmap.getHeight() == 64) {
                        isSuccess = true;
                    } else if (bitmap.getWidth() == 64 && bitmap.getHeight() == 32) {
                        bitmap = SkinBitmapUtils.expandTo64x64(bitmap);
                        isSuccess = true;
                    } else {
                        isSuccess = false;
                    }
                    if (isSuccess) {
                        skinKey = "empty";
                        eyeKey = "empty";
                        glassKey = "empty";
                        hatKey = "empty";
                        hairKey = "empty";
                        jacketKey = "empty";
                        pantKey = "empty";
                        baseSkin = bitmap;
                        composedSkin = bitmap;
                        loadSkin();
                    } else {
                        Toast.makeText(DressActivity.this, getString(R.string.not_found), Toast.LENGTH_SHORT).show();
                    }
                    // An interstitial may follow any result that is 64 wide, whether or not it was
                    // accepted.
                    showInterstitial(hasRemovedAds);
                } else {
                    showSnackbar(mainLayout, getString(R.string.please_select_proper_image));
                }
                progressDialog.dismiss();
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                progressDialog.dismiss();
                showSnackbar(mainLayout, getString(R.string.no_skin_available));
                super.onLoadFailed(e, errorDrawable);
            }
        });
    }
    //endregion

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Handles the two flows started for a result: pickImageRequestCode for the gallery picker
        // and 1001 for the purchase launched from the premium dialog.
        switch (requestCode) {
            case pickImageRequestCode:
                if (resultCode == SkinCreatorActivity.RESULT_OK) {
                    try {
                        // FileUtils turns the picked URI into a local File, which Glide loads for
                        // a 64x64 target. The size rules match loadOnlineSkin: 64x64 is kept,
                        // 64x32 is expanded, and anything else is rejected with a snackbar.
                        File f = FileUtils.getFileFromUri(this, data.getData());
                        if (f != null) {
                            Glide.with(this).load(f).asBitmap().into(new SimpleTarget<Bitmap>(64, 64) {
                                @Override
                                public void onResourceReady(Bitmap bitmap, GlideAnimation glideAnimation) {
                                    if (bitmap.getWidth() == 64) {
                                        boolean isSuccess = false;
                                        if (bitmap.getWidth() == 64 && bitmap.getHeight() == 64) {
                                            isSuccess = true;
                                        } else if (bitmap.getWidth() == 64 && bitmap.getHeight() == 32) {
                                            isSuccess = true;
                                            bitmap = SkinBitmapUtils.expandTo64x64(bitmap);
                                        } else {
                                            isSuccess = false;
                                        }
                                        if (isSuccess) {
                                            skinKey = "empty";
                                            eyeKey = "empty";
                                            glassKey = "empty";
                                            hatKey = "empty";
                                            hairKey = "empty";
                                            jacketKey = "empty";
                                            pantKey = "empty";
                                            baseSkin = bitmap;
                                            composedSkin = bitmap;
                                            loadSkin();
                                        } else {
                                            showSnackbar(mainLayout, getString(R.string.please_select_proper_image));
                                        }
                                        showInterstitial(hasRemovedAds);
                                    } else {
                                        showSnackbar(mainLayout, getString(R.string.please_select_proper_image));
                                    }
                                }

                                @Override
                                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                    showSnackbar(mainLayout, getString(R.string.please_select_proper_image));
                                }
                            });
                        } else {
                            showSnackbar(mainLayout, getString(R.string.please_select_proper_image));
                        }

                    } catch (Exception e) {
                        showSnackbar(mainLayout, getString(R.string.please_select_proper_image));
                    }
                }
                break;
            case 1001://google play billing activities manages the activity
                try {
                    // On RESULT_OK, the productId in the purchase JSON must equal the no-ads item
                    // name to turn premium on, reload ads and reset the save count. A JSON error
                    // or a result other than OK only hides loading. Any other exception while
                    // reading the result is caught and ignored, leaving state unchanged.
                    int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
                    String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
                    String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
                    if (resultCode == RESULT_OK) {
                        try {
                            JSONObject jo = new JSONObject(purchaseData);
                            String sku = jo.getString("productId");
                            Log.e("productId", "You have bought the " + sku + ". Excellent choice, adventurer!");
                            if (sku.matches("no_ads_monthly_custom_skin")) {
                                Log.e("SKU_REMOVE_ADS ", sku + "");
                                setLoading(false);
                                hasRemovedAds = true;
                                billing.setPremium(hasRemovedAds);
                                loadAds(hasRemovedAds);
                                if (hasRemovedAds) {
                                    billing.setSaveCount(0L);
                                }
                            }
                        } catch (JSONException e) {
                            Log.e("JSONException ", "Failed to parse purchase data.");
                            e.printStackTrace();
                            setLoading(false);
                        }
                    } else {
                        setLoading(false);
                    }
                } catch (Exception e) {
                }
                break;
            default:
                break;
        }
    }

    //region Export SKin Dialog ----
    public void exportSkin(boolean isUniversal) {
        // Stores the chosen format for uploadSkin, then uploads at once only if content has been
        // verified. Otherwise loadContent(true) shows a progress dialog and starts verification.
        // Offline, it only reports that there is no connection.
        universalExport = isUniversal;
        if (isNetworkConnected()) {
            if (AppStatus.contentLoaded) {
                uploadSkin();
            } else {
                loadContent(true);
            }
        } else {
            showSnackbar(mainLayout, getString(R.string.internet_not_available));
        }
    }
    //endregion

    //region upload SKin ----
    public void uploadSkin() {
        // Shows a non-cancellable progress dialog and writes the skin to a cache file, using the
        // crop64x32 version when universalExport is set. It then posts the file through
        // service.uploadImage as a multipart form with the text parts "upload" and "0" and a PNG
        // part named "image". Retrofit's enqueue runs the call off the main thread and delivers
        // the callbacks back on it.
        progressDialog = new Dialog(this);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(R.layout.dialog_progress);
        progressDialog.setCancelable(false);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = progressDialog.getWindow();
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        setAllTypefaceMinecraftia(progressDialog.getWindow().getDecorView().findViewById(android.R.id.content));
        progressDialog.show();
        File file = saveBitmapToCache(universalExport ? crop64x32(currentSkin) : currentSkin, "");
        RequestBody type = RequestBody.create(MediaType.parse("multipart/form-data"), "upload");
        RequestBody count = RequestBody.create(MediaType.parse("multipart/form-data"), "0");
        RequestBody requestFile = RequestBody.create(MediaType.parse("image/png"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("image", file.getName(), requestFile);
        Call<UploadImageResult> call = service.uploadImage(type, count, body);
        call.enqueue(new Callback<UploadImageResult>() {
            @Override
            public void onResponse(Call<UploadImageResult> call, Response<UploadImageResult> response) {

                // Both callbacks dismiss the progress dialog first; any error while dismissing is
                // caught and ignored.
                try {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (final Exception e) {

                }

                // Any exception while reading the body, such as a missing body or an empty data
                // list, ends in the skin_not_uploaded snackbar.
                try {
                    Log.e("onResponse", response.body().getSettings().getSuccess() + "");
                    Log.e("onResponse Url:", response.body().getData() + "");
                    if (response.body().getSettings().getSuccess()) {
                        try {
                            // On success the save is counted and the first returned image URL is
                            // encoded with encodeBase64Twice and appended after myimg.php/ on
                            // AppConfig.baseUrl. That address becomes the url parameter of the
                            // remote-skin profile page, which opens with ACTION_VIEW. If nothing
                            // can open it, "action not found" is shown.
                            incrementSaveCount();
                            String imageVal = encodeBase64Twice(response.body().getData().get(0).getImage_url());
                            String url = "https://www.minecraft.net/profile/skin/remote?url=" + AppConfig.baseUrl + "myimg.php/" + imageVal;
                            Intent web = new Intent(Intent.ACTION_VIEW);
                            web.setData(Uri.parse(url));
                            startActivity(web);
                        } catch (Exception e) {
                            showSnackbar(mainLayout, "action not found");
                        }
                    } else {
                        showSnackbar(mainLayout, response.body().getSettings().getErrormessage());
                    }
                } catch (Exception e) {
                    showSnackbar(mainLayout, getString(R.string.skin_not_uploaded));
                }
            }

            @Override
            public void onFailure(Call<UploadImageResult> call, Throwable t) {
                // A network failure only logs and closes the progress dialog; no message is shown.
                Log.i("onFailure", t.getMessage() + "");
                try {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (final Exception e) {

                }
            }
        });
    }
    //endregion

    //region Increment Save Count
    public void incrementSaveCount() {
        // Premium users are never counted, so their stored count stays where the billing paths
        // left it, which is 0 once a purchase is recognized.
        if (!billing.isPremium()) {
            long count = billing.getSaveCount() + 1;
            billing.setSaveCount(count);
        }
    }
    //endregion

    public void countInteraction() {
        // interactionCount starts at 1 and is checked before it is increased, so an interstitial
        // is tried on each call where it is a multiple of the ad interval. With an interval of 5,
        // that is the 5th, 10th and 15th counted interaction. showInterstitial receives the
        // premium flag.
        Log.i("counter", interactionCount + "");
        if ((interactionCount % billing.getAdInterval()) == 0) {
            showInterstitial(hasRemovedAds);
        }
        interactionCount++;

    }

    /**
     * Per-activity counter starting at 1, so each new editor starts the ad cadence again.
     */
    private int interactionCount = 1;

    /**
     * With openDialog true, which is the export path, a non-cancellable progress dialog is shown
     * first. The verification request for this package name is then enqueued with a
     * DressActivity$47 callback that receives the same flag.
     */
    public void loadContent(final boolean openDialog) {
        if (openDialog) {
            progressDialog = new Dialog(this);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setContentView(R.layout.dialog_progress);
            progressDialog.setCancelable(false);
            setAllTypefaceMinecraftia(progressDialog.getWindow().getDecorView().findViewById(android.R.id.content));
            progressDialog.show();
        }
        service.verifyApp(getPackageName()).enqueue(new DressActivity$47(this, openDialog));
    }

    /**
     * Marks content as verified, so the next exportSkin uploads directly.
     */
    public void handleVerified(boolean showLoader) {
        AppStatus.contentLoaded = true;
    }

    /**
     * Clears the verified flag, so the next export runs verification again.
     */
    public void handleUnverified() {
        AppStatus.contentLoaded = false;
    }

    /** The server refused this build during an export: only an update helps. */
    public void handleUnverifiedWithLoader() {
        AppStatus.contentLoaded = false;
        // showUpdateDialog(true) makes the dialog cancelable, because isForce goes straight to
        // setCancelable.
        showUpdateDialog(true);
    }

    /** The GL surface may have been made anew behind the ad: hand the renderer the skin again. */
    public void continueAfterAd() {
        skinRenderer.setSkin(currentSkin);
    }

    //region Show Update Dialog ----
    public void showUpdateDialog(boolean isForce) {
        // The update button opens this app's store page, trying the market: scheme first and then
        // the web page, and does not dismiss the dialog.
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_update_app);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
        setAllTypefaceMinecraftia(dialog.getWindow().getDecorView().findViewById(android.R.id.content));

        Button update = (Button) dialog.findViewById(R.id.buttonUpdate);
        // setCancelable gets isForce unchanged, so true lets Back close the dialog and false keeps
        // it open.
        dialog.setCancelable(isForce);

        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String appPackageName = getApplicationContext().getPackageName();
                Uri uri = Uri.parse("market://details?id=" + appPackageName);
                Intent storeIntent = new Intent(Intent.ACTION_VIEW, uri);
                storeIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(storeIntent);
                } catch (android.content.ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())));
                }
            }
        });
        dialog.show();
    }
    //endregion
}
