/*
 * Runs on the UI thread when the countdown reaches zero. It hides the circle, resets both counters
 * to the saved per-question seconds and stops the timer. If sound is on it plays an alarm, then
 * hands the question over as unanswered.
 */
package com.melnenex.quizapp.activity;

import android.media.MediaPlayer;
import android.view.View;

import com.melnenex.quizapp.R;

final class QuizCountdownTimeout implements Runnable {
   final QuizCountdownTask task;

   QuizCountdownTimeout(QuizCountdownTask task) {
      this.task = task;
   }

   public final void run() {
      this.task.quiz.circleCountDownView.animate().alpha(0.0F);
      this.task.quiz.circleCountDownView.setVisibility(View.GONE);
      // Both counters reload from the same preference, which defaults to 20 seconds, so the next
      // question starts with a full clock.
      this.task.quiz.timeSec = this.task.quiz.sp.getInt(this.task.quiz.getString(R.string.sharedpref_cat_seconds), 20);
      this.task.quiz.progressTime = this.task.quiz.sp.getInt(this.task.quiz.getString(R.string.sharedpref_cat_seconds), 20);
      // Cancelling the shared timer stops further QuizCountdownTask runs from posting more
      // timeouts.
      this.task.quiz.timer.cancel();
      this.task.quiz.soundEnabled = this.task.quiz.sp.getBoolean(this.task.quiz.getResources().getString(R.string.sharedpref_sound), true);
      if(this.task.quiz.soundEnabled) {
         // Any earlier effect player is released before a new one is created for the alarm.
         if(this.task.quiz.mplayer != null) {
            this.task.quiz.mplayer.reset();
            if(this.task.quiz.mplayer.isPlaying()) {
               this.task.quiz.mplayer.stop();
            }
            this.task.quiz.mplayer.release();
         }

         this.task.quiz.mplayer = MediaPlayer.create(this.task.quiz.getApplicationContext(), R.raw.alarm);
         this.task.quiz.mplayer.start();
      }

      this.task.quiz.noAnswer();
   }
}
