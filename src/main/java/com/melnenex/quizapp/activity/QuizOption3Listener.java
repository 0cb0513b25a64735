package com.melnenex.quizapp.activity;

import android.view.View;

final class QuizOption3Listener implements View.OnClickListener {
   final Quiz quiz;

   QuizOption3Listener(Quiz quiz) {
      this.quiz = quiz;
   }

   public final void onClick(View view) {
      // Option 3 is recorded before checkAnswer learns whether it matches option.
      this.quiz.answerMarked = 3;
      if(this.quiz.option == 3) {
         this.quiz.checkAnswer(true);
      } else {
         this.quiz.checkAnswer(false);
      }

   }
}
