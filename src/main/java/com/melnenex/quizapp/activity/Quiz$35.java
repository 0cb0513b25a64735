package com.melnenex.quizapp.activity;

import java.util.TimerTask;

final class Quiz$35 extends TimerTask {
   final Quiz quiz;

   Quiz$35(Quiz quiz) {
      this.quiz = quiz;
   }

   public final void run() {
      // While paused the counters hold, but the view is still refreshed every tick. Reaching 0 or
      // below ends the question.
      if(!this.quiz.isPaused) {
         Quiz activity = this.quiz;
         activity.timeSec = activity.timeSec - 1;
         activity = this.quiz;
         activity.progressTime = activity.progressTime - 1;
      }

      this.quiz.runOnUiThread(new Quiz$35$1(this));
      if(this.quiz.timeSec <= 0) {
         this.quiz.runOnUiThread(new Quiz$35$2(this));
      }

   }
}
