/*
 * Sends Levels-screen events and error reports to Flurry, each built from a fresh string map and
 * named by adding a suffix to the Levels_ PREFIX. Calls share no state and can come in any order.
 */
package com.melnenex.quizapp.analytics;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

public final class LevelsAnalytics {

    /**
     * The category name is appended after Failed: , e.g. Sports gives Failed: Sports.
     */
    public static void logInternetCheck(String categoryName) {
        Map<String, String> articleParams = new HashMap<>();
        articleParams.put("Internet_check", "Failed: " + categoryName);
        FlurryAgent.logEvent(INTERNET_CHECK, articleParams);
    }

    /**
     * A dataState of 0 (stored data) records Offline_Data as true; any other value records false.
     */
    public static void logOfflineData(String categoryName, int dataState) {
        Map<String, String> articleParams = new HashMap<>();
        articleParams.put("Category", categoryName);
        if (dataState == 0) {
            articleParams.put("Offline_Data", "true");
        } else {
            articleParams.put("Offline_Data", "false");
        }
        FlurryAgent.logEvent(OFFLINE, articleParams);
    }

    /**
     * The error id is Levels_ followed by errorId; reportPrefixedError below makes the same call.
     */
    public static void reportError(String errorId, String message, String error) {
        FlurryAgent.onError(PREFIX + errorId, message, error);
    }

    public static void reportPrefixedError(String errorId, String value, String error) {
        FlurryAgent.onError(PREFIX + errorId, value, error);
    }

    /**
     * Event names join PREFIX with a suffix, e.g. OFFLINE reads Levels_Data.
     */
    private static final String PREFIX = "Levels_";
    private static final String INTERNET_CHECK = PREFIX + "Internet";
    private static final String OFFLINE = PREFIX + "Data";

}
