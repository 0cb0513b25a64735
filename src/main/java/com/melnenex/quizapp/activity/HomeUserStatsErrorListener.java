/*
 * Volley error callback for the user-stats request. It reports failures to analytics under
 * "QUIZ_USER_STATS" with the HTTP status code, or as "No_Connectivity" with status "0" when the
 * error or its network response is null.
 */
package com.melnenex.quizapp.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melnenex.quizapp.analytics.HomeAnalytics;

final class HomeUserStatsErrorListener implements Response.ErrorListener {

	HomeUserStatsErrorListener(Home home1) {
		home = home1;
	}

	@Override
	public final void onErrorResponse(VolleyError error) {
		if (error != null && error.networkResponse != null){
			HomeAnalytics.reportError("QUIZ_USER_STATS", error.getMessage(), String.valueOf(error.networkResponse.statusCode));
		} else {
			HomeAnalytics.reportError("QUIZ_USER_STATS", "No_Connectivity", "0");
		}
	}

	final Home home;
}
