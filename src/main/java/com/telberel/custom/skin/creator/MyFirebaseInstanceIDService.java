/*
 * When the FCM token is refreshed, logs it, subscribes this install to the "CustomSkinCreator"
 * topic and to the topic "mc7", and then records 7 as the token version code in SkinPreferences.
 */
package com.telberel.custom.skin.creator;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.google.firebase.messaging.FirebaseMessaging;
import com.telberel.custom.skin.creator.utils.SkinPreferences;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {
    private SkinPreferences prefs;
    @Override
    public void onTokenRefresh() {
        //Get hold of the registration token
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        //Log the token
        Log.d("MyFirebaseIIDService", "FCM Token: " + refreshedToken);
        FirebaseMessaging.getInstance().subscribeToTopic("CustomSkinCreator");
        prefs = new SkinPreferences(getApplicationContext());
        try {

            // The topic suffix and the stored code share the value 7; an exception from either is
            // swallowed.
            FirebaseMessaging.getInstance().subscribeToTopic("mc"+7);
            prefs.setTokenVersionCode(7);
        } catch (Exception e) {

        }


    }
}
