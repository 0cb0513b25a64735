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
      this.quiz.timer = null;
      this.quiz.hideQuestionViews();
      this.quiz.hideLifelines();
      this.quiz.unansweredCount++;
      this.quiz.animationView.setVisibility(0);
      this.quiz.animationView.bringToFront();
      this.quiz.animationView.setAnimation("not_answered.json");
      this.quiz.animationView.playAnimation();
      this.quiz.animationView.addAnimatorListener(new Animator.AnimatorListener() {
         public final void onAnimationStart(Animator animator) {
         }

         public final void onAnimationEnd(Animator animator) {
            Quiz$10.this.quiz.animationView.removeAnimatorListener(this);
            Quiz$10.this.quiz.setNextButtonText();
            Quiz$10.this.quiz.next.setVisibility(0);
            Quiz$10.this.quiz.next.animate().alpha(1.0F);
            Quiz$10.this.quiz.next.bringToFront();
            Quiz$10.this.quiz.next.setOnClickListener(new View.OnClickListener() {
               public final void onClick(View view) {
                  Quiz$10.this.quiz.hideAnswerFeedback();
                  // With 10 questions per level and 9 answered, the difference is 1, so this is
                  // the level's last question.
                  if(Quiz$10.this.quiz.questions - Quiz$10.this.quiz.ques_count_quiz == 1) {
                     Quiz$10.this.quiz.showResult(true);
                  } else {
                     Quiz$10.this.quiz.getQuestion();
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
