// Stand-in for the Adx ad SDK: shows no ads.
package com.buil.tool;

import android.app.Activity;

public class Adx {
    public static void init(Activity activity) {
    }

    public static void loadAndshow(Activity activity, String placement) {
    }
}
