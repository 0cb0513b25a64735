/*
 * Play button handler for a notification row that prepares the notified quiz and opens the Levels
 * screen, possibly after an interstitial. The quiz id is taken from the adapter's notification id
 * list at the holder's position. That id is used to look up the title for a Flurry
 * "Home_Notif_Play" event and the quiz's seconds from the database, and to store the id and
 * last-played time. The ad routing matches the category click handlers, with
 * HomeNotificationAdListener starting Levels after a Facebook ad.
 */
package com.melnenex.quizapp.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.melnenex.quizapp.R;
import com.melnenex.quizapp.roomdb.QuizRecord;
import com.flurry.android.FlurryAgent;
import com.unity3d.ads.UnityAds;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

final class HomeNotificationPlayListener implements View.OnClickListener {

    HomeNotificationPlayListener(Home.NotificationAdapter adapter1, Home.NotificationAdapter.NotificationViewHolder holder1) {
        this.adapter = adapter1;
        this.holder = holder1;
    }

    @Override
    public final void onClick(View v) {
        // The title comes from the quiz DAO rather than the adapter, because the adapter here only
        // holds quiz ids.
        String quizTitle = this.adapter.home.database.quizDao().getCategoryName(adapter.notificationQuizIdList.get(this.holder.getPosition()));
        Map<String, String> params = new HashMap<String,String>();
        params.put("Quiz", quizTitle);
        FlurryAgent.logEvent("Home_Notif_Play", params);
        adapter.home.prefs = adapter.home.getSharedPreferences("sharedpref",Context.MODE_PRIVATE);
        // Every quiz record is scanned for a matching catId. With no match the seconds preference
        // keeps its earlier value, and with several matches the last one written wins.
        for (QuizRecord category : adapter.home.database.quizDao().getAll()) {
            if (category.catId.equals(adapter.notificationQuizIdList.get(this.holder.getPosition()))) {
                adapter.home.prefs.edit().putInt(adapter.home.getResources().getString(R.string.sharedpref_cat_seconds), category.catSeconds).apply();
            }
        }
        adapter.home.prefs.edit().putString(adapter.home.getResources().getString(R.string.sharedpref_cat_id), adapter.notificationQuizIdList.get(this.holder.getPosition())).apply();
        // Last-played is stored in whole seconds, for example 1700000000500 ms becomes 1700000000.
        adapter.home.database.quizDao().updateLastPlayed(adapter.notificationQuizIdList.get(this.holder.getPosition()), System.currentTimeMillis() / 1000L);
        // Unity is used only when the flag equals "true" ignoring case; a missing key defaults to
        // "false".
        if (Objects.requireNonNull(adapter.home.prefs.getString("unity_interstitial_enabled", "false")).equalsIgnoreCase("true")) {
            if (UnityAds.isReady(adapter.home.unityInterstitialPlacement)) {
                // When the Unity ad is shown, this method does not start Levels.
                UnityAds.show(adapter.home, adapter.home.unityInterstitialPlacement);
            } else {
                Intent intent = new Intent(this.holder.itemView.getContext(), Levels.class);
                adapter.home.startActivity(intent);
            }
        } else {
            if (adapter.home.facebookInterstitial != null) {
                if (adapter.home.facebookInterstitial.isAdLoaded()) {
                    adapter.home.facebookInterstitial.show();
                    adapter.home.facebookInterstitial.setAdListener(new HomeNotificationAdListener(this));
                } else {
                    Intent intent = new Intent(this.holder.itemView.getContext(), Levels.class);
                    adapter.home.startActivity(intent);
                }
            } else {
                Intent intent = new Intent(this.holder.itemView.getContext(), Levels.class);
                adapter.home.startActivity(intent);
            }
        }
    }

    final Home.NotificationAdapter.NotificationViewHolder holder;
    final Home.NotificationAdapter adapter;
}
