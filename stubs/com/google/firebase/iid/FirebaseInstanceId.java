// Stand-in for Firebase Instance ID: the id and token are made locally, one pair per process.
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

/** The instance id (a random UUID) and its token (another), made once per process. */
public final class FirebaseInstanceId {
    private static FirebaseInstanceId instance;

    private final InstanceIdResult idAndToken = new InstanceIdResult() {
        private final String id = UUID.randomUUID().toString();
        private final String token = UUID.randomUUID().toString();

        @Override
        public String getId() {
            return id;
        }

        @Override
        public String getToken() {
            return token;
        }
    };

    private FirebaseInstanceId() {
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    /** The id and token, delivered to the task's listeners. */
    public Task<InstanceIdResult> getInstanceId() {
        return new Task<>(idAndToken, null);
    }
}
