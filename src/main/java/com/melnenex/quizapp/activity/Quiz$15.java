package com.melnenex.quizapp.activity;

import android.view.View;

final class Quiz$15 implements View.OnClickListener {
   final Quiz quiz;

   Quiz$15(Quiz quiz) {
      this.quiz = quiz;
   }

   public final void onClick(View view) {
      // Same as Quiz$11: resumes the countdown, then closes the alert.
      this.quiz.resumeTimer();
      this.quiz.dismiss();
   }
}
