// Stand-in for the Flurry Analytics SDK: events are written to the debug log, nothing is sent.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class FlurryAgent {
    private static final String TAG = "FlurryAgent";

    private FlurryAgent() {
    }

    public static void logEvent(String eventId) {
        Log.d(TAG, "event " + eventId);
    }

    public static void logEvent(String eventId, Map<String, String> parameters) {
        Log.d(TAG, "event " + eventId + " " + parameters);
    }

    /** A timed event, ended by endTimedEvent. */
    public static void logEvent(String eventId, Map<String, String> parameters, boolean timed) {
        Log.d(TAG, "event " + eventId + " " + parameters + (timed ? " (timed)" : ""));
    }

    public static void endTimedEvent(String eventId, Map<String, String> parameters) {
        Log.d(TAG, "end event " + eventId + " " + parameters);
    }

    public static void onError(String errorId, String message, String errorClass) {
        Log.d(TAG, "error " + errorId + ": " + message + " (" + errorClass + ")");
    }

    public static void onPageView() {
        Log.d(TAG, "page view");
    }

    public static void setUserId(String userId) {
        Log.d(TAG, "user " + userId);
    }

    public static void setVersionName(String versionName) {
        Log.d(TAG, "version " + versionName);
    }

    /** Starts a session with the app's API key. */
    public static final class Builder {
        private boolean captureUncaughtExceptions;

        public Builder withCaptureUncaughtExceptions(boolean capture) {
            this.captureUncaughtExceptions = capture;
            return this;
        }

        /**
         * The context and API key are ignored and only a log line is written, unlike Flurry, whose
         * build starts an analytics session sent to its servers.
         */
        public void build(Context context, String apiKey) {
            Log.d(TAG, "session started" + (captureUncaughtExceptions ? ", capturing crashes" : ""));
        }
    }
}
