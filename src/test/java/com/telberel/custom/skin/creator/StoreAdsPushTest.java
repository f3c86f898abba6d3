/*
 * Covers the editor's reward-ad, store, session and push behaviour using the billing interface
 * a_2, Robolectric shadows for service binding and notifications, and helpers from AppTestBase.
 * The save count drives the reward and premium dialogs, and the owned items reported by the
 * billing service at start-up decide the premium flag. The session count decides the rate and
 * premium prompts. Push messages post notifications whose intents reopen the editor with a message
 * dialog.
 */
package com.telberel.custom.skin.creator;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import com.a.a.a.a_2;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StoreAdsPushTest extends AppTestBase {

    @Test public void fromTheFifthSaveOnTheRewardDialogOpens() throws Exception {
        DressActivity a = startEditor();
        // Five gallery saves use up the free slots, so the next save meets the reward dialog.
        for (int i = 0; i < 5; i++) saveToGallery(a, false, "slot" + i);
        assertEquals(5, prefs.getSaveCount());
        click(a.saveLayout);
        Dialog reward = click(dialog(), R.id.saveToGallery);
        // The renderer is read by reflection and its skin cleared, so the next assertion shows the
        // closed ad setting the skin again.
        com.telberel.custom.skin.creator.minecraftskinrender.SkinRenderer renderer =
                (com.telberel.custom.skin.creator.minecraftskinrender.SkinRenderer) field(a, "skinRenderer");
        renderer.setSkin(null);
        Dialog save = click(reward, R.id.watchVideo);
        assertSame("the closed ad hands the skin back", a.currentSkin, field(renderer, "skin"));
        // Watching the video resets the save count to 0 and opens the save dialog again.
        assertEquals(0, prefs.getSaveCount());
        assertNotNull(save.findViewById(R.id.exportToMineCraft));
        assertEquals(a.getString(R.string.congratulation_you_get_5_more_slots_for_export_save_and_share), toast());

        // At five saves the share path hits the same limit, and getPremium there opens the
        // remove-ads dialog.
        prefs.setSaveCount(5);
        click(a.saveLayout);
        Dialog premium = click(click(dialog(), R.id.share), R.id.getPremium);
        assertNotNull(premium.findViewById(R.id.buttonRemoveAds));
    }

    @Test public void buyingFromTheUnpaidStoreLeavesTheUserUnpaid() {
        DressActivity a = startEditor();
        click(a.removeAdsLayout);
        click(dialog(), R.id.buttonRemoveAds);
        assertEquals(View.VISIBLE, a.loadingLayout.getVisibility());
        // The purchase flow is launched for result with request code 1001. A canceled result
        // carrying RESPONSE_CODE 1 hides the loading view and shows the full layout again.
        assertEquals(1001, shadowOf(a).getLastIntentSenderRequest().requestCode);
        shadowOf(a).callOnActivityResult(1001, Activity.RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", 1));
        assertEquals(View.GONE, a.loadingLayout.getVisibility());
        assertEquals(View.VISIBLE, a.fullLayout.getVisibility());
        // The unpaid store behind this test never sells, so premium stays false.
        assertFalse(prefs.isPremium());
    }

    /** A store that owns the subscription; only a test hands it over. */
    static class PaidStore extends Binder implements a_2 {
        /**
         * Attaching itself under DESCRIPTOR makes queryLocalInterface return this object, so
         * a_2.a_3.a hands it out instead of the unpaid store.
         */
        PaidStore() { attachInterface(this, DESCRIPTOR); }

        /**
         * Whatever the arguments, it reports one owned item, no_ads_monthly_custom_skin, with
         * dummy purchase data and signature.
         */
        @Override public Bundle a(int v, String pkg, String type, String token) {
            Bundle owned = new Bundle();
            owned.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>(Arrays.asList("{}")));
            owned.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<>(Arrays.asList("sig")));
            owned.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<>(Arrays.asList("no_ads_monthly_custom_skin")));
            return owned;
        }

        /**
         * Buy requests get an empty bundle, since this test never buys.
         */
        @Override public Bundle a(int v, String pkg, String sku, String type, String payload) { return new Bundle(); }

        @Override public android.os.IBinder asBinder() { return this; }
    }

    @Test public void startUpStoreCheckDecidesPremium() {
        // Before any billing service is registered, start-up clears a premium flag set beforehand.
        prefs.setPremium(true);
        startEditor();
        assertFalse(prefs.isPremium());

        prefs.setSaveCount(3);
        // Registers PaidStore for the billing bind intent. The next start-up then finds the
        // subscription owned, sets premium and resets the save count from 3 to 0.
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName("com.android.vending", "Billing"), new PaidStore());
        startEditor();
        assertTrue(prefs.isPremium());
        assertEquals(0, prefs.getSaveCount());
    }

    @Test public void offlineSessionsAskToRateThenOfferPremium() {
        // Offline start-ups still count sessions and toast that the internet is missing. At 20 the
        // count becomes 21 and a rate dialog shows, and at 40 the remove-ads dialog shows and the
        // count restarts at 1.
        offline();
        prefs.setSessionCount(20);
        DressActivity a = startEditor();
        assertEquals(a.getString(R.string.internet_not_available), toast());
        assertNotNull(dialog().findViewById(R.id.btnYes));
        assertEquals(21, prefs.getSessionCount());

        prefs.setSessionCount(40);
        startEditor();
        assertNotNull(dialog().findViewById(R.id.buttonRemoveAds));
        assertEquals(1, prefs.getSessionCount());

        prefs.setSessionCount(20);
        prefs.setRated(true);
        // Once rated, session 20 opens no new dialog, so the latest dialog is still the one from
        // the previous start-up.
        Dialog before = dialog();
        startEditor();
        assertSame(before, dialog());
        assertEquals(21, prefs.getSessionCount());
    }

    @Test public void pushMessageNotifiesAndOpensTheDownloadDialog() {
        MyFirebaseMessagingService push = Robolectric.setupService(MyFirebaseMessagingService.class);
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        Map<String, String> data = new HashMap<>();
        data.put("pkg", "com.other.app");
        data.put("title", "New app");
        data.put("message", "Try it");
        data.put("textmessage", "Our new app");
        data.put("img", "");
        data.put("isonlymessage", "false");
        // With pkg set and isonlymessage false, a notification is posted whose intent opens the
        // editor with the download dialog, and the empty img hides the image view.
        push.onMessageReceived(new RemoteMessage(data));
        Intent open = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
        ActivityController<DressActivity> editor = Robolectric.buildActivity(DressActivity.class, open).setup();
        idle();
        Dialog d = dialog();
        assertEquals("New app", ((TextView) d.findViewById(R.id.title)).getText().toString());
        assertEquals("Our new app", ((TextView) d.findViewById(R.id.textmessage)).getText().toString());
        assertEquals(View.GONE, d.findViewById(R.id.image).getVisibility());
        click(d, R.id.playstore);
        // The playstore button opens the store page of the package named in the message, not this
        // app's.
        assertEquals("market://details?id=com.other.app", shadowOf(editor.get()).getNextStartedActivity().getDataString());

        data.put("isonlymessage", "true");
        // With isonlymessage true the store button is hidden, and a non-empty img shows the image.
        data.put("img", server.baseUrl() + "skins/steve");
        List<Notification> before = shadowOf(nm).getAllNotifications();
        push.onMessageReceived(new RemoteMessage(data));
        int posted = shadowOf(nm).getAllNotifications().size();
        // The new notification is the one not already in the earlier list.
        Notification latest = shadowOf(nm).getAllNotifications().stream().filter(n -> !before.contains(n)).findFirst().get();
        // Delivered to the running editor through newIntent, which opens a fresh dialog instead of
        // reusing the first.
        editor.newIntent(shadowOf(latest.contentIntent).getSavedIntent());
        idle();
        assertNotSame(d, dialog());
        assertEquals(View.GONE, dialog().findViewById(R.id.playstore).getVisibility());
        assertEquals(View.VISIBLE, dialog().findViewById(R.id.image).getVisibility());

        // Without pkg no notification is posted, so the count stays at its earlier size.
        data.remove("pkg");
        push.onMessageReceived(new RemoteMessage(data));
        assertEquals(posted, shadowOf(nm).getAllNotifications().size());
    }

    @Test public void tokenRefreshSubscribesAndStoresTheVersionCode() {
        // Token refresh subscribes to both topics and stores 7, which the next editor reads back
        // through billing.getStatus().
        Robolectric.setupService(MyFirebaseInstanceIDService.class).onTokenRefresh();
        assertTrue(FirebaseMessaging.getInstance().topics().containsAll(Arrays.asList("CustomSkinCreator", "mc7")));
        assertEquals(7, startEditor().billing.getStatus());
    }
}
