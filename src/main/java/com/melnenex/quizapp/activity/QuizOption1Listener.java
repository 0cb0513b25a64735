package com.melnenex.quizapp.activity;

import android.view.View;

final class QuizOption1Listener implements View.OnClickListener {
   final Quiz quiz;

   QuizOption1Listener(Quiz quiz) {
      this.quiz = quiz;
   }

   public final void onClick(View view) {
      // Option 1 is recorded before checkAnswer learns whether it matches option.
      this.quiz.answerMarked = 1;
      if(this.quiz.option == 1) {
         this.quiz.checkAnswer(true);
      } else {
         this.quiz.checkAnswer(false);
      }

   }
}
