/*
 * Builds Home-screen analytics for Flurry: each call fills a fresh string map and sends it as an
 * event, or reports an error, under a name made by adding a suffix to PREFIX. Integer codes from
 * callers become readable labels before logging, so callers must pass the numbers the branches
 * expect. No state is kept between calls, so the methods work in any order.
 */
package com.melnenex.quizapp.analytics;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

public final class HomeAnalytics {

    /**
     * Type 1 logs Size Less and type 2 logs Default Name under the Name key; any other value still
     * sends Home_Name_Error, but with an empty map.
     */
    public static void logNameError(int type) {
        Map<String, String> articleParams = new HashMap<>();
        switch (type) {
            case 1:
                articleParams.put("Name", "Size Less");
                break;
            case 2:
                articleParams.put("Name", "Default Name");
                break;
        }
        FlurryAgent.logEvent(NAME_ERROR, articleParams);
    }

    /**
     * Shares the Logout event name with logLoggingOut, and the resetting_ keys tell the two apart.
     * resetType 1 is Auth; anything else is Local.
     */
    public static void logResetting(boolean success, int resetType) {
        Map<String, String> articleParams = new HashMap<>();
        articleParams.put("resetting_success", String.valueOf(success));
        if (resetType == 1) {
            articleParams.put("resetting_type", "Auth");
        } else {
            articleParams.put("resetting_type", "Local");
        }
        FlurryAgent.logEvent(LOGOUT, articleParams);
    }

    public static void logLoggingOut(boolean success) {
        Map<String, String> articleParams = new HashMap<>();
        articleParams.put("loggingout_success", String.valueOf(success));
        FlurryAgent.logEvent(LOGOUT, articleParams);
    }

    public static void logCloseApp() {
        Map<String, String> articleParams = new HashMap<>();
        articleParams.put("Closing_interstitial", "true");
        FlurryAgent.logEvent(CLOSE_APP, articleParams);
    }

    @SuppressWarnings("SameParameterValue")
    public static void logSelect(int type) {
        Map<String, String> articleParams = new HashMap<>();
        String selectType;
        if (type == 1) {
            selectType = "Level";
        } else if (type == 2) {
            selectType = "Score";
        } else if (type == 3) {
            selectType = "Edit_Name";
        } else if (type == 4) {
            selectType = "Notification";
        } else if (type == 5) {
            selectType = "Settings";
        } else {
            selectType = "";
        }
        articleParams.put("Opened", selectType);
        FlurryAgent.logEvent(SELECT, articleParams);
    }

    @SuppressWarnings("SameParameterValue")
    public static void logSettings(int type) {
        Map<String, String> articleParams = new HashMap<>();

        String settingType;
        if (type == 1) {
            settingType = "Sync";
        } else if (type == 2) {
            settingType = "Logout";
        } else if (type == 3) {
            settingType = "Auth";
        } else if (type == 4) {
            settingType = "Notif_On";
        } else if (type == 5) {
            settingType = "Notif_Off";
        } else if (type == 6) {
            settingType = "Sound_On";
        } else if (type == 7) {
            settingType = "Sound_Off";
        } else if (type == 8) {
            settingType = "Help";
        } else if (type == 9) {
            settingType = "Reset";
        } else if (type == 10) {
            settingType = "Share";
        } else if (type == 11) {
            settingType = "Rate";
        } else if (type == 12) {
            settingType = "More";
        } else if (type == 13) {
            settingType = "Privacy";
        } else if (type == 14) {
            settingType = "Report";
        } else {
            settingType = "";
        }
        articleParams.put("Opened", settingType);
        FlurryAgent.logEvent(SETTINGS, articleParams);
    }

    /**
     * The error id becomes Home_ plus errorId, e.g. Sync gives Home_Sync; message and error pass
     * through unchanged.
     */
    public static void reportError(String errorId, String message, String error) {
        FlurryAgent.onError(PREFIX + errorId, message, error);
    }

    /**
     * The caller's message is passed as the error id, with Home_API_EX: as the message text and
     * Failed as the error class.
     */
    public static void reportApiError(String message) {
        FlurryAgent.onError(message, API_EX_PREFIX, "Failed");
    }

    /**
     * Makes the same call as reportError; only the name of the second parameter differs.
     */
    public static void reportPrefixedError(String errorId, String value, String error) {
        FlurryAgent.onError(PREFIX + errorId, value, error);
    }

    /**
     * These are compile-time constants, so declaring them after the methods does not change their
     * values; editing PREFIX renames every event and error id in this class.
     */
    private static final String PREFIX = "Home_";
    private static final String API_EX_PREFIX = PREFIX + "API_EX: ";

    private static final String NAME_ERROR = PREFIX + "Name_Error";
    private static final String CLOSE_APP = PREFIX + "CloseApp";
    private static final String LOGOUT = PREFIX + "Logout";
    private static final String SELECT = PREFIX + "Select";
    private static final String SETTINGS = PREFIX + "Settings";
}
