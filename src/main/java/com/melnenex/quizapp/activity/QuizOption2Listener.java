package com.melnenex.quizapp.activity;

import android.view.View;

final class QuizOption2Listener implements View.OnClickListener {
   final Quiz quiz;

   QuizOption2Listener(Quiz quiz) {
      this.quiz = quiz;
   }

   public final void onClick(View view) {
      // Option 2 is recorded before checkAnswer learns whether it matches option.
      this.quiz.answerMarked = 2;
      if(this.quiz.option == 2) {
         this.quiz.checkAnswer(true);
      } else {
         this.quiz.checkAnswer(false);
      }

   }
}
