package com.melnenex.quizapp.activity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

final class QuizAuthorizedRequest extends JsonObjectRequest {
   final Quiz quiz;

   QuizAuthorizedRequest(final Quiz quiz, String url, Response.Listener listener, Response.ErrorListener errorListener) {
      super(Request.Method.GET, url, null, listener, errorListener);
      this.quiz = quiz;
   }

   public final Map getHeaders() {
      HashMap headers = new HashMap();
      // The token is read from the database each time getHeaders() runs, so the header carries the
      // currently stored token.
      headers.put("AUTHORIZATION", "Bearer " + this.quiz.appDatabase.userDao().getToken());
      return headers;
   }
}
