package com.melnenex.quizapp.activity;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.melnenex.quizapp.R;
import com.melnenex.quizapp.analytics.QuizAnalytics;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAdListener;

/**
 * Rewarded-ad listener that unlocks more questions. fiftyUsedFlag marks a completed video whose
 * reward is still due.
 */
final class Quiz$32 implements RewardedVideoAdListener {
   final Quiz quiz;

   Quiz$32(Quiz quiz) {
      this.quiz = quiz;
   }

   public final void onLoggingImpression(Ad ad) {
   }

   public final void onRewardedVideoCompleted() {
      // Only recorded here; the reward is granted in onRewardedVideoClosed.
      this.quiz.fiftyUsedFlag = 1;
   }

   public final void onRewardedVideoClosed() {
      this.quiz.rewardedAdLoaded = false;
      if(this.quiz.fiftyUsedFlag == 1) {
         QuizAnalytics.logReloadQues(true);
      } else {
         QuizAnalytics.logReloadQues(false);
      }

      if(this.quiz.fiftyUsedFlag == 1) {
         this.quiz.fiftyUsedFlag = 0;
         // After the time limit, access$4500 runs and the count restarts at 1. Otherwise one more
         // is added, so 3 becomes 4.
         if(this.quiz.timeLimitReached == 1) {
            Quiz.access$4500(this.quiz);
            this.quiz.questionsLimit = 1;
         } else {
            Quiz activity = this.quiz;
            activity.questionsLimit = activity.questionsLimit + 1;
         }

         // Questions available resets to 0, and the limit and unlock time are saved so they
         // survive restarts.
         this.quiz.prefs.edit().putInt(this.quiz.getResources().getString(R.string.sharedpref_questions_available), 0).apply();
         this.quiz.prefs.edit().putInt(this.quiz.getResources().getString(R.string.sharedpref_questions_limit), this.quiz.questionsLimit).apply();
         this.quiz.prefs.edit().putLong(this.quiz.getResources().getString(R.string.sharedpref_question_time), System.currentTimeMillis()).apply();
         this.quiz.showingAd = false;
         // With none left in the level, access$7500 ends it; otherwise the next question loads.
         if(this.quiz.questionsPerLevel - this.quiz.answeredCount == 0) {
            Quiz.access$7500(this.quiz);
         } else {
            this.quiz.loadQuestion();
         }
      } else {
         // Closed early: nothing is unlocked, and the dialog offers another ad or leaving it for
         // later.
         this.quiz.dismissAlert();
         Quiz activity = this.quiz;
         activity.dialogBuilder = new AlertDialog.Builder(this.quiz);
         View dialogView = LayoutInflater.from(this.quiz).inflate(R.layout.custom_dialog_button_two, this.quiz.dialogParent, false);
         this.quiz.dialogBuilder.setView(dialogView);
         this.quiz.dialogBuilder.setCancelable(false);
         TextView titleView = (TextView)dialogView.findViewById(R.id.tvTitle);
         TextView messageView = (TextView)dialogView.findViewById(R.id.tvMessage);
         TextView tryAgainButton = (TextView)dialogView.findViewById(R.id.tvButton1);
         final TextView laterButton = (TextView)dialogView.findViewById(R.id.tvButton2);
         titleView.setText(this.quiz.getResources().getString(R.string.no_questions_header));
         messageView.setText(this.quiz.getResources().getString(R.string.no_questions_message));
         tryAgainButton.setText(this.quiz.getString(R.string.try_again));
         laterButton.setText(this.quiz.getResources().getString(R.string.later));
         tryAgainButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
               Quiz.access$9800(Quiz$32.this.quiz);
               Quiz$32.this.quiz.dismissAlert();
            }
         });
         laterButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
               // Unlike the lifeline listeners, Later and OK here neither resume a countdown nor
               // re-enable options.
               Quiz$32.this.quiz.dismissAlert();
               Quiz$32.this.quiz.showingAd = false;
            }
         });
         this.quiz.presentDialog();
      }

   }

   public final void onError(Ad ad, AdError error) {
      this.quiz.rewardedAdLoaded = false;
      QuizAnalytics.logAdError("Question", error.getErrorCode());
      this.quiz.dismissAlert();
      Quiz activity = this.quiz;
      activity.dialogBuilder = new AlertDialog.Builder(this.quiz);
      View dialogView = LayoutInflater.from(this.quiz).inflate(R.layout.custom_dialog_button_one, this.quiz.dialogParent, false);
      this.quiz.dialogBuilder.setView(dialogView);
      this.quiz.dialogBuilder.setCancelable(false);
      TextView titleView = (TextView)dialogView.findViewById(R.id.tvTitle);
      TextView messageView = (TextView)dialogView.findViewById(R.id.tvMessage);
      final TextView okButton = (TextView)dialogView.findViewById(R.id.tvButton1);
      titleView.setText(this.quiz.getString(R.string.no_questions_header));
      messageView.setText(this.quiz.getString(R.string.no_questions_message));
      okButton.setText(this.quiz.getResources().getString(R.string.ok));
      okButton.setOnClickListener(new View.OnClickListener() {
         public final void onClick(View view) {
            Quiz$32.this.quiz.dismissAlert();
            Quiz$32.this.quiz.showingAd = false;
         }
      });
      this.quiz.presentDialog();
   }

   public final void onAdLoaded(Ad ad) {
      // Shown as soon as it loads. showingAd stays true until a dialog button or the reward path
      // clears it.
      this.quiz.rewardedAdLoaded = true;
      this.quiz.showingAd = true;
      this.quiz.rewardedAd.show();
   }

   public final void onAdClicked(Ad ad) {
   }
}
