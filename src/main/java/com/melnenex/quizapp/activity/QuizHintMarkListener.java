package com.melnenex.quizapp.activity;

import android.view.View;

import com.melnenex.quizapp.analytics.QuizAnalytics;

final class QuizHintMarkListener implements View.OnClickListener {
   final Quiz quiz;

   QuizHintMarkListener(Quiz quiz) {
      this.quiz = quiz;
   }

   public final void onClick(View view) {
      // Logs hint use with the question id as a string, then runs checkHint.
      QuizAnalytics.logLifeHint(String.valueOf(this.quiz.q_id));
      this.quiz.checkHint();
   }
}
