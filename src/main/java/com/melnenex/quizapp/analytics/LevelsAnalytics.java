package com.melnenex.quizapp.analytics;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

public final class LevelsAnalytics {

    /**
     * The response is appended after Failed: , e.g. timeout gives Failed: timeout.
     */
    public static void logInternetCheck(String response) {
        Map<String, String> articleParams = new HashMap<>();
        articleParams.put("Internet_check", "Failed: " + response);
        FlurryAgent.logEvent(INTERNET_CHECK, articleParams);
    }

    /**
     * An isOffline of 0 records Offline_Data as true; any other value records false.
     */
    public static void logOfflineData(String categoryType, int isOffline) {
        Map<String, String> articleParams = new HashMap<>();
        articleParams.put("Category", categoryType);
        if (isOffline == 0) {
            articleParams.put("Offline_Data", "true");
        } else {
            articleParams.put("Offline_Data", "false");
        }
        FlurryAgent.logEvent(OFFLINE, articleParams);
    }

    public static void reportError(String errorId, String message, String error) {
        FlurryAgent.onError(PREFIX + errorId, message, error);
    }

    public static void reportPrefixedError(String errorId, String value, String error) {
        FlurryAgent.onError(PREFIX + errorId, value, error);
    }

    /**
     * Must come before the names built from it, because Java forbids forward references in field
     * initializers.
     */
    private static final String PREFIX = "Levels_";
    private static final String INTERNET_CHECK = PREFIX + "Internet";
    private static final String OFFLINE = PREFIX + "Data";

}
