/*
 * Shows the scores for one quiz category. onCreate reads the selected category id from shared
 * preferences and loads that category's test records from the Room database. For each test it
 * turns the correct-answer count out of 8 into a percentage and a fraction, then hands four
 * parallel lists to a single-column RecyclerView. onResume reads ad settings from the same
 * preferences and, unless ads are removed, starts Unity Ads with a Unity banner or adds a Facebook
 * banner; onPause destroys both. The Unity callbacks keep the loaded banner view in a shared
 * field, and while it is non-null no further banner load is started.
 */
package com.melnenex.quizapp.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.melnenex.quizapp.R;
import com.melnenex.quizapp.roomdb.AppDatabase;
import com.melnenex.quizapp.roomdb.SyncRecord;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.flurry.android.FlurryAgent;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.IUnityBannerListener;
import com.unity3d.services.banners.UnityBanners;
import com.unity3d.services.banners.view.BannerPosition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

public class ScoreCard extends AppCompatActivity {

    /**
     * The four lists run in parallel: index i in each describes the same test, in the order
     * getTestsByCategory returned it. The adapter is given these same list objects.
     */
    private final ArrayList<String> names = new ArrayList<>();
    private final ArrayList<String> percentages = new ArrayList<>();
    private final ArrayList<String> scores = new ArrayList<>();
    /**
     * onCreate sets every entry to true, so each row's sub-item is shown.
     */
    private final ArrayList<Boolean> visibleFlags = new ArrayList<>();

    private List<SyncRecord> tests;

    private String categoryId;

    private AppDatabase database;
    private ScoreAdapter adapter;
    private SharedPreferences prefs;

    private String unityGameId;
    private String unityBannerPlacement;
    private String facebookBannerId;
    /**
     * Set when a Unity banner loads and cleared when it unloads; while it is non-null, onResume
     * and the interstitial-ready callback skip loadBanner.
     */
    private View bannerView;
    private RecyclerView recyclerView;
    private AdView adView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scorecard);

        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.notification_bar));

        FlurryAgent.onPageView();

        names.clear();
        percentages.clear();
        scores.clear();
        visibleFlags.clear();

        database = AppDatabase.getInstance(getApplicationContext());

        prefs = getSharedPreferences("sharedpref", MODE_PRIVATE);
        categoryId = prefs.getString(getResources().getString(R.string.sharedpref_cat_id), "");

        tests = database.testDao().getTestsByCategory(categoryId);

        // The category name goes out as the Cat_name parameter of the ScoreCard_Show analytics
        // event.
        final String categoryName = database.quizDao().getCategoryName(categoryId);
        Map<String, String> eventParams = new HashMap<>();
        eventParams.put("Cat_name", categoryName);
        FlurryAgent.logEvent("ScoreCard_Show", eventParams);

        // Get data
        for (int i = 0; i < tests.size(); i++) {

            // The record's testId keys the correct-answer count, and its testName is the label
            // shown in the row.
            final String testId = tests.get(i).testId;
            // This count is the numerator of both strings below; the denominator is fixed at 8.
            final int correctCount = database.questionDao().countCorrectInTest(testId);

            //Adding name to ArrayList
            names.add(tests.get(i).testName);
            //Adding percentage to ArrayList
            percentages.add(String.format(Locale.getDefault(), "%.0f", ((float) correctCount / 8 * 100)) + "%");
            //Adding score to ArrayList
            scores.add(correctCount + "/8");

            visibleFlags.add(true);
        }

        recyclerView = findViewById(R.id.recyclerView);
        // Tells RecyclerView that adapter changes do not alter its own size, so it can skip
        // relayout of the list itself.
        recyclerView.setHasFixedSize(true);

        // One span in vertical orientation makes the staggered grid behave as a plain vertical
        // list.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        //calling constructor of adapter with source list as a parameter
        adapter = new ScoreAdapter(names, percentages, scores, visibleFlags);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        prefs = getSharedPreferences("sharedpref", MODE_PRIVATE);
        unityGameId = prefs.getString("unity_gameid", "UNITY_GAME_ID");
        unityBannerPlacement = prefs.getString("unity_banner", "banner");
        facebookBannerId = prefs.getString("facebook_banner", "FACEBOOK_BANNER_PLACEMENT_ID");

        // The ads-removed flag from the database gates every ad path below.
        boolean is_premium = database.userDao().isAdsRemoved();

        if (!is_premium) { // do nothing if premium version installed

            // Unity Ads
            if ((Objects.requireNonNull(prefs.getString("unity_enabled", "false"))).equalsIgnoreCase("true")) {

                // Unity initialization is a one-shot: it runs only while scorecard_unity_init is
                // true, and that flag is reset before initializing, so later resumes skip it until
                // the flag is set true again.
                if (prefs.getBoolean("scorecard_unity_init", false)) {
                    prefs.edit().putBoolean("scorecard_unity_init", false).apply();
                    UnityAdsCallback unityAdsCallback = new UnityAdsCallback();
                    UnityAds.initialize(this, unityGameId, unityAdsCallback, prefs.getBoolean("unity_debug", false));
                    // Load the banner
                    if ((Objects.requireNonNull(prefs.getString("unity_banner_enabled", "false"))).equalsIgnoreCase("true")) {
                        UnityBannerCallback unityBannerCallback = new UnityBannerCallback();
                        UnityBanners.setBannerListener(unityBannerCallback);
                        // A non-null bannerView means a banner is already attached, so a second
                        // one is not requested.
                        if (bannerView == null) {
                            UnityBanners.setBannerPosition(BannerPosition.BOTTOM_CENTER);
                            UnityBanners.loadBanner(this, unityBannerPlacement);
                        }
                    }
                }
            }

            // Facebook Ads
            if ((Objects.requireNonNull(prefs.getString("unity_banner_enabled", "false"))).equalsIgnoreCase("false")) {
                // A fresh AdView is added on each resume; onPause removes it, so the container
                // does not collect stale banners.
                adView = new AdView(this, facebookBannerId, AdSize.BANNER_HEIGHT_50);
                LinearLayout adContainer = findViewById(R.id.banner_container);
                adContainer.addView(adView);
                adView.loadAd();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // This is the teardown counterpart of loadBanner; bannerView itself is cleared only
        // through the unloaded callback.
        UnityBanners.destroy();
        if (adView != null) {
            // Destroying and then removing the view pairs with the addView in onResume.
            adView.destroy();
            ((LinearLayout) findViewById(R.id.banner_container)).removeView(adView);
        }
    }

    /**
     * Binds each row by reading one position from the four parallel lists supplied by the
     * activity.
     */
    public final class ScoreAdapter extends RecyclerView.Adapter {

        private final ArrayList<String> names;
        private final ArrayList<String> percentages;
        private final ArrayList<String> scores;
        private final ArrayList<Boolean> visibleFlags;

        //Constructor of the class
        ScoreAdapter(ArrayList<String> names, ArrayList<String> percentages, ArrayList<String> scores, ArrayList<Boolean> visibleFlags) {
            this.names = names;
            this.percentages = percentages;
            this.scores = scores;
            this.visibleFlags = visibleFlags;
        }

        //returns the number of elements the RecyclerView will display
        @Override
        public int getItemCount() {
            // The row count comes from names alone, so the other three lists must be at least as
            // long or binding will go out of range.
            return names.size();
        }

        // Inflate the layout(Giving look to our rows)
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches the row view itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_scorecard, parent, false);
            return new ScoreViewHolder(view);
        }

        // Binding data to the into specified position
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ScoreViewHolder scoreHolder = (ScoreViewHolder) holder;

            // Setting data to our views of recycler view items
            scoreHolder.nameText.setText(names.get(position));
            scoreHolder.scoreText.setText(percentages.get(position));
            scoreHolder.correctText.setText(scores.get(position));

            // Both branches set visibility because holders are recycled; without the VISIBLE
            // branch, a GONE left by an earlier row would carry over.
            final boolean isVisible = visibleFlags.get(scoreHolder.getAdapterPosition());

            if (isVisible) {
                scoreHolder.subItemLayout.setVisibility(View.VISIBLE);
            } else {
                scoreHolder.subItemLayout.setVisibility(View.GONE);
            }
        }

        final class ScoreViewHolder extends RecyclerView.ViewHolder {

            final TextView nameText;
            final TextView scoreText;
            final TextView correctText;
            final RelativeLayout subItemLayout;

            ScoreViewHolder(@NonNull View itemView) {

                super(itemView);

                // This class contains definitions of the row items
                nameText = itemView.findViewById(R.id.tvTestName);
                scoreText = itemView.findViewById(R.id.tvTestScore);
                correctText = itemView.findViewById(R.id.tvTestCorrect);

                // This is the part hidden or shown by the row's visibleFlags entry.
                subItemLayout = itemView.findViewById(R.id.sub_item);

            }
        }
    }

    /*
     ** UnityAdsCallback
     */

    final class UnityAdsCallback implements IUnityAdsListener {
        @Override
        public final void onUnityAdsError(final UnityAds.UnityAdsError unityAdsError, final String s) {
        }

        @Override
        public final void onUnityAdsFinish(final String s, final UnityAds.FinishState unityAdsFinishState) {
        }

        /**
         * When the placement named "interstitial" becomes ready, the banner load is posted with a
         * 500 ms delay on a Handler bound to the current thread's looper. This mirrors the banner
         * steps in onResume.
         */
        @Override
        public final void onUnityAdsReady(final String s) {
            if (s.equalsIgnoreCase("interstitial")) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public final void run() {

                        // The ads-removed flag and the banner setting are read again at run time,
                        // not captured when the callback fired.
                        boolean is_premium = database.userDao().isAdsRemoved();
                        if (!is_premium) { // do nothing if premium version installed
                            if ((Objects.requireNonNull(prefs.getString("unity_banner_enabled", "false"))).equalsIgnoreCase("true")) {
                                UnityBannerCallback unityBannerCallback = new UnityBannerCallback();
                                UnityBanners.setBannerListener(unityBannerCallback);
                                if (bannerView == null) {
                                    UnityBanners.setBannerPosition(BannerPosition.BOTTOM_CENTER);
                                    UnityBanners.loadBanner(ScoreCard.this, unityBannerPlacement);
                                }
                            }
                        }
                    }
                }, 500);
            }
        }

        @Override
        public final void onUnityAdsStart(final String s) {
        }
    }

    /*
     ** UnityBannerCallback
     */

    final class UnityBannerCallback implements IUnityBannerListener {
        @Override
        public final void onUnityBannerClick(final String s) {
        }

        @Override
        public final void onUnityBannerError(final String s) {
        }

        @Override
        public final void onUnityBannerHide(final String s) {
        }

        @Override
        public final void onUnityBannerLoaded(final String s, final View view) {
            // The banner is added to the activity's root content view, above the layout's own
            // views, rather than to banner_container. Storing it first blocks any new load
            // attempt.
            bannerView = view;
            ((ViewGroup) findViewById(android.R.id.content)).addView(view);
        }

        @Override
        public final void onUnityBannerShow(final String s) {
        }

        @Override
        public final void onUnityBannerUnloaded(final String s) {
            // Clearing the field lets the next resume or interstitial-ready callback request a new
            // banner.
            bannerView = null;
        }
    }
}
