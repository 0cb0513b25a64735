/*
 * Volley error callback for the reset-all request. It reports failures to analytics under
 * "RESET_ALL" with the server status code, or as "No_Connectivity" with code "0" when there is no
 * network response.
 */
package com.melnenex.quizapp.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melnenex.quizapp.analytics.HomeAnalytics;

final class HomeResetErrorListener implements Response.ErrorListener {

	HomeResetErrorListener(Home home1) {
		home = home1;
	}

	@Override
	public final void onErrorResponse(VolleyError error) {
		if (error != null && error.networkResponse != null){
			HomeAnalytics.reportError("RESET_ALL", error.getMessage(), String.valueOf(error.networkResponse.statusCode));
		} else {
			HomeAnalytics.reportError("RESET_ALL", "No_Connectivity", "0");
		}
	}

	final Home home;
}
