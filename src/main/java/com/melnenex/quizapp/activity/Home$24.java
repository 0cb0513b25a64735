/*
 * POST JSON request (Volley method 1, sent with no body) that adds a bearer token, read from the
 * user DAO, as the AUTHORIZATION header.
 */
package com.melnenex.quizapp.activity;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

final class Home$24 extends JsonObjectRequest {

	Home$24(Home home1, String s, Response.Listener arg2, Response.ErrorListener arg3) {
		super(1, s, null, arg2, arg3);

		home = home1;
	}

	@Override
	public final Map<String,String> getHeaders()
	{
		Map<String,String> headers = new HashMap<String,String>();
		// The token is read each time headers are built, so Home.database must be set before the
		// request is sent.
		headers.put("AUTHORIZATION", "Bearer " + home.database.userDao().getToken());
		return headers;
	}

	final Home home;
}
