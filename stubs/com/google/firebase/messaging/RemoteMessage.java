// Stand-in for Firebase's RemoteMessage (a data message, with no notification part).
package com.google.firebase.messaging;

import java.util.Map;
import java.util.UUID;

public class RemoteMessage {
    private final Map<String, String> data;
    private final String id = UUID.randomUUID().toString();

    public RemoteMessage(Map<String, String> data) {
        this.data = data;
    }

    public Map<String, String> getData() {
        return data;
    }

    public String getMessageId() {
        return id;
    }

    public Object getNotification() {
        return null;
    }
}
