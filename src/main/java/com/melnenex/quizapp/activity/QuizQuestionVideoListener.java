/*
 * Drives the rewarded video that unlocks more questions. The ad is shown on load, and completion
 * flags the reward. On close, an earned reward raises or restarts ques_count and saves it with a
 * zeroed availability count and the current time. It then loads the next question, or shows the
 * result if the level is done. An unearned close offers a retry and errors show a one-button
 * notice; unlike the lifeline listeners, neither resumes the timer nor touches option views.
 */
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
 * Rewarded-ad listener that unlocks more questions. questionRewardDue marks a completed video whose
 * reward is still due.
 */
final class QuizQuestionVideoListener implements RewardedVideoAdListener {
   final Quiz quiz;

   QuizQuestionVideoListener(Quiz quiz) {
      this.quiz = quiz;
   }

   public final void onLoggingImpression(Ad ad) {
   }

   public final void onRewardedVideoCompleted() {
      // This only flags the reward; it is granted in onRewardedVideoClosed.
      this.quiz.questionRewardDue = 1;
   }

   public final void onRewardedVideoClosed() {
      // The loaded flag is cleared on every close, earned or not.
      this.quiz.rewardedVideoLoaded = false;
      if(this.quiz.questionRewardDue == 1) {
         QuizAnalytics.logReloadQues(true);
      } else {
         QuizAnalytics.logReloadQues(false);
      }

      if(this.quiz.questionRewardDue == 1) {
         // The flag is cleared first so a later unfinished close cannot reuse this reward.
         this.quiz.questionRewardDue = 0;
         // After the time limit, hourWindowExpired is cleared and the count restarts at 1.
         // Otherwise one more is added, so 3 becomes 4.
         if(this.quiz.hourWindowExpired == 1) {
            this.quiz.hourWindowExpired = 0;
            this.quiz.ques_count = 1;
         } else {
            Quiz activity = this.quiz;
            activity.ques_count = activity.ques_count + 1;
         }

         // questions_available is stored as 0 while the limit takes the new ques_count, and the
         // current time is saved with them.
         this.quiz.sp.edit().putInt(this.quiz.getResources().getString(R.string.sharedpref_questions_available), 0).apply();
         this.quiz.sp.edit().putInt(this.quiz.getResources().getString(R.string.sharedpref_questions_limit), this.quiz.ques_count).apply();
         this.quiz.sp.edit().putLong(this.quiz.getResources().getString(R.string.sharedpref_question_time), System.currentTimeMillis()).apply();
         // showingAd clears before the next screen is chosen.
         this.quiz.showingAd = false;
         // With none left in the level, showResult ends it; otherwise the next question loads.
         if(this.quiz.questions - this.quiz.ques_count_quiz == 0) {
            this.quiz.showResult(true);
         } else {
            this.quiz.getQuestion();
         }
      } else {
         // With no reward, a non-cancelable two-button dialog replaces any open alert.
         this.quiz.dismiss();
         Quiz activity = this.quiz;
         activity.builder = new AlertDialog.Builder(this.quiz);
         View dialogView = LayoutInflater.from(this.quiz).inflate(R.layout.custom_dialog_button_two, this.quiz.viewGroup, false);
         this.quiz.builder.setView(dialogView);
         this.quiz.builder.setCancelable(false);
         TextView titleView = (TextView)dialogView.findViewById(R.id.tvTitle);
         TextView messageView = (TextView)dialogView.findViewById(R.id.tvMessage);
         TextView tryAgainButton = (TextView)dialogView.findViewById(R.id.tvButton1);
         final TextView laterButton = (TextView)dialogView.findViewById(R.id.tvButton2);
         titleView.setText(this.quiz.getResources().getString(R.string.no_questions_header));
         messageView.setText(this.quiz.getResources().getString(R.string.no_questions_message));
         tryAgainButton.setText(this.quiz.getString(R.string.try_again));
         laterButton.setText(this.quiz.getResources().getString(R.string.later));
         // Try again starts another rewarded question ad and closes the dialog.
         tryAgainButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
               QuizQuestionVideoListener.this.quiz.playRewardedQuestion();
               QuizQuestionVideoListener.this.quiz.dismiss();
            }
         });
         // Later only closes the dialog and clears showingAd; no question is loaded and the timer
         // is not resumed.
         laterButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
               QuizQuestionVideoListener.this.quiz.dismiss();
               QuizQuestionVideoListener.this.quiz.showingAd = false;
            }
         });
         this.quiz.presentDialog();
      }

   }

   /**
    * On error, the code is logged under the Question label and a one-button notice is shown.
    */
   public final void onError(Ad ad, AdError error) {
      this.quiz.rewardedVideoLoaded = false;
      QuizAnalytics.logAdError("Question", error.getErrorCode());
      this.quiz.dismiss();
      Quiz activity = this.quiz;
      activity.builder = new AlertDialog.Builder(this.quiz);
      View dialogView = LayoutInflater.from(this.quiz).inflate(R.layout.custom_dialog_button_one, this.quiz.viewGroup, false);
      this.quiz.builder.setView(dialogView);
      this.quiz.builder.setCancelable(false);
      TextView titleView = (TextView)dialogView.findViewById(R.id.tvTitle);
      TextView messageView = (TextView)dialogView.findViewById(R.id.tvMessage);
      final TextView okButton = (TextView)dialogView.findViewById(R.id.tvButton1);
      titleView.setText(this.quiz.getString(R.string.no_questions_header));
      messageView.setText(this.quiz.getString(R.string.no_questions_message));
      okButton.setText(this.quiz.getResources().getString(R.string.ok));
      // OK, like Later, just closes the dialog and clears showingAd without loading a question.
      okButton.setOnClickListener(new View.OnClickListener() {
         public final void onClick(View view) {
            QuizQuestionVideoListener.this.quiz.dismiss();
            QuizQuestionVideoListener.this.quiz.showingAd = false;
         }
      });
      this.quiz.presentDialog();
   }

   public final void onAdLoaded(Ad ad) {
      // The ad plays straight from the load callback, and showingAd marks it as on screen until a
      // close or button path clears it.
      this.quiz.rewardedVideoLoaded = true;
      this.quiz.showingAd = true;
      this.quiz.rewardedVideoAd.show();
   }

   public final void onAdClicked(Ad ad) {
   }
}
