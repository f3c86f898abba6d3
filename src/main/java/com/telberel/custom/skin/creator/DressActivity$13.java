/*
 * Callback tied to one DressActivity: c() passes the activity to a_2.c_2.a and then calls
 * continueAfterAd, and an exception from either is printed and skips what follows.
 */
package com.telberel.custom.skin.creator;

import com.adincube.sdk.d_2;

class DressActivity$13 extends d_2 {
    final DressActivity activity;

    DressActivity$13(DressActivity dressActivity) {
        this.activity = dressActivity;
    }

    public void c() {
        try {
            com.adincube.sdk.a_2.c_2.a(activity);
            activity.continueAfterAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void b(String str) {
        super.b(str);
    }
}
