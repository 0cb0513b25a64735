package com.melnenex.quizapp.activity;

import android.view.View;

final class Quiz$11 implements View.OnClickListener {
   final Quiz quiz;

   Quiz$11(Quiz quiz) {
      this.quiz = quiz;
   }

   /**
    * Closes the alert and resumes the question countdown.
    */
   public final void onClick(View view) {
      this.quiz.resumeTimer();
      this.quiz.dismiss();
   }
}
