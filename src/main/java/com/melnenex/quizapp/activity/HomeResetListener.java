/*
 * Volley success callback that casts the response to a JSONObject and hands it to Home's reset
 * handler.
 */
package com.melnenex.quizapp.activity;

import com.android.volley.Response;

import org.json.JSONObject;

final class HomeResetListener implements Response.Listener {

	HomeResetListener(Home home1) {
		home = home1;
	}

	@Override
	public final void onResponse(Object obj) {
		JSONObject response = (JSONObject) obj;
		home.handleResetResponse(response);
	}

	final Home home;
}
