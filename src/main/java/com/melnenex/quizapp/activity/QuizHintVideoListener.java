/*
 * Drives the rewarded video that unlocks a hint. The ad is shown as soon as it loads, and
 * completion marks both the reward and hintUnlocked. The close callback then either spends the
 * reward, counting it in the saved hint limit and showing the hint, or offers a retry. Load or
 * playback errors end in a one-button notice. Every path but retry clears showingAd and re-enables
 * the lifelines.
 */
package com.melnenex.quizapp.activity;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.melnenex.quizapp.R;
import com.melnenex.quizapp.analytics.QuizAnalytics;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAdListener;

import display.alert.toast.StyledToast;

/**
 * Rewarded-ad listener for the hint lifeline. hintRewardDue marks a completed video whose reward is
 * still due.
 */
final class QuizHintVideoListener implements RewardedVideoAdListener {
   final Quiz quiz;

   QuizHintVideoListener(Quiz quiz) {
      this.quiz = quiz;
   }

   /**
    * Impression and click callbacks need no action here.
    */
   public final void onLoggingImpression(Ad ad) {
   }

   public final void onRewardedVideoCompleted() {
      // hintUnlocked is set on completion, before the close callback grants the reward.
      this.quiz.hintRewardDue = 1;
      this.quiz.hintUnlocked = 1;
   }

   public final void onRewardedVideoClosed() {
      // The loaded flag drops on every close, since the shown ad is spent whether or not it was
      // finished.
      this.quiz.rewardedVideoLoaded = false;
      // Analytics log whether this close followed a full viewing.
      if(this.quiz.hintRewardDue == 1) {
         QuizAnalytics.logReloadHint(true);
      } else {
         QuizAnalytics.logReloadHint(false);
      }

      if(this.quiz.hintRewardDue == 1) {
         // Cleared so the next ad starts unearned. hintCount and the time are saved to prefs so
         // the limit survives restarts, then the hint is shown.
         this.quiz.hintRewardDue = 0;
         Quiz activity = this.quiz;
         // For example, a saved count of 2 becomes 3 before it is written.
         activity.hintCount = activity.hintCount + 1;
         this.quiz.hintTimeStamp = System.currentTimeMillis();
         this.quiz.sp.edit().putInt(this.quiz.getResources().getString(R.string.sharedpref_hints_limit), this.quiz.hintCount).apply();
         this.quiz.sp.edit().putLong(this.quiz.getResources().getString(R.string.sharedpref_hint_time), this.quiz.hintTimeStamp).apply();
         // The hint is shown before option views and lifelines are reset. The timer is not resumed
         // on this path.
         this.quiz.showHint();
         this.quiz.resetOptionViews();
         this.quiz.enableLifeline();
         this.quiz.showingAd = false;
      } else {
         // The ad was closed early with no reward, so any open alert is replaced by a two-button
         // retry dialog.
         this.quiz.dismiss();
         Quiz activity = this.quiz;
         activity.builder = new AlertDialog.Builder(this.quiz);
         View dialogView = LayoutInflater.from(this.quiz).inflate(R.layout.custom_dialog_button_two, this.quiz.viewGroup, false);
         this.quiz.builder.setView(dialogView);
         // Because it is non-cancelable, one of the two buttons must be chosen.
         this.quiz.builder.setCancelable(false);
         TextView titleView = (TextView)dialogView.findViewById(R.id.tvTitle);
         TextView messageView = (TextView)dialogView.findViewById(R.id.tvMessage);
         TextView tryAgainButton = (TextView)dialogView.findViewById(R.id.tvButton1);
         final TextView laterButton = (TextView)dialogView.findViewById(R.id.tvButton2);
         titleView.setText(this.quiz.getResources().getString(R.string.no_hint_header));
         messageView.setText(this.quiz.getString(R.string.no_hint_message1));
         tryAgainButton.setText(this.quiz.getResources().getString(R.string.try_again));
         laterButton.setText(this.quiz.getResources().getString(R.string.later));
         tryAgainButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
               // Retry runs playRewardedHint and shows a loading toast before closing this dialog.
               QuizHintVideoListener.this.quiz.playRewardedHint();
               StyledToast.makeText(QuizHintVideoListener.this.quiz, QuizHintVideoListener.this.quiz.getResources().getString(R.string.toast_loading_ad), Toast.LENGTH_LONG).show();
               QuizHintVideoListener.this.quiz.dismiss();
            }
         });
         // Later gives up the hint: the countdown resumes, showingAd clears and the question
         // returns to normal play.
         laterButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
               QuizHintVideoListener.this.quiz.resumeTimer();
               QuizHintVideoListener.this.quiz.showingAd = false;
               QuizHintVideoListener.this.quiz.dismiss();
               QuizHintVideoListener.this.quiz.resetOptionViews();
               QuizHintVideoListener.this.quiz.enableLifeline();
            }
         });
         this.quiz.presentDialog();
      }

   }

   /**
    * Errors skip the reward entirely. The error code is logged under the Hint label before a
    * one-button notice appears.
    */
   public final void onError(Ad ad, AdError error) {
      this.quiz.rewardedVideoLoaded = false;
      QuizAnalytics.logAdError("Hint", error.getErrorCode());
      this.quiz.dismiss();
      Quiz activity = this.quiz;
      activity.builder = new AlertDialog.Builder(this.quiz);
      View dialogView = LayoutInflater.from(this.quiz).inflate(R.layout.custom_dialog_button_one, this.quiz.viewGroup, false);
      this.quiz.builder.setView(dialogView);
      // As with the retry dialog, only the button can close it.
      this.quiz.builder.setCancelable(false);
      TextView titleView = (TextView)dialogView.findViewById(R.id.tvTitle);
      TextView messageView = (TextView)dialogView.findViewById(R.id.tvMessage);
      final TextView okButton = (TextView)dialogView.findViewById(R.id.tvButton1);
      titleView.setText(this.quiz.getString(R.string.no_hint_header));
      messageView.setText(this.quiz.getString(R.string.no_hint_message));
      okButton.setText(this.quiz.getResources().getString(R.string.ok));
      // OK restores play exactly as Later does in the retry dialog.
      okButton.setOnClickListener(new View.OnClickListener() {
         public final void onClick(View view) {
            QuizHintVideoListener.this.quiz.resumeTimer();
            QuizHintVideoListener.this.quiz.showingAd = false;
            QuizHintVideoListener.this.quiz.dismiss();
            QuizHintVideoListener.this.quiz.resetOptionViews();
            QuizHintVideoListener.this.quiz.enableLifeline();
         }
      });
      this.quiz.presentDialog();
   }

   public final void onAdLoaded(Ad ad) {
      // The ad is shown from the load callback itself, and showingAd stays set until a close or
      // button path clears it.
      this.quiz.rewardedVideoLoaded = true;
      this.quiz.showingAd = true;
      this.quiz.rewardedVideoAd.show();
   }

   public final void onAdClicked(Ad ad) {
   }
}
