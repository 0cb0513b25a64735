/*
 * Forwards a successful user-stats response, cast to JSONObject, to the quiz's userStatsListener.
 */
package com.melnenex.quizapp.activity;

import com.android.volley.Response;

import org.json.JSONObject;

final class QuizUserStatsListener implements Response.Listener {
   final Quiz quiz;

   QuizUserStatsListener(Quiz quiz) {
      this.quiz = quiz;
   }

   @Override
   public final void onResponse(Object response) {
      this.quiz.userStatsListener.onResponse((JSONObject)response);
   }
}
