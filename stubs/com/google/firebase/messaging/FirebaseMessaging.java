// Stand-in for Firebase Cloud Messaging: no server; a push message is delivered by calling the service.
package com.google.firebase.messaging;

import android.util.Log;

import com.google.android.gms.tasks.Task;

import java.util.regex.Pattern;

/** Topic subscriptions of this app instance; no server is told here. */
public final class FirebaseMessaging {
    /** What a topic name may look like. */
    private static final Pattern TOPIC_NAME = Pattern.compile("[a-zA-Z0-9-_.~%]{1,900}");

    private static FirebaseMessaging instance;

    private FirebaseMessaging() {
    }

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    public Task<Void> subscribeToTopic(String topic) {
        return topicOperation("S!", topic);
    }

    public Task<Void> unsubscribeFromTopic(String topic) {
        return topicOperation("U!", topic);
    }

    /** "S!topic" subscribes, "U!topic" unsubscribes. */
    private static Task<Void> topicOperation(String prefix, String topic) {
        if (!TOPIC_NAME.matcher(topic).matches()) {
            throw new IllegalArgumentException("Invalid topic name: " + topic
                    + " does not match the allowed format " + TOPIC_NAME.pattern());
        }
        Log.d("FirebaseMessaging", "topic operation " + prefix + topic);
        return new Task<>(null, null);
    }
}
