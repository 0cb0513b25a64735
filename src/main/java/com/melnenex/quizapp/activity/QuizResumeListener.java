/*
 * Click handler that restarts the paused countdown and then closes the current alert.
 */
package com.melnenex.quizapp.activity;

import android.view.View;

final class QuizResumeListener implements View.OnClickListener {
   final Quiz quiz;

   QuizResumeListener(Quiz quiz) {
      this.quiz = quiz;
   }

   public final void onClick(View view) {
      this.quiz.resumeTimer();
      this.quiz.dismiss();
   }
}
