/*
 * GET JSON request for the user-stats call that attaches a bearer token from the user DAO as the
 * AUTHORIZATION header.
 */
package com.melnenex.quizapp.activity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

final class HomeUserStatsRequest extends JsonObjectRequest {

	HomeUserStatsRequest(Home home1, String url, Response.Listener listener, Response.ErrorListener errorListener) {
		super(Request.Method.GET, url, null, listener, errorListener);
		home = home1;
	}

	@Override
	public final Map<String,String> getHeaders() 
	{
		Map<String,String> headers = new HashMap<String,String>();
		// A new map is built on each call, so the token is read again whenever Volley asks for
		// headers; Home.database must already be set.
		headers.put("AUTHORIZATION", "Bearer " + home.database.userDao().getToken());
		return headers;
	}

	final Home home;
}
