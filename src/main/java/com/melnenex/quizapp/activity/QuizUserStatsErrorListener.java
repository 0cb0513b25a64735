/*
 * Reports failures of the user-stats request to analytics.
 */
package com.melnenex.quizapp.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melnenex.quizapp.analytics.QuizAnalytics;
import com.flurry.android.FlurryAgent;

final class QuizUserStatsErrorListener implements Response.ErrorListener {
   final Quiz quiz;

   QuizUserStatsErrorListener(Quiz quiz) {
      this.quiz = quiz;
   }

   @Override
   public final void onErrorResponse(VolleyError error) {
      // With no error or no network response there is no status code, so the failure is logged as
      // no connectivity with code 0. Otherwise the message and HTTP status are reported.
      if(error == null || error.networkResponse == null) {
         FlurryAgent.onError("QUIZ_USER_STATS", "No_Connectivity", "0");
      } else {
         QuizAnalytics.reportError("QUIZ_USER_STATS", error.getMessage(), String.valueOf(error.networkResponse.statusCode));
      }

   }
}
