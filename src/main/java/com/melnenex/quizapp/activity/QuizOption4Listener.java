package com.melnenex.quizapp.activity;

import android.view.View;

final class QuizOption4Listener implements View.OnClickListener {
   final Quiz quiz;

   QuizOption4Listener(Quiz quiz) {
      this.quiz = quiz;
   }

   public final void onClick(View view) {
      // Option 4 is recorded before checkAnswer learns whether it matches option.
      this.quiz.answerMarked = 4;
      if(this.quiz.option == 4) {
         this.quiz.checkAnswer(true);
      } else {
         this.quiz.checkAnswer(false);
      }

   }
}
