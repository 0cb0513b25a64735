// Stand-in for Firebase Cloud Messaging: no server; a push message is delivered by calling the service.
package com.google.firebase.messaging;

import java.util.HashMap;
import java.util.Map;

/** A push message and its data. */
public class RemoteMessage {
    private final Map<String, String> data;

    /** A data message with the given keys and values. */
    public RemoteMessage(Map<String, String> data) {
        this.data = new HashMap<>(data);
    }

    public Map<String, String> getData() {
        return data;
    }
}
