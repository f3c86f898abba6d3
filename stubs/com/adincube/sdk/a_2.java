// Stand-in for the AdinCube SDK: c_2 is its interstitial API; shows nothing, a shown ad closes at once.
package com.adincube.sdk;

import android.app.Activity;

public class a_2 {
    public static class c_2 {
        private static d_2 listener;

        /** Loads an interstitial: nothing to load. */
        public static void a(Activity activity) {
        }

        /** Shows the interstitial: nothing shown, the listener hears it closed. */
        public static void b(Activity activity) {
            if (listener != null) {
                listener.c();
            }
        }

        public static void a(d_2 l) {
            listener = l;
        }
    }
}
