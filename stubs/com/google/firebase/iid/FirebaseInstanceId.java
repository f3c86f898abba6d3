// Stand-in for Firebase's FirebaseInstanceId: a() = the instance, e() = its token (made once).
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private String token;

    public static FirebaseInstanceId a() {
        return INSTANCE;
    }

    public synchronized String e() {
        if (token == null) {
            token = UUID.randomUUID().toString();
        }
        return token;
    }
}
