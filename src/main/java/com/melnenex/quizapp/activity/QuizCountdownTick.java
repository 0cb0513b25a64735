/*
 * Redraws the countdown circle on the UI thread from the remaining progressTime against the full
 * length progressTimeFixed.
 */
package com.melnenex.quizapp.activity;

final class QuizCountdownTick implements Runnable {
   final QuizCountdownTask task;

   QuizCountdownTick(QuizCountdownTask task) {
      this.task = task;
   }

   public final void run() {
      this.task.quiz.circleCountDownView.updateProgress(this.task.quiz.progressTime, this.task.quiz.progressTimeFixed);
   }
}
