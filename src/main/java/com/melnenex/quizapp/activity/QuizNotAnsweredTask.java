/*
 * Runnable that puts the screen into the unanswered state. It drops the quiz's timer reference,
 * hides the question and lifelines, adds one to unansweredCount and plays not_answered.json.
 * Control then waits on the animation listener, which sets up the proceed button. Whether the
 * level ends or another question loads is decided only when that button is tapped.
 */
package com.melnenex.quizapp.activity;

import android.animation.Animator;
import android.view.View;

/**
 * Shows the not-answered animation. When it ends, a proceed button appears that loads the next
 * question, or calls showResult on the level's last question.
 */
final class QuizNotAnsweredTask implements Runnable {
   final Quiz quiz;

   QuizNotAnsweredTask(Quiz quiz) {
      this.quiz = quiz;
   }

   public final void run() {
      // Only the reference is dropped here; no cancel is called on the timer in this method.
      this.quiz.timer = null;
      this.quiz.hideQuestionViews();
      this.quiz.hideLifelines();
      this.quiz.unansweredCount++;
      this.quiz.animationView.setVisibility(View.VISIBLE);
      this.quiz.animationView.bringToFront();
      this.quiz.animationView.setAnimation("not_answered.json");
      this.quiz.animationView.playAnimation();
      this.quiz.animationView.addAnimatorListener(new Animator.AnimatorListener() {
         public final void onAnimationStart(Animator animator) {
         }

         public final void onAnimationEnd(Animator animator) {
            // The listener removes itself on end, so a later playback on the same view does not
            // run this block again and rewire the button.
            QuizNotAnsweredTask.this.quiz.animationView.removeAnimatorListener(this);
            QuizNotAnsweredTask.this.quiz.setNextButtonText();
            QuizNotAnsweredTask.this.quiz.next.setVisibility(View.VISIBLE);
            QuizNotAnsweredTask.this.quiz.next.animate().alpha(1.0F);
            QuizNotAnsweredTask.this.quiz.next.bringToFront();
            // Each run replaces the button's click listener, so a tap triggers only the latest
            // handler.
            QuizNotAnsweredTask.this.quiz.next.setOnClickListener(new View.OnClickListener() {
               public final void onClick(View view) {
                  // Feedback is hidden before either branch, so both showResult and getQuestion
                  // start from a cleared screen.
                  QuizNotAnsweredTask.this.quiz.hideAnswerFeedback();
                  // With 10 questions per level and 9 answered, the difference is 1, so this is
                  // the level's last question.
                  if(QuizNotAnsweredTask.this.quiz.questions - QuizNotAnsweredTask.this.quiz.ques_count_quiz == 1) {
                     QuizNotAnsweredTask.this.quiz.showResult(true);
                  } else {
                     QuizNotAnsweredTask.this.quiz.getQuestion();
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
