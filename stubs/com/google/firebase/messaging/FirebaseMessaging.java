// Stand-in for Firebase's FirebaseMessaging: a() = the instance, a(topic) subscribes; topics() reads them back.
package com.google.firebase.messaging;

import java.util.LinkedHashSet;
import java.util.Set;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    private final Set<String> topics = new LinkedHashSet<>();

    public static FirebaseMessaging a() {
        return INSTANCE;
    }

    public void a(String topic) {
        topics.add(topic);
    }

    public Set<String> topics() {
        return topics;
    }
}
