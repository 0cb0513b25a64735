/*
 * Sends splash-screen events and error reports to Flurry, each built from a fresh string map and
 * named by adding a suffix to the Splash_ PREFIX. No state is shared, so calls can come in any
 * order.
 */
package com.melnenex.quizapp.analytics;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

public final class SplashAnalytics {

    /**
     * The response code follows Failed and a space, e.g. 404 gives Failed 404.
     */
    public static void logInternetCheck(int responseCode) {
        Map<String, String> articleParams = new HashMap<>();
        articleParams.put("Internet_check", "Failed " + responseCode);
        FlurryAgent.logEvent(INTERNET_CHECK, articleParams);
    }

    public static void logUpdate(boolean required) {
        Map<String, String> articleParams = new HashMap<>();
        articleParams.put("Compulsory", String.valueOf(required));
        FlurryAgent.logEvent(UPDATE, articleParams);
    }

    /**
     * pressed is stored under the closing key as its decimal text.
     */
    public static void logOpened(int pressed) {
        Map<String, String> articleParams = new HashMap<>();
        articleParams.put("closing", String.valueOf(pressed));
        FlurryAgent.logEvent(OPENED, articleParams);
    }

    public static void reportError(String errorId, String message, String error) {
        FlurryAgent.onError(PREFIX + errorId, message, error);
    }

    /**
     * Passes the message as the error id, with Splash_API_EX: as the message text.
     */
    public static void reportApiError(String message) {
        FlurryAgent.onError(message, API_EX_PREFIX, "Failed");
    }

    public static void reportPrefixedError(String errorId, String value, String error) {
        FlurryAgent.onError(PREFIX + errorId, value, error);
    }

    private static final String PREFIX = "Splash_";
    private static final String API_EX_PREFIX = PREFIX + "API_EX: ";

    private static final String UPDATE = PREFIX + "Update";
    private static final String INTERNET_CHECK = PREFIX + "Internet";
    private static final String OPENED = PREFIX + "Opened";
}
