package com.telberel.custom.skin.creator;

import android.Manifest;
import android.app.Activity;
import android.support.v4.app.ActivityCompat;

public class PermissionUtil {
    /**
     * Asks for both storage permissions at once; the answer comes back to the activity's
     * onRequestPermissionsResult with request code 0x65.
     */
    public static void init(Activity activity) {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0x65);
    }
}
