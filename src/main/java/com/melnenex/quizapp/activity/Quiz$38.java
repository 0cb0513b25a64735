package com.melnenex.quizapp.activity;

import com.android.volley.Response;
import com.android.volley.toolbox.j;

import java.util.HashMap;
import java.util.Map;

final class Quiz$38 extends j {
   final Quiz quiz;

   Quiz$38(final Quiz quiz, String url, Response.Listener listener, Response.ErrorListener errorListener) {
      super(0, url, listener, errorListener);
      this.quiz = quiz;
   }

   public final Map a() {
      HashMap headers = new HashMap();
      // The token is read from the database each time a() runs, so the header carries the
      // currently stored token.
      headers.put("AUTHORIZATION", "Bearer " + this.quiz.database.userDao().getToken());
      return headers;
   }
}
