// Stand-in for Firebase's RemoteMessage (a data message): a() = data, b() = id, c() = notification (none).
package com.google.firebase.messaging;

import java.util.Map;
import java.util.UUID;

public class RemoteMessage {
    private final Map<String, String> data;
    private final String id = UUID.randomUUID().toString();

    public RemoteMessage(Map<String, String> data) {
        this.data = data;
    }

    public Map<String, String> a() {
        return data;
    }

    public String b() {
        return id;
    }

    public Object c() {
        return null;
    }
}
