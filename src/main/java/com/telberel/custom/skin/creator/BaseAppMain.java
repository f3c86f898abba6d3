/*
 * Acts as a permission gate in front of the main screen: on creation it checks read and write
 * external storage. With both already granted it starts DressActivity and finishes itself;
 * otherwise it calls PermissionUtil.init. Results for request code 0x65 come back through
 * onRequestPermissionsResult, where a grant in the first result starts DressActivity and anything
 * else calls PermissionUtil.init again.
 */
package com.telberel.custom.skin.creator;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.widget.LinearLayout;

public class BaseAppMain extends Activity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout mLayout = new LinearLayout(this);
        // The empty layout gives the activity a blank content view while it waits on the
        // permission decision.
        setContentView(mLayout);

        if (!checkIfAlreadyhavePermission()) {
            PermissionUtil.init(BaseAppMain.this);
        }
        else {
            Intent i = new Intent(BaseAppMain.this, DressActivity.class);
            startActivity(i);
            // Finishing takes this gate off the back stack, so Back from DressActivity does not
            // land on the blank screen.
            finish();
        }

    }

    private boolean checkIfAlreadyhavePermission() {
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int result1 = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Both permissions must be granted; if only one is granted, the result is false and the
        // permission path runs.
        return result == PackageManager.PERMISSION_GRANTED && result1 == PackageManager.PERMISSION_GRANTED;
    }

    private boolean checkIfAlreadyhavePermissionChoice(String s_per) {
        int result = ContextCompat.checkSelfPermission(this, s_per);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only request code 0x65 is handled here, and only its first grant result decides; an
        // interrupted request brings no results and asks again. Any other code goes to the superclass.
        switch (requestCode) {
            case 0x65:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent i = new Intent(BaseAppMain.this, DressActivity.class);
                    startActivity(i);
                } else {
                    PermissionUtil.init(BaseAppMain.this);


                }
                return;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
