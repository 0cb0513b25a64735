/*
 * Click handler for a category-list row that logs a "Home_Quiz_Opened" Flurry event with the
 * category title and saves the category's seconds and id in "sharedpref". It also stamps the
 * category's last-played time, then goes to Levels. The route is a ready Unity interstitial when
 * the "unity_interstitial_enabled" preference is "true"; otherwise a loaded Facebook interstitial
 * whose HomeCategoryListAdListener starts Levels afterwards; otherwise Levels is started directly.
 */
package com.melnenex.quizapp.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.melnenex.quizapp.R;
import com.flurry.android.FlurryAgent;
import com.unity3d.ads.UnityAds;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

final class HomeCategoryListClickListener implements View.OnClickListener {

    HomeCategoryListClickListener(Home.CategoryListAdapter adapter1, Home.CategoryListAdapter.CategoryListViewHolder holder1) {
        this.adapter = adapter1;
        this.holder = holder1;
    }

    @Override
    public final void onClick(View v) {
        // Title, seconds and id are taken from three parallel adapter lists at the same position.
        String category_name = this.adapter.categoryTitles.get(this.holder.getPosition());
        Map<String, String> params = new HashMap<String,String>();
        params.put("Category", category_name);
        FlurryAgent.logEvent("Home_Quiz_Opened", params);
        adapter.home.prefs = adapter.home.getSharedPreferences("sharedpref",Context.MODE_PRIVATE);
        adapter.home.prefs.edit().putInt(adapter.home.getResources().getString(R.string.sharedpref_cat_seconds), adapter.categorySeconds.get(this.holder.getPosition())).apply();
        adapter.home.prefs.edit().putString(adapter.home.getResources().getString(R.string.sharedpref_cat_id), adapter.categoryIds.get(this.holder.getPosition())).apply();
        // Seconds since the epoch: currentTimeMillis divided by 1000, for example 1700000000999 ms
        // becomes 1700000000.
        adapter.home.database.quizDao().updateLastPlayed(adapter.categoryIds.get(this.holder.getPosition()), System.currentTimeMillis() / 1000L);
        // The comparison ignores case, and the default "false" keeps Facebook ads in use when the
        // key is missing.
        if (Objects.requireNonNull(adapter.home.prefs.getString("unity_interstitial_enabled", "false")).equalsIgnoreCase("true")) {
            if (UnityAds.isReady(adapter.home.unityInterstitialPlacement)) {
                // Levels is not started in this method when the Unity ad is shown.
                UnityAds.show(adapter.home, adapter.home.unityInterstitialPlacement);
            } else {
                Intent intent = new Intent(this.holder.itemView.getContext(), Levels.class);
                adapter.home.startActivity(intent);
            }
        } else {
            if (adapter.home.facebookInterstitial != null) {
                if (adapter.home.facebookInterstitial.isAdLoaded()) {
                    adapter.home.facebookInterstitial.show();
                    // Dismissal or failure of this ad is what opens Levels through the listener.
                    adapter.home.facebookInterstitial.setAdListener(new HomeCategoryListAdListener(this));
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

    final Home.CategoryListAdapter.CategoryListViewHolder holder;
    final Home.CategoryListAdapter adapter;
}
