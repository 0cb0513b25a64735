/*
 * Counts the question clock down by one per timer run unless paused, and posts the UI updates to
 * the main thread.
 */
package com.melnenex.quizapp.activity;

import java.util.TimerTask;

final class QuizCountdownTask extends TimerTask {
   final Quiz quiz;

   QuizCountdownTask(Quiz quiz) {
      this.quiz = quiz;
   }

   public final void run() {
      if(!this.quiz.isPaused) {
         this.quiz.timeSec--;
         this.quiz.progressTime--;
      }

      this.quiz.runOnUiThread(new QuizCountdownTick(this));
      // This check runs even while paused, so a clock already at zero still times out.
      if(this.quiz.timeSec <= 0) {
         this.quiz.runOnUiThread(new QuizCountdownTimeout(this));
      }

   }
}
