// Stand-in for the store's in-app billing service (IInAppBillingService); without a store it answers unpaid.
package com.a.a.a;

import android.app.ActivityThread;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.ArrayList;

public interface a_2 extends IInterface {
    String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

    /** The owned items. */
    Bundle a(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

    /** A buy intent. */
    Bundle a(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

    class a_3 {
        /** The binder's own service where it carries one, else the unpaid store. */
        public static a_2 a(IBinder binder) {
            if (binder != null) {
                IInterface own = binder.queryLocalInterface(DESCRIPTOR);
                if (own instanceof a_2) {
                    return (a_2) own;
                }
            }
            // A null binder, or one carrying no local service, yields an always-unpaid store here.
            // A generated AIDL asInterface instead gives null for null and otherwise a proxy that
            // calls the remote service.
            return new Unpaid();
        }

        /** Owns nothing; its purchase screen never sells. */
        private static class Unpaid extends Binder implements a_2 {
            @Override
            public Bundle a(int apiVersion, String packageName, String type, String continuationToken) {
                Bundle b = new Bundle();
                b.putInt("RESPONSE_CODE", 0);
                b.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
                b.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>());
                b.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>());
                return b;
            }

            @Override
            public Bundle a(int apiVersion, String packageName, String sku, String type, String developerPayload) {
                Intent screen = new Intent("com.android.vending.billing.PURCHASE");
                screen.putExtra("sku", sku);
                Bundle b = new Bundle();
                b.putInt("RESPONSE_CODE", 0);
                b.putParcelable("BUY_INTENT", PendingIntent.getActivity(ActivityThread.currentApplication(), 0,
                        screen, PendingIntent.FLAG_UPDATE_CURRENT));
                return b;
            }

            @Override
            public IBinder asBinder() {
                return this;
            }
        }
    }
}
