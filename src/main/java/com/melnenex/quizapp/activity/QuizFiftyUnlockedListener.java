package com.melnenex.quizapp.activity;

import android.view.View;

final class QuizFiftyUnlockedListener implements View.OnClickListener {
   final Quiz quiz;

   QuizFiftyUnlockedListener(Quiz quiz) {
      this.quiz = quiz;
   }

   public final void onClick(View view) {
      // Closes the alert first, then sets fiftyAttempts to 1 and runs removeTwoOptions.
      this.quiz.dismiss();
      this.quiz.fiftyAttempts = 1;
      this.quiz.removeTwoOptions();
   }
}
