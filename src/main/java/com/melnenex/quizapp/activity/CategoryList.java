/*
 * Loads every quiz category record from the Room database into seven parallel lists, shows them as
 * a single-column list of cards and filters them by title as the user types. onCreate fills the
 * lists and sets up search. onResume reads ad settings from the "sharedpref" preferences and sets
 * up Unity and Facebook ads according to those flags, and onPause tears the banners down again.
 * Tapping a card stores that category's seconds and id in preferences, records when it was last
 * played, then opens Levels either at once or after an interstitial ends. The inner listeners and
 * adapter read and write the activity's fields directly.
 */
package com.melnenex.quizapp.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.melnenex.quizapp.R;
import com.melnenex.quizapp.roomdb.AppDatabase;
import com.melnenex.quizapp.roomdb.QuizRecord;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.flurry.android.FlurryAgent;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.IUnityBannerListener;
import com.unity3d.services.banners.UnityBanners;
import com.unity3d.services.banners.view.BannerPosition;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class CategoryList extends AppCompatActivity {
    //roomDB
    AppDatabase database;
    //sharedpref
    SharedPreferences prefs;
    //category
    private List<QuizRecord> categories;
    /**
     * These seven lists are parallel: index i in each one describes the same category, so every
     * add must happen on all seven together or later lookups by index get out of step.
     */
    final ArrayList<String> categoryIds = new ArrayList<>();
    final ArrayList<String> titles = new ArrayList<>();
    final ArrayList<String> imageUrls = new ArrayList<>();
    final ArrayList<String> backgroundColors = new ArrayList<>();
    final ArrayList<String> textColors = new ArrayList<>();
    final ArrayList<String> subtitles = new ArrayList<>();
    final ArrayList<Integer> seconds = new ArrayList<>();
    /**
     * The filtered lists mirror the source lists for the current search result and are cleared and
     * refilled on each non-empty query change.
     */
    final ArrayList<String> filteredIds = new ArrayList<>();
    final ArrayList<String> filteredTitles = new ArrayList<>();
    final ArrayList<String> filteredImageUrls = new ArrayList<>();
    final ArrayList<String> filteredBackgroundColors = new ArrayList<>();
    final ArrayList<String> filteredTextColors = new ArrayList<>();
    final ArrayList<String> filteredSubtitles = new ArrayList<>();
    final ArrayList<Integer> filteredSeconds = new ArrayList<>();
    //recycler
    RecyclerView categoryRecycler;
    /**
     * Replaced with a new instance whenever the shown set changes (search closed, query emptied,
     * query with matches), never updated in place.
     */
    CategoryAdapter adapter;
    //search
    private SearchView searchView;
    /**
     * Holds the lower-cased query, so matching does not depend on case.
     */
    String searchQuery;
    TextView noResultView;

    //unity_ads
    private View bannerView;
    private String unityGameId;
    private String unityBannerPlacement;
    /**
     * Compared against placement ids in the Unity callbacks to tell the category interstitial
     * apart from other placements.
     */
    String unityInterstitialPlacement;
    //facebook_ads
    private String facebookBannerPlacement;
    private String facebookInterstitialPlacement;
    private AdView facebookBannerAd;
    /**
     * Stays null unless onResume created it, and the click handler falls back to opening Levels
     * directly in that case.
     */
    InterstitialAd facebookInterstitialAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_list);
        Window window = getWindow();
        // Clearing translucency and enabling system bar background drawing are needed for
        // setStatusBarColor to take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.notification_bar));
        FlurryAgent.onPageView();
        categoryRecycler = findViewById(R.id.recyclerView);
        searchView = findViewById(R.id.searchView);
        prefs = getSharedPreferences("sharedpref", MODE_PRIVATE);
        //load categories list from roomDB
        database = AppDatabase.getInstance(getApplicationContext());
        // The lists start empty from their initializers, so clearing only keeps the loop below
        // from appending to anything already present.
        categoryIds.clear();
        titles.clear();
        imageUrls.clear();
        backgroundColors.clear();
        textColors.clear();
        subtitles.clear();
        seconds.clear();
        // The order of the returned records sets both the display order and the index meaning of
        // every parallel list.
        categories = database.quizDao().getAll();
        // categoryIds takes each record's catId, titles its catName, imageUrls its
        // catImage and textColors its textColorCode; whatever those fields hold is what the adapter
        // shows and parses.
        for (int i = 0; i < categories.size(); i++) {
            categoryIds.add(categories.get(i).catId);
            titles.add(categories.get(i).catName);
            imageUrls.add(categories.get(i).catImage);
            // Each card gets a fully transparent background, and Color.parseColor accepts this
            // #AARRGGBB form when binding.
            backgroundColors.add("#00000000");
            textColors.add(categories.get(i).textColorCode);
            // Runs one extra query per record to fetch the subtitle by the record's groupId.
            String subtitle = database.groupDao().getName(categories.get(i).groupId);
            subtitles.add(subtitle);
            seconds.add(categories.get(i).catSeconds);
        }
        // Item changes never change the RecyclerView's own size, which lets it skip relayout of
        // itself.
        categoryRecycler.setHasFixedSize(true);
        // A staggered grid with one span lays the cards out as a plain vertical column.
        categoryRecycler.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        adapter = new CategoryAdapter(categoryIds, titles, imageUrls, backgroundColors, textColors, subtitles, seconds);
        categoryRecycler.setAdapter(adapter);
        categoryRecycler.setVisibility(View.VISIBLE);
        //search
        searchView = findViewById(R.id.searchView);
        noResultView = findViewById(R.id.tvNoResult);
        noResultView.setVisibility(View.GONE);
        // Closing the search brings back the full list, and returning false leaves SearchView's
        // own close behaviour in place.
        searchView.setOnCloseListener(() -> {
            adapter = new CategoryAdapter(categoryIds, titles, imageUrls, backgroundColors, textColors, subtitles, seconds);
            categoryRecycler.setAdapter(adapter);
            categoryRecycler.setVisibility(View.VISIBLE);
            return false;
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submission is left to SearchView's default handling, since filtering already
                // happens on every text change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Both the query and each title are lower-cased before contains, so "SCI" and
                // "sci" match the same titles.
                searchQuery = newText.toLowerCase();
                // An empty query hides the no-result text and shows every category again.
                if (searchQuery.equalsIgnoreCase("")) {
                    noResultView.setVisibility(View.GONE);
                    categoryRecycler.setVisibility(View.VISIBLE);
                    adapter = new CategoryAdapter(categoryIds, titles, imageUrls, backgroundColors, textColors, subtitles, seconds);
                    categoryRecycler.setAdapter(adapter);
                } else {
                    filteredIds.clear();
                    filteredTitles.clear();
                    filteredImageUrls.clear();
                    filteredBackgroundColors.clear();
                    filteredTextColors.clear();
                    filteredSubtitles.clear();
                    filteredSeconds.clear();
                    // Example: titles "Science", "Space" and "Art" with query "sc" match only
                    // index 0, so that row's id, image, colours, subtitle and seconds are copied
                    // into the filtered lists at index 0.
                    for (int i = 0; i < titles.size(); i++) {
                        if (titles.get(i).toLowerCase().contains(searchQuery)) {
                            filteredIds.add(categoryIds.get(i));
                            filteredTitles.add(titles.get(i));
                            filteredImageUrls.add(imageUrls.get(i));
                            filteredBackgroundColors.add(backgroundColors.get(i));
                            filteredTextColors.add(textColors.get(i));
                            filteredSubtitles.add(subtitles.get(i));
                            filteredSeconds.add(seconds.get(i));
                        }
                    }
                    // With no match, the list is hidden and the no-result text shown; the previous
                    // adapter stays attached but out of view.
                    if (filteredIds.size() <= 0) {
                        noResultView.setVisibility(View.VISIBLE);
                        categoryRecycler.setVisibility(View.GONE);
                    } else {
                        noResultView.setVisibility(View.GONE);
                        categoryRecycler.setVisibility(View.VISIBLE);
                        adapter = new CategoryAdapter(filteredIds, filteredTitles, filteredImageUrls, filteredBackgroundColors, filteredTextColors, filteredSubtitles, filteredSeconds);
                        categoryRecycler.setAdapter(adapter);
                    }
                }
                // Returning false leaves SearchView's default handling of the change in place.
                return false;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Preferences are re-read on every resume, so changed ad ids and flags apply the next time
        // the screen comes to the front.
        prefs = getSharedPreferences("sharedpref", MODE_PRIVATE);
        unityGameId = prefs.getString("unity_gameid", "YOUR_UNITY_GAME_ID");
        unityBannerPlacement = prefs.getString("unity_banner", "banner");
        unityInterstitialPlacement = prefs.getString("unity_interstitial_category", "interstitial_category");
        facebookBannerPlacement = prefs.getString("facebook_banner", "YOUR_FACEBOOK_BANNER_PLACEMENT_ID");
        facebookInterstitialPlacement = prefs.getString("facebook_interstitial", "YOUR_FACEBOOK_INTERSTITIAL_PLACEMENT_ID");
        // No ad work happens at all once the user's ads are marked as removed.
        if (!database.userDao().isAdsRemoved()) {
            //unity Ads
            if (Objects.requireNonNull(prefs.getString("unity_enabled", "false")).equalsIgnoreCase("true")) {
                // category_unity_init works as a one-shot flag: it is cleared straight away, so
                // Unity is initialised on this resume only and later resumes skip it until the
                // flag is set true again.
                if (prefs.getBoolean("category_unity_init", false)) {
                    prefs.edit().putBoolean("category_unity_init", false).apply();
                    UnityAdsListener unityAdsListener = new UnityAdsListener();
                    UnityAds.initialize(this, unityGameId, unityAdsListener, prefs.getBoolean("unity_debug", false));
                    if (Objects.requireNonNull(prefs.getString("unity_banner_enabled", "false")).equalsIgnoreCase("true")) {
                        UnityBanners.setBannerListener(new UnityBannerListener());
                        // A null bannerView means no Unity banner is currently loaded, which keeps
                        // a second one from being requested.
                        if (bannerView == null) {
                            UnityBanners.setBannerPosition(BannerPosition.BOTTOM_CENTER);
                            UnityBanners.loadBanner(this, unityBannerPlacement);
                        }
                    }
                }
            }
            // The Facebook interstitial is created only when the Unity interstitial flag reads
            // false, and a fresh ad object is built and loaded on every such resume.
            if (Objects.requireNonNull(prefs.getString("unity_interstitial_enabled", "false")).equalsIgnoreCase("false")) {
                facebookInterstitialAd = new InterstitialAd(this, facebookInterstitialPlacement);
                facebookInterstitialAd.loadAd();
            }
            // The Facebook banner is created only when the Unity banner flag reads false; onPause
            // removes it again, so each resume adds one fresh banner to the container.
            if (Objects.requireNonNull(prefs.getString("unity_banner_enabled", "false")).equalsIgnoreCase("false")) {
                facebookBannerAd = new AdView(this, facebookBannerPlacement, AdSize.BANNER_HEIGHT_50);
                LinearLayout adContainer = findViewById(R.id.banner_container);
                adContainer.addView(facebookBannerAd);
                facebookBannerAd.loadAd();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The Unity banner is destroyed on every pause, and onResume or the ready callback may
        // load a new one.
        UnityBanners.destroy();
        // The banner is destroyed and taken out of the container so the next resume's new AdView
        // is not stacked below an old one.
        if (facebookBannerAd != null) {
            facebookBannerAd.destroy();
            ((LinearLayout) findViewById(R.id.banner_container)).removeView(facebookBannerAd);
        }
    }

    /**
     * Receives Unity SDK callbacks, and only the category interstitial placement triggers any
     * action: banner loading once it is ready and navigation once it ends.
     */
    final class UnityAdsListener implements IUnityAdsListener {
        @Override
        public final void onUnityAdsReady(String placementId) {
            // Banner loading waits until the category interstitial is ready, then runs 500 ms
            // later on the looper of the thread that made this callback.
            if (placementId.equalsIgnoreCase(unityInterstitialPlacement)) {
                new Handler().postDelayed(() -> {
                    // Ad removal is checked again when the delayed task runs, not when it was
                    // posted.
                    if (!database.userDao().isAdsRemoved()) {
                        if (Objects.requireNonNull(prefs.getString("unity_banner_enabled", "false")).equalsIgnoreCase("true")) {
                            UnityBanners.setBannerListener(new UnityBannerListener());
                            if (bannerView == null) {
                                UnityBanners.setBannerPosition(BannerPosition.BOTTOM_CENTER);
                                UnityBanners.loadBanner(CategoryList.this, unityBannerPlacement);
                            }
                        }
                    }
                }, 500);
            }
        }

        @Override
        public final void onUnityAdsStart(String placementId) {
            //Ad start
        }

        @Override
        public final void onUnityAdsFinish(String placementId, UnityAds.FinishState result) {
            // Whatever the finish state, the end of the category interstitial opens Levels; the
            // click handler relies on this to continue after UnityAds.show.
            if (placementId.equalsIgnoreCase(unityInterstitialPlacement)) {
                Intent intent = new Intent (CategoryList.this, Levels.class);
                startActivity(intent);
            }
        }

        @Override
        public final void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
            //Ad error
        }
    }

    /**
     * Tracks the loaded Unity banner in bannerView, which both banner load paths use as their
     * guard.
     */
    final class UnityBannerListener implements IUnityBannerListener {
        @Override
        public final void onUnityBannerLoaded(String placementId, View view) {
            // The banner is added over the activity's root content view rather than into
            // banner_container.
            bannerView = view;
            ViewGroup container = findViewById(android.R.id.content);
            container.addView(view);
        }

        @Override
        public final void onUnityBannerUnloaded(String placementId) {
            // Clearing the reference lets the next resume or ready callback load a new banner.
            bannerView = null;
        }

        @Override
        public final void onUnityBannerShow(String placementId) {
            //Banner shown
        }

        @Override
        public final void onUnityBannerClick(String placementId) {
            //Banner click
        }

        @Override
        public final void onUnityBannerError(String message) {
            //Banner error
        }

        @Override
        public final void onUnityBannerHide(String placementId) {
            //Banner hide
        }
    }

    /**
     * Binds the seven parallel lists it was built with by index, either the full set or the
     * filtered set, and handles a tap by saving the category and moving on to Levels.
     */
    public final class CategoryAdapter extends RecyclerView.Adapter {

        final ArrayList<String> categoryIds;
        private final ArrayList<String> titles;
        private final ArrayList<String> imageUrls;
        private final ArrayList<String> backgroundColors;
        private final ArrayList<String> textColors;
        private final ArrayList<String> subtitles;
        final ArrayList<Integer> seconds;

        CategoryAdapter(ArrayList<String> categoryIDs, ArrayList<String> titles, ArrayList<String> imageURLs, ArrayList<String> backgroundColors, ArrayList<String> textColors, ArrayList<String> subtitles, ArrayList<Integer> seconds) {
            this.categoryIds = categoryIDs;
            this.titles = titles;
            this.imageUrls = imageURLs;
            this.backgroundColors = backgroundColors;
            this.textColors = textColors;
            this.subtitles = subtitles;
            this.seconds = seconds;
        }

        @Override
        public final int getItemCount() {
            // The count comes from the id list, so every other list must hold at least as many
            // entries.
            return categoryIds.size();
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_category_list, parent, false);
            return new CategoryViewHolder(view);
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            CategoryViewHolder catHolder = (CategoryViewHolder) holder;
            // Color.parseColor accepts #RRGGBB or #AARRGGBB and throws IllegalArgumentException
            // otherwise, so an unparseable textColorCode stops binding of the row.
            catHolder.titleView.setTextColor(Color.parseColor(textColors.get(catHolder.getAdapterPosition())));
            catHolder.cardView.setBackgroundColor(Color.parseColor(backgroundColors.get(catHolder.getAdapterPosition())));
            catHolder.titleView.setText(titles.get(position));
            catHolder.subtitleView.setText(subtitles.get(position));
            // Picasso loads the image from the URL string, and fit() scales it to the size of the
            // image view.
            Picasso picasso = Picasso.get();
            RequestCreator load = picasso.load(Uri.parse(imageUrls.get(position)));
            load.fit();
            load.into(catHolder.imageView, null);
            // A new listener is attached on each bind; it looks up the row's current adapter
            // position only when the card is clicked.
            catHolder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                        // The category name is fetched only for the analytics event parameter.
                        String categoryName = database.quizDao().getCategoryName(categoryIds.get(catHolder.getAdapterPosition()));
                        Map<String, String> eventParams = new HashMap<>();
                        eventParams.put("Cat_Name", categoryName);
                        FlurryAgent.logEvent("CatList_Quiz", eventParams);
                        prefs = getSharedPreferences("sharedpref", MODE_PRIVATE);
                        // Seconds and id are written before any navigation, and apply updates the
                        // in-memory preferences at once, so both values are in place whichever
                        // branch below opens Levels.
                        prefs.edit().putInt(getString(R.string.sharedpref_cat_seconds), seconds.get(catHolder.getAdapterPosition())).apply();
                        prefs.edit().putString(getResources().getString(R.string.sharedpref_cat_id), categoryIds.get(catHolder.getAdapterPosition())).apply();
                        // The last-played time is stored in whole seconds, for example
                        // 1,700,000,000,123 ms divided by 1000 gives 1,700,000,000.
                        database.quizDao().updateLastPlayed(categoryIds.get(catHolder.getAdapterPosition()), System.currentTimeMillis() / 1000L);
                      // Unity path: a ready interstitial is shown and onUnityAdsFinish opens
                      // Levels, otherwise Levels opens at once. Facebook path: a loaded
                      // interstitial is shown and its listener opens Levels on dismissal or error.
                      // Every other case opens Levels directly.
                      if (Objects.requireNonNull(prefs.getString("unity_interstitial_enabled", "false")).equalsIgnoreCase("true")) {
                          if (UnityAds.isReady(unityInterstitialPlacement)) {
                              UnityAds.show(CategoryList.this, unityInterstitialPlacement);
                          } else {
                              Intent intent = new Intent (catHolder.itemView.getContext(), Levels.class);
                              startActivity(intent);
                          }
                      } else {
                          if (facebookInterstitialAd != null) {
                              if (facebookInterstitialAd.isAdLoaded()) {
                                  facebookInterstitialAd.show();
                                  // The listener is attached right after show(), and both
                                  // dismissal and error lead on to Levels.
                                  facebookInterstitialAd.setAdListener(new InterstitialAdListener() {
                                      @Override
                                      public void onInterstitialDisplayed(Ad ad) {

                                      }

                                      @Override
                                      public void onInterstitialDismissed(Ad ad) {
                                          Intent intent = new Intent (catHolder.itemView.getContext(), Levels.class);
                                          startActivity(intent);
                                      }

                                      @Override
                                      public void onError(Ad ad, AdError adError) {
                                          Intent intent = new Intent (catHolder.itemView.getContext(), Levels.class);
                                          startActivity(intent);
                                      }

                                      @Override
                                      public void onAdLoaded(Ad ad) {

                                      }

                                      @Override
                                      public void onAdClicked(Ad ad) {

                                      }

                                      @Override
                                      public void onLoggingImpression(Ad ad) {

                                      }
                                  });
                              } else {
                                  Intent intent = new Intent (catHolder.itemView.getContext(), Levels.class);
                                  startActivity(intent);
                              }
                          } else {
                              Intent intent = new Intent (catHolder.itemView.getContext(), Levels.class);
                              startActivity(intent);
                          }
                      }
                }
            });
        }

        /**
         * Looks up the four views of one inflated card_category_list row once, so binding reuses
         * them instead of searching again.
         */
        final class CategoryViewHolder extends RecyclerView.ViewHolder {
            final ConstraintLayout cardView;
            final CircleImageView imageView;
            final TextView titleView;
            final TextView subtitleView;

            CategoryViewHolder(View view) {
                super(view);
                titleView = view.findViewById(R.id.tvQuiz);
                subtitleView = view.findViewById(R.id.tvQuizCat);
                cardView = view.findViewById(R.id.catView);
                imageView = view.findViewById(R.id.ivQuiz);
            }
        }
    }
}
