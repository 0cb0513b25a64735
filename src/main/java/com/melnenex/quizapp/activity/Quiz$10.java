package com.melnenex.quizapp.activity;

import android.animation.Animator;
import android.view.View;

/**
 * Shows the not-answered animation. When it ends, a proceed button appears that loads the next
 * question, or calls access$7500 on the level's last question.
 */
final class Quiz$10 implements Runnable {
   final Quiz quiz;

   Quiz$10(Quiz quiz) {
      this.quiz = quiz;
   }

   public final void run() {
      Quiz.access$7700(this.quiz);
      this.quiz.hideLifelines();
      Quiz.access$9100(this.quiz);
      this.quiz.correctAnimation.setVisibility(0);
      this.quiz.correctAnimation.bringToFront();
      this.quiz.correctAnimation.setAnimation("not_answered.json");
      this.quiz.correctAnimation.playAnimation();
      this.quiz.correctAnimation.addAnimatorListener(new Animator.AnimatorListener() {
         public final void onAnimationStart(Animator animator) {
         }

         public final void onAnimationEnd(Animator animator) {
            Quiz.access$9200(Quiz$10.this.quiz);
            Quiz$10.this.quiz.proceedButton.setVisibility(0);
            Quiz$10.this.quiz.proceedButton.animate().alpha(1.0F);
            Quiz$10.this.quiz.proceedButton.bringToFront();
            Quiz$10.this.quiz.proceedButton.setOnClickListener(new View.OnClickListener() {
               public final void onClick(View view) {
                  Quiz.access$9300(Quiz$10.this.quiz);
                  // With 10 questions per level and 9 answered, the difference is 1, so this is
                  // the level's last question.
                  if(Quiz$10.this.quiz.questionsPerLevel - Quiz$10.this.quiz.answeredCount == 1) {
                     Quiz.access$7500(Quiz$10.this.quiz);
                  } else {
                     Quiz$10.this.quiz.loadQuestion();
                  }
               }
            });
         }

         public final void onAnimationCancel(Animator animator) {
         }

         public final void onAnimationRepeat(Animator animator) {
         }
      });
   }
}
