/*
 * Drives the rewarded video for the fifty-fifty lifeline through the ad callbacks. The ad is shown
 * as soon as it loads, and completion flags the reward. On close, an earned reward is counted,
 * saved and turned into the unlocked alert, while an unearned one offers a retry. Errors show a
 * one-button notice. Every path but retry clears showingAd and re-enables the lifelines.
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
 * Rewarded-ad listener for the fifty-fifty lifeline. fiftyRewardDue marks that the video finished
 * and the reward is due.
 */
final class QuizFiftyVideoListener implements RewardedVideoAdListener {
   final Quiz quiz;

   QuizFiftyVideoListener(Quiz quiz) {
      this.quiz = quiz;
   }

   public final void onLoggingImpression(Ad ad) {
   }

   public final void onRewardedVideoCompleted() {
      // This only sets the flag. The reward waits for onRewardedVideoClosed, so it is granted
      // after the ad is gone.
      this.quiz.fiftyRewardDue = 1;
   }

   public final void onRewardedVideoClosed() {
      // The ad has been shown and closed, so the loaded flag drops whether or not it was watched
      // to the end.
      this.quiz.rewardedVideoLoaded = false;
      if(this.quiz.fiftyRewardDue == 1) {
         QuizAnalytics.logReloadFifty(true);
      } else {
         QuizAnalytics.logReloadFifty(false);
      }

      if(this.quiz.fiftyRewardDue == 1) {
         // The flag is reset first so a later close without completion does not grant a second
         // reward.
         this.quiz.fiftyRewardDue = 0;
         Quiz activity = this.quiz;
         activity.fiftyCount = activity.fiftyCount + 1;
         this.quiz.fiftyTimeStamp = System.currentTimeMillis();
         this.quiz.sp.edit().putInt(this.quiz.getResources().getString(R.string.sharedpref_fifty_limit), this.quiz.fiftyCount).apply();
         this.quiz.sp.edit().putLong(this.quiz.getResources().getString(R.string.sharedpref_fifty_time), this.quiz.fiftyTimeStamp).apply();
         this.quiz.showFiftyUnlocked();
         // Options and lifelines are restored after the unlocked alert is shown. The countdown is
         // not resumed on this path.
         this.quiz.resetOptionViews();
         this.quiz.enableLifeline();
         this.quiz.showingAd = false;
      } else {
         // With no reward, any open alert is closed and a non-cancelable two-button dialog offers
         // another try or giving up.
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
         titleView.setText(this.quiz.getResources().getString(R.string.no_fifty_header));
         messageView.setText(this.quiz.getString(R.string.no_fifty_message_1));
         tryAgainButton.setText(this.quiz.getResources().getString(R.string.try_again));
         laterButton.setText(this.quiz.getResources().getString(R.string.later));
         // Try again starts another rewarded ad and closes this dialog, leaving showingAd set.
         tryAgainButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
               QuizFiftyVideoListener.this.quiz.playRewardedFifty();
               QuizFiftyVideoListener.this.quiz.dismiss();
            }
         });
         // Later gives up on the lifeline: the countdown resumes and the question returns to
         // normal play.
         laterButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
               QuizFiftyVideoListener.this.quiz.resumeTimer();
               QuizFiftyVideoListener.this.quiz.showingAd = false;
               QuizFiftyVideoListener.this.quiz.dismiss();
               QuizFiftyVideoListener.this.quiz.resetOptionViews();
               QuizFiftyVideoListener.this.quiz.enableLifeline();
            }
         });
         this.quiz.presentDialog();
      }

   }

   /**
    * On a load or playback failure, the error code goes to analytics and a non-cancelable
    * one-button notice appears.
    */
   public final void onError(Ad ad, AdError error) {
      this.quiz.rewardedVideoLoaded = false;
      QuizAnalytics.logAdError("Fifty", error.getErrorCode());
      this.quiz.dismiss();
      Quiz activity = this.quiz;
      activity.builder = new AlertDialog.Builder(this.quiz);
      View dialogView = LayoutInflater.from(this.quiz).inflate(R.layout.custom_dialog_button_one, this.quiz.viewGroup, false);
      this.quiz.builder.setView(dialogView);
      this.quiz.builder.setCancelable(false);
      TextView titleView = (TextView)dialogView.findViewById(R.id.tvTitle);
      TextView messageView = (TextView)dialogView.findViewById(R.id.tvMessage);
      final TextView okButton = (TextView)dialogView.findViewById(R.id.tvButton1);
      titleView.setText(this.quiz.getString(R.string.no_fifty_header));
      messageView.setText(this.quiz.getString(R.string.no_fifty_message));
      okButton.setText(this.quiz.getResources().getString(R.string.ok));
      // OK returns to the question the same way Later does: timer resumed, showingAd cleared,
      // options and lifelines restored.
      okButton.setOnClickListener(new View.OnClickListener() {
         public final void onClick(View view) {
            QuizFiftyVideoListener.this.quiz.resumeTimer();
            QuizFiftyVideoListener.this.quiz.showingAd = false;
            QuizFiftyVideoListener.this.quiz.dismiss();
            QuizFiftyVideoListener.this.quiz.resetOptionViews();
            QuizFiftyVideoListener.this.quiz.enableLifeline();
         }
      });
      this.quiz.presentDialog();
   }

   public final void onAdLoaded(Ad ad) {
      // The ad is shown from the load callback itself, and showingAd stays true until a later
      // button or close path clears it.
      this.quiz.rewardedVideoLoaded = true;
      this.quiz.showingAd = true;
      this.quiz.rewardedVideoAd.show();
   }

   public final void onAdClicked(Ad ad) {
   }
}
