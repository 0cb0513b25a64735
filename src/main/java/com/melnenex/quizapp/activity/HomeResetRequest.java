/*
 * Sends an authenticated GET whose JSON reply goes to the given listeners. Each time Volley asks
 * for headers, the current token from the user table is sent as a Bearer authorization header.
 */
package com.melnenex.quizapp.activity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

final class HomeResetRequest extends JsonObjectRequest {

	HomeResetRequest(Home home1, String url, Response.Listener listener, Response.ErrorListener errorListener) {
		// A null request body means no JSON payload is sent.
		super(Request.Method.GET, url, null, listener, errorListener);
		home = home1;
	}

	@Override
	public final Map<String,String> getHeaders() 
	{
		// The token is read at header time, so home.database must not be null here.
		Map<String,String> headers = new HashMap<String,String>();
		headers.put("AUTHORIZATION", "Bearer " + home.database.userDao().getToken());
		return headers;
	}

	final Home home;
}
