/*
 * Lists the levels of the category whose id is stored in shared preferences and places ads around
 * them. Levels come from the local Room database, or from the server when none are stored. Each
 * resume rereads the ad settings and the category id, then loadLevels picks a path. With no stored
 * levels it checks for internet and either shows a retry dialog or calls requestLevels; that
 * response writes the new levels and questions, then calls populateLevels. With stored levels it
 * calls populateLevels at once and, when online, requestVersion, which fetches again if the
 * server's quiz version is newer. Taps store a target type in preferences and may show an
 * interstitial; the next screen opens from the ad's finish, dismiss or error callback, or at once
 * when no ad can show.
 */
package com.melnenex.quizapp.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.InsetDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.android.volley.toolbox.JsonObjectRequest;
import com.melnenex.quizapp.R;
import com.melnenex.quizapp.analytics.LevelsAnalytics;
import com.melnenex.quizapp.roomdb.AppDatabase;
import com.melnenex.quizapp.roomdb.Question;
import com.melnenex.quizapp.roomdb.QuestionTasks;
import com.melnenex.quizapp.roomdb.RoomTasks;
import com.melnenex.quizapp.roomdb.SyncRecord;
import com.melnenex.quizapp.utils.ApiUrls;
import com.melnenex.quizapp.utils.InternetCheckTask;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.flurry.android.FlurryAgent;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.IUnityBannerListener;
import com.unity3d.services.banners.UnityBanners;
import com.unity3d.services.banners.view.BannerPosition;

import d.a.a.b_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the level lists, ad ids and request queue shared by the lifecycle methods, the request
 * callbacks and the inner adapter and ad listener classes.
 */
public class Levels extends AppCompatActivity {

    /**
     * Four index-aligned lists: entry i of each describes the i-th stored test of the category.
     * populateLevels clears and refills all four, and LevelAdapter reads these same list objects.
     */
    private final ArrayList<String> testIds = new ArrayList<>();
    private final ArrayList<String> testNames = new ArrayList<>();
    private final ArrayList<Boolean> unlockedStates = new ArrayList<>();
    private final ArrayList<Boolean> medalStates = new ArrayList<>();

    /**
     * Read from preferences on each resume, with "" when none is stored. It keys every database
     * query here and is appended to both request URLs.
     */
    private String catId;
    private RecyclerView recyclerView;
    /**
     * Set only from a successful levels response; the insert loops read them right after they are
     * assigned.
     */
    private JSONArray levelsJson;
    private JSONArray questionsJson;
    /**
     * Reassigned on each resume and on each level tap. It holds the ad switches, the placement ids
     * and the interstitial target type.
     */
    SharedPreferences sharedPrefs;
    private LevelAdapter levelAdapter;
    private TextView leaderboardView;
    private RequestQueue requestQueue;
    /**
     * Set on each resume; used for category, question and test reads and for question inserts.
     */
    AppDatabase quizDatabase;
    /**
     * Set once in onCreate; used for the ads-removed check, the solved level count and test
     * inserts.
     */
    private AppDatabase roomDatabase;
    /**
     * Tests stored for the category. Its size decides in loadLevels whether to fetch, and in the
     * levels response where inserting starts.
     */
    private List<SyncRecord> levelList;
    /**
     * How many leading levels are playable; onResume raises it to at least 1.
     */
    private int solvedCount;
    private TextView messageView;
    /**
     * The builder is filled in loadLevels and turned into a dialog by showDialog. The dialog is
     * kept so dismissDialog can cancel it before another one appears.
     */
    private AlertDialog.Builder dialogBuilder;
    private AlertDialog currentDialog;

    /**
     * Passed as the inflate root for the dialog layout; since it is null, the layout is inflated
     * with no parent.
     */
    private ViewGroup dialogParent = null;

    /**
     * Placement ids, reread from preferences on each resume; the string defaults apply when no id
     * is stored.
     */
    private String unityGameId;
    private String unityBannerId;
    private String facebookBannerId;
    String unityInterstitialId;
    private String facebookInterstitialId;
    /**
     * Non-null while a Unity banner view is attached, which stops a second banner from loading.
     */
    private View unityBannerView;
    private AdView facebookAdView;
    /**
     * Stays null when ads are removed, in which case both tap handlers open the next screen
     * directly.
     */
    InterstitialAd facebookInterstitialAd;

    /**
     * Sets the layout, the status bar colour and the leaderboard tap. Data loading is left to
     * onResume, which runs after this method.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_levels);

        Window window = this.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.notification_bar));

        FlurryAgent.onPageView();

        sharedPrefs = getSharedPreferences("sharedpref", MODE_PRIVATE);

        roomDatabase = AppDatabase.getInstance(getApplicationContext());

        leaderboardView = findViewById(R.id.tvLeaderboard);
        recyclerView = findViewById(R.id.recyclerView);
        messageView = findViewById(R.id.tvMessage);

        leaderboardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Type 1 tells onUnityAdsFinish to open ScoreCard once the ad closes; a level tap
                // stores 2, which sends it to Quiz instead.
                sharedPrefs.edit().putInt("levels_interstitial_type", 1).apply();

                // The check is case-insensitive, and any value other than "true" takes the
                // Facebook branch. For a value that is neither "true" nor "false", onResume
                // created no Facebook ad, so ScoreCard opens directly.
                if(Objects.requireNonNull(sharedPrefs.getString("unity_interstitial_enabled", "false")).equalsIgnoreCase("true")) {

                    // When the Unity ad shows, navigation waits for onUnityAdsFinish; when it is
                    // not ready, ScoreCard opens at once.
                    if(UnityAds.isReady(unityInterstitialId)) UnityAds.show(Levels.this, unityInterstitialId);
                    else {

                        Levels.this.startActivity(new Intent(Levels.this, ScoreCard.class));
                    }
                }
                else {

                    if(facebookInterstitialAd != null) {

                        if(facebookInterstitialAd.isAdLoaded()) {

                            facebookInterstitialAd.show();

                            // The listener is attached after show(). Dismissal and error both open
                            // ScoreCard, and the other callbacks do nothing.
                            facebookInterstitialAd.setAdListener(new InterstitialAdListener() {
                                @Override
                                public void onInterstitialDisplayed(Ad ad) {

                                }

                                @Override
                                public void onInterstitialDismissed(Ad ad) {

                                    Levels.this.startActivity(new Intent(Levels.this, ScoreCard.class));
                                }

                                @Override
                                public void onError(Ad ad, AdError adError) {

                                    Levels.this.startActivity(new Intent(Levels.this, ScoreCard.class));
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
                        }
                        else Levels.this.startActivity(new Intent(Levels.this, ScoreCard.class));
                    }
                    else Levels.this.startActivity(new Intent(Levels.this, ScoreCard.class));
                }
            }
        });
    }

    /**
     * Because the category, solved count and test list are reread here, lock and medal states
     * refresh each time the activity comes back to the front, for example after a quiz.
     */
    @Override
    public void onResume() {

        super.onResume();

        sharedPrefs = getSharedPreferences("sharedpref", MODE_PRIVATE);

        unityGameId = sharedPrefs.getString("unity_gameid", "YOUR_UNITY_GAME_ID");
        unityBannerId = sharedPrefs.getString("unity_banner", "banner");
        unityInterstitialId = sharedPrefs.getString("unity_interstitial_level", "interstitial_level");

        facebookBannerId = sharedPrefs.getString("facebook_banner", "YOUR_FACEBOOK_BANNER_PLACEMENT_ID");
        facebookInterstitialId = sharedPrefs.getString("facebook_interstitial",  "YOUR_FACEBOOK_INTERSTITIAL_PLACEMENT_ID");

        // The whole ad setup is skipped when the user has removed ads, which leaves
        // facebookInterstitialAd and facebookAdView unset.
        if(!roomDatabase.userDao().isAdsRemoved()) {

            if(Objects.requireNonNull(sharedPrefs.getString("unity_enabled", "false")).equalsIgnoreCase("true")) {

                // Unity is initialised only while this stored flag is true. Clearing it first
                // means a later resume skips initialisation until the flag is set again.
                if(sharedPrefs.getBoolean("levels_unity_init", false)) {

                    sharedPrefs.edit().putBoolean("levels_unity_init", false).apply();
                    IUnityAdsListener callback = new UnityAdsCallback();
                    UnityAds.initialize(Levels.this, unityGameId, callback, sharedPrefs.getBoolean("unity_debug", false));

                    if(Objects.requireNonNull(sharedPrefs.getString("unity_banner_enabled", "false")).equalsIgnoreCase("true")) {

                        UnityBanners.setBannerListener(new UnityBannerCallback());

                        // A banner is requested only when none is attached; UnityBannerCallback
                        // sets and clears unityBannerView.
                        if(unityBannerView == null) {

                            UnityBanners.setBannerPosition(BannerPosition.BOTTOM_CENTER);
                            UnityBanners.loadBanner(this, unityBannerId);
                        }
                    }
                }
            }

            // The Facebook interstitial is created only when the Unity interstitial switch reads
            // "false", in any case. It is recreated and reloaded on every resume.
            if(Objects.requireNonNull(sharedPrefs.getString("unity_interstitial_enabled", "false")).equalsIgnoreCase("false")) {

                facebookInterstitialAd = new InterstitialAd(this, facebookInterstitialId);
                facebookInterstitialAd.loadAd();
            }

            // A new Facebook banner is added on each resume. onPause destroys and removes the
            // previous one, so the container holds at most one.
            if(Objects.requireNonNull(sharedPrefs.getString("unity_banner_enabled", "false")).equalsIgnoreCase("false")) {

                facebookAdView = new AdView(this, facebookBannerId, AdSize.BANNER_HEIGHT_50);
                LinearLayout adContainer = findViewById(R.id.banner_container);
                adContainer.addView(facebookAdView);
                facebookAdView.loadAd();
            }
        }

        catId = sharedPrefs.getString(getResources().getString(R.string.sharedpref_cat_id), "");

        testIds.clear();
        testNames.clear();
        unlockedStates.clear();
        medalStates.clear();

        // Read before the test list, so populateLevels uses the count current at this resume for
        // the lock states.
        solvedCount = roomDatabase.quizDao().getLevel(catId);
        // A category's stored level starts at 0 (and a reset puts it back there); its first level
        // is always open.
        solvedCount = Math.max(solvedCount, 1);

        quizDatabase = AppDatabase.getInstance(getApplicationContext());
        levelList = quizDatabase.testDao().getTestsByCategory(catId);
        // The request queue is created on the first resume and stopped in onDestroy;
        // requestLevels and requestVersion both use it.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(getBaseContext());

        loadLevels();
    }

    /**
     * Chooses between fetching from the server (nothing stored) and showing stored data at once.
     * It is also rerun by the retry button, with levelList unchanged since the resume, so the
     * fetch path repeats.
     */
    private void loadLevels() {

        if(levelList.size() <= 0) {

            try {

                // get() waits on this thread for the task's result and reports the task's failure
                // or interruption through the catches below.
                boolean hasInternet = new InternetCheckTask().execute().get();

                if(!hasInternet) {

                    LevelsAnalytics.logInternetCheck(quizDatabase.quizDao().getCategoryName(catId));

                    // Cancels a dialog still showing from an earlier attempt, so a retry does not
                    // stack a second dialog.
                    dismissDialog();

                    dialogBuilder = new AlertDialog.Builder(Levels.this);
                    View layoutView = LayoutInflater.from(Levels.this).inflate(R.layout.custom_dialog_button_two, dialogParent, false);

                    dialogBuilder.setView(layoutView);
                    // Not cancelable, so the user has to pick go back or retry.
                    dialogBuilder.setCancelable(false);

                    TextView titleView = layoutView.findViewById(R.id.tvTitle);
                    TextView contentView = layoutView.findViewById(R.id.tvMessage);
                    TextView backView = layoutView.findViewById(R.id.tvButton1);
                    TextView retryView = layoutView.findViewById(R.id.tvButton2);

                    titleView.setText(getResources().getString(R.string.no_internet));

                    contentView.setText(getResources().getString(R.string.initial_internet_check));

                    backView.setText(getString(R.string.go_back));
                    retryView.setText(getResources().getString(R.string.retry));

                    backView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Closes the activity and leaves the levels screen without data.
                            finish();
                        }
                    });

                    retryView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            loadLevels();
                        }
                    });

                    showDialog();
                }
                else {

                    // When a retry succeeds, this closes the no-internet dialog that is still
                    // open.
                    dismissDialog();

                    messageView.setText(getString(R.string.loading_text));
                    requestLevels();
                }
            }
            catch (ExecutionException ex) {

                // Failures are only reported and printed; no dialog or request follows, so the
                // screen keeps whatever it showed.
                LevelsAnalytics.reportPrefixedError("SET_DATA", ex.getMessage(), "ExecutionException");
                ex.printStackTrace();
            }
            catch (InterruptedException ex) {

                LevelsAnalytics.reportPrefixedError("SET_DATA", ex.getMessage(), "InterruptedException");
                ex.printStackTrace();
            }
        }
        else {

            // State 0 marks the list as built from stored data for the analytics log.
            populateLevels(0);

            // The version check runs only when a network is connected; otherwise the stored levels
            // stay as they are.
            if(isNetworkAvailable()) requestVersion();
        }
    }

    /**
     * Shows the message view and hides the list while the request is pending. populateLevels
     * reverses this on success; on failure the message switches to the error text.
     */
    private void requestLevels() {

        messageView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);

        requestQueue.add(createLevelRequest());
    }

    /**
     * Builds a GET request to the questions URL plus the category id. The response has to carry
     * the levels array, the questions array and an integer quizVersion.
     */
    private JsonObjectRequest createLevelRequest() {

        String levelsUrl = ApiUrls.questionsUrl + catId;
        return new JsonObjectRequest(Request.Method.GET, levelsUrl, null,

                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {

                            levelsJson = response.getJSONArray(getString(R.string.api_levels));
                            questionsJson = response.getJSONArray(getString(R.string.api_questions));
                            // The new version is stored before any insert is queued, so a later
                            // version check will match even if some rows fail to parse.
                            quizDatabase.quizDao().updateQuizVersion(catId, response.getInt("quizVersion"));

                            // Only server entries beyond the stored count are inserted. With 3
                            // tests stored and 5 returned, indices 3 and 4 are added. A malformed
                            // entry is logged and skipped while the loop goes on.
                            for(int i = levelList.size(); i < levelsJson.length(); i++){

                                try {

                                    JSONObject eachObject = levelsJson.getJSONObject(i);

                                    SyncRecord syncRecord = new SyncRecord();
                                    syncRecord.catId = eachObject.getString("cid");
                                    syncRecord.testId = eachObject.getString("tid");
                                    syncRecord.testName = eachObject.getString("tName");

                                    // Each test row is inserted by its own task rather than in a
                                    // batch.
                                    new RoomTasks.InsertDataTask(roomDatabase, syncRecord).execute();

                                } catch (JSONException ex) {

                                    FlurryAgent.onError("ADD_TEST", "Levels_JSON_EX: ", ex.getMessage());
                                    ex.printStackTrace();
                                }
                            }

                            // Starts at the number of questions already stored for the category,
                            // so with 16 stored and 24 returned, indices 16 to 23 are inserted.
                            for(int index = quizDatabase.questionDao().countByCategory(catId); index < questionsJson.length(); index++){

                                try {

                                    JSONObject eachObject = questionsJson.getJSONObject(index);

                                    Question question = new Question();
                                    // The category id comes from this screen's catId, not from the
                                    // question JSON.
                                    question.catId = catId;
                                    question.testId = eachObject.getString("tid");
                                    question.question = eachObject.getString("question");
                                    question.hint = eachObject.getString("hint");
                                    question.correctAnswer = eachObject.getInt("correct_answer");
                                    question.optionA = eachObject.getString("optiona");
                                    question.optionB = eachObject.getString("optionb");
                                    question.optionC = eachObject.getString("optionc");
                                    question.optionD = eachObject.getString("optiond");
                                    question.image = eachObject.getString("image");
                                    // New questions start with no recorded answer, which
                                    // populateLevels counts as not solved for the medal.
                                    question.userAnswer = 0;

                                    new QuestionTasks.InsertQuestionTask(quizDatabase, question).execute();

                                } catch (JSONException ex) {

                                    FlurryAgent.onError("ADD_QUESTION", "Levels_JSON_EX: ", ex.getMessage());
                                    ex.printStackTrace();
                                }
                            }

                            // The inserts above run one after another on AsyncTask's serial
                            // executor; populateLevels runs on the main thread once they are done.
                            // Passing 1 marks the data as freshly fetched for the analytics log.
                            AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
                                @Override
                                public void run() {

                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {

                                            populateLevels(1);
                                        }
                                    });
                                }
                            });

                        } catch (JSONException ex) {

                            // A missing levels array, questions array or quizVersion ends up here
                            // before any row is written. populateLevels is not called, so the
                            // message turns from loading to the error.
                            FlurryAgent.onError("QUIZ_LEVEL_DATA", "Levels_JSON_EX: ", ex.getMessage());
                            ex.printStackTrace();
                            messageView.setText(getString(R.string.api_error));
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        if(error != null) {

                            if(error.networkResponse != null) {

                                // The HTTP status is reported when a response arrived; otherwise
                                // the failure is logged as No_Connectivity with code "0". The
                                // message below replaces the loading text; a resume tries again.
                                LevelsAnalytics.reportError("QUIZ_LEVEL_DATA", error.getMessage(), String.valueOf(error.networkResponse.statusCode));
                            }
                            else LevelsAnalytics.reportError("QUIZ_LEVEL_DATA", "No_Connectivity", "0");
                        }
                        else LevelsAnalytics.reportError("QUIZ_LEVEL_DATA", "No_Connectivity", "0");
                        messageView.setText(getString(R.string.api_error));
                    }
                });
    }

    /**
     * Queues a version check; it is called only when levels are already stored and a network is
     * connected.
     */
    private void requestVersion() {

        requestQueue.add(createVersionRequest());
    }

    /**
     * Fetches the server's quiz version for the category and compares it with the stored one. Only
     * a newer server version triggers a full levels request.
     */
    private JsonObjectRequest createVersionRequest() {

        String versionUrl = ApiUrls.quizVersionUrl + catId;
        return new JsonObjectRequest(Request.Method.GET, versionUrl, null,

                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {

                            int serverVersion = response.getInt("quizVersion");
                            int localVersion = quizDatabase.quizDao().getQuizVersion(catId);

                            // With equal or lower server versions nothing changes, and the stored
                            // list stays on screen.
                            if(localVersion < serverVersion) {

                                String categoryName = quizDatabase.quizDao().getCategoryName(catId);
                                String localVersionString = String.valueOf(localVersion);
                                String serverVersionString = String.valueOf(serverVersion);

                                Map<String, String> eventParams = new HashMap<>();
                                eventParams.put("Internet_check", "Failed: " + categoryName);
                                eventParams.put("Version_local", localVersionString);
                                eventParams.put("Version_server", serverVersionString);
                                FlurryAgent.logEvent("Levels_Internet", eventParams);

                                // The update text shows through requestLevels, which makes the
                                // message visible. The list returns when populateLevels runs after
                                // the inserts.
                                messageView.setText(getString(R.string.update_quiz_text));
                                recyclerView.setVisibility(View.GONE);

                                // levelList is still filled, so the response inserts only levels
                                // and questions beyond the stored counts.
                                requestLevels();
                            }
                        }
                        catch (JSONException ex) {

                            // A response without an integer quizVersion is only logged; the
                            // displayed list stays.
                            FlurryAgent.onError("QUIZ_LEVEL_VERSION", "Levels_JSON_EX: ", ex.getMessage());
                            ex.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // Failures are only reported, with the HTTP status when a response arrived
                        // or code "0" otherwise; the screen keeps its stored levels.
                        if(error != null) {

                            if(error.networkResponse != null) LevelsAnalytics.reportError("QUIZ_LEVEL_VERSION",
                                    error.getMessage(), String.valueOf(error.networkResponse.statusCode));
                            else LevelsAnalytics.reportError("QUIZ_LEVEL_VERSION", "No_Connectivity", "0");
                        }
                        else LevelsAnalytics.reportError("QUIZ_LEVEL_VERSION", "No_Connectivity", "0");
                    }
                });
    }

    /**
     * Rebuilds the four lists from the database and installs a fresh adapter. dataState is 0 for
     * stored data and 1 after a fetch, and is passed on for logging only.
     */
    final void populateLevels(int dataState) {

        LevelsAnalytics.logOfflineData(quizDatabase.quizDao().getCategoryName(catId), dataState);

        // Reread here so levels inserted by the fetch are included.
        levelList = quizDatabase.testDao().getTestsByCategory(catId);

        testIds.clear();
        testNames.clear();
        unlockedStates.clear();
        medalStates.clear();

        for(int i=0; i < levelList.size(); i++) {

            testIds.add(levelList.get(i).testId);
            testNames.add(levelList.get(i).testName);

            // As the list's name says, true here marks a playable level. The adapter shows the
            // unlocked icon and opens the quiz for true, and shows the lock icon and a toast for
            // false. Only the first solvedCount levels are playable, so with solvedCount 2,
            // indices 0 and 1 get true and the rest get false.
            if(i < solvedCount) unlockedStates.add(true);
            else unlockedStates.add(false);

            // a level earns a medal when more than 40% of its 8 questions are solved
            int solvedQuestions = quizDatabase.questionDao().countCorrectInTest(levelList.get(i).testId);
            // The cast makes this float division: 4 correct gives 50, which earns a medal, while 3
            // correct gives 37.5, which does not.
            float levelPercentage = ((float) solvedQuestions / 8) * 100;

            if(levelPercentage > 40) medalStates.add(true);
            else medalStates.add(false);
        }

        // A new layout manager and adapter are set on each call, so the old adapter's views are
        // dropped.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        levelAdapter = new LevelAdapter(catId, testIds, testNames, unlockedStates, medalStates);
        recyclerView.setAdapter(levelAdapter);

        // Hides the loading or error message and shows the list, reversing requestLevels.
        messageView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Binds one card per level. testIds holds the test ids that are saved on tap, and
     * titleNames holds the names shown on the cards. The two boolean lists must be the same length
     * as testIds.
     */
    public final class LevelAdapter extends RecyclerView.Adapter {

        final ArrayList<Boolean> medalStates;
        private final ArrayList<String> titleNames;
        final ArrayList<Boolean> unlockedStates;
        final ArrayList<String> testIds;
        final String catId;

        /**
         * Stores the given lists without copying them, so the adapter reads the activity's own
         * lists, which populateLevels clears and refills.
         */
        LevelAdapter(String catId, ArrayList<String> testIds, ArrayList<String> titleNames, ArrayList<Boolean> unlockedStates, ArrayList<Boolean> medalStates) {
            this.catId = catId;
            this.testIds = testIds;
            this.titleNames = titleNames;
            this.unlockedStates = unlockedStates;
            this.medalStates = medalStates;
        }

        @Override
        public final int getItemCount() {

            // The item count follows testIds, which is why the other lists have to be at least as
            // long.
            return this.testIds.size();
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View holderView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_level, parent, false);
            return new LevelViewHolder(holderView);
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            // The cast holds because onCreateViewHolder only creates LevelViewHolder.
            final LevelViewHolder levelHolder = (LevelViewHolder) holder;

            levelHolder.titleView.setText(this.titleNames.get(position));

            if(!this.unlockedStates.get(position)) levelHolder.lockIcon.setImageResource(R.drawable.lock);
            else levelHolder.lockIcon.setImageResource(R.drawable.unlocked);

            if(this.medalStates.get(position)) levelHolder.medalIcon.setImageResource(R.drawable.medal);
            else levelHolder.medalIcon.setImageResource(R.drawable.non_medal);

            // The listener is set on each bind and reads the holder's adapter position when
            // tapped, so a recycled card acts for the level it currently shows.
            levelHolder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String testId = testIds.get(levelHolder.getAdapterPosition());
                    String catName = quizDatabase.quizDao().getCategoryName(catId);
                    // levelLocked is the inverse of the stored state, since true in unlockedStates
                    // means playable.
                    boolean levelLocked = !unlockedStates.get(levelHolder.getAdapterPosition());

                    Map<String, String> eventParams = new HashMap<>();
                    eventParams.put("Cat_Name", catName);
                    eventParams.put("Level_ID", testId);
                    eventParams.put("locked", String.valueOf(levelLocked));
                    FlurryAgent.logEvent("Levels_Quiz", eventParams);

                    if(!unlockedStates.get(levelHolder.getAdapterPosition())) {

                        // A locked level only shows the toast; no preference is written and no ad
                        // or screen opens.
                        b_2.a(Levels.this, getResources().getString(R.string.toast_level_locked)).show();
                    }
                    else {

                        sharedPrefs = getSharedPreferences("sharedpref", MODE_PRIVATE);
                        // Stores the test id, the category and the 1-based level number for the
                        // quiz screen; the third card (position 2) stores "3".
                        sharedPrefs.edit().putString(getResources().getString(R.string.sharedpref_test_id), testIds.get(levelHolder.getAdapterPosition())).apply();
                        sharedPrefs.edit().putString(getResources().getString(R.string.sharedpref_cat_id), catId).apply();
                        sharedPrefs.edit().putString(getResources().getString(R.string.sharedpref_user_level), String.valueOf(levelHolder.getAdapterPosition() + 1)).apply();
                        // Type 2 tells onUnityAdsFinish to open Quiz, not ScoreCard, once the ad
                        // closes.
                        sharedPrefs.edit().putInt("levels_interstitial_type", 2).apply();

                        if(Objects.requireNonNull(sharedPrefs.getString("unity_interstitial_enabled", "false")).equalsIgnoreCase("true")) {

                            // As with the leaderboard, a shown Unity ad leaves navigation to
                            // onUnityAdsFinish, and an unready one opens Quiz directly.
                            if(UnityAds.isReady(unityInterstitialId)) UnityAds.show(Levels.this, unityInterstitialId);
                            else {

                                Intent intent = new Intent(levelHolder.itemView.getContext(), Quiz.class);
                                startActivity(intent);
                            }
                        }
                        else {

                            if(facebookInterstitialAd != null) {

                                if(facebookInterstitialAd.isAdLoaded()) {

                                    facebookInterstitialAd.show();

                                    // Attached after show(): dismissal and error both open Quiz,
                                    // and the other callbacks do nothing.
                                    facebookInterstitialAd.setAdListener(new InterstitialAdListener() {
                                        @Override
                                        public void onInterstitialDisplayed(Ad ad) {

                                        }

                                        @Override
                                        public void onInterstitialDismissed(Ad ad) {

                                            Intent intent = new Intent(levelHolder.itemView.getContext(), Quiz.class);
                                            startActivity(intent);
                                        }

                                        @Override
                                        public void onError(Ad ad, AdError adError) {

                                            Intent intent = new Intent(levelHolder.itemView.getContext(), Quiz.class);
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
                                }
                                else {

                                    Intent intent = new Intent(levelHolder.itemView.getContext(), Quiz.class);
                                    startActivity(intent);
                                }
                            }
                            else {

                                Intent intent = new Intent(levelHolder.itemView.getContext(), Quiz.class);
                                startActivity(intent);
                            }
                        }
                    }
                }
            });
        }

        /**
         * Looks up the views of one card_level layout once, so binding only sets text, icons and
         * the listener.
         */
        final class LevelViewHolder extends RecyclerView.ViewHolder {

            final TextView titleView;
            final CardView cardView;
            final ImageView lockIcon;
            final ImageView medalIcon;

            LevelViewHolder(View itemView) {

                super(itemView);
                titleView = itemView.findViewById(R.id.tvTest);
                cardView = itemView.findViewById(R.id.cardTest);
                lockIcon = itemView.findViewById(R.id.ivLocked);
                medalIcon = itemView.findViewById(R.id.ivMedal);
            }
        }
    }

    /**
     * Returns true only when a connectivity service exists and reports an active, connected
     * network. It does not check that the server can be reached.
     */
    private boolean isNetworkAvailable() {

        NetworkInfo activeNetworkInfo = null;

        ConnectivityManager connectivityManager =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager != null)
            activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Cancels only a dialog that is showing; calling it with no dialog does nothing.
     */
    private void dismissDialog() {

        if (currentDialog != null && currentDialog.isShowing()) currentDialog.cancel();
    }

    /**
     * Requires dialogBuilder to be filled first. The dialog window gets a transparent background
     * inset by 70 pixels on each side and the slide-up animation style.
     */
    private void showDialog() {

        currentDialog = dialogBuilder.create();

        ColorDrawable back = new ColorDrawable(Color.TRANSPARENT);
        InsetDrawable insetDrawable = new InsetDrawable(back, 70);
        Objects.requireNonNull(currentDialog.getWindow()).getAttributes().windowAnimations = R.style.Animation_WindowSlideUpDown;
        Objects.requireNonNull(currentDialog.getWindow()).setBackgroundDrawable(insetDrawable);

        currentDialog.show();
    }

    /**
     * Destroys the Unity banner and the Facebook banner and detaches the Facebook view, because
     * onResume adds a new one each time.
     */
    @Override
    public void onPause() {

        super.onPause();

        UnityBanners.destroy();
        if(facebookAdView != null) facebookAdView.destroy();
        if(facebookAdView != null) ((LinearLayout) findViewById(R.id.banner_container)).removeView(facebookAdView);
    }

    /**
     * Stops the request queue so it sends no more requests after the activity is gone.
     */
    @Override
    public void onDestroy() {

        super.onDestroy();
        if(requestQueue != null) requestQueue.stop();
    }

    /**
     * Registered when onResume initialises Unity. It loads the banner once a placement is ready
     * and routes navigation after an interstitial ends.
     */
    final class UnityAdsCallback implements IUnityAdsListener {

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError error, String message) { }

        @Override
        public void onUnityAdsReady(String placementId) {

            // Reacts only to a placement whose id is "interstitial", ignoring case, whatever the
            // stored level interstitial id is.
            if(placementId.equalsIgnoreCase("interstitial")) {

                // Waits 500 ms on a Handler for the current thread's looper, then rechecks ads and
                // banner state before loading.
                new Handler().postDelayed(new Runnable() {
                    public void run() {

                        // Ads-removed is checked again because it may have changed during the
                        // delay.
                        if(!roomDatabase.userDao().isAdsRemoved()) {

                            if(Objects.requireNonNull(sharedPrefs.getString("unity_banner_enabled", "false")).equalsIgnoreCase("true")) {

                                UnityBanners.setBannerListener(new UnityBannerCallback());

                                if(unityBannerView == null) {

                                    UnityBanners.setBannerPosition(BannerPosition.BOTTOM_CENTER);
                                    UnityBanners.loadBanner(Levels.this, unityBannerId);
                                }
                            }
                        }

                    }
                }, 500);
            }
        }

        @Override
        public void onUnityAdsStart(String placementId) { }

        @Override
        public void onUnityAdsFinish(String placementId, UnityAds.FinishState state) {

            // Any finish state (completed, skipped or error) navigates. The target comes from the
            // stored type, and ScoreCard is the default when no type is stored.
            if(placementId.equalsIgnoreCase(unityInterstitialId)) {

                if(sharedPrefs.getInt("levels_interstitial_type", 1) == 1) Levels.this.startActivity(new Intent(Levels.this, ScoreCard.class));
                else {

                    Intent intent = new Intent(Levels.this, Quiz.class);
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Tracks the single Unity banner: attaching it when loaded and forgetting it when unloaded.
     * The other events are ignored.
     */
    final class UnityBannerCallback implements IUnityBannerListener {

        @Override
        public void onUnityBannerLoaded(String placementId, View view) {

            unityBannerView = view;
            // The banner is added to the window's content root, not to banner_container, so it
            // sits above the layout at the position set before loading.
            ViewGroup viewGroup = findViewById(android.R.id.content);
            viewGroup.addView(view);
        }

        @Override
        public void onUnityBannerUnloaded(String placementId) {

            // Cleared so that a later resume or ready callback may load a banner again.
            unityBannerView = null;
        }

        @Override
        public void onUnityBannerShow(String placementId) { }

        @Override
        public void onUnityBannerClick(String placementId) { }

        @Override
        public void onUnityBannerHide(String placementId) { }

        @Override
        public void onUnityBannerError(String placementId) { }

    }
}
