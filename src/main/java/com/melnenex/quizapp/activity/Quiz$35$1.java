package com.melnenex.quizapp.activity;

final class Quiz$35$1 implements Runnable {
   final Quiz$35 task;

   Quiz$35$1(Quiz$35 task) {
      this.task = task;
   }

   public final void run() {
      // Runs on the UI thread because the timer ticks on a background thread.
      this.task.quiz.circleCountDownView.updateProgress(this.task.quiz.progressTime, this.task.quiz.progressTimeFixed);
   }
}
