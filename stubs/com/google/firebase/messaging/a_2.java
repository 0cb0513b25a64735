// Stand-in for Firebase Cloud Messaging: no server; a push message is delivered by calling the service.
package com.google.firebase.messaging;

import com.google.firebase.iid.FirebaseInstanceId;

import java.util.regex.Pattern;

/** Topic subscriptions of this app instance. */
public final class a_2 {
    /** What a topic name may look like. */
    public static final Pattern a = Pattern.compile("[a-zA-Z0-9-_.~%]{1,900}");

    private static a_2 instance;

    /** The instance id the subscriptions belong to. */
    public final FirebaseInstanceId b;

    private a_2(FirebaseInstanceId instanceId) {
        this.b = instanceId;
    }

    public static synchronized a_2 a() {
        if (instance == null) {
            instance = new a_2(FirebaseInstanceId.getInstance());
        }
        return instance;
    }

    /** Subscribes to a topic. */
    public void a(String topic) {
        if (!a.matcher(topic).matches()) {
            throw new IllegalArgumentException("Invalid topic name: " + topic);
        }
        b.a("S!" + topic);
    }
}
