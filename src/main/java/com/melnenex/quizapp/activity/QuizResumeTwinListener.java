package com.melnenex.quizapp.activity;

import android.view.View;

final class QuizResumeTwinListener implements View.OnClickListener {
   final Quiz quiz;

   QuizResumeTwinListener(Quiz quiz) {
      this.quiz = quiz;
   }

   public final void onClick(View view) {
      // Same as QuizResumeListener: resumes the countdown, then closes the alert.
      this.quiz.resumeTimer();
      this.quiz.dismiss();
   }
}
