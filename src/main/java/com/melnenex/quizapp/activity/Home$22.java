/*
 * Volley error callback for the remove-ads request that reports each failure to analytics under
 * "REMOVE_ADS" with the server status code, and shows a short toast on the Home screen when the
 * status is 401.
 */
package com.melnenex.quizapp.activity;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melnenex.quizapp.analytics.HomeAnalytics;

final class Home$22 implements Response.ErrorListener {

	Home$22(Home home1) {
		home = home1;
	}

	@Override
	public final void onErrorResponse(VolleyError error) {
        if (error != null && error.networkResponse != null){
			HomeAnalytics.reportError("REMOVE_ADS", error.getMessage(), String.valueOf(error.networkResponse.statusCode));
			if (error.networkResponse.statusCode == 401){
				Toast.makeText(home, "Not Authorized!", Toast.LENGTH_SHORT).show();
			}
		} else {
        	// A null error, or one without a network response, is reported as "No_Connectivity"
        	// with status "0".
        	HomeAnalytics.reportError("REMOVE_ADS", "No_Connectivity", "0");
		}
	}

	final Home home;
}
