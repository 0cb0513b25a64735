/*
 * Reports an API failure to Flurry as an error, tagged with the API_EX: text and Failed.
 */
package com.melnenex.quizapp.analytics;

import com.flurry.android.FlurryAgent;

public final class ApiErrorLogger {

    public static void reportApiError(String message) {
        FlurryAgent.onError(message, API_EX_PREFIX, "Failed");
    }

    private static final String API_EX_PREFIX = "API_EX: ";

}
