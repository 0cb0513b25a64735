package com.melnenex.quizapp.activity;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

final class HomeResetRequest extends JsonObjectRequest {

	HomeResetRequest(Home home1, String s, Response.Listener arg2, Response.ErrorListener arg3) {
		super(0, s, null, arg2, arg3);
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
