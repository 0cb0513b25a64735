/*
 * Runs the quiz app's main screen. On start it sends unfinished setup to the intro or sign-in
 * screens; otherwise it shows the player's name, level and score, the category groups, a recently
 * played row and a notifications sheet. State is shared through the "sharedpref" SharedPreferences
 * file and the Room database: signed-in players read level and score from preferences that server
 * responses fill, while guests read them from local quiz and question tables. Settings, reset,
 * logout, exit and name dialogs are built on demand from custom layouts, and Volley requests
 * carrying a bearer token handle sync, reset, stats and ad removal. Each onResume refreshes ads,
 * stats, the recent row and, when the server reports more notifications than have been seen, the
 * notification sheet.
 */
package com.melnenex.quizapp.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.InsetDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.android.billingclient.api.g;
import com.android.billingclient.api.h;
import com.android.billingclient.api.j;
import com.android.billingclient.api.k;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.melnenex.quizapp.R;
import com.melnenex.quizapp.analytics.HomeAnalytics;
import com.melnenex.quizapp.roomdb.AppDatabase;
import com.melnenex.quizapp.roomdb.AuthRecord;
import com.melnenex.quizapp.roomdb.QuizRecord;
import com.melnenex.quizapp.roomdb.SyncRecord;
import com.melnenex.quizapp.utils.ApiUrls;
import com.melnenex.quizapp.utils.InternetCheckTask;
import com.melnenex.quizapp.utils.Intro;
import com.melnenex.quizapp.utils.UrlEncoder;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.flurry.android.FlurryAgent;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.messaging.FirebaseMessaging;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.IUnityBannerListener;
import com.unity3d.services.banners.UnityBanners;
import com.unity3d.services.banners.view.BannerPosition;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This Activity is handed to the billing client builder in the settings purchase handler, and its
 * a(int, List) override below receives the response code and purchase list that come back.
 */
public class Home extends AppCompatActivity implements h {

    /**
     * The six recentCategory lists are index-aligned: position i of each holds one field of the
     * i-th recently played quiz. onResume clears and refills them together, and CategoryAdapter
     * reads them together.
     */
    private final ArrayList<String> recentCategoryBackgroundColors = new ArrayList<>();
    private final ArrayList<String> recentCategoryTextColors = new ArrayList<>();
    private final ArrayList<Integer> recentCategorySeconds = new ArrayList<>();
    /**
     * Always null. It is passed as the parent to every dialog inflate, so the inflated root is not
     * attached and gets no layout params from a parent.
     */
    private final ViewGroup dialogParent = null;
    /**
     * Index-aligned with groupNameList: the id and display name of each group from groupDao,
     * rebuilt by loadCategories.
     */
    private final ArrayList<String> groupIdList = new ArrayList<>();
    private final ArrayList<String> groupNameList = new ArrayList<>();
    private final ArrayList<String> recentCategoryIds = new ArrayList<>();
    private final ArrayList<String> recentCategoryTitles = new ArrayList<>();
    private final ArrayList<String> recentCategoryImageUrls = new ArrayList<>();
    /**
     * Shared by the reset and exit dialogs. Each rebuilds it before showResetDialog creates
     * resetDialog from it.
     */
    private AlertDialog.Builder resetDialogBuilder;
    String unityInterstitialPlacement;
    /**
     * nameDialog holds whichever of the name dialog or the settings dialog was created last.
     * Because of this, the cancel calls inside the settings handlers close the settings dialog.
     */
    AlertDialog nameDialog, logoutDialog;
    /**
     * Reassigned by onResume and by every GroupAdapter bind, so its contents depend on which of
     * them ran last.
     */
    private List<QuizRecord> recentQuizzes;
    private List<Integer> levelUnlocked;
    private MaterialButton multiplayerButton, seeButton;
    private TextView firstNameView, lastNameView, levelLabel, scoreLabel, levelValue, scoreValue;
    private ImageView settingsButton, notificationButton;
    private CircleImageView editButton;
    private RecyclerView categoryList, recentlyPlayedList;
    private LinearLayout recentLayout;
    private CategoryAdapter categoryAdapter;
    SharedPreferences prefs;
    private AlertDialog resetDialog;
    /**
     * Recomputed by updateLevelCount and updateScoreText each time they run, from preferences for
     * signed-in players and from the database for guests.
     */
    private int levelCount, totalQuestions, correctQuestions;
    AppDatabase database;
    private RequestQueue requestQueue;
    /**
     * Holds the delayed restart posted by resetAllData so onStop can remove it.
     */
    private Handler handler;
    /**
     * Five index-aligned lists filled by the notification response. NotificationAdapter holds
     * these same list objects.
     */
    private ArrayList<String> notificationTitles = new ArrayList<>();
    private ArrayList<String> notificationDescriptions = new ArrayList<>();
    private ArrayList<String> notificationTimes = new ArrayList<>();
    private ArrayList<String> notificationQuizIds = new ArrayList<>();
    private ArrayList<Boolean> notificationModes = new ArrayList<>();
    private String unityGameId;
    /**
     * Created on the first purchase tap and reused for later taps within this Activity instance.
     */
    private com.android.billingclient.api.b_2 billingClient;
    private String unityBannerPlacement;
    private String facebookBannerId;
    private String facebookInterstitialId;
    private AdView facebookBannerAd;
    InterstitialAd facebookInterstitial;
    /**
     * Set when a Unity banner loads and cleared when it unloads. While it is non-null, no further
     * loadBanner call is made.
     */
    private View unityBannerView;

    /**
     * Routes on two preference flags before building anything. The intro flag, defaulting to true,
     * is checked first, then the auth-page flag, also defaulting to true; the home screen is wired
     * up only when both are false. Either redirect finishes this Activity, but the see-all button
     * at the end is still bound in every branch because setContentView already ran.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // Replaces a translucent status bar with a solid one in the notification_bar color.
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set for setStatusBarColor to take effect.
        Window window = this.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.notification_bar));

        FlurryAgent.onPageView();

        prefs = getSharedPreferences("sharedpref", MODE_PRIVATE);
        database = AppDatabase.getInstance(getApplicationContext());

        // First launch subscribes the device to the messaging topic "all". The notification switch
        // in settings can later unsubscribe it.
        if (prefs.getBoolean(getResources().getString(R.string.sharedpref_intro_show),
                true)) {
            FirebaseMessaging.getInstance().subscribeToTopic("all");

            Intent intent = new Intent(Home.this, Intro.class);
            // Marks this as the launch run of Intro. The help entry in settings passes "false" for
            // the same key instead.
            intent.putExtra(getResources().getString(R.string.sharedpref_first_time),
                    getResources().getString(R.string.default_true));
            startActivity(intent);
            finish();
        } else if (prefs.getBoolean(getString(R.string.sharedpref_auth_page), true)) {
            Intent intent = new Intent(Home.this, Authentication.class);
            // The same origin extra is sent when a guest taps the sync entry in settings.
            intent.putExtra("from_where", "1");
            startActivity(intent);
            finish();
        } else {

            categoryList = findViewById(R.id.recyclerView);
            recentlyPlayedList = findViewById(R.id.recentlyPlayed);
            settingsButton = findViewById(R.id.ivSettings);
            notificationButton = findViewById(R.id.ivNotification);
            recentLayout = findViewById(R.id.linearRecent);
            levelLabel = findViewById(R.id.tvLevel);
            scoreLabel = findViewById(R.id.tvScore);
            levelValue = findViewById(R.id.tvLevelData);
            scoreValue = findViewById(R.id.tvScoreData);
            editButton = findViewById(R.id.ivEdit);
            firstNameView = findViewById(R.id.tvFirst);
            lastNameView = findViewById(R.id.tvLast);
            multiplayerButton = findViewById(R.id.tvMultiplayer);

            // The level and score labels and their values share two hint snackbars. Analytics code
            // 1 marks the level hint and code 2 marks the score hint.
            levelLabel.setOnClickListener(v -> {
                HomeAnalytics.logSelect(1);
                Snackbar.make(findViewById(android.R.id.content),
                        "Number of levels unlocked!", Snackbar.LENGTH_SHORT).show();
            });

            scoreLabel.setOnClickListener(v -> {
                HomeAnalytics.logSelect(2);
                Snackbar.make(findViewById(android.R.id.content),
                        "Number of correct answers from attempted questions.",
                        Snackbar.LENGTH_LONG).show();
            });

            levelValue.setOnClickListener(v -> {
                HomeAnalytics.logSelect(1);
                Snackbar.make(findViewById(android.R.id.content),
                        "Number of levels unlocked!", Snackbar.LENGTH_SHORT).show();
            });

            scoreValue.setOnClickListener(v -> {
                HomeAnalytics.logSelect(2);
                Snackbar.make(findViewById(android.R.id.content),
                        "Number of correct answers from attempted questions.",
                        Snackbar.LENGTH_LONG).show();
            });

            multiplayerButton.setOnClickListener(v -> {
                Intent intent = new Intent(Home.this, MultiplayerQuiz.class);
                startActivity(intent);
            });

            // Code 3 logs that the player opened the name editor from the header.
            editButton.setOnClickListener(v -> {
                HomeAnalytics.logSelect(3);
                showNameDialog();
            });

            prefs = getSharedPreferences("sharedpref", MODE_PRIVATE);
            // On the first run the name dialog opens immediately. For a signed-in player the
            // header is also filled from stored preferences behind the dialog. On later runs the
            // stored names, or the defaults, are shown directly.
            if (prefs.getBoolean(getResources().getString(R.string.sharedpref_first_time),
                    true)) {
                showNameDialog();
                if (prefs.getBoolean(getString(R.string.sharedpref_auth), false)) {
                    updateNameViews();
                }
            } else {
                updateNameViews();
            }

            // Needs categoryList, found above, and the database opened near the top of this
            // method.
            loadCategories();

            // Created here, before any click or resume can reach the sync, reset, stats, purchase
            // or notification paths that add to it.
            requestQueue = com.android.volley.toolbox.Volley.newRequestQueue(getBaseContext());

            // Code 4 logs a manual open of the notification sheet. The automatic open from
            // onResume does not log this code.
            notificationButton.setOnClickListener(view -> {
                HomeAnalytics.logSelect(4);
                fetchNotifications();
            });

            // Builds a new settings dialog on every tap. It is stored in nameDialog, which the
            // close, help, share, rate, more, report and sync handlers cancel.
            settingsButton.setOnClickListener(view -> {
                HomeAnalytics.logSelect(5);
                AlertDialog.Builder builder = new AlertDialog.Builder(Home.this);
                LayoutInflater inflater = LayoutInflater.from(Home.this);
                @SuppressLint("InflateParams") final View customSettings =
                        inflater.inflate(R.layout.custom_settings, dialogParent,
                                false);
                builder.setView(customSettings);
                builder.setCancelable(true);

                //Views
                TextView close = customSettings.findViewById(R.id.tvClose);

                Switch sound = customSettings.findViewById(R.id.swSound);
                Switch notification = customSettings.findViewById(R.id.swNotification);
                Switch logoutSwitch = customSettings.findViewById(R.id.swLogout);
                LinearLayout help = customSettings.findViewById(R.id.llHelp);
                LinearLayout reset = customSettings.findViewById(R.id.llReset);
                LinearLayout share = customSettings.findViewById(R.id.llShare);
                LinearLayout rate = customSettings.findViewById(R.id.llRate);
                LinearLayout report = customSettings.findViewById(R.id.llReport);
                LinearLayout more = customSettings.findViewById(R.id.llMore);
                LinearLayout privacy = customSettings.findViewById(R.id.llPrivacy);
                LinearLayout syncData = customSettings.findViewById(R.id.llSync);
                TextView tvSync = customSettings.findViewById(R.id.tvSync);
                TextView tvPurchase = customSettings.findViewById(R.id.tvPurchase);


                // If the database already marks ads removed, the purchase entry only shows a
                // message. Otherwise a tap starts the purchase sequence below.
                if (database.userDao().isAdsRemoved()) {
                    tvPurchase.setText(getString(R.string.ads_removed));
                    tvPurchase.setOnClickListener(v -> {
                        d.a.a.b_2.b(Home.this,
                                getString(R.string.ads_removed_already)).show();
                    });
                } else {
                    tvPurchase.setOnClickListener(v -> {
                        // Purchases require the sign-in flag, because the follow-up ad-removal
                        // request is built from the stored user id and token.
                        if (prefs.getBoolean(getString(R.string.sharedpref_auth), false)) {
                            // The builder is given this Activity as both of its values. Each value
                            // is checked and IllegalArgumentException is thrown if it is null; the
                            // client is built only when billingClient is still null.
                            com.android.billingclient.api.b_2.a_2 clientBuilder =
                                    new com.android.billingclient.api.b_2.a_2(Home.this, (byte) 0);
                            clientBuilder.b = Home.this;
                            if (clientBuilder.a == null) {
                                throw new IllegalArgumentException("Please provide a valid Context.");
                            }
                            if (clientBuilder.b == null) {
                                throw new IllegalArgumentException(
                                        "Please provide a valid listener for purchases updates.");
                            }
                            if (billingClient == null) {
                                billingClient =
                                        new com.android.billingclient.api.c_2(clientBuilder.a, clientBuilder.b);
                            }

                            // Only response code 0 is acted on. It builds the request for the
                            // single product "remove_advertisements" of type "inapp", copying the
                            // builder's list into a new ArrayList.
                            billingClient.a(new com.android.billingclient.api.d_2() {
                                @Override
                                public void a(int responseCode) {
                                    if (responseCode == 0) {
                                        List<String> skuList = new ArrayList<>();
                                        skuList.add("remove_advertisements");

                                        j.a_2 paramsBuilder = new j.a_2((byte) 0);
                                        paramsBuilder.b = skuList;
                                        paramsBuilder.a = "inapp";
                                        j skuParams = new j();
                                        skuParams.a = paramsBuilder.a;
                                        skuParams.b = new ArrayList<>(paramsBuilder.b);

                                        // The second callback also needs code 0 and a non-null
                                        // list. It then assembles the final parameters for the
                                        // same product and type and passes them, with this
                                        // Activity, to the client; the outcome returns through
                                        // a(int, List) further down.
                                        billingClient.a(skuParams,
                                                new k() {
                                                    @Override
                                                    public void a(int responseCode,
                                                                  List skuDetailsList) {
                                                        if (responseCode == 0
                                                                && skuDetailsList != null) {
                                                            com.android.billingclient.api.e_2.a_2
                                                                    flowBuilder =
                                                                    new com.android.billingclient.api.e_2.a_2(
                                                                            (byte) 0);
                                                            flowBuilder.a = "remove_advertisements";
                                                            flowBuilder.b = "inapp";
                                                            com.android.billingclient.api.e_2
                                                                    flowParams =
                                                                    new com.android.billingclient.api.e_2();
                                                            flowParams.a = flowBuilder.a;
                                                            flowParams.b = flowBuilder.b;
                                                            flowParams.c = flowBuilder.c;
                                                            flowParams.d = flowBuilder.d;
                                                            flowParams.e = flowBuilder.e;
                                                            flowParams.f = flowBuilder.f;
                                                            billingClient.a(Home.this,
                                                                    flowParams);
                                                        }
                                                    }
                                                });
                                    }
                                }
                            });
                        } else {
                            // Guests get a sign-in message instead of the purchase sequence.
                            d.a.a.b_2.a(Home.this,
                                    "Please login first").show();
                        }
                    });
                }

                // Signed-in players see the sync label and a visible, checked logout switch.
                // Guests see the login label, and the sync entry opens sign-in instead.
                if (prefs.getBoolean(getString(R.string.sharedpref_auth), false)) {
                    tvSync.setText(getString(R.string.sync_data));
                    logoutSwitch.setChecked(true);
                    logoutSwitch.setVisibility(View.VISIBLE);
                } else {
                    tvSync.setText(getString(R.string.login));
                }

                // Registered after the setChecked call above, so the initial state does not open
                // the logout dialog. Any later toggle, on or off, opens it.
                logoutSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    HomeAnalytics.logSettings(2);
                    showLogoutDialog();
                });
                prefs = getSharedPreferences("sharedpref", MODE_PRIVATE);
                // Both default to true, so a player who never changed the switches has sound and
                // notifications on.
                boolean soundBoolean =
                        prefs.getBoolean(getResources().getString(R.string.sharedpref_sound),
                                true);
                boolean notificationBoolean =
                        prefs.getBoolean(
                                getResources().getString(R.string.sharedpref_receive_notification),
                                true);
                // The switches are set before their listeners are attached below, so opening
                // settings writes no preferences and changes no subscription.
                if (soundBoolean) {
                    sound.setChecked(true);
                } else {
                    sound.setChecked(false);
                }

                if (notificationBoolean) {
                    notification.setChecked(true);
                } else {
                    notification.setChecked(false);
                }

                // Closes the settings dialog, which is the dialog held in nameDialog at this
                // point.
                close.setOnClickListener(v -> {
                    if (nameDialog != null && nameDialog.isShowing()) {
                        nameDialog.cancel();
                    }
                });

                syncData.setOnClickListener(v -> {
                    // Signed-in players sync only after the connectivity task returns true. get()
                    // waits for that result inside the click handler before the request is queued.
                    // A null from buildSyncRequest makes requireNonNull throw
                    // NullPointerException.
                    if (prefs.getBoolean(getString(R.string.sharedpref_auth),
                            false)) {
                        HomeAnalytics.logSettings(1);
                        try {
                            if (new InternetCheckTask().execute().get()) {
                                requestQueue.add(Objects.requireNonNull(buildSyncRequest()));
                            } else {
                                d.a.a.b_2.a(Home.this,
                                        getString(R.string.toast_internet_sync),
                                        Toast.LENGTH_SHORT).show();
                            }
                        } catch (ExecutionException e) {
                            HomeAnalytics.reportPrefixedError("SYNC_DATA", e.getMessage(),
                                    "ExecutionException");
                            e.printStackTrace();
                        } catch (InterruptedException e) {
                            HomeAnalytics.reportPrefixedError("SYNC_DATA", e.getMessage(),
                                    "InterruptedException");
                            e.printStackTrace();
                        }
                    } else {
                        // Guests are sent to sign-in with the same origin extra as the start-up
                        // redirect, after the settings dialog is closed.
                        HomeAnalytics.logSettings(3);
                        if (nameDialog != null && nameDialog.isShowing()) {
                            nameDialog.cancel();
                        }
                        Intent intent = new Intent(Home.this, Authentication.class);
                        intent.putExtra("from_where", "1");
                        startActivity(intent);
                    }
                });

                // Each change writes the receive-notification preference and subscribes to or
                // unsubscribes from the topic "all" to match, logging code 4 for on and 5 for off.
                notification.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    if (isChecked) {
                        HomeAnalytics.logSettings(4);
                        prefs = getSharedPreferences("sharedpref", MODE_PRIVATE);
                        prefs.edit().putBoolean(
                                getResources().getString(R.string.sharedpref_receive_notification),
                                true).apply();
                        FirebaseMessaging.getInstance().subscribeToTopic("all");

                    } else {
                        HomeAnalytics.logSettings(5);
                        prefs = getSharedPreferences("sharedpref", MODE_PRIVATE);
                        prefs.edit().putBoolean(
                                getResources().getString(R.string.sharedpref_receive_notification),
                                false).apply();

                        // Unsubscribe from the "all" topic
                        FirebaseMessaging.getInstance().unsubscribeFromTopic("all");
                    }
                });
                // Only the preference is written here, with code 6 for on and 7 for off. In this
                // file the value is read back only to set the switch.
                sound.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    if (isChecked) {
                        HomeAnalytics.logSettings(6);
                        prefs = getSharedPreferences("sharedpref", MODE_PRIVATE);
                        prefs.edit().putBoolean(getResources().getString(R.string.sharedpref_sound),
                                true).apply();
                    } else {
                        HomeAnalytics.logSettings(7);
                        prefs = getSharedPreferences("sharedpref", MODE_PRIVATE);
                        prefs.edit().putBoolean(getResources().getString(R.string.sharedpref_sound),
                                false).apply();
                    }
                });

                // Opens Intro as a help view, marking first_time as "false" so it differs from the
                // launch run.
                help.setOnClickListener(v -> {
                    HomeAnalytics.logSettings(8);
                    Intent helpIntent = new Intent(Home.this, Intro.class);
                    helpIntent.putExtra(getResources().getString(R.string.sharedpref_first_time),
                            "false");
                    startActivity(helpIntent);
                    if (nameDialog != null && nameDialog.isShowing()) {
                        nameDialog.cancel();
                    }
                });
                reset.setOnClickListener(v -> {
                    HomeAnalytics.logSettings(9);
                    // Closes any reset or exit dialog first, because both use resetDialog.
                    dismissResetDialog();

                    resetDialogBuilder = new AlertDialog.Builder(Home.this);
                    LayoutInflater inflater1 = LayoutInflater.from(Home.this);
                    @SuppressLint("InflateParams") final View customDialog =
                            inflater1.inflate(R.layout.custom_dialog_button_two,
                                    dialogParent, false);
                    resetDialogBuilder.setView(customDialog);
                    // Not cancelable, so only Reset or Cancel close it.
                    resetDialogBuilder.setCancelable(false);

                    TextView titleView = customDialog.findViewById(R.id.tvTitle);
                    TextView messageView =
                            customDialog.findViewById(R.id.tvMessage);
                    TextView yes = customDialog.findViewById(R.id.tvButton1);
                    TextView no = customDialog.findViewById(R.id.tvButton2);

                    titleView.setText(getString(R.string.reset_header));
                    messageView.setText(getResources().getString(R.string.reset_message));
                    yes.setText(getString(R.string.reset));
                    no.setText(getString(R.string.cancel));

                    // Guests reset local data at once. Signed-in players need connectivity and a
                    // server reset; local data is cleared only when the PUT reports success, in
                    // handleResetResponse. The second argument of logResetting is 0 for guests and
                    // 1 for signed-in players.
                    yes.setOnClickListener(view12 -> {
                        if (!prefs.getBoolean(getString(R.string.sharedpref_auth),
                                false)) {
                            HomeAnalytics.logResetting(true, 0);
                            d.a.a.b_2.a(Home.this,
                                    getResources().getString(R.string.toast_reset),
                                    Toast.LENGTH_SHORT).show();
                            resetAllData();
                        } else {
                            try {
                                if (new InternetCheckTask().execute().get()) {
                                    HomeAnalytics.logResetting(true, 1);
                                    d.a.a.b_2.a(Home.this,
                                            getResources().getString(R.string.toast_reset),
                                            Toast.LENGTH_SHORT).show();

                                    sendResetRequest();
                                } else {
                                    // A reset attempt without connectivity is logged as a
                                    // Home_Internet event, and nothing is reset.
                                    Map<String, String> results = new HashMap<>();
                                    results.put("Internet_check", "Reset");
                                    FlurryAgent.logEvent("Home_Internet", results);
                                    d.a.a.b_2.a(Home.this,
                                            getResources().getString(R.string.toast_reset_internet),
                                            Toast.LENGTH_SHORT).show();
                                }
                            } catch (ExecutionException e) {
                                HomeAnalytics.reportPrefixedError("RESET_GAME", e.getMessage(),
                                        "ExecutionException");
                                e.printStackTrace();
                            } catch (InterruptedException e) {
                                HomeAnalytics.reportPrefixedError("RESET_GAME", e.getMessage(),
                                        "InterruptedException");
                                e.printStackTrace();
                            }
                        }
                    });
                    // Logs the cancel with the same guest or signed-in code before closing.
                    no.setOnClickListener(view1 -> {
                        if (!prefs.getBoolean(getString(R.string.sharedpref_auth),
                                false)) {
                            HomeAnalytics.logResetting(false, 0);
                        } else {
                            HomeAnalytics.logResetting(false, 1);
                        }
                        dismissResetDialog();
                    });

                    showResetDialog();
                });

                // Opens the privacy policy address from ApiUrls in whatever app handles
                // ACTION_VIEW.
                privacy.setOnClickListener(v -> {
                    HomeAnalytics.logSettings(13);
                    String url = ApiUrls.privacyPolicyUrl;
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                });

                // Shares the fixed share_message text as plain text through the system share
                // sheet, then closes settings.
                share.setOnClickListener(view1 -> {
                    HomeAnalytics.logSettings(10);
                    Intent sharingIntent = new Intent();
                    sharingIntent.setAction(Intent.ACTION_SEND);
                    sharingIntent.putExtra(Intent.EXTRA_TEXT,
                            getResources().getString(R.string.share_message));
                    sharingIntent.setType("text/plain");
                    startActivity(sharingIntent);
                    if (nameDialog != null && nameDialog.isShowing()) {
                        nameDialog.cancel();
                    }
                });

                // Tries the store app's market URI first. If no activity can handle it, the
                // ActivityNotFoundException branch opens the web store page for the same package
                // instead.
                rate.setOnClickListener(view1 -> {
                    HomeAnalytics.logSettings(11);
                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    // NO_HISTORY, NEW_DOCUMENT and MULTIPLE_TASK open the store in its own task,
                    // and it is not kept in the back stack.
                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                            | Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                            | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    try {
                        startActivity(goToMarket);
                    } catch (ActivityNotFoundException e) {
                        HomeAnalytics.reportPrefixedError("RATE", e.getMessage(),
                                "ActivityNotFoundException");
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google" +
                                        ".com/store/apps/details?id=" + getPackageName())));
                    }
                    if (nameDialog != null && nameDialog.isShowing()) {
                        nameDialog.cancel();
                    }
                });

                // Opens a store search for the publisher. The fallback for a missing handler opens
                // this app's own web store page, not the search.
                more.setOnClickListener(view1 -> {
                    HomeAnalytics.logSettings(12);
                    Uri uri =
                            Uri.parse("https://play.google.com/store/search?q=pub:Sample+Publisher");
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                            | Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                            | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    try {
                        startActivity(goToMarket);
                    } catch (ActivityNotFoundException e) {
                        HomeAnalytics.reportPrefixedError("MORE", e.getMessage(),
                                "ActivityNotFoundException");
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google" +
                                        ".com/store/apps/details?id=" + getPackageName())));
                    }
                    if (nameDialog != null && nameDialog.isShowing()) {
                        nameDialog.cancel();
                    }
                });

                // Prefills an email to the configured support address with the configured subject,
                // and lets the user pick the app through a chooser with an empty title.
                report.setOnClickListener(view1 -> {
                    HomeAnalytics.logSettings(14);
                    Intent email = new Intent(Intent.ACTION_SEND);
                    email.setType("plain/text");
                    email.putExtra(Intent.EXTRA_EMAIL,
                            new String[]{getResources().getString(R.string.email_id)});
                    email.putExtra(Intent.EXTRA_SUBJECT,
                            getResources().getString(R.string.email_subject));
                    startActivity(Intent.createChooser(email, ""));
                    if (nameDialog != null && nameDialog.isShowing()) {
                        nameDialog.cancel();
                    }
                });
                // Stored in nameDialog, replacing any earlier reference, so the cancel calls in
                // the handlers above close this settings dialog.
                nameDialog = builder.create();

                // A transparent background inset by 100 pixels on every side leaves a margin
                // around the custom layout. The slide animation style is set before show.
                ColorDrawable back = new ColorDrawable(Color.TRANSPARENT);
                InsetDrawable inset = new InsetDrawable(back, 100);
                //noinspection ConstantConditions
                nameDialog.getWindow().getAttributes().windowAnimations =
                        R.style.Animation_WindowSlideUpDown;
                //noinspection ConstantConditions
                nameDialog.getWindow().setBackgroundDrawable(inset);
                nameDialog.show();
            });
        }

        // Runs after every branch above, including the redirects that have already called finish.
        seeButton = findViewById(R.id.tvSee1);
        seeButton.setOnClickListener(
                new HomeSeeAllListener(this));
    }

    /**
     * Clears progress locally, then restarts the screen. The unsynced-data flag is set, and
     * last_synced and resetAllTests both get the current time in epoch seconds. The stats
     * preferences drop to zero, so signed-in players see "00" and "0/0" after the restart.
     */
    final void resetAllData() {
        prefs.edit().putBoolean(getString(R.string.sharedpref_unsynced_data_present),
                true).apply();
        database.quizDao().resetAllLevels();
        database.questionDao().resetAllAnswers();
        database.testDao().resetAllTests(System.currentTimeMillis() / 1000L);
        prefs.edit().putLong("last_synced",
                System.currentTimeMillis() / 1000).apply();
        prefs.edit().putInt("game_user_level", 0).putInt("user_total_ques", 0).putInt("user_correct_ques", 0).apply();
        dismissResetDialog();
        handler = new Handler();
        // Runs one second later through handler. finish followed by startActivity(getIntent())
        // relaunches Home with its original intent, so onCreate and onResume rebuild from the
        // cleared data. onStop removes this runnable if the Activity stops first.
        handler.postDelayed(() -> {
            finish();
            startActivity(getIntent());
        }, 1000L);
    }

    /**
     * Signed-in players show the level count stored by handleUserStatsResponse. Guests show the
     * sum of the per-quiz values returned by getAllLevels; for example, values 2, 3 and 1 give 6.
     */
    final void updateLevelCount() {
        levelCount = 0;

        if (prefs.getBoolean(getString(R.string.sharedpref_auth),
                false)) {
            levelCount =
                    prefs.getInt("game_user_level", 0);
        } else {
            levelUnlocked = database.quizDao().getAllLevels();
            for (int i = 0; i < levelUnlocked.size(); i++) {
                levelCount = levelCount + levelUnlocked.get(i);
            }
        }

        // Counts below ten get a leading zero: 6 shows as "06" and 12 as "12".
        if (levelCount < 10) {
            String levelValueString = "0" + levelCount;
            levelValue.setText(levelValueString);
        } else {
            levelValue.setText(String.valueOf(levelCount));
        }
    }

    /**
     * Signed-in players read totals from preferences filled by the server. Guests count answered
     * and correct questions in the database. The text is correct over total: 5 correct of 8
     * answered gives "5/8", and no answers gives "0/0".
     */
    final void updateScoreText() {
        if (prefs.getBoolean(getString(R.string.sharedpref_auth),
                false)) {
            totalQuestions = prefs.getInt("user_total_ques", 0);
            correctQuestions = prefs.getInt("user_correct_ques", 0);
        } else {
            totalQuestions = database.questionDao().countAnswered();
            correctQuestions = database.questionDao().countCorrectAnswers();
        }
        String score = correctQuestions + "/" + totalQuestions;
        scoreValue.setText(score);
    }

    /**
     * Cancels resetDialog only when it exists and is showing, so calling it with nothing open does
     * nothing. It also closes the exit dialog, which uses the same field.
     */
    private void dismissResetDialog() {
        if (resetDialog != null && resetDialog.isShowing()) {
            resetDialog.cancel();
        }
    }

    /**
     * Needs resetDialogBuilder to have been set by the reset or exit handler first. Each call
     * creates a new dialog from it, with a 70-pixel transparent inset and the slide animation.
     */
    private void showResetDialog() {
        resetDialog = resetDialogBuilder.create();
        ColorDrawable back = new ColorDrawable(Color.TRANSPARENT);
        InsetDrawable inset = new InsetDrawable(back, 70);
        //noinspection ConstantConditions
        resetDialog.getWindow().getAttributes().windowAnimations = R.style.Animation_WindowSlideUpDown;
        //noinspection ConstantConditions
        resetDialog.getWindow().setBackgroundDrawable(inset);
        resetDialog.show();
    }

    /**
     * Builds a cancelable confirm dialog from the two-button layout. Confirming clears the sign-in
     * flag, sets the auth-page flag and turns off the intro flag, then restarts Home.
     */
    private void showLogoutDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        @SuppressLint("InflateParams")
        final View customLogout = inflater.inflate(R.layout.custom_dialog_button_two,
                dialogParent, false);

        builder.setView(customLogout);
        builder.setCancelable(true);

        TextView titleView = customLogout.findViewById(R.id.tvTitle);
        TextView messageView = customLogout.findViewById(R.id.tvMessage);
        TextView yes = customLogout.findViewById(R.id.tvButton1);
        TextView no = customLogout.findViewById(R.id.tvButton2);

        titleView.setText(getString(R.string.logout));
        messageView.setText(getString(R.string.logout_message));
        yes.setText(getString(R.string.yes));
        no.setText(getString(R.string.cancel));

        yes.setOnClickListener(view12 -> {
            dismissLogoutDialog();
            prefs.edit()
                    .putBoolean(getString(R.string.sharedpref_auth_page),
                            true).apply();
            prefs.edit()
                    .putBoolean(getString(R.string.sharedpref_auth),
                            false).apply();
            prefs.edit()
                    .putBoolean(getString(R.string.sharedpref_intro_show),
                            false).apply();

            // Restarting with the same intent makes the new onCreate read the updated flags. With
            // auth-page now true and intro false, it redirects to Authentication.
            finish();
            startActivity(getIntent());
        });

        no.setOnClickListener(new HomeLogoutCancelListener(this));

        logoutDialog = builder.create();
        ColorDrawable back = new ColorDrawable(Color.TRANSPARENT);
        InsetDrawable inset = new InsetDrawable(back, 70);
        //noinspection ConstantConditions
        logoutDialog.getWindow().getAttributes().windowAnimations =
                R.style.Animation_WindowSlideUpDown;
        //noinspection ConstantConditions
        logoutDialog.getWindow().setBackgroundDrawable(inset);
        logoutDialog.show();
    }

    /**
     * Does nothing unless the logout dialog exists and is showing.
     */
    private void dismissLogoutDialog() {
        if (logoutDialog != null && logoutDialog.isShowing()) {
            logoutDialog.cancel();
        }
    }

    /**
     * Reuses the reset dialog's builder and field, so opening it first closes any open reset
     * dialog, and dismissResetDialog closes it. It cannot be cancelled; Exit moves the task to the
     * back and finishes, and Later only closes the dialog.
     */
    private void showExitDialog() {
        dismissResetDialog();

        resetDialogBuilder = new AlertDialog.Builder(Home.this);
        LayoutInflater inflater1 = LayoutInflater.from(Home.this);
        @SuppressLint("InflateParams") final View customDialog =
                inflater1.inflate(R.layout.custom_dialog_button_two,
                        dialogParent, false);
        resetDialogBuilder.setView(customDialog);
        resetDialogBuilder.setCancelable(false);

        TextView titleView = customDialog.findViewById(R.id.tvTitle);
        TextView messageView =
                customDialog.findViewById(R.id.tvMessage);
        TextView yes = customDialog.findViewById(R.id.tvButton1);
        TextView no = customDialog.findViewById(R.id.tvButton2);

        titleView.setText(getString(R.string.exit_header));
        messageView.setText(getString(R.string.exit_message));
        yes.setText(getString(R.string.exit));
        no.setText(getResources().getString(R.string.later));


        yes.setOnClickListener(view12 -> {
            moveTaskToBack(true);
            finish();

        });
        no.setOnClickListener(view1 -> dismissResetDialog());
        showResetDialog();
    }

    /**
     * A non-cancelable dialog for first and last name that closes only through a valid Set. The
     * fields are prefilled only when the stored value differs, ignoring case, from the default
     * strings, so a player who never set a name sees empty fields.
     */
    private void showNameDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final View customName =
                LayoutInflater.from(this).inflate(R.layout.custom_username,
                        dialogParent, false);
        builder.setView(customName);
        builder.setCancelable(false);

        EditText firstNameEdit = customName.findViewById(R.id.etFirst);
        EditText lastNameEdit = customName.findViewById(R.id.etLast);
        TextView setButton = customName.findViewById(R.id.tvSet);
        String firstString = prefs.getString(
                getResources().getString(R.string.sharedpref_first_name),
                getResources().getString(R.string.first));
        String lastString = prefs.getString(getResources().getString(R.string.sharedpref_last_name),
                getResources().getString(R.string.last));
        prefs = getSharedPreferences("sharedpref", MODE_PRIVATE);
        assert firstString != null;
        if (!firstString.equalsIgnoreCase(getResources().getString(R.string.first))) {
            firstNameEdit.setText(firstString);
        }
        assert lastString != null;
        if (!lastString.equalsIgnoreCase(getResources().getString(R.string.last))) {
            lastNameEdit.setText(lastString);
        }
        // Both trimmed names must be non-empty, or code 1 is logged and a message asks for a name.
        // If both match the stored values ignoring case, only the first-time flag is cleared (code
        // 2) and the dialog closes without rewriting the names.
        setButton.setOnClickListener(view -> {
            String inputFirstName = firstNameEdit.getText().toString().trim();
            String inputLastName = lastNameEdit.getText().toString().trim();
            if (inputFirstName.length() > 0 && inputLastName.length() > 0) {
                if (inputFirstName.equalsIgnoreCase(firstString) &&
                        inputLastName.equalsIgnoreCase(lastString)) {
                    HomeAnalytics.logNameError(2);
                    prefs.edit().putBoolean(getResources().getString(
                            R.string.sharedpref_first_time), false).apply();
                    if (nameDialog != null && nameDialog.isShowing()) {
                        nameDialog.cancel();
                    }
                } else {
                    // Only the first character is upper-cased and the rest are kept: "quiz master"
                    // becomes "Quiz master". The length is at least one here, so substring(1) of a
                    // one-letter name is empty and the call does not throw.
                    String firstName = inputFirstName.substring(0, 1).toUpperCase() + inputFirstName.substring(1);
                    String lastName = inputLastName.substring(0, 1).toUpperCase() + inputLastName.substring(1);

                    // The new names are sent to Flurry as a Home_Name event before they are saved.
                    Map<String, String> results = new HashMap<>();
                    results.put("First", firstName);
                    results.put("Last", lastName);
                    FlurryAgent.logEvent("Home_Name", results);

                    prefs = getSharedPreferences("sharedpref", MODE_PRIVATE);
                    prefs.edit().putString(getResources().getString(R.string.sharedpref_first_name)
                            , firstName).apply();
                    prefs.edit().putString(getResources().getString(R.string.sharedpref_last_name),
                            lastName).apply();
                    // Clearing first_time stops onCreate from opening this dialog on the next
                    // launch.
                    prefs.edit().putBoolean(
                            getResources().getString(R.string.sharedpref_first_time), false).apply();
                    updateNameViews();
                    if (nameDialog != null && nameDialog.isShowing()) {
                        nameDialog.cancel();
                    }
                    d.a.a.b_2.b(Home.this,
                            getResources().getString(R.string.toast_name_updated)).show();
                }
            } else {
                HomeAnalytics.logNameError(1);
                d.a.a.b_2.a(Home.this,
                        getResources().getString(R.string.toast_enter_name), Toast.LENGTH_SHORT).show();
            }
        });
        // Stored in nameDialog so the Set handler above can close it.
        nameDialog = builder.create();
        ColorDrawable back = new ColorDrawable(Color.TRANSPARENT);
        InsetDrawable inset = new InsetDrawable(back, 100);
        //noinspection ConstantConditions
        nameDialog.getWindow().getAttributes().windowAnimations = R.style.Animation_WindowSlideUpDown;
        //noinspection ConstantConditions
        nameDialog.getWindow().setBackgroundDrawable(inset);
        nameDialog.show();
    }

    /**
     * Falls back to the default first and last strings when nothing is stored, which is also what
     * showNameDialog compares against.
     */
    private void updateNameViews() {
        prefs = getSharedPreferences("sharedpref", MODE_PRIVATE);
        firstNameView.setText(
                prefs.getString(getResources().getString(R.string.sharedpref_first_name),
                        getResources().getString(R.string.first)));
        lastNameView.setText(
                prefs.getString(getResources().getString(R.string.sharedpref_last_name),
                        getResources().getString(R.string.last)));
    }

    /**
     * Rebuilds the group lists from groupDao and shows them in a one-column vertical list. Each
     * group row fills its own horizontal category list in GroupAdapter. Nested scrolling is turned
     * off and any running nested scroll is stopped.
     */
    private void loadCategories() {
        // Cleared first so a repeated call does not append duplicate groups.
        groupIdList.clear();
        groupNameList.clear();

        List<AuthRecord> authRecords = database.groupDao().getAll();

        String idString;
        String nameString;
        for (int i = 0; i < authRecords.size(); i++) {
            idString = authRecords.get(i).groupId;
            nameString = authRecords.get(i).name;
            groupIdList.add(idString);
            groupNameList.add(nameString);
        }

        categoryList.setHasFixedSize(true);
        categoryList.setLayoutManager(new StaggeredGridLayoutManager(1,
                StaggeredGridLayoutManager.VERTICAL));
        GroupAdapter groupAdapter =
                new GroupAdapter(groupIdList, groupNameList);
        categoryList.setAdapter(groupAdapter);
        categoryList.setVisibility(View.VISIBLE);
        categoryList.setNestedScrollingEnabled(false);
        ViewCompat.stopNestedScroll(categoryList);
    }

    /**
     * Collects the tests that getUnsyncedTests returns for the stored last_synced time, or 0 if it
     * was never stored, into a JSON array of level and score objects. The array is URL-encoded
     * after the user id in the query, and the method returns a POST with the bearer token. It
     * returns null if building the JSON throws.
     */
    private com.android.volley.toolbox.JsonObjectRequest buildSyncRequest() {
        prefs = getSharedPreferences("sharedpref", MODE_PRIVATE);
        JSONObject recordJson;
        JSONArray jsonArray = new JSONArray();
        try {
            long prev_sync = prefs.getLong("last_synced", 0);
            List<SyncRecord> syncRecords = database.testDao().getUnsyncedTests(prev_sync);
            for (int i = 0; i < syncRecords.size(); i++) {
                recordJson = new JSONObject();

                recordJson.put("level", syncRecords.get(i).testId);
                recordJson.put("score", syncRecords.get(i).correctAnswer);

                jsonArray.put(recordJson);
            }

            // For example, one record with test id "L1" and six correct answers adds syncUserData=
            // followed by the encoded form of [{"level":"L1","score":6}].
            String url =
                    ApiUrls.syncUserUrl + database.userDao().getUserId() + "&syncUserData=" +
                            UrlEncoder.encode(jsonArray.toString());

            return new com.android.volley.toolbox.JsonObjectRequest(Request.Method.POST, url, null,
                    response -> {
                        try {
                            boolean success = response.getBoolean(getString(R.string.api_isSuccess));
                            // On success the same unsynced query runs again with the unchanged
                            // last_synced. Each returned test is marked synced with one shared
                            // timestamp, and only then is last_synced advanced to that time, so
                            // the marked tests and the stored time agree.
                            if (success) {
                                long time = System.currentTimeMillis() / 1000;

                                List<SyncRecord> records =
                                        database.testDao().getUnsyncedTests(prefs.getLong("last_synced", 0));
                                for (int i = 0; i < records.size(); i++) {
                                    String levelID = records.get(i).testId;
                                    int score = records.get(i).correctAnswer;

                                    database.testDao().markSynced(levelID, score, time);
                                }

                                prefs.edit().putLong("last_synced", time).apply();

                                d.a.a.b_2.a(Home.this,
                                        getResources().getString(R.string.toast_sync_complete),
                                        Toast.LENGTH_SHORT).show();

                                // After syncing, the player's stats are fetched so the header
                                // shows the server's totals through handleUserStatsResponse.
                                prefs = getSharedPreferences("sharedpref", MODE_PRIVATE);
                                requestQueue.add(Objects.requireNonNull(new com.android.volley.toolbox.JsonObjectRequest(Request.Method.GET,
                                        ApiUrls.userDataUrl + database.userDao().getUserId(), null,
                                        response1 -> handleUserStatsResponse(response1), new HomeUserStatsErrorListener(Home.this)
                                ) {
                                    // Every authenticated request in this file builds the same
                                    // header: AUTHORIZATION set to "Bearer " plus the token from
                                    // userDao. Volley reads it when the request is sent.
                                    @Override
                                    public Map<String, String> getHeaders() {
                                        Map<String, String> headerMap = new HashMap<>();
                                        headerMap.put("AUTHORIZATION", "Bearer " + database.userDao().getToken());
                                        return headerMap;
                                    }
                                }));
                            } else {
                                HomeAnalytics.reportApiError("SYNC_USER");
                                Snackbar.make(findViewById(android.R.id.content),
                                        getString(R.string.api_error), Snackbar.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            FlurryAgent.onError("SYNC_USER", "Home_JSON_EX: ",
                                    e.getMessage());
                            e.printStackTrace();
                        }
                    }, error -> {
                // An error that carries a response is reported with its HTTP status code. An error
                // without a response is reported as No_Connectivity with code 0.
                if (error != null && error.networkResponse != null) {
                    HomeAnalytics.reportError("SYNC_USER", error.getMessage(),
                            String.valueOf(error.networkResponse.statusCode));
                } else {
                    HomeAnalytics.reportError("SYNC_USER", "No_Connectivity", "0");
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headerMap = new HashMap<>();
                    headerMap.put("AUTHORIZATION", "Bearer " + database.userDao().getToken());
                    return headerMap;
                }
            };
        } catch (JSONException e) {
            FlurryAgent.onError("PUSH_DATA", "Home_JSON_EX: ",
                    e.getMessage());
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reloads the ad settings from preferences, then refreshes level, score, the recently played
     * row and, if needed, the notification sheet. When a key was never stored, the string defaults
     * given here are used.
     */
    @Override
    public void onResume() {
        super.onResume();
        prefs = getSharedPreferences("sharedpref", MODE_PRIVATE);
        unityGameId =
                prefs.getString("unity_gameid", "YOUR_UNITY_GAME_ID");
        unityBannerPlacement =
                prefs.getString("unity_banner", "banner");
        unityInterstitialPlacement =
                prefs.getString("unity_interstitial", "interstitial");
        facebookBannerId =
                prefs.getString("facebook_banner", "YOUR_FACEBOOK_BANNER_PLACEMENT_ID");
        facebookInterstitialId =
                prefs.getString("facebook_interstitial", "YOUR_FACEBOOK_INTERSTITIAL_PLACEMENT_ID");
        // Ads are set up only while the database does not mark them removed.
        if (!(database.userDao().isAdsRemoved())) {
            if (Objects.requireNonNull(prefs.getString("unity_enabled",
                    "false")).equalsIgnoreCase("true")) {
                // The Unity SDK is initialized only while unity_init is true. Clearing the flag
                // first keeps later resumes from initializing again until it is set to true once
                // more.
                if (prefs.getBoolean("unity_init", false)) {
                    prefs.edit().putBoolean("unity_init", false).apply();
                    UnityAdsListener unityAdsListener =
                            new UnityAdsListener();
                    UnityAds.initialize(this, unityGameId, unityAdsListener,
                            prefs.getBoolean("unity_debug", false));

                    boolean unity_banner =
                            Objects.requireNonNull(prefs.getString("unity_banner_enabled",
                                    "false")).equalsIgnoreCase("true");

                    // A banner is requested only when none is loaded. UnityBannerListener sets and
                    // clears unityBannerView.
                    if (unity_banner) {
                        UnityBanners.setBannerListener(new UnityBannerListener());
                        if (unityBannerView == null) {
                            UnityBanners.setBannerPosition(BannerPosition.BOTTOM_CENTER);
                            UnityBanners.loadBanner(this, unityBannerPlacement);
                        }
                    }
                }
            }

            // The Facebook interstitial loads when unity_interstitial_enabled is "false" or
            // missing. The Facebook banner below likewise loads when unity_banner_enabled is
            // "false" or missing. Any other stored value, compared ignoring case, skips the
            // Facebook ad.
            boolean facebook_interstitial =
                    Objects.requireNonNull(prefs.getString("unity_interstitial_enabled",
                            "false")).equalsIgnoreCase("false");

            if (facebook_interstitial) {
                facebookInterstitial = new InterstitialAd(this,
                        facebookInterstitialId);
                facebookInterstitial.loadAd();
            }

            boolean facebook_banner =
                    Objects.requireNonNull(prefs.getString("unity_banner_enabled",
                            "false")).equalsIgnoreCase("false");

            // A new AdView is created and added to banner_container on each resume. onPause
            // destroys and removes the one currently referenced.
            if (facebook_banner) {
                facebookBannerAd = new AdView(this, facebookBannerId,
                        AdSize.BANNER_HEIGHT_50);
                LinearLayout adContainer = findViewById(R.id.banner_container);
                adContainer.addView(facebookBannerAd);
                facebookBannerAd.loadAd();
            }
        }

        // Runs on every resume so the header reflects data changed while another screen was on
        // top.
        updateLevelCount();
        updateScoreText();

        // The six lists are cleared and refilled together to keep their indexes aligned, and the
        // new adapter is given these same lists.
        recentCategoryIds.clear();
        recentCategoryTitles.clear();
        recentCategoryImageUrls.clear();
        recentCategoryBackgroundColors.clear();
        recentCategoryTextColors.clear();
        recentCategorySeconds.clear();

        recentQuizzes = database.quizDao().getRecentlyPlayed();

        // With no recent quizzes, both the list and its header layout are hidden.
        if (recentQuizzes.size() == 0) {
            recentlyPlayedList.setVisibility(View.GONE);
            recentLayout.setVisibility(View.GONE);
        } else {
            recentlyPlayedList.setVisibility(View.VISIBLE);
            recentLayout.setVisibility(View.VISIBLE);

            for (int i = 0; i < recentQuizzes.size(); i++) {

                recentCategoryIds.add(recentQuizzes.get(i).catId);
                recentCategoryTitles.add(recentQuizzes.get(i).catName);
                recentCategoryImageUrls.add(recentQuizzes.get(i).catImage);
                recentCategoryBackgroundColors.add(recentQuizzes.get(i).colorCode);
                recentCategoryTextColors.add(recentQuizzes.get(i).textColorCode);
                recentCategorySeconds.add(recentQuizzes.get(i).catSeconds);
            }
            recentlyPlayedList.setHasFixedSize(true);
            recentlyPlayedList.setLayoutManager(
                    new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
            categoryAdapter = new CategoryAdapter(recentCategoryIds,
                    recentCategoryTitles, recentCategoryImageUrls, recentCategoryBackgroundColors, recentCategoryTextColors,
                    recentCategorySeconds);
            recentlyPlayedList.setAdapter(categoryAdapter);
            recentlyPlayedList.setVisibility(View.VISIBLE);
        }

        // The automatic notification check runs only after the player has stored a first name that
        // differs from the default.
        if (!Objects.requireNonNull(prefs.getString(
                getResources().getString(R.string.sharedpref_first_name),
                getResources().getString(R.string.first))).equalsIgnoreCase(
                getResources().getString(R.string.first))) {
            int notificationSize = prefs.getInt("client_notificationSize", 0);
            int serversNotificationSize =
                    prefs.getInt("server_notificationSize", 0);

            // When the server count is higher than the stored one, for example 3 seen and 5 on the
            // server, the stored count becomes 5 before fetching. The sheet therefore opens once
            // for each increase, not on every resume.
            if (notificationSize < serversNotificationSize) {

                Map<String, String> results = new HashMap<>();
                results.put("Client",
                        String.valueOf(notificationSize));
                results.put("Server",
                        String.valueOf(serversNotificationSize));

                FlurryAgent.logEvent("Home_Notification", results);

                prefs.edit().putInt("client_notificationSize", serversNotificationSize).apply();

                fetchNotifications();
            }
        }
    }

    /**
     * Removes the pending restart from resetAllData, and anything else posted to handler, when the
     * screen stops.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Banners are torn down on every pause. onResume creates a new Facebook banner when it is
     * enabled, and it loads a Unity banner only under its own flags.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Clean up banner ads
        UnityBanners.destroy();
        if (facebookBannerAd != null) {
            facebookBannerAd.destroy();
            ((LinearLayout) findViewById(R.id.banner_container)).removeView(facebookBannerAd);
        }
    }

    /**
     * A loaded Facebook interstitial is shown before the exit dialog, which then opens when the ad
     * is dismissed or reports an error. Without a created or loaded ad, the exit dialog opens at
     * once. Every path logs the close first.
     */
    @Override
    public void onBackPressed() {
        if (facebookInterstitial != null) {
            if (facebookInterstitial.isAdLoaded()) {
                facebookInterstitial.show();
                facebookInterstitial.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {
                        HomeAnalytics.logCloseApp();
                        showExitDialog();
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

                    @Override
                    public void onInterstitialDisplayed(Ad ad) {

                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        HomeAnalytics.logCloseApp();
                        showExitDialog();
                    }
                });
            } else {
                HomeAnalytics.logCloseApp();
                showExitDialog();
            }
        } else {
            HomeAnalytics.logCloseApp();
            showExitDialog();
        }
    }

    /**
     * The lists are cleared before the request so the response fills them from empty. The adapter
     * built in the response holds these same lists.
     */
    private void fetchNotifications() {
        notificationTitles.clear();
        notificationDescriptions.clear();
        notificationTimes.clear();
        notificationQuizIds.clear();
        notificationModes.clear();

        requestQueue.add(buildNotificationRequest());
    }

    /**
     * A GET without an auth header. On isSuccess, each item in "notifications" adds its title,
     * description, update time and quiz id to the aligned lists; nMode 1 maps to true and any
     * other value to false. A missing key throws JSONException, which stops the loop before the
     * sheet is shown.
     */
    private com.android.volley.toolbox.JsonObjectRequest buildNotificationRequest() {
        String url = ApiUrls.notificationUrl;
        return new com.android.volley.toolbox.JsonObjectRequest(Request.Method.GET, url, null,
                response -> {
                    try {
                        boolean isSuccess = response.getBoolean(getString(R.string.api_isSuccess));
                        if (isSuccess) {
                            JSONArray notificationArray = response.getJSONArray("notifications");
                            for (int i = 0; i < notificationArray.length(); i++) {
                                JSONObject jsonObject = notificationArray.getJSONObject(i);

                                notificationTitles.add(jsonObject.getString("ntitle"));
                                notificationDescriptions.add(jsonObject.getString("nDesc"));
                                notificationTimes.add(jsonObject.getString("updateTime"));
                                notificationQuizIds.add(jsonObject.getString("quizID"));

                                if (jsonObject.getInt("nMode") == 1) {
                                    notificationModes.add(true);
                                } else {
                                    notificationModes.add(false);
                                }
                            }

                            RecyclerView notificationRecycler = findViewById(R.id.rvNotification);

                            notificationRecycler.setHasFixedSize(true);
                            notificationRecycler.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));

                            NotificationAdapter adapter = new NotificationAdapter(notificationTitles,
                                    notificationDescriptions, notificationTimes, notificationQuizIds, notificationModes);
                            notificationRecycler.setAdapter(adapter);

                            // Makes the sheet visible and opens it half-expanded, with
                            // skipCollapsed turned on for its behavior.
                            RelativeLayout notificationSheet = findViewById(R.id.notif_sheet);
                            notificationSheet.setVisibility(View.VISIBLE);
                            BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(notificationSheet);
                            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HALF_EXPANDED);
                            bottomSheetBehavior.setSkipCollapsed(true);
                        } else {
                            HomeAnalytics.reportApiError("APP_NOTIFICATIONS");
                            Snackbar.make(findViewById(android.R.id.content),
                                    getString(R.string.api_error), Snackbar.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        FlurryAgent.onError("APP_NOTIFICATIONS", "Home_JSON_EX: ",
                                e.getMessage());
                        e.printStackTrace();
                    }
                }, error -> {
            if (error != null && error.networkResponse != null) {
                HomeAnalytics.reportError("APP_NOTIFICATIONS", error.getMessage(),
                        String.valueOf(error.networkResponse.statusCode));
            } else {
                HomeAnalytics.reportError("APP_NOTIFICATIONS", "No_Connectivity", "0");
            }
        });
    }

    /**
     * Turns a UTC timestamp of the form yyyy-MM-dd'T'HH:mm:ss into a month name, the day, a spaced
     * comma and the year. The time is parsed as UTC, written out as Asia/Kolkata wall time and
     * parsed back in that zone, and the fields are read from a Calendar in the device's zone. A
     * parse failure is reported and gives an empty string.
     */
    private static String formatDate(String dateString) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss",
                    Locale.US);
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));//set time zone.
            SimpleDateFormat toIst = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
            toIst.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));
            SimpleDateFormat sdf1ist = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss",
                    Locale.US);
            sdf1ist.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));
            Date istDate = sdf1ist.parse(toIst.format(sdf.parse(dateString)));
            Calendar c = Calendar.getInstance();
            c.setTime(istDate);
            int mYear = c.get(Calendar.YEAR);
            int mMonth = c.get(Calendar.MONTH);
            int mDay = c.get(Calendar.DAY_OF_MONTH);
            // Calendar.MONTH is zero-based, so index 0 picks "Jan" and 8 picks "Sept". The names
            // are not all three letters.
            String[] month = new String[]{"Jan", "Feb", "Mar", "Apr", "May", "Jun",
                    "July", "Aug", "Sept", "Oct", "Nov", "Dec"};
            String monthNames;
            if (mMonth >= 0 && mMonth <= 11) {
                monthNames = month[mMonth];
            } else {
                monthNames = "wrong";
            }

            return monthNames + " " + mDay + " , " + mYear;
        } catch (ParseException e) {
            HomeAnalytics.reportPrefixedError("DATE", e.getMessage(), "ParseException");
            e.printStackTrace();
        } catch (AssertionError e) {
            HomeAnalytics.reportPrefixedError("DATE", e.getMessage(), "AssertionError");
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Gets a response code and a list of purchases. With code 0 and a non-null list, each purchase
     * whose productId is "remove_advertisements" sends a Volley method 2 (PUT) request to the
     * ad-removal URL with the user id and bearer token, and handleRemoveAdsResponse handles the
     * reply. Code 7 shows an already-purchased message, and any other code is logged to
     * Crashlytics.
     */
    @Override
    public void a(int responseCode, @Nullable List<g> purchases) {
        if (responseCode == 0 && purchases != null) {
            for (g purchase : purchases) {
                String purchaseID =
                        purchase.a.optString("productId");
                if (purchaseID.equals("remove_advertisements")) {
                    requestQueue.add(Objects.requireNonNull(new com.android.volley.toolbox.JsonObjectRequest(2,
                            ApiUrls.removeAdsUrl + database.userDao().getUserId(), null,
                            response -> handleRemoveAdsResponse(response), new Home$22(Home.this)) {
                        @Override
                        public Map<String, String> getHeaders() {
                            Map<String, String> headerMap = new HashMap<>();
                            headerMap.put("AUTHORIZATION", "Bearer " + database.userDao().getToken());
                            return headerMap;
                        }
                    }));
                }
            }
        } else if (responseCode == 7) {
            d.a.a.b_2.c(this,
                    "This account has already purchased. Please login with same Google Account").show();
        } else {
            com.crashlytics.android.Crashlytics.log(
                    "Purchase error: " + responseCode);
        }
    }

    /**
     * Sends a PUT to the reset URL with the user id and bearer token. Success is checked in
     * handleResetResponse, which only then clears local data. Errors are reported with the status
     * code, or as No_Connectivity when there is no response.
     */
    private void sendResetRequest() {
        requestQueue.add(new com.android.volley.toolbox.JsonObjectRequest(Request.Method.PUT,
                ApiUrls.resetAllUrl + database.userDao().getUserId(), null,
                response -> handleResetResponse(response), error -> {
            if (error != null && error.networkResponse != null) {
                HomeAnalytics.reportError("RESET_ALL", error.getMessage(),
                        String.valueOf(error.networkResponse.statusCode));
            } else {
                HomeAnalytics.reportError("RESET_ALL", "No_Connectivity", "0");
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headerMap = new HashMap<>();
                headerMap.put("AUTHORIZATION", "Bearer " + database.userDao().getToken());
                return headerMap;
            }
        });
    }

    /**
     * Clears local data and restarts only when the server's isSuccess flag is true. Otherwise the
     * API error is reported and shown, and local progress is kept.
     */
    void handleResetResponse(JSONObject response) {
        try {
            if (response.getBoolean(getString(R.string.api_isSuccess))) {
                resetAllData();
            } else {
                HomeAnalytics.reportApiError("RESET_ALL");
                Snackbar.make(findViewById(android.R.id.content),
                        getString(R.string.api_error), Snackbar.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            FlurryAgent.onError("RESET_ALL", "Home_JSON_EX: ",
                    e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Stores server stats for signed-in players: totalCount becomes the level count and,
     * multiplied by eight, the question total, while correctCount is stored unchanged. For
     * example, totalCount 3 and correctCount 20 show "03" and "20/24".
     */
    void handleUserStatsResponse(JSONObject response) {
        try {
            if (!response.getBoolean(getString(R.string.api_isSuccess))) {
                HomeAnalytics.reportApiError("QUIZ_USER_STATS");
                Snackbar.make(findViewById(android.R.id.content),
                        getString(R.string.api_error), Snackbar.LENGTH_LONG).show();
            } else {
                int totalCount = response.getInt("totalCount");
                prefs.edit().putInt("game_user_level", totalCount).apply();
                // Each level holds eight questions
                prefs.edit().putInt("user_total_ques", totalCount * 8).apply();
                prefs.edit().putInt("user_correct_ques", response.getInt("correctCount")).apply();
                updateLevelCount();
                updateScoreText();
            }
        } catch (JSONException e) {
            FlurryAgent.onError("QUIZ_USER_STATS", "Home_JSON_EX: ",
                    e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * On success the user's row is marked ads-removed, which the next onResume and settings dialog
     * check. A JSON error is both reported and shown as an API error.
     */
    void handleRemoveAdsResponse(JSONObject response) {
        try {
            if (response.getBoolean("isSuccess")) {
                database.userDao().updateRemoveAds(database.userDao().getUserId(), true);
            } else {
                HomeAnalytics.reportApiError("REMOVE_ADS");
                Snackbar.make(findViewById(android.R.id.content),
                        getString(R.string.api_error), Snackbar.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            FlurryAgent.onError("REMOVE_ADS", "Home_JSON_EX: ",
                    e.getMessage());
            Snackbar.make(findViewById(android.R.id.content),
                    getString(R.string.api_error), Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Shows the recently played quizzes as cards from six index-aligned lists it holds by
     * reference, so the lists must keep equal lengths while bound. The item count comes from
     * categoryIds.
     */
    public final class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

        final ArrayList<String> categoryIds;
        final ArrayList<String> categoryTitles;
        private final ArrayList<String> categoryImageUrls;
        private final ArrayList<String> categoryBackgroundColors;
        private final ArrayList<String> categoryTextColors;
        final ArrayList<Integer> categorySeconds;
        final Home home = Home.this;

        CategoryAdapter(ArrayList<String> categoryIds,
                        ArrayList<String> categoryTitles, ArrayList<String> categoryImageUrls,
                        ArrayList<String> categoryBackgroundColors, ArrayList<String> categoryTextColors,
                        ArrayList<Integer> categorySeconds) {
            this.categoryIds = categoryIds;
            this.categoryTitles = categoryTitles;
            this.categoryImageUrls = categoryImageUrls;
            this.categoryBackgroundColors = categoryBackgroundColors;
            this.categoryTextColors = categoryTextColors;
            this.categorySeconds = categorySeconds;
        }

        @NonNull
        @Override
        public CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_category,
                    parent, false);
            return new CategoryViewHolder(view);
        }

        /**
         * Colors come from stored strings through Color.parseColor, which throws
         * IllegalArgumentException for text it cannot parse. Picasso loads the image and fits it
         * to the circular view. The click listener gets this adapter and the holder.
         */
        @Override
        public void onBindViewHolder(@NonNull final CategoryViewHolder holder, final int position) {
            holder.titleView.setTextColor(Color.parseColor(categoryTextColors.get(holder.getAdapterPosition())));
            holder.categoryCard.setCardBackgroundColor(Color.parseColor(categoryBackgroundColors.get(holder.getAdapterPosition())));
            holder.titleView.setText(categoryTitles.get(position));
            RequestCreator creator =
                    Picasso.get().load(Uri.parse(categoryImageUrls.get(position)));
            creator.fit();
            creator.into(holder.imageView, null);
            holder.categoryCard.setOnClickListener(new HomeCategoryClickListener(this, holder));
        }

        @Override
        public int getItemCount() {
            return categoryIds.size();
        }

        final class CategoryViewHolder extends RecyclerView.ViewHolder {
            final TextView titleView;
            final CardView categoryCard;
            final CircleImageView imageView;

            CategoryViewHolder(View itemView) {
                super(itemView);
                titleView = itemView.findViewById(R.id.tvCat);
                categoryCard = itemView.findViewById(R.id.cardCat);
                imageView = itemView.findViewById(R.id.ivCat);
            }
        }
    }

    /**
     * One row per group, each holding its own horizontal list of that group's quizzes.
     */
    public final class GroupAdapter extends RecyclerView.Adapter<GroupAdapter.GroupViewHolder> {

        private final ArrayList<String> groupIds;
        private final ArrayList<String> groupTitles;

        GroupAdapter(ArrayList<String> groupIds, ArrayList<String> groupTitles) {
            this.groupIds = groupIds;
            this.groupTitles = groupTitles;
        }

        @NonNull
        @Override
        public GroupViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_group,
                    parent, false);
            return new GroupViewHolder(view);
        }

        /**
         * Each bind queries quizDao for the group at this position and builds new lists for a new
         * CategoryListAdapter, so rows never share list objects. The query result is written to
         * the Activity's recentQuizzes field, replacing what onResume stored there.
         */
        @Override
        public void onBindViewHolder(@NonNull final GroupViewHolder holder, final int position) {
            holder.titleView.setText(groupTitles.get(holder.getAdapterPosition()));

            ArrayList<String> categoryIds = new ArrayList<>();
            ArrayList<String> categoryTitles = new ArrayList<>();
            ArrayList<String> categoryImageUrls = new ArrayList<>();
            ArrayList<String> categoryBackgroundColors = new ArrayList<>();
            ArrayList<String> categoryTextColors = new ArrayList<>();
            ArrayList<Integer> categorySeconds = new ArrayList<>();

            categoryIds.clear();
            categoryTitles.clear();
            categoryImageUrls.clear();
            categoryBackgroundColors.clear();
            categoryTextColors.clear();
            categorySeconds.clear();

            recentQuizzes = database.quizDao().getByGroup(groupIds.get(holder.getAdapterPosition()));

            for (int i = 0; i < recentQuizzes.size(); i++) {

                categoryIds.add(recentQuizzes.get(i).catId);
                categoryTitles.add(recentQuizzes.get(i).catName);
                categoryImageUrls.add(recentQuizzes.get(i).catImage);
                categoryBackgroundColors.add(recentQuizzes.get(i).colorCode);
                categoryTextColors.add(recentQuizzes.get(i).textColorCode);
                categorySeconds.add(recentQuizzes.get(i).catSeconds);
            }

            holder.groupList.setHasFixedSize(true);
            holder.groupList.setLayoutManager(
                    new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
            CategoryListAdapter categoryListAdapter = new CategoryListAdapter(categoryIds,
                    categoryTitles, categoryImageUrls, categoryBackgroundColors,
                    categoryTextColors, categorySeconds);
            holder.groupList.setAdapter(categoryListAdapter);
            holder.groupList.setVisibility(View.VISIBLE);
        }

        @Override
        public int getItemCount() {
            return groupIds.size();
        }

        final class GroupViewHolder extends RecyclerView.ViewHolder {
            final TextView titleView;
            final RecyclerView groupList;

            GroupViewHolder(View itemView) {
                super(itemView);
                titleView = itemView.findViewById(R.id.tvTitle);
                groupList = itemView.findViewById(R.id.rvGroups);
            }
        }
    }


    /**
     * Uses the same card layout and binding as CategoryAdapter inside group rows, differing only
     * in the click listener class it attaches.
     */
    public final class CategoryListAdapter extends RecyclerView.Adapter<CategoryListAdapter.CategoryListViewHolder> {

        final ArrayList<String> categoryIds;
        final ArrayList<String> categoryTitles;
        private final ArrayList<String> categoryImageUrls;
        private final ArrayList<String> categoryBackgroundColors;
        private final ArrayList<String> categoryTextColors;
        final ArrayList<Integer> categorySeconds;
        final Home home = Home.this;

        CategoryListAdapter(ArrayList<String> categoryIds,
                            ArrayList<String> categoryTitles, ArrayList<String> categoryImageUrls,
                            ArrayList<String> categoryBackgroundColors, ArrayList<String> categoryTextColors,
                            ArrayList<Integer> categorySeconds) {
            this.categoryIds = categoryIds;
            this.categoryTitles = categoryTitles;
            this.categoryImageUrls = categoryImageUrls;
            this.categoryBackgroundColors = categoryBackgroundColors;
            this.categoryTextColors = categoryTextColors;
            this.categorySeconds = categorySeconds;
        }

        @NonNull
        @Override
        public CategoryListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_category,
                    parent, false);
            return new CategoryListViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull final CategoryListViewHolder holder, final int position) {
            holder.titleView.setTextColor(Color.parseColor(categoryTextColors.get(holder.getAdapterPosition())));
            holder.categoryCard.setCardBackgroundColor(Color.parseColor(categoryBackgroundColors.get(holder.getAdapterPosition())));
            holder.titleView.setText(categoryTitles.get(position));
            RequestCreator creator =
                    Picasso.get().load(Uri.parse(categoryImageUrls.get(position)));
            creator.fit();
            creator.into(holder.imageView, null);
            holder.categoryCard.setOnClickListener(new HomeCategoryListClickListener(this, holder));
        }

        @Override
        public int getItemCount() {
            return categoryIds.size();
        }

        final class CategoryListViewHolder extends RecyclerView.ViewHolder {
            final TextView titleView;
            final CardView categoryCard;
            final CircleImageView imageView;

            CategoryListViewHolder(View itemView) {
                super(itemView);
                titleView = itemView.findViewById(R.id.tvCat);
                categoryCard = itemView.findViewById(R.id.cardCat);
                imageView = itemView.findViewById(R.id.ivCat);
            }
        }
    }

    /**
     * Handles Unity ad events, comparing each placement ignoring case with the interstitial
     * placement read in onResume.
     */
    final class UnityAdsListener implements IUnityAdsListener {

        @Override
        public void onUnityAdsReady(String placement) {
            // When the interstitial placement is ready, a banner load is tried half a second
            // later. It repeats onResume's checks for ads removed, banner enabled and no banner
            // already loaded.
            if (placement.equalsIgnoreCase(unityInterstitialPlacement)) {
                new Handler().postDelayed(() -> {
                    if (!(database.userDao().isAdsRemoved())) {
                        boolean unity_banner =
                                Objects.requireNonNull(prefs.getString(
                                        "unity_banner_enabled",
                                        "false")).equalsIgnoreCase("true");
                        if (unity_banner) {
                            UnityBanners.setBannerListener(new UnityBannerListener());
                            if (unityBannerView == null) {
                                UnityBanners.setBannerPosition(BannerPosition.BOTTOM_CENTER);
                                UnityBanners.loadBanner(Home.this, unityBannerPlacement);
                            }
                        }
                    }
                }, 500);
            }
        }

        @Override
        public void onUnityAdsStart(String placement) {

        }

        /**
         * Finishing the interstitial placement, whatever the finish state, opens the Levels
         * screen.
         */
        @Override
        public void onUnityAdsFinish(String placement, UnityAds.FinishState finishState) {
            if (placement.equalsIgnoreCase(unityInterstitialPlacement)) {
                Intent intent = new Intent(Home.this, Levels.class);
                startActivity(intent);
            }
        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String errorMessage) {

        }
    }

    /**
     * Tracks the loaded banner in unityBannerView so loads are not repeated while one is present.
     */
    final class UnityBannerListener implements IUnityBannerListener {
        @Override
        public void onUnityBannerLoaded(String placementId, View view) {
            // The banner view is added directly to the Activity's root content view, not to
            // banner_container.
            unityBannerView = view;
            final ViewGroup gameView = Home.this.findViewById(android.R.id.content);
            gameView.addView(view);
        }

        @Override
        public void onUnityBannerUnloaded(String placementId) {
            // Clearing the reference lets the next ready event, or an initializing resume, load a
            // banner again.
            unityBannerView = null;
        }

        @Override
        public void onUnityBannerShow(String placementId) {

        }

        @Override
        public void onUnityBannerClick(String placementId) {

        }

        @Override
        public void onUnityBannerHide(String placementId) {

        }

        @Override
        public void onUnityBannerError(String message) {

        }
    }

    /**
     * Binds the five aligned notification lists, held by reference, to cards. The item count
     * follows the title list.
     */
    public final class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NotificationViewHolder> {

        private ArrayList<String> notificationTitleList;
        private ArrayList<String> notificationDescriptionList;
        private ArrayList<String> notificationDateList;
        ArrayList<String> notificationQuizIdList;
        private ArrayList<Boolean> notificationModeList;
        final Home home = Home.this;

        NotificationAdapter(ArrayList<String> notificationTitleList,
                            ArrayList<String> notificationDescriptionList,
                            ArrayList<String> notificationDateList,
                            ArrayList<String> notificationQuizIdList,
                            ArrayList<Boolean> notificationModeList) {
            this.notificationTitleList = notificationTitleList;
            this.notificationDescriptionList = notificationDescriptionList;
            this.notificationDateList = notificationDateList;
            this.notificationQuizIdList = notificationQuizIdList;
            this.notificationModeList = notificationModeList;
        }

        @NonNull
        @Override
        public NotificationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_notification,
                    parent, false);
            return new NotificationViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull final NotificationViewHolder holder, final int position) {
            // Only notifications whose mode is true get a visible play button with a listener, and
            // the others hide it. The listener gets this adapter and the holder.
            if (notificationModeList.get(position)) {
                holder.playButton.setOnClickListener(new HomeNotificationPlayListener(this, holder));

                holder.playButton.setVisibility(View.VISIBLE);
            } else {
                holder.playButton.setVisibility(View.GONE);
            }
            holder.titleView.setText(notificationTitleList.get(position));
            holder.descriptionView.setText(notificationDescriptionList.get(position));
            // The stored update time is shown through formatDate, so a value it cannot parse shows
            // as empty text.
            holder.dateView.setText(Home.formatDate(notificationDateList.get(position)));
        }

        @Override
        public int getItemCount() {
            return notificationTitleList.size();
        }

        final class NotificationViewHolder extends RecyclerView.ViewHolder {
            private TextView titleView;
            private TextView descriptionView;
            private TextView dateView;
            private MaterialButton playButton;

            NotificationViewHolder(View itemView) {
                super(itemView);
                titleView = itemView.findViewById(R.id.tvQuizTitle);
                descriptionView = itemView.findViewById(R.id.tvQuizDescription);
                dateView = itemView.findViewById(R.id.tvQuizDate);
                playButton = itemView.findViewById(R.id.btPlay);
            }
        }
    }

}
