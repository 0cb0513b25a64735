package com.melnenex.quizapp.activity;

import android.view.View;

import com.melnenex.quizapp.analytics.QuizAnalytics;

final class QuizHintIconListener implements View.OnClickListener {
   final Quiz quiz;

   QuizHintIconListener(Quiz quiz) {
      this.quiz = quiz;
   }

   public final void onClick(View view) {
      // Logs hint use with the question id as a string, then runs checkHint.
      QuizAnalytics.logLifeHint(String.valueOf(this.quiz.q_id));
      this.quiz.checkHint();
   }
}
