/*
 * Facebook interstitial listener for an ad shown after a category-list click. It starts the Levels
 * screen when the ad is dismissed or reports an error, taking the context from the click
 * listener's holder and the starting activity from its adapter's Home. All other ad callbacks do
 * nothing.
 */
package com.melnenex.quizapp.activity;

import android.content.Intent;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

final class HomeCategoryListAdListener implements InterstitialAdListener {

    HomeCategoryListAdListener(HomeCategoryListClickListener listener) {
        clickListener = listener;
    }

    @Override
    public final void onInterstitialDismissed(Ad ad) {
        Intent intent = new Intent(clickListener.holder.itemView.getContext(), Levels.class);
        clickListener.adapter.home.startActivity(intent);
    }

    @Override
    public final void onAdClicked(Ad ad) {

    }

    @Override
    public final void onLoggingImpression(Ad ad) {

    }

    /**
     * An error leads to Levels too, so a failed ad still lets the user go on to the quiz.
     */
    @Override
    public final void onError(Ad ad, AdError adError) {
        Intent intent = new Intent(clickListener.holder.itemView.getContext(), Levels.class);
        clickListener.adapter.home.startActivity(intent);
    }

    @Override
    public final void onInterstitialDisplayed(Ad ad) {

    }

    @Override
    public final void onAdLoaded(Ad ad) {

    }

    final HomeCategoryListClickListener clickListener;
}
