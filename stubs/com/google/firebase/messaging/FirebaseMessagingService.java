// Stand-in for Firebase Cloud Messaging: no server; a push message is delivered by calling the service.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** The service that hears push messages: onMessageReceived is called for each one. */
public class FirebaseMessagingService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** A push message arrived. */
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }
}
