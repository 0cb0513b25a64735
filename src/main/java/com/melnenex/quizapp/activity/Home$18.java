package com.melnenex.quizapp.activity;

import com.android.volley.Response;
import com.android.volley.toolbox.j;

import java.util.HashMap;
import java.util.Map;

final class Home$18 extends j {

	Home$18(Home home1, String s, Response.Listener arg2, Response.ErrorListener arg3) {
		super(0, s, arg2, arg3);
		home = home1;
	}

	@Override
	public final Map<String,String> a() 
	{
		Map<String,String> headers = new HashMap<String,String>();
		// The token is read from the database each time headers are built; home.database must
		// already be set or this throws.
		headers.put("AUTHORIZATION", "Bearer " + home.database.userDao().getAccessToken());
		return headers;
	}

	final Home home;
}
