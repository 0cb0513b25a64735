/*
 * Runs one eight-question level of a category quiz, reading the chosen test and the usage counters
 * from shared preferences and the questions from a local database. getQuestion is the hub: it
 * shows the result when the level is done, serves a random unanswered question while the daily
 * count allows it, offers a question video while the hourly count allows it, and otherwise shows
 * how long to wait; the Next button after an answer and every completed question video come back
 * to it. A java.util.Timer counts each question down, and the flags isPaused, showingAd,
 * timerCancelled and isStopped tie that countdown to dialogs, videos and the activity lifecycle.
 * The fifty-fifty and hint lifelines are unlocked by rewarded videos from Unity Ads or Facebook,
 * chosen by preference flags and limited per hour through counters and timestamps kept in
 * preferences. When the level ends, showResult scores it, may raise the stored level and pushes
 * unsynced scores to the server with Volley.
 */
package com.melnenex.quizapp.activity;

import android.animation.Animator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.InsetDrawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.android.volley.toolbox.JsonObjectRequest;
import com.melnenex.quizapp.R;
import com.melnenex.quizapp.analytics.QuizAnalytics;
import com.melnenex.quizapp.roomdb.AppDatabase;
import com.melnenex.quizapp.roomdb.Question;
import com.melnenex.quizapp.roomdb.SyncRecord;
import com.melnenex.quizapp.utils.ApiUrls;
import com.melnenex.quizapp.utils.CircleCountDownView;
import com.melnenex.quizapp.utils.InternetCheckTask;
import com.melnenex.quizapp.utils.UrlEncoder;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.flurry.android.FlurryAgent;
import com.google.android.material.snackbar.Snackbar;
import com.squareup.picasso.Picasso;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.IUnityBannerListener;
import com.unity3d.services.banners.UnityBanners;
import com.unity3d.services.banners.view.BannerPosition;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Nearly all state lives in fields shared across main-thread callbacks. The exceptions are the
 * countdown values timeSec and progressTime, which the Timer thread decrements and the main thread
 * resets.
 */
public class Quiz extends AppCompatActivity {
    // TextViews
    TextView question;
    /**
     * The four option views stand for positions 1 to 4. This is the same numbering used by option,
     * by answerMarked and by the values the click handlers write to the database.
     */
    TextView answer1, answer2, answer3, answer4;
    /**
     * tvFull is shown while a question image is on screen and while the Next button waits after an
     * answer. showQuestion and showResult hide it again.
     */
    TextView tvFull;
    /**
     * Result card views, made visible in setScore. The restart and next-level handlers disable
     * them, so a second tap does nothing while the relaunch is pending.
     */
    private TextView fiftyLabel, tvCongrats, tvScore, tvMsg, tvShare, tvTryAgain, tvNextLevel;
    /**
     * Badges that show how many fifty-fifty and hint uses are left. Only lifelineCount writes
     * them.
     */
    private TextView fiftyBadge, hintBadge;
    // LinearLayouts
    private LinearLayout lifeline1, lifeline2, lifeline3;
    LinearLayout questionLayout;
    // ImageViews
    private ImageView questionImage, trophy;
    // CircleImageViews
    private CircleImageView tvQues1, tvQues2, tvQues3, tvQues4, tvQues5, tvQues6, tvQues7, tvQues8;
    /**
     * Each lifeline has two tappable views, an icon and a mark or label, and showQuest wires both
     * to the same action.
     */
    private CircleImageView audienceIcon, audienceMark, fiftyIcon;
    CircleImageView hintIcon, hintMark;
    // CircleCountDownView
    CircleCountDownView circleCountDownView;
    // Timer
    Timer timer;
    // CardView
    private View cardView;
    // Buttons
    Button next;
    /**
     * Every dialog in this activity is built on this one builder. presentDialog creates the dialog
     * from whatever the builder was last given, and dismiss can cancel only that latest dialog.
     */
    AlertDialog.Builder builder;
    private AlertDialog dialog;
    // MediaPlayers
    MediaPlayer mplayer, mlifeline;
    AppDatabase appDatabase;
    // Answer lists
    private List<Integer> userAnswers, answerKey;
    // animations
    LottieAnimationView animationView, animationViewWrong;
    private LottieAnimationView animationViewFireworks;
    // variables
    private boolean levelPassed, levelUp, isStopped = false, timerCancelled = false;
    /**
     * ques_total is the persisted count of questions served since the last reset and is checked
     * against maxDailyQuestions. score is the level's count of correct answers. currentLevel holds
     * the stored level, plus one after a pass. cat_levels is the number of tests in the category.
     */
    private int score, ques_total, currentLevel, cat_levels;
    private int init = 0;
    /**
     * Limits read once in onCreate; they are stored in preferences as strings.
     */
    private int maxDailyQuestions, maxHourlyQuestions;
    /**
     * user_level_no, cat_id and test_id come from preferences; hint and question_img come from the
     * current question.
     */
    private String user_level_no, cat_id, test_id, hint, question_img;
    /**
     * fiftyCount counts fifty-fifty uses, ques_count counts question videos in the current hour,
     * and answerMarked is the chosen option, 1 to 4.
     */
    int q_id, ques_count_quiz, questions, ques_count, fiftyCount, maxHints, maxFifty, hintCount, answerMarked;
    int correctCount = 0, wrongCount = 0, unansweredCount = 0;
    /**
     * hintUnlocked is 1 once the hint was unlocked for the current question. hourWindowExpired is 1
     * when the hourly window has expired and the next question video restarts ques_count.
     */
    int hintUnlocked = 0, hourWindowExpired = 0;
    /**
     * timeSec and progressTime count down together from the category's seconds setting, 20 by
     * default. progressTimeFixed keeps the full length for the progress circle. fiftyAttempts
     * counts the random picks made in removeTwoOptions.
     */
    int timeSec = 0, progressTime = 1, progressTimeFixed = 20, fiftyAttempts = 0;
    // List
    private List<SyncRecord> tests;
    /**
     * Wall-clock milliseconds of the last fifty-fifty and hint unlocks. They are compared with one
     * hour (3600 seconds) to decide whether a spent limit has come back. With the default 0, that
     * hour always counts as passed.
     */
    long fiftyTimeStamp, hintTimeStamp;
    /**
     * Milliseconds of the last completed question video. The field is read only in onCreate; the
     * reward paths write the new time straight to preferences.
     */
    private long questionTimeStamp;
    /**
     * Text of the current question and its four options, set in getQuestion and reused in the
     * audience share message.
     */
    String questionText, option1, option2, option3, option4;
    /**
     * The correct position, 1 to 4, of the current question. It is compared with answerMarked and
     * drives paintGreenRed, removeAnswers, removeTwoOptions and noAnswer.
     */
    int option;
    // RequestQueue
    private RequestQueue rQ;
    /**
     * The one preferences file that every read and write in this activity uses.
     */
    SharedPreferences sp;
    /**
     * handler carries the delayed step after an answer or a timeout, relaunchHandler the delayed
     * restart, and proceed the delayed reveal of the proceed button. stopHandler clears all three.
     */
    Handler handler;
    private Handler relaunchHandler;
    private Handler proceed;
    /**
     * showingAd is true while a rewarded video is expected to cover the activity.
     */
    boolean soundEnabled = true, isPaused, showingAd = false;
    /**
     * A null root for inflating the dialog layouts: the dialog attaches the inflated view itself,
     * so no parent is passed.
     */
    final ViewGroup viewGroup = null;
    //--- Unity Ads ---//
    private String gameId;
    /**
     * Ad ids and placement ids, re-read from preferences on every onResume.
     */
    private View unityBannerView;
    private String bannerPlacementId;
    String rewardedVideoPlacementId;
    private String facebookBannerPlacementId;
    private String facebookRewardedVideoPlacementId;
    private AdView facebookBannerView;
    RewardedVideoAd rewardedVideoAd;
    /**
     * This is true from onAdLoaded until the video closes, and it keeps onPause from destroying
     * the video.
     */
    boolean rewardedVideoLoaded;
    /**
     * QuizFiftyVideoListener (fifty-fifty), QuizHintVideoListener (hint) and
     * QuizQuestionVideoListener (questions) set theirs to 1 when the rewarded video completes;
     * onRewardedVideoClosed then grants the reward and clears it.
     */
    int fiftyRewardDue, hintRewardDue, questionRewardDue;
    /**
     * The user-stats response handler, kept when the stats request is built; QuizUserStatsListener
     * passes its response on to it.
     */
    Response.Listener<JSONObject> userStatsListener;
    //----//

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The layout must be set before the findViewById calls below, or each lookup returns null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz);

        // Status Bar
        Window window = getWindow();
        // The status bar color set below takes effect only once the translucent flag is cleared
        // and the window draws system bar backgrounds.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.notification_bar));

        // Page View
        FlurryAgent.onPageView();

        // Views
        question = findViewById(R.id.tvQues);
        answer1 = findViewById(R.id.tvOp1);
        answer2 = findViewById(R.id.tvOp2);
        answer3 = findViewById(R.id.tvOp3);
        answer4 = findViewById(R.id.tvOp4);
        tvFull = findViewById(R.id.tvFull);
        animationView = findViewById(R.id.lottieAnimationCorrect);
        animationViewWrong = findViewById(R.id.lottieAnimationWrong);
        next = findViewById(R.id.btNext);
        questionImage = findViewById(R.id.ivQues);
        circleCountDownView = findViewById(R.id.circleCountDownView);

        // Database
        appDatabase = AppDatabase.getInstance(getApplicationContext());

        // Question mark
        tvQues1 = findViewById(R.id.tvQues1);
        tvQues2 = findViewById(R.id.tvQues2);
        tvQues3 = findViewById(R.id.tvQues3);
        tvQues4 = findViewById(R.id.tvQues4);
        tvQues5 = findViewById(R.id.tvQues5);
        tvQues6 = findViewById(R.id.tvQues6);
        tvQues7 = findViewById(R.id.tvQues7);
        tvQues8 = findViewById(R.id.tvQues8);

        // Lifelines
        lifeline1 = findViewById(R.id.llLifeline1);
        lifeline2 = findViewById(R.id.llLifeline2);
        lifeline3 = findViewById(R.id.llLifeline3);

        // Circle lifeline
        audienceIcon = findViewById(R.id.lifeline_audience_1);
        audienceMark = findViewById(R.id.lifeline_audience_2);
        fiftyIcon = findViewById(R.id.lifeline_fifty_1);
        fiftyLabel = findViewById(R.id.lifeline_fifty_2);
        hintIcon = findViewById(R.id.lifeline_hint_1);
        hintMark = findViewById(R.id.lifeline_hint_2);

        questionLayout = findViewById(R.id.llQues);

        cardView = findViewById(R.id.resultCard);

        trophy = findViewById(R.id.ivTrophy);
        tvCongrats = findViewById(R.id.tvCongrats);
        tvScore = findViewById(R.id.tvScore);
        tvMsg = findViewById(R.id.tvWinnerMessage);
        tvShare = findViewById(R.id.tvShare);
        tvTryAgain = findViewById(R.id.tvTryAgain);
        tvNextLevel = findViewById(R.id.tvNextLevel);
        animationViewFireworks = findViewById(R.id.lottieAnimationFireworks);
        fiftyBadge = findViewById(R.id.fifty_badge);
        hintBadge = findViewById(R.id.hint_badge);

        // preference
        sp = getSharedPreferences("sharedpref", MODE_PRIVATE);

        //initialize the instance of the RequestQueue
        rQ = Volley.newRequestQueue(getBaseContext());

        // Get limits
        maxDailyQuestions = Integer.parseInt(Objects.requireNonNull(sp.getString(getString(R.string.sharedpref_server_questions_available), "20")));  // Total number of questions per day
        // These limits are stored as strings, so a stored value that is not an integer throws
        // NumberFormatException while the activity is created. The defaults are 20 questions a
        // day, 3 question videos an hour, and 5 uses each for hints and fifty-fifty.
        maxHourlyQuestions = Integer.parseInt(Objects.requireNonNull(sp.getString(getString(R.string.sharedpref_server_questions_limit), "3")));         // Questions per hour
        maxHints = Integer.parseInt(Objects.requireNonNull(sp.getString(getString(R.string.sharedpref_server_hints_limit), "5")));               // Number of times hint can be used
        maxFifty = Integer.parseInt(Objects.requireNonNull(sp.getString(getString(R.string.sharedpref_server_fifty_limit), "5")));            // Number of times fifty-fifty can be used

        // Get test ID
        test_id = sp.getString(getResources().getString(R.string.sharedpref_test_id), "");

        // Get cat ID
        cat_id = sp.getString(getResources().getString(R.string.sharedpref_cat_id), "");

        // Get user level
        user_level_no = sp.getString(getResources().getString(R.string.sharedpref_user_level), "0");

        // Get last question timer and hint timer
        questionTimeStamp = sp.getLong(getResources().getString(R.string.sharedpref_question_time), 0);
        // With the default 0, more than an hour has passed since the last question video and the
        // last hint unlock on the first run, so neither limit blocks.
        hintTimeStamp = sp.getLong(getResources().getString(R.string.sharedpref_hint_time), 0);

        // Get the number of questions used for the day, fifty-fifty counts used, hint counts used
        ques_total = sp.getInt(getResources().getString(R.string.sharedpref_questions_available), 0);
        // Usage counters persisted across launches; every reward path writes its new value back at
        // once.
        ques_count = sp.getInt(getResources().getString(R.string.sharedpref_questions_limit), 0);
        hintCount = sp.getInt(getResources().getString(R.string.sharedpref_hints_limit), 0);
        fiftyCount = sp.getInt(getResources().getString(R.string.sharedpref_fifty_limit), 0);

        // Get fifty-fifty time
        fiftyTimeStamp = sp.getLong(getResources().getString(R.string.sharedpref_fifty_time), 0);

        //Count Questions Ans
        ques_count_quiz = appDatabase.questionDao().countAnsweredInTest(test_id);
        // These database values are used only for the open event below; getQuestion reads
        // ques_count_quiz again.
        int correctAnswers = appDatabase.testDao().getCorrectAnswer(test_id);
        String category_name = appDatabase.quizDao().getCategoryName(cat_id);
        String level_name = appDatabase.testDao().getTestName(test_id);
        String uLevel = user_level_no;
        String quesAvail = String.valueOf(ques_total);
        String quesLimit = String.valueOf(ques_count);
        String hintLimit = String.valueOf(hintCount);
        String fiftyLimit = String.valueOf(fiftyCount);
        String ansCount = String.valueOf(ques_count_quiz);
        String correctAnsCount = String.valueOf(correctAnswers);
        // The connectivity state at opening is logged only; getQuestion and askQuestions check
        // again when they need it.
        final boolean internetStatus = isNetworkAvailable();

        // Logging
        Map < String, String > Data = new HashMap < >();
        Data.put("Category_Name", category_name);
        Data.put("Level_Name", level_name);
        Data.put("userLevel", uLevel);
        Data.put("questionAvailable", quesAvail);
        Data.put("questionLimit", quesLimit);
        Data.put("hintLimit", hintLimit);
        Data.put("fiftyLimit", fiftyLimit);
        Data.put("countQuestionAnswered", ansCount);
        Data.put("countCorrectAnswer", correctAnsCount);
        Data.put("internetCheck", String.valueOf(internetStatus));
        // One analytics event per opening, with the level state gathered above as parameters.
        FlurryAgent.logEvent("Quiz_Opened", Data);

        // first question
        getQuestion();

    }

    /**
     * Decides what comes next. Any value other than -1 from getCorrectAnswer, or eight answered
     * questions, counts as a finished level and goes to showResult without the pass toasts.
     * Otherwise a random unanswered question is loaded and served while the daily count allows it.
     * When the daily count is spent, a question video is offered while the hourly count allows it.
     * When that is spent too, the hour since the last video decides between another offer and a
     * wait dialog. Without a network, the offer becomes a free reset in askQuestions.
     */
    final void getQuestion() {

        // Each question needs its own hint unlock. checkHint shows the hint again without a video
        // only while this is 1.
        hintUnlocked = 0;
        // Eight questions make a level; the same constant is set again in showResult.
        questions = 8;
        // Read fresh on every call, because the answer just written by checkAnswer or noAnswer
        // must count toward the eight.
        ques_count_quiz = appDatabase.questionDao().countAnsweredInTest(test_id);
        if (userAnswers != null) {
            userAnswers.clear();
        }
        if (answerKey != null){
            answerKey.clear();
        }

        // The lists are reloaded for each question so that setAnswerList draws the markers from
        // the current database state.
        userAnswers = appDatabase.questionDao().getUserAnswers(test_id);
        answerKey = appDatabase.questionDao().getCorrectAnswers(test_id);

        // check if test id attempted is there in the system
        if(appDatabase.testDao().getCorrectAnswer(test_id) != -1 || ques_count_quiz == questions) {
            // test id marked or all questions answered
            showResult(false);
        } else {
            // test id not marked. i.e. user has not yet attempted the test
            Question question = appDatabase.questionDao().getRandomUnanswered(test_id);
            // These fields feed showQuest, the answer painting, the fifty-fifty picks and the
            // share text.
            q_id = question.uid;
            questionText = question.question;
            option1 = question.optionA;
            option2 = question.optionB;
            option3 = question.optionC;
            option4 = question.optionD;
            hint = question.hint;
            option = question.correctAnswer;
            question_img = question.image;

            // Cleared for each question. It is set again only when the hour since the last video
            // has passed.
            hourWindowExpired = 0;

            // Daily gate. The check uses <=, so with the default limit of 20 a stored count of 20
            // still serves a question and becomes 21, and the next call goes to the hourly branch.
            if (ques_total <= maxDailyQuestions) {
                // Day Limit not crossed
                ques_total++;
                // Persisted at once, so the count survives leaving the activity mid-question.
                sp.edit().putInt(getResources().getString(R.string.sharedpref_questions_available), ques_total).apply();
                // The question gets its stored answer value of 5 before it is displayed. The value
                // is therefore in place even if the activity closes before an option is tapped.
                markAttempt();
                // An image value of "" or "no", in any letter case, means a text-only question.
                // Any other value is loaded as an image URI first.
                if ((question_img.equalsIgnoreCase("")) || (question_img.equalsIgnoreCase("no"))) {
                    showQuestion();
                } else {
                    showImage();
                }
            } else if (ques_count < maxHourlyQuestions) {
                // time frame limit not crossed
                askQuestions();
            } else {
                // time frame limit crossed
                // get the time left for further questions
                long elapsedMillis = System.currentTimeMillis() - questionTimeStamp;
                // Seconds since the last question video, from the timestamp loaded in onCreate.
                long elapsedSeconds =  TimeUnit.MILLISECONDS.toSeconds(elapsedMillis);

                // Without a network no video can play, so askQuestions resets the daily count
                // instead of offering one.
                if (!isNetworkAvailable()) {
                    askQuestions();
                } else if (elapsedSeconds >= 3600){
                    hourWindowExpired = 1;
                    askQuestions();
                } else {
                    // Remaining whole minutes, truncated. 1500 seconds elapsed leaves 2100
                    // seconds, shown as 35. 3599 seconds elapsed leaves 1 second, shown as 0.
                    long minutesLeft = TimeUnit.SECONDS.toMinutes(3600-elapsedSeconds);
                    QuizAnalytics.logQuesOver(String.valueOf(minutesLeft));
                    dismiss();
                    builder = new AlertDialog.Builder(this);
                    final View dialogView = LayoutInflater.from(this).inflate(R.layout.custom_dialog_button_one, viewGroup, false);
                    builder.setView(dialogView);
                    // The dialog cannot be cancelled, so its OK button, which closes the activity,
                    // is the only way out.
                    builder.setCancelable(false);
                    TextView title = dialogView.findViewById(R.id.tvTitle);
                    TextView message = dialogView.findViewById(R.id.tvMessage);
                    TextView button1 = dialogView.findViewById(R.id.tvButton1);
                    String msg = getString(R.string.questions_exhausted_message1) + " " + minutesLeft + " " + getString(R.string.questions_exhausted_message2);
                    title.setText(getString(R.string.questions_exhausted_header));
                    message.setText(msg);
                    button1.setText(getResources().getString(R.string.ok));
                    button1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Quiz.this.finish();
                        }
                    });
                    presentDialog();
                }
            }
        }
    }

    /**
     * Binds the current question to the views and attaches fresh listeners, replacing those from
     * the previous question. Each option handler sets answerMarked to its position, counts the
     * outcome in correctCount or wrongCount, and passes the comparison with option to checkAnswer.
     * For example, with option 3 a tap on the second option sets answerMarked to 2 and calls
     * checkAnswer(false).
     */
    private void showQuest() {
        question.setText(questionText);
        answer1.setText(option1);
        answer2.setText(option2);
        answer3.setText(option3);
        answer4.setText(option4);

        // The four option handlers differ only in the position they record.
        answer1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                answerMarked = 1;
                if (option == answerMarked) {
                    correctCount++;
                } else {
                    wrongCount++;
                }
                checkAnswer(option == answerMarked);
            }
        });
        answer2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                answerMarked = 2;
                if (option == answerMarked) {
                    correctCount++;
                } else {
                    wrongCount++;
                }
                checkAnswer(option == answerMarked);
            }
        });
        answer3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                answerMarked = 3;
                if (option == answerMarked) {
                    correctCount++;
                } else {
                    wrongCount++;
                }
                checkAnswer(option == answerMarked);
            }
        });
        answer4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                answerMarked = 4;
                if (option == answerMarked) {
                    correctCount++;
                } else {
                    wrongCount++;
                }
                checkAnswer(option == answerMarked);
            }
        });

        // The options must be re-enabled with their own backgrounds, because checkAnswer and
        // noAnswer leave them disabled and recolored.
        resetOptionViews();
        enableLifeline();

        // The audience lifeline opens a share sheet and pauses the countdown until
        // onActivityResult.
        audienceIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                askAudience();
            }
        });

        audienceMark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                askAudience();
            }
        });

        // Both fifty-fifty views run the same limit check.
        fiftyIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkFiftyFifty();
            }
        });

        fiftyLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkFiftyFifty();
            }
        });

        // Hint taps go through listener objects that receive this activity.
        hintIcon.setOnClickListener(new QuizHintIconListener(this));

        hintMark.setOnClickListener(new QuizHintMarkListener(this));

        // Badges are refreshed for each question, so a limit whose hour ran out during the last
        // question shows the full count again.
        lifelineCount();

    }

    /**
     * The badges show how many uses are left. For example, maxHints 5 with hintCount 3 shows 2.
     * Once all uses are spent, a badge shows 0 until an hour after the last unlock, and then the
     * full limit again, while the counter itself is reset only in checkHint or
     * checkFiftyFifty.
     */
    final void lifelineCount() {
        // A counter still below its limit shows the difference directly, regardless of time.
        if (hintCount < maxHints){
            hintBadge.setText(String.valueOf(maxHints - hintCount));
        } else  {
            long elapsedMillis = System.currentTimeMillis() - hintTimeStamp;
            long elapsedSeconds =  TimeUnit.MILLISECONDS.toSeconds(elapsedMillis);
            // For example, with hintCount equal to maxHints and the last unlock 50 minutes ago,
            // elapsed is 3000 seconds and the badge reads 0. At 3600 seconds it reads maxHints.
            if (elapsedSeconds >= 3600){
                hintBadge.setText(String.valueOf(maxHints));
            } else{
                hintBadge.setText("0");
            }
        }

        if (fiftyCount < maxFifty){
            fiftyBadge.setText(String.valueOf(maxFifty - fiftyCount));
        } else  {
            long elapsedMillis = System.currentTimeMillis() - fiftyTimeStamp;
            long elapsedSeconds =  TimeUnit.MILLISECONDS.toSeconds(elapsedMillis);
            if (elapsedSeconds >= 3600){
                fiftyBadge.setText(String.valueOf(maxFifty));
            } else{
                fiftyBadge.setText("0");
            }
        }
    }

    /**
     * Enables the three lifeline containers and all six tappable lifeline views. Called for each
     * new question and whenever a video path ends or fails.
     */
    final void enableLifeline() {
        lifeline1.setEnabled(true);
        lifeline2.setEnabled(true);
        lifeline3.setEnabled(true);

        audienceIcon.setEnabled(true);
        audienceMark.setEnabled(true);
        fiftyIcon.setEnabled(true);
        fiftyLabel.setEnabled(true);
        hintIcon.setEnabled(true);
        hintMark.setEnabled(true);
    }

    /**
     * Disables the same views while an answer is shown or a video is pending, so no second
     * lifeline can start.
     */
    final void disableLifeline() {
        lifeline1.setEnabled(false);
        lifeline2.setEnabled(false);
        lifeline3.setEnabled(false);

        audienceIcon.setEnabled(false);
        audienceMark.setEnabled(false);
        fiftyIcon.setEnabled(false);
        fiftyLabel.setEnabled(false);
        hintIcon.setEnabled(false);
        hintMark.setEnabled(false);
    }

    /**
     * Restores each option's own background, which checkAnswer and noAnswer replace with correct
     * or wrong drawables, and enables the options again. Next stays disabled until an answer locks
     * the options.
     */
    final void resetOptionViews() {
        answer1.setBackground(getResources().getDrawable(R.drawable.option1));
        answer2.setBackground(getResources().getDrawable(R.drawable.option2));
        answer3.setBackground(getResources().getDrawable(R.drawable.option3));
        answer4.setBackground(getResources().getDrawable(R.drawable.option4));
        answer1.setEnabled(true);
        answer2.setEnabled(true);
        answer3.setEnabled(true);
        answer4.setEnabled(true);
        next.setEnabled(false);
    }

    /**
     * Blocks further option taps after an answer, a timeout or the start of a lifeline video, and
     * enables Next.
     */
    final void lock() {
        answer1.setEnabled(false);
        answer2.setEnabled(false);
        answer3.setEnabled(false);
        answer4.setEnabled(false);
        next.setEnabled(true);
    }

    /**
     * Brings the question screen back after an image, an answer or a previous question, then binds
     * it and starts the countdown. Options hidden by removeAnswers, removeTwoOptions or noAnswer
     * become visible again here, and views faded to alpha 0 fade back to 1.
     */
    private void showQuestion() {

        // The markers are drawn from the lists loaded in getQuestion, so the current question's
        // slot still shows its state from before it was served.
        setAnswerList();

        if(init == 0){
            init = 1; // for the total number of questions
        }

        // Visibility is restored before the fade-in, since the hide methods set these views to
        // GONE.
        question.setVisibility(View.VISIBLE);
        answer1.setVisibility(View.VISIBLE);
        answer2.setVisibility(View.VISIBLE);
        answer3.setVisibility(View.VISIBLE);
        answer4.setVisibility(View.VISIBLE);
        circleCountDownView.setVisibility(View.VISIBLE);
        questionLayout.setVisibility(View.VISIBLE);
        lifeline1.setVisibility(View.VISIBLE);
        lifeline2.setVisibility(View.VISIBLE);
        lifeline3.setVisibility(View.VISIBLE);

        question.animate().alpha(1.0f);
        answer1.animate().alpha(1.0f);
        answer2.animate().alpha(1.0f);
        answer3.animate().alpha(1.0f);
        answer4.animate().alpha(1.0f);
        lifeline1.animate().alpha(1.0f);
        lifeline2.animate().alpha(1.0f);
        lifeline3.animate().alpha(1.0f);
        circleCountDownView.animate().alpha(1.0f);
        questionLayout.animate().alpha(1.0f);

        question.bringToFront();

        // Hides the feedback animations and the Next button left over from the previous answer.
        animationView.setVisibility(View.GONE);
        animationViewWrong.setVisibility(View.GONE);
        tvFull.setVisibility(View.GONE);
        next.setVisibility(View.GONE);

        // Listeners are attached before startTimer, so the question can be answered as soon as the
        // countdown runs.
        showQuest();

        // call the timer
        startTimer();
    }

    /**
     * Fades out and removes the lifeline row after an answer or timeout; showQuestion restores it.
     */
    final void hideLifelines(){
        lifeline1.animate().alpha(0.0f);
        lifeline2.animate().alpha(0.0f);
        lifeline3.animate().alpha(0.0f);
        lifeline1.setVisibility(View.GONE);
        lifeline2.setVisibility(View.GONE);
        lifeline3.setVisibility(View.GONE);
    }

    /**
     * Shows the question image first and keeps the text hidden; the proceed button, revealed after
     * a delay, opens the question.
     */
    private void showImage() {

        tvFull.setVisibility(View.VISIBLE);
        questionImage.setVisibility(View.VISIBLE);

        questionImage.animate().alpha(1.0f);
        questionImage.bringToFront();

        // Loaded with a placeholder and no callback, so the flow does not wait for the image to
        // arrive.
        Picasso.get().load(Uri.parse(question_img))
                .placeholder(R.drawable.loading_image)
                .into(questionImage, null);

        proceed();
    }

    /**
     * Sets up the button that moves from the image to the question. The button is enabled at once
     * but stays hidden until the runnable on the proceed handler shows it 1500 ms later. The
     * stopHandler call in onStop can drop that reveal.
     */
    private void proceed() {
        next.setText(getString(R.string.proceed_question));
        next.setEnabled(true);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickView) {
                next.setEnabled(false);
                next.animate().alpha(0.0f);
                next.setVisibility(View.GONE);

                tvFull.animate().alpha(0.0f);
                tvFull.setVisibility(View.GONE);
                questionImage.animate().alpha(0.0f);
                questionImage.setVisibility(View.GONE);

                showQuestion();
                // Drops a reveal that is still pending, so it cannot show the button over the
                // question.
                if (proceed != null) {
                    proceed.removeCallbacksAndMessages(null);
                }
            }

        });

        // A fresh handler per image, so stopHandler and the click above clear only this reveal.
        proceed = new Handler();
        proceed.postDelayed(new Runnable() {
            @Override
            public void run() {
                next.setVisibility(View.VISIBLE);
                next.animate().alpha(1.0f);
                next.bringToFront();
            }
        }, 1500);

    }

    /**
     * Request code 19 is the audience share started in askAudience. The result code is not
     * checked, so both sending and backing out end the timed event and resume the paused
     * countdown.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 19) {
            String questionID = String.valueOf(q_id);
            // Logging
            Map < String, String > Data = new HashMap < >();
            Data.put("QuesID", questionID);
            FlurryAgent.endTimedEvent("Quiz_Share", Data);
            resumeTimer();
        }
    }

    /**
     * Offers a hint video. checkHint already paused the countdown with stopTimer, so Later must
     * resume it, while Watch leaves it paused for the video path.
     */
    final void showDialogHint(){
        dismiss();
        builder = new AlertDialog.Builder(this);
        final View dialogView = LayoutInflater.from(this).inflate(R.layout.custom_dialog_button_two, viewGroup, false);
        builder.setView(dialogView);
        builder.setCancelable(false);
        TextView title = dialogView.findViewById(R.id.tvTitle);
        TextView message = dialogView.findViewById(R.id.tvMessage);
        TextView button1 = dialogView.findViewById(R.id.tvButton1);
        TextView button2 = dialogView.findViewById(R.id.tvButton2);
        title.setText(getString(R.string.unlock_hint_header));
        message.setText(getString(R.string.unlock_hint_message));
        button1.setText(getResources().getString(R.string.watch));
        button2.setText(getResources().getString(R.string.later));
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playRewardedHint();
                dismiss();
            }
        });
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resumeTimer();
                dismiss();
            }
        });
        presentDialog();
    }

    /**
     * The same offer for fifty-fifty, whose countdown checkFiftyFifty paused.
     */
    final void showDialogFiftyFifty(){
        dismiss();
        builder = new AlertDialog.Builder(this);
        final View dialogView = LayoutInflater.from(this).inflate(R.layout.custom_dialog_button_two, viewGroup, false);
        builder.setView(dialogView);
        builder.setCancelable(false);
        TextView title = dialogView.findViewById(R.id.tvTitle);
        TextView message = dialogView.findViewById(R.id.tvMessage);
        TextView button1 = dialogView.findViewById(R.id.tvButton1);
        TextView button2 = dialogView.findViewById(R.id.tvButton2);
        title.setText(getString(R.string.unlock_fifty_header));
        message.setText(getString(R.string.unlock_fifty_message));
        button1.setText(getResources().getString(R.string.watch));
        button2.setText(getResources().getString(R.string.later));
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playRewardedFifty();
                d.a.a.b_2.a(Quiz.this, getResources().getString(R.string.toast_loading_ad), Toast.LENGTH_LONG).show();
                dismiss();
            }
        });
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resumeTimer();
                dismiss();
            }
        });
        presentDialog();
    }

    /**
     * Handles a spent daily count. Without a network it resets the count and continues; with one
     * it offers a question video, and declining closes the activity.
     */
    private void askQuestions() {

        // No video can be shown without a network, so the daily counter is zeroed both in memory
        // and in preferences, and play continues without a reward. Clearing showingAd lets a later
        // onStop stop the timer as usual.
        if (!isNetworkAvailable()) {
            ques_total = 0;
            sp.edit().putInt(getResources().getString(R.string.sharedpref_questions_available), 0).apply();
            showingAd = false;
            // Now that ques_total is 0, getQuestion passes the daily check again. When all eight
            // questions are answered (questions minus ques_count_quiz is 0), the result is shown
            // with toasts instead.
            if ((questions - ques_count_quiz) == 0) {
                showResult(true);
            } else {
                getQuestion();
            }
        } else {
            // Any dialog still showing is cancelled before this one is built on the shared
            // builder.
            dismiss();
            builder = new AlertDialog.Builder(this);
            final View dialogView = LayoutInflater.from(this).inflate(R.layout.custom_dialog_button_two, viewGroup, false);
            builder.setView(dialogView);
            builder.setCancelable(false);
            TextView title = dialogView.findViewById(R.id.tvTitle);
            TextView message = dialogView.findViewById(R.id.tvMessage);
            TextView button1 = dialogView.findViewById(R.id.tvButton1);
            TextView button2 = dialogView.findViewById(R.id.tvButton2);
            title.setText(getString(R.string.question_header));
            message.setText(getString(R.string.question_message));
            button1.setText(getString(R.string.watch));
            button2.setText(getResources().getString(R.string.later));
            button1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The offer closes after the video starts; the reward paths call getQuestion
                    // or showResult once the video completes.
                    playRewardedQuestion();
                    dismiss();
                }
            });
            button2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                    finish();
                }
            });
            presentDialog();
        }

    }

    /**
     * Stores 5 as the answer to the current question, a value none of the option handlers write.
     * checkAnswer later overwrites it with the chosen position, while noAnswer leaves it in place.
     */
    final void markAttempt() {
        // mark this question as attempted
        appDatabase.questionDao().updateUserAnswer(5, q_id);
    }

    /**
     * Ends the level: it counts the correct answers in the database, fills the result card and
     * stores the score. toast is true when the call comes from askQuestions or a completed
     * question video, and false when getQuestion finds the level finished; resultMessage uses it
     * to decide on the pass toasts.
     */
    final void showResult(boolean toast) {
        // hide answer animations
        animationView.setVisibility(View.GONE);
        animationViewWrong.setVisibility(View.GONE);
        questions = 8; //questions in one level
        // The number of correct answers stored for the test, out of the eight questions.
        score = appDatabase.questionDao().countCorrectInTest(test_id);
        QuizAnalytics.logQuizOver(appDatabase.quizDao().getCategoryName(cat_id), appDatabase.testDao().getTestName(test_id), toast, String.valueOf(score));
        tvFull.setVisibility(View.GONE);
        setScore(toast);
        markProgress();
    }

    /**
     * Stores the score with the current Unix time in seconds, then pushes it or marks the data as
     * unsynced.
     */
    private void markProgress() {

        // update progress in the app
        long unixTime = System.currentTimeMillis() / 1000L;
        // This stored score is the value getQuestion tests against -1 the next time the level
        // opens.
        appDatabase.testDao().updateAnswer(test_id, score, unixTime);

        // sync or mark unsynced
        syncData();

    }

    /**
     * Pushes scores only for a signed-in user. For anyone else it sets the unsynced-data flag in
     * preferences and returns.
     */
    private void syncData() {

        // check if user authenticated
        if (!sp.getBoolean(getString(R.string.sharedpref_auth), false)){
            // mark unsynced
            sp.edit().putBoolean(getString(R.string.sharedpref_unsynced_data_present), true).apply();
            return;
        }

        try {
            // get() waits on this thread until the connectivity task produces its result.
            if (new InternetCheckTask().execute().get()) {
                // there is internet and user is authenticated: sync
                pushUserData();
            } else {
                // no internet
                d.a.a.b_2.a(this, getString(R.string.toast_internet_sync), Toast.LENGTH_SHORT).show();
            }
        } catch (ExecutionException e) {
            // Failures of the check are reported and swallowed, so the result screen stays up
            // without a sync.
            QuizAnalytics.reportPrefixedError("SYNC_DATA", e.getMessage(), "ExecutionException");
            e.printStackTrace();
        } catch (InterruptedException e) {
            QuizAnalytics.reportPrefixedError("SYNC_DATA", e.getMessage(), "InterruptedException");
            e.printStackTrace();
        }


    }

    private void pushUserData() {
        // requireNonNull turns the null that getJsonObjectRequest returns after a JSONException
        // into a NullPointerException here.
        rQ.add(Objects.requireNonNull(getJsonObjectRequest()));
    }


    /**
     * This builds the push request for every test returned by getUnsyncedTests for last_synced,
     * each entry as {level: testId, score: mark}. It returns null when building the JSON fails.
     */
    private JsonObjectRequest getJsonObjectRequest() {

            // Collects every test record that getUnsyncedTests returns for the last_synced time,
            // which is stored in Unix seconds.
            JSONArray jsonArray = new JSONArray();

            try {
                // get last synced value from the preferences
                long lastSynced = sp.getLong("last_synced", 0);

                // get all tests not synced yet
                List<SyncRecord> unsyncedTests = appDatabase.testDao().getUnsyncedTests(lastSynced);

                // reformating data into JSON Array
                for (int i = 0; i < unsyncedTests.size(); ++i) {
                    // Each record becomes one object in the array sent to the server.
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("level", unsyncedTests.get(i).testId);
                    jsonObject.put("score", unsyncedTests.get(i).correctAnswer);
                    jsonArray.put(jsonObject);
                }
                // API URL
                String URL = ApiUrls.syncUserUrl + appDatabase.userDao().getUserId() + "&syncUserData=" + UrlEncoder.encode(jsonArray.toString());
                // The array is URL-encoded into the query string after the user id, so the POST
                // carries no body.
                return new JsonObjectRequest(Request.Method.POST, URL, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonResponse) {
                        // getting isSuccess
                        try {
                            // The key of the success flag comes from a string resource.
                            boolean succeeded = jsonResponse.getBoolean(getString(R.string.api_isSuccess));
                            if (succeeded) {

                                // get last synced value from the preferences
                                long lastSynced = sp.getLong("last_synced", 0);

                                // get all tests not synced yet
                                List<SyncRecord> syncedTests = appDatabase.testDao().getUnsyncedTests(lastSynced);
                                // On success, the same query runs again, each returned record is
                                // marked synced with this time, and last_synced moves to it; the
                                // next push queries with that value.
                                long unixTime = System.currentTimeMillis() / 1000L;

                                for(int i = 0; i < syncedTests.size(); ++i) {
                                    // mark each test as synced
                                    String test_id = syncedTests.get(i).testId;
                                    int mark = syncedTests.get(i).correctAnswer;
                                    appDatabase.testDao().markSynced(test_id, mark, unixTime);
                                }
                                // mark new time last synced
                                sp.edit().putLong("last_synced", unixTime).apply();

                                // After marking, the user's stats are fetched with the same bearer
                                // token.
                                d.a.a.b_2.a(Quiz.this, getResources().getString(R.string.toast_sync_complete), Toast.LENGTH_SHORT).show();

                                // get user stats
                                final String USER_URL = ApiUrls.userDataUrl + appDatabase.userDao().getUserId();
                                // The response listener is also stored in userStatsListener as
                                // part of building this request.
                                rQ.add(Objects.requireNonNull(new JsonObjectRequest(Request.Method.GET, USER_URL, null, userStatsListener = new Response.Listener<JSONObject>() {
                                    @Override
                                    public void onResponse(JSONObject response) {
                                        try {
                                            // A response whose success flag is false is reported,
                                            // shown as an error and not stored.
                                            if (!response.getBoolean(getString(R.string.api_isSuccess))) {
                                                QuizAnalytics.reportApiError("QUIZ_USER_STATS");
                                                Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), getString(R.string.api_error), Snackbar.LENGTH_LONG);
                                                snackbar.show();
                                                return;
                                            }
                                            // totalCount is stored as the game level and,
                                            // multiplied by 8 questions per level, as the total
                                            // question count; 3 becomes 24.
                                            int totalCount = response.getInt("totalCount");
                                            sp.edit().putInt("game_user_level", totalCount).apply();
                                            sp.edit().putInt("user_total_ques", totalCount * 8).apply();
                                            sp.edit().putInt("user_correct_ques", response.getInt("correctCount")).apply();
                                        } catch (JSONException e) {
                                            FlurryAgent.onError("QUIZ_USER_STATS", "Quiz_JSON_EX: ", e.getMessage());
                                            e.printStackTrace();
                                        }
                                    }
                                }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        // A missing network response is reported as
                                        // No_Connectivity with code 0. Only responses that carry a
                                        // status are reported with that status.
                                        if (error == null || error.networkResponse == null) {
                                            QuizAnalytics.reportError("QUIZ_USER_STATS", "No_Connectivity", "0");
                                            return;
                                        }
                                        QuizAnalytics.reportError("QUIZ_USER_STATS", error.getMessage(), String.valueOf(error.networkResponse.statusCode));
                                    }
                                }) {
                                    @Override
                                    public Map<String, String> getHeaders() {
                                        Map<String, String> params = new HashMap<String, String>();
                                        // The token is read from the database each time Volley
                                        // builds the headers.
                                        String finalToken = "Bearer " + appDatabase.userDao().getToken();
                                        params.put("AUTHORIZATION", finalToken);
                                        return params;
                                    }
                                }));
                            } else {
                                // display error message
                                QuizAnalytics.reportApiError("SYNC_USER");
                                Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), getString(R.string.api_error), Snackbar.LENGTH_LONG);
                                snackbar.show();
                            }
                        } catch (JSONException e) {
                            FlurryAgent.onError("SYNC_USER", "Quiz_JSON_EX: ", e.getMessage());
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The push's errors are handled the same way; a 401 status also tells the
                        // user they are not authorized.
                        if (error == null || error.networkResponse == null) {
                            QuizAnalytics.reportError("USER_DETAILS", "No_Connectivity", "0");
                            return;
                        }
                        QuizAnalytics.reportError("PUSH_DATA", error.getMessage(), String.valueOf(error.networkResponse.statusCode));
                        // show an error message
                        if (error.networkResponse.statusCode == 401) {
                            // A literal message, unlike the other user-facing texts, which come
                            // from resources.
                            Toast.makeText(Quiz.this, "Not Authorized!", Toast.LENGTH_SHORT).show();
                        }
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        Map<String, String> params = new HashMap<String, String>();
                        String finalToken = "Bearer " + appDatabase.userDao().getToken();
                        params.put("AUTHORIZATION", finalToken);
                        return params;
                    }
                };
            } catch (JSONException e) {
                FlurryAgent.onError("PUSH_DATA", "Quiz_JSON_EX: ", e.getMessage());
                e.printStackTrace();
            }
            // Reached only when building the JSON throws; the try block returns on every other
            // path.
            return null;
    }

    /**
     * Fills the result card. The percentage is score out of 8, and a pass needs more than 40
     * percent, that is 4 or more correct. For example, 3 correct is 37.5, shown as 38 because %.0f
     * rounds half up, and still fails; 4 correct is 50 and passes.
     */
    private void setScore(boolean toast) {
        // currentLevel starts as the stored level. updateUserLevel raises it by one on a pass, and
        // resultMessage and the next-level handler read it after that.
        currentLevel = Integer.parseInt(user_level_no);
        final float percentage = score / 8.0f * 100.0f;
        String score_percentage = String.format(Locale.getDefault(), "%.0f", percentage) + getResources().getString(R.string.score_percent);

        cardView.setVisibility(View.VISIBLE);
        cardView.animate().alpha(1.0f);

        trophy.setVisibility(View.VISIBLE);
        trophy.animate().alpha(1.0f);

        tvCongrats.setVisibility(View.VISIBLE);
        tvCongrats.animate().alpha(1.0f);

        tvScore.setVisibility(View.VISIBLE);
        tvScore.animate().alpha(1.0f);

        tvMsg.setVisibility(View.VISIBLE);
        tvMsg.animate().alpha(1.0f);

        tvShare.setVisibility(View.VISIBLE);
        tvShare.animate().alpha(1.0f);

        tvTryAgain.setVisibility(View.VISIBLE);
        tvTryAgain.animate().alpha(1.0f);

        int color_score;
        // The message is built from five spans: fixed text in white and green, then the score in
        // green above 40 percent or red otherwise, then closing text in white.
        SpannableString stringForMessage = new SpannableString(getResources().getString(R.string.result_text1) + " ");
        color_score = getResources().getColor(R.color.white);
        stringForMessage.setSpan(new ForegroundColorSpan(color_score), 0, stringForMessage.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvMsg.setText(stringForMessage);
        SpannableString stringForMessage1 = new SpannableString(getResources().getString(R.string.result_text2));
        color_score = getResources().getColor(R.color.green);
        stringForMessage1.setSpan(new ForegroundColorSpan(color_score), 0, stringForMessage1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvMsg.append(stringForMessage1);
        SpannableString stringForMessage2 = new SpannableString(" " + getResources().getString(R.string.result_text3) + " ");
        color_score = getResources().getColor(R.color.white);
        stringForMessage2.setSpan(new ForegroundColorSpan(color_score), 0, stringForMessage2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvMsg.append(stringForMessage2);
        String scoreText = score + " " + getResources().getString(R.string.result_text4);
        SpannableString stringForMessage3 = new SpannableString(scoreText);
        if (percentage > 40) {
            color_score = getResources().getColor(R.color.green);
            stringForMessage3.setSpan(new ForegroundColorSpan(color_score), 0, stringForMessage3.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            color_score = getResources().getColor(R.color.red);
            stringForMessage3.setSpan(new ForegroundColorSpan(color_score), 0, stringForMessage3.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tvMsg.append(stringForMessage3);
        SpannableString stringForMessage4 = new SpannableString(" " + getResources().getString(R.string.result_text5) + " ");
        color_score = getResources().getColor(R.color.white);
        stringForMessage4.setSpan(new ForegroundColorSpan(color_score), 0, stringForMessage4.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvMsg.append(stringForMessage4);
        tvScore.setText(score_percentage);
        // On a pass, the fireworks, the win sound, the level update and the next-level button
        // appear. On a fail, the button stays hidden.
        if (percentage > 40) {
            showFireworks();
            levelPassed = true;
            tvCongrats.setText(getString(R.string.congrats));
            tvScore.setTextColor(getResources().getColor(R.color.green));
            playOnResult(true);
            updateUserLevel();
            tvNextLevel.setVisibility(View.VISIBLE);
            tvNextLevel.animate().alpha(1.0f);
        } else {
            levelPassed = false;
            tvCongrats.setText(getString(R.string.oops));
            tvScore.setTextColor(getResources().getColor(R.color.red));
            playOnResult(false);
        }
        // Sharing sends the stored level number, the category name and the rounded percentage as
        // plain text.
        tvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                QuizAnalytics.logQuizAction(appDatabase.quizDao().getCategoryName(cat_id), appDatabase.testDao().getTestName(test_id), 1);

                int lvl_no = Integer.parseInt(user_level_no);
                String msg = getResources().getString(R.string.share_message1) + lvl_no + getResources().getString(R.string.share_message2) + appDatabase.quizDao().getCategoryName(cat_id) + getResources().getString(R.string.share_message3) + String.format(Locale.getDefault(), "%.0f", percentage) + getResources().getString(R.string.share_message4);
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, msg);
                sendIntent.setType("text/plain");
                startActivity(sendIntent);
            }
        });
        // Restart asks for confirmation first. This dialog, unlike the others, can be cancelled.
        tvTryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                builder = new AlertDialog.Builder(Quiz.this);
                final View dialogView = LayoutInflater.from(Quiz.this).inflate(R.layout.custom_dialog_button_two, viewGroup, false);
                builder.setView(dialogView);
                builder.setCancelable(true);
                TextView title = dialogView.findViewById(R.id.tvTitle);
                TextView message = dialogView.findViewById(R.id.tvMessage);
                TextView button1 = dialogView.findViewById(R.id.tvButton1);
                TextView button2 = dialogView.findViewById(R.id.tvButton2);
                title.setText(getString(R.string.restart_level));
                message.setText(getString(R.string.restart_level_message));
                button1.setText(getString(R.string.yes));
                button2.setText(getString(R.string.no));
                button1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        QuizAnalytics.logQuizAction(appDatabase.quizDao().getCategoryName(cat_id), appDatabase.testDao().getTestName(test_id), 2);
                        // to restart the level
                        appDatabase.questionDao().resetTestAnswers(test_id);
                        // Clearing the test's answers and its stored score lets getQuestion start
                        // the level afresh after the relaunch, instead of showing the result
                        // again.
                        appDatabase.testDao().clearAnswer(test_id);
                        d.a.a.b_2.a(Quiz.this, getResources().getString(R.string.toast_restarting), Toast.LENGTH_SHORT).show();

                        // disable result card
                        cardView.setEnabled(false);
                        // The result card is disabled so its buttons ignore taps during the
                        // one-second wait.
                        trophy.setEnabled(false);
                        tvCongrats.setEnabled(false);
                        tvScore.setEnabled(false);
                        tvMsg.setEnabled(false);
                        tvShare.setEnabled(false);
                        tvTryAgain.setEnabled(false);

                        // The relaunch is posted on relaunchHandler, so stopHandler in onStop drops it
                        // if the activity stops within that second.
                        relaunchHandler = new Handler();
                        relaunchHandler.postDelayed(new Runnable() {
                            public void run() {
                                // finish then startActivity(getIntent()) relaunches with the same
                                // preferences, so the same test id opens.
                                finish();
                                startActivity(getIntent());
                            }
                        }, 1000);
                        dismiss();
                    }
                });
                button2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismiss();
                    }
                });
                presentDialog();
            }
        });

        // Called after updateUserLevel, so levelUp is based on the raised level.
        resultMessage(toast);
        // next level
        tvNextLevel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                QuizAnalytics.logQuizAction(appDatabase.quizDao().getCategoryName(cat_id), appDatabase.testDao().getTestName(test_id), 3);
                // disable result card
                cardView.setEnabled(false);
                trophy.setEnabled(false);
                tvCongrats.setEnabled(false);
                tvScore.setEnabled(false);
                tvMsg.setEnabled(false);
                tvShare.setEnabled(false);
                tvTryAgain.setEnabled(false);

                // levelUp is true when the raised level does not exceed the number of tests in the
                // category. The next test is picked by position: passing stored level 2 gives
                // currentLevel 3 and tests.get(2), the third test in the order getTestsByCategory
                // returns. Its id and level 3 are saved before the relaunch.
                if (levelUp) {
                    // intent next level
                    sp.edit().putString(getResources().getString(R.string.sharedpref_test_id), tests.get(currentLevel-1).testId).apply();
                    // Saved before the relaunch, because the new activity reads the test id and
                    // user level in onCreate.
                    sp.edit().putString(getResources().getString(R.string.sharedpref_user_level), String.valueOf(currentLevel)).apply();
                    d.a.a.b_2.a(Quiz.this, getResources().getString(R.string.toast_starting_level), Toast.LENGTH_SHORT).show();

                    relaunchHandler = new Handler();
                    relaunchHandler.postDelayed(new Runnable() {
                        public void run() {
                            Quiz.this.finish();
                            Quiz.this.startActivity(Quiz.this.getIntent());
                        }
                    }, 1000);
                } else {
                    // With no further level the button reads go back and only closes the activity.
                    finish();
                }

            }
        });

    }

    /**
     * Plays the fireworks once and hides the view when the animation ends.
     */
    private void showFireworks() {
        // trigger firework animation
        animationViewFireworks.setVisibility(View.VISIBLE);
        animationViewFireworks.bringToFront();
        animationViewFireworks.setAnimation("fireworks.json");
        animationViewFireworks.playAnimation();
        // A listener is added on every call to this method.
        animationViewFireworks.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {}
            @Override
            public void onAnimationEnd(Animator animation) {
                animationViewFireworks.cancelAnimation();
                animationViewFireworks.setVisibility(View.GONE);
            }
            @Override
            public void onAnimationCancel(Animator animation) {}
            @Override
            public void onAnimationRepeat(Animator animation) {}
        });
    }

    /**
     * Releases the previous mplayer before creating the win or loss sound, so this field holds one
     * player at a time.
     */
    private void playOnResult(boolean won) {
        soundEnabled = sp.getBoolean(getResources().getString(R.string.sharedpref_sound), true);
        if (soundEnabled) {
            if (mplayer != null) {
                mplayer.reset();
                if (mplayer.isPlaying()) {
                    mplayer.stop();
                }
                mplayer.release();
            }

            if (won) {
                mplayer = MediaPlayer.create(getApplicationContext(), R.raw.game_win);
            } else {
                mplayer = MediaPlayer.create(getApplicationContext(), R.raw.game_lost);
            }

            mplayer.start();

        }
    }


    /**
     * Sets the next-level button label and the toasts. levelUp compares currentLevel with the
     * number of tests in the category. With 5 tests, passing stored level 4 gives 5 and a next
     * level, while passing level 5 gives 6 and go back. Pass toasts appear only when toast is
     * true, and the re-attempt toast appears on every fail.
     */
    private void resultMessage(boolean toast) {
        cat_levels = appDatabase.testDao().countTestsByCategory(cat_id);
        tests = appDatabase.testDao().getTestsByCategory(cat_id);
        levelUp = currentLevel <= cat_levels;
        if (levelPassed) {
            if (!levelUp) {
                tvNextLevel.setText(getString(R.string.go_back)); // no further level to attempt
                if (toast) {
                    QuizAnalytics.logQuizOverLevels(appDatabase.quizDao().getCategoryName(cat_id));
                    d.a.a.b_2.b(this, getResources().getString(R.string.toast_level_completed)).show();
                }
            } else if (toast) {
                d.a.a.b_2.b(this, getResources().getString(R.string.toast_next_level)).show();
            }
        } else {
            d.a.a.b_2.c(this, getResources().getString(R.string.toast_re_attempt)).show();
        }
    }

    /**
     * Raises the category's stored level to one above the stored user level, but only when that is
     * higher. Replaying level 2 in a category at level 5 gives 3 and changes nothing.
     */
    private void updateUserLevel() {
        currentLevel = Integer.parseInt(user_level_no);
        currentLevel++;
        int userPreviousLevel = appDatabase.quizDao().getLevel(cat_id);
        if (currentLevel > userPreviousLevel) {
            appDatabase.quizDao().updateLevel(currentLevel, cat_id);
        }
    }

    /**
     * Removes every pending runnable of the three handlers. checkAnswer and noAnswer call it
     * before posting new delayed steps, and onStop calls it so no delayed step runs after the
     * activity stops.
     */
    final void stopHandler() {

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        if (relaunchHandler != null) {
            relaunchHandler.removeCallbacksAndMessages(null);
        }

        if (proceed != null) {
            proceed.removeCallbacksAndMessages(null);
        }

    }

    /**
     * Paints the correct option's background; any option value outside 1 to 3 paints the fourth.
     */
    final void paintGreenRed() {
        if(option == 1) {
            answer1.setBackground(getResources().getDrawable(R.drawable.correct_option));
        } else if(option == 2) {
            answer2.setBackground(getResources().getDrawable(R.drawable.correct_option));
        } else if(option == 3) {
            answer3.setBackground(getResources().getDrawable(R.drawable.correct_option));
        } else {
            answer4.setBackground(getResources().getDrawable(R.drawable.correct_option));
        }
    }

    /**
     * Hides every option that is neither correct nor chosen. A right answer leaves one option, and
     * a wrong one leaves two.
     */
    final void removeAnswers() {
        if (option != 1 && answerMarked != 1) {
            answer1.animate().alpha(0.0f);
            answer1.setVisibility(View.GONE);
        }
        if (option != 2 && answerMarked != 2) {
            answer2.animate().alpha(0.0f);
            answer2.setVisibility(View.GONE);
        }
        if (option != 3 && answerMarked != 3) {
            answer3.animate().alpha(0.0f);
            answer3.setVisibility(View.GONE);
        }
        if (option != 4 && answerMarked != 4) {
            answer4.animate().alpha(0.0f);
            answer4.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the current question's hint in a dialog and plays the lifeline sound. The badges are
     * refreshed first, because a completed hint video has just raised hintCount. OK resumes the
     * countdown that was paused before the unlock.
     */
    final void showHint() {

        soundEnabled = sp.getBoolean(getResources().getString(R.string.sharedpref_sound), true);
        if (soundEnabled) {
            if (mlifeline != null) {
                mlifeline.reset();
                if (mlifeline.isPlaying()) {
                    mlifeline.stop();
                }
                mlifeline.release();
            }

            mlifeline = MediaPlayer.create(getApplicationContext(), R.raw.lifeline);
            mlifeline.start();
        }
        // Refreshed here because the hint reward path raises hintCount just before calling this
        // method.
        lifelineCount();

        dismiss();
        builder = new AlertDialog.Builder(this);
        final View dialogView = LayoutInflater.from(this).inflate(R.layout.custom_dialog_button_one, viewGroup, false);
        builder.setView(dialogView);
        builder.setCancelable(false);
        TextView title = dialogView.findViewById(R.id.tvTitle);
        TextView message = dialogView.findViewById(R.id.tvMessage);
        TextView button1 = dialogView.findViewById(R.id.tvButton1);
        title.setText(getString(R.string.hint_header_1));
        message.setText(hint);
        button1.setText(getResources().getString(R.string.ok));
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resumeTimer();
                dismiss();
                if(mlifeline != null) {
                    mlifeline.stop();
                }
            }
        });
        presentDialog();
    }

    /**
     * Cancels only the dialog last created by presentDialog, and only if it is showing; earlier
     * dialogs are no longer referenced.
     */
    final void dismiss() {

        if (dialog != null && (dialog.isShowing())) {
            dialog.cancel();
        }

    }

    /**
     * Creates the dialog from the shared builder, gives it a slide animation and a transparent
     * background, and shows it. The builder must be set up before each call.
     */
    final void presentDialog() {

        dialog = builder.create();
        ColorDrawable back = new ColorDrawable(Color.TRANSPARENT);
        // The transparent inset keeps 70 pixels on every side around the custom layout.
        InsetDrawable inset = new InsetDrawable(back, 70);
        Objects.requireNonNull(dialog.getWindow()).getAttributes().windowAnimations = R.style.Animation_WindowSlideUpDown;
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(inset);
        dialog.show();
    }

    /**
     * Plays the right or wrong sound and replaces whatever mplayer holds, including the clock
     * tick.
     */
    final void playOnAnswer(boolean answeredRight) {
        soundEnabled = sp.getBoolean(getResources().getString(R.string.sharedpref_sound), true);
        if (soundEnabled) {
            if (mplayer != null) {
                mplayer.reset();
                if (mplayer.isPlaying()) {
                    mplayer.stop();
                }
                mplayer.release();
            }
            if (answeredRight) {
                mplayer = MediaPlayer.create(getApplicationContext(), R.raw.correct_answer);
            } else {
                mplayer = MediaPlayer.create(getApplicationContext(), R.raw.wrong_answer);
            }
            mplayer.start();
        }
    }

    /**
     * Starts a new countdown for the current question. The tick sound replaces any sound on
     * mplayer. The first tick runs one second after scheduling and then every second after that.
     */
    private void startTimer() {

        soundEnabled = sp.getBoolean(getResources().getString(R.string.sharedpref_sound), true);
        if (soundEnabled) {
            if (mplayer != null) {
                mplayer.reset();
                if (mplayer.isPlaying()) {
                    mplayer.stop();
                }
                mplayer.release();
            }
            mplayer = MediaPlayer.create(getApplicationContext(), R.raw.clock_tick);
            mplayer.start();
        }

        // The old Timer is cancelled so only one drives the shared counters, and a new one is
        // created because a cancelled java.util.Timer cannot schedule again.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        // All three values come from the category's seconds setting, so the circle starts full.
        timeSec = sp.getInt(getString(R.string.sharedpref_cat_seconds), 20);
        progressTime = sp.getInt(getString(R.string.sharedpref_cat_seconds), 20);
        progressTimeFixed = sp.getInt(getString(R.string.sharedpref_cat_seconds), 20);
        circleCountDownView.updateProgress(progressTime, progressTimeFixed);
        // Runs on the Timer's own thread; view updates are posted to the main thread.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // While isPaused, ticks keep firing but leave the counters alone. This is how
                // dialogs and videos pause the countdown without cancelling the Timer.
                if (!isPaused) {
                    timeSec--;
                    progressTime--;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        circleCountDownView.updateProgress(progressTime, progressTimeFixed);
                    }
                });
                // With the default 20 seconds, the twentieth unpaused tick brings timeSec to 0 and
                // posts the timeout.
                if (timeSec <= 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            circleCountDownView.animate().alpha(0.0f);
                            circleCountDownView.setVisibility(View.GONE);
                            // The counters go back to full length before noAnswer, and the Timer
                            // is cancelled so no further ticks run.
                            timeSec = sp.getInt(getString(R.string.sharedpref_cat_seconds), 20);
                            progressTime = sp.getInt(getString(R.string.sharedpref_cat_seconds), 20);
                            progressTimeFixed = sp.getInt(getString(R.string.sharedpref_cat_seconds), 20);
                            timer.cancel();
                            // time is up
                            soundEnabled = sp.getBoolean(getResources().getString(R.string.sharedpref_sound), true);
                            if (soundEnabled) {
                                if (mplayer != null) {
                                    mplayer.reset();
                                    if (mplayer.isPlaying()) {
                                        mplayer.stop();
                                    }
                                    mplayer.release();
                                }

                                mplayer = MediaPlayer.create(getApplicationContext(), R.raw.alarm);
                                mplayer.start();
                            }

                            // The timeout is handled like an answer with no choice.
                            noAnswer();
                        }
                    });
                }
            }
        }, 1000, 1000);
    }

    private void setAnswerList() {
        // userAnswers and answerKey are treated as index-aligned: slot i is marked correct when
        // both lists hold the same value there, so answerKey must have at least as many entries
        // as userAnswers. An entry of 0 shows a question mark. equals compares the boxed values,
        // not object identity.
        if (userAnswers.size() > 0 && userAnswers.get(0) != 0) {
            // Slot 1 is drawn only when the list has an entry there and that entry is not 0.
            if (userAnswers.get(0).equals(answerKey.get(0))) {
                tvQues1.setImageDrawable(getResources().getDrawable(R.drawable.correct_answer));
            } else {
                tvQues1.setImageDrawable(getResources().getDrawable(R.drawable.wrong_answer));
            }
        } else {
            tvQues1.setImageDrawable(getResources().getDrawable(R.drawable.question_mark));
        }
        // The remaining slots repeat this pattern, and the size checks make slots beyond the list
        // show a question mark. For example, userAnswers [2, 4, 0] with answerKey [2, 3, 1] draws
        // correct, wrong and a question mark, then question marks for slots 4 to 8.
        if (userAnswers.size() >= 2 && userAnswers.get(1) != 0) {
            if (userAnswers.get(1).equals(answerKey.get(1))) {
                tvQues2.setImageDrawable(getResources().getDrawable(R.drawable.correct_answer));
            } else {
                tvQues2.setImageDrawable(getResources().getDrawable(R.drawable.wrong_answer));
            }
        } else {
            tvQues2.setImageDrawable(getResources().getDrawable(R.drawable.question_mark));
        }
        if (userAnswers.size() >= 3 && userAnswers.get(2) != 0) {
            if (userAnswers.get(2).equals(answerKey.get(2))) {
                tvQues3.setImageDrawable(getResources().getDrawable(R.drawable.correct_answer));
            } else {
                tvQues3.setImageDrawable(getResources().getDrawable(R.drawable.wrong_answer));
            }
        } else {
            tvQues3.setImageDrawable(getResources().getDrawable(R.drawable.question_mark));
        }
        if (userAnswers.size() >= 4 && userAnswers.get(3) != 0) {
            if (userAnswers.get(3).equals(answerKey.get(3))) {
                tvQues4.setImageDrawable(getResources().getDrawable(R.drawable.correct_answer));
            } else {
                tvQues4.setImageDrawable(getResources().getDrawable(R.drawable.wrong_answer));
            }
        } else {
            tvQues4.setImageDrawable(getResources().getDrawable(R.drawable.question_mark));
        }
        if (userAnswers.size() >= 5 && userAnswers.get(4) != 0) {
            if (userAnswers.get(4).equals(answerKey.get(4))) {
                tvQues5.setImageDrawable(getResources().getDrawable(R.drawable.correct_answer));
            } else {
                tvQues5.setImageDrawable(getResources().getDrawable(R.drawable.wrong_answer));
            }
        } else {
            tvQues5.setImageDrawable(getResources().getDrawable(R.drawable.question_mark));
        }
        if (userAnswers.size() >= 6 && userAnswers.get(5) != 0) {
            if (userAnswers.get(5).equals(answerKey.get(5))) {
                tvQues6.setImageDrawable(getResources().getDrawable(R.drawable.correct_answer));
            } else {
                tvQues6.setImageDrawable(getResources().getDrawable(R.drawable.wrong_answer));
            }
        } else {
            tvQues6.setImageDrawable(getResources().getDrawable(R.drawable.question_mark));
        }
        if (userAnswers.size() >= 7 && userAnswers.get(6) != 0) {
            if (userAnswers.get(6).equals(answerKey.get(6))) {
                tvQues7.setImageDrawable(getResources().getDrawable(R.drawable.correct_answer));
            } else {
                tvQues7.setImageDrawable(getResources().getDrawable(R.drawable.wrong_answer));
            }
        } else {
            tvQues7.setImageDrawable(getResources().getDrawable(R.drawable.question_mark));
        }
        if (userAnswers.size() >= 8 && userAnswers.get(7) != 0) {
            if (userAnswers.get(7).equals(answerKey.get(7))) {
                tvQues8.setImageDrawable(getResources().getDrawable(R.drawable.correct_answer));
            } else {
                tvQues8.setImageDrawable(getResources().getDrawable(R.drawable.wrong_answer));
            }
        } else {
            tvQues8.setImageDrawable(getResources().getDrawable(R.drawable.question_mark));
        }
    }

    /**
     * Pauses by flag only: the Timer keeps firing but the ticks stop counting. The tick sound
     * stops too.
     */
    final void stopTimer() {
        isPaused = true;
        if (mplayer != null) {
            mplayer.stop();
        }
    }

    /**
     * Clears the pause flag and starts the tick sound again with a new player.
     */
    final void resumeTimer() {
        isPaused = false;
        soundEnabled = sp.getBoolean(getResources().getString(R.string.sharedpref_sound), true);
        if (soundEnabled) {
            if (mplayer != null) {
                mplayer.reset();
                if (mplayer.isPlaying()) {
                    mplayer.stop();
                }
                mplayer.release();
            }
            mplayer = MediaPlayer.create(getApplicationContext(), R.raw.clock_tick);
            mplayer.start();
        }

    }

    /**
     * Reloads the ad settings, rebuilds the countdown after a stop, and sets up banners and the
     * rewarded video according to preference flags.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Re-read so values saved by other screens while this one was in the background are used.
        sp = getSharedPreferences("sharedpref", MODE_PRIVATE);

        gameId = sp.getString("unity_gameid", "UNITY_GAME_ID");
        bannerPlacementId = sp.getString("unity_banner", "banner");
        rewardedVideoPlacementId = sp.getString("unity_reward", "reward_quiz");

        facebookBannerPlacementId = sp.getString("facebook_banner", "FACEBOOK_BANNER_PLACEMENT_ID");
        facebookRewardedVideoPlacementId = sp.getString("facebook_reward", "FACEBOOK_REWARD_PLACEMENT_ID");

        // isStopped is set only by onStop and is never cleared, so every later resume logs
        // Quiz_Resume. The timer is rebuilt only when timerCancelled shows that onStop actually
        // cancelled one.
        if (isStopped){
            // Logged on every resume after the first stop.
            FlurryAgent.logEvent("Quiz_Resume");
            if (timerCancelled){
                // restart the timer that was stopped in onStop
                soundEnabled = sp.getBoolean(getResources().getString(R.string.sharedpref_sound), true);
                if (soundEnabled) {
                    if (mplayer != null) {
                        mplayer.reset();
                        if (mplayer.isPlaying()) {
                            mplayer.stop();
                        }
                        mplayer.release();
                    }
                    mplayer = MediaPlayer.create(getApplicationContext(), R.raw.clock_tick);
                    mplayer.start();
                }
                if (timer != null) {
                    timer.cancel();
                }
                timer = new Timer();
                // The countdown resumes from the seconds left when onStop cancelled it; only a
                // counter already at 0 restarts from full length. For example, a question stopped
                // with 7 seconds left resumes at 7.
                if (timeSec <= 0) {
                    timeSec = sp.getInt(getString(R.string.sharedpref_cat_seconds), 20);
                    progressTime = sp.getInt(getString(R.string.sharedpref_cat_seconds), 20);
                }
                circleCountDownView.updateProgress(progressTime, progressTimeFixed);
                // This task matches the one in startTimer except on expiry.
                timer.scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {
                        if (!isPaused) {
                            timeSec--;
                            progressTime--;
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                circleCountDownView.updateProgress(progressTime, progressTimeFixed);
                            }
                        });
                        if (timeSec <= 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    circleCountDownView.animate().alpha(0.0f);
                                    circleCountDownView.setVisibility(View.GONE);
                                    timeSec = sp.getInt(getString(R.string.sharedpref_cat_seconds), 20);
                                    progressTime = sp.getInt(getString(R.string.sharedpref_cat_seconds), 20);
                                    progressTimeFixed = sp.getInt(getString(R.string.sharedpref_cat_seconds), 20);
                                    timer.cancel();
                                    // On expiry, this rebuilt task plays the wrong-answer sound
                                    // through playOnAnswer instead of the alarm.
                                    playOnAnswer(false);
                                    noAnswer();
                                }
                            });
                        }
                    }
                }, 1000, 1000);
                // Cleared so that a later resume without another stop does not rebuild the
                // countdown again.
                timerCancelled = false;
            }
        }

        // Banners are set up only while the user has not removed ads.
        if (!appDatabase.userDao().isAdsRemoved()) {

            if(Objects.requireNonNull(sp.getString("unity_enabled", "false")).equalsIgnoreCase("true")) {
                // The quiz_unity_init flag makes this activity initialize Unity Ads once, then
                // clears it. Later resumes only load a banner, and only when none is loaded.
                if (sp.getBoolean("quiz_unity_init", false)) {
                    sp.edit().putBoolean("quiz_unity_init", false).apply();
                    UnityAdsListener unityAdsListener = new UnityAdsListener();
                    UnityAds.initialize(this, gameId, unityAdsListener, sp.getBoolean("unity_debug", false));
                } else {
                    if (!appDatabase.userDao().isAdsRemoved() && Objects.requireNonNull(sp.getString("unity_banner_enabled", "false")).equalsIgnoreCase("true")) {
                        UnityBanners.setBannerListener(new UnityBannerListener());
                        if (unityBannerView == null) {
                            UnityBanners.setBannerPosition(BannerPosition.BOTTOM_CENTER);
                            UnityBanners.loadBanner(this, bannerPlacementId);
                        }
                    }
                }
            }

            // With Unity banners off, a new Facebook banner is added to banner_container on each
            // resume, and onPause destroys and removes the previous one.
            if(Objects.requireNonNull(sp.getString("unity_banner_enabled", "false")).equalsIgnoreCase("false")) {
                facebookBannerView = new AdView(this, facebookBannerPlacementId, AdSize.BANNER_HEIGHT_50);
                LinearLayout adContainer = findViewById(R.id.banner_container);
                adContainer.addView(facebookBannerView);
                facebookBannerView.loadAd();
            }

        }

        // The Facebook rewarded video is created only when Unity rewards are off. The Facebook
        // branches of the reward methods depend on it.
        if(Objects.requireNonNull(sp.getString("unity_reward_enabled", "false")).equalsIgnoreCase("false")) {
            rewardedVideoAd = new RewardedVideoAd(this, facebookRewardedVideoPlacementId);
        }

    }

    @Override
    public void onPause() {
        // Banners are destroyed on every pause, and onResume loads them again.
        UnityBanners.destroy();
        super.onPause();
        // Removing the Facebook banner here keeps banner_container from gaining one more view with
        // each resume.
        if (facebookBannerView != null) {
            facebookBannerView.destroy();
            ((LinearLayout) findViewById(R.id.banner_container)).removeView(facebookBannerView);
        }
        // A rewarded video that has loaded survives the pause caused by its own full-screen
        // display. rewardedVideoLoaded is cleared again in onRewardedVideoClosed. An unloaded video
        // is destroyed here, and onResume builds a new one.
        if (rewardedVideoAd != null && !rewardedVideoLoaded) {
            rewardedVideoAd.destroy();
            rewardedVideoAd = null;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // for session
        stopHandler();
        // The sounds stop with the activity. The countdown is handled below, depending on whether
        // a video is showing.
        if (mplayer != null) {
            mplayer.stop();
        }

        if (mlifeline != null) {
            mlifeline.stop();
        }

        // The showingAd flag is true while a rewarded video is expected to cover the activity. Such
        // a video triggers onStop, and in that case the countdown is left running. Otherwise the
        // timer is cancelled here, and timerCancelled tells onResume to rebuild it from the seconds
        // that remain.
        if (!showingAd) {
            if (timer != null) {
                timerCancelled = true;
                timer.cancel();
            }
            isStopped = true;
        }

    }

    /**
     * True when an active network reports itself as connected. False when there is no connectivity
     * service or no active network.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = null;
        if (connectivityManager != null) {
            activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        }
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Handles a tapped option. Either branch shows its animation, plays its sound and posts the
     * Next button two seconds later.
     */
    final void checkAnswer(boolean isCorrect) {
        if (timer != null) {
            timer.cancel();
        }
        if (mplayer != null) {
            mplayer.stop();
        }
        // The Timer is cancelled and the tick stopped first, so the timeout cannot also fire.
        // Locking then stops a second tap and any lifeline.
        disableLifeline();
        lock();
        // The chosen position replaces the placeholder 5 that markAttempt stored.
        appDatabase.questionDao().updateUserAnswer(answerMarked, q_id);
        // Clears pending delayed steps before a new one is posted on handler below.
        stopHandler();
        // A right answer leaves only the green option visible and hides the lifeline row.
        if (isCorrect) {
            paintGreenRed();
            removeAnswers();
            hideLifelines();
            playOnAnswer(true);
            animationView.setVisibility(View.VISIBLE);
            animationView.bringToFront();
            animationView.setAnimation("correct.json");
            animationView.playAnimation();
            animationView.addAnimatorListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {}
                @Override
                public void onAnimationEnd(Animator animation) {
                    animationView.cancelAnimation();
                }
                @Override
                public void onAnimationCancel(Animator animation) {}
                @Override
                public void onAnimationRepeat(Animator animation) {}
            });
            // Posted on handler, so stopHandler in onStop can drop it if the activity stops during
            // the two seconds.
            handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The question's countdown is over: onStop must not take the cancelled
                    // timer for a running one, nor onResume rebuild it.
                    timer = null;
                    hideQuestionViews();
                    setNextButtonText();
                    next.setVisibility(View.VISIBLE);
                    next.animate().alpha(1.0f);
                    next.bringToFront();
                    // Next hides the feedback and returns to getQuestion, which serves the next
                    // question, a limit dialog or the result.
                    next.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            hideAnswerFeedback();
                            getQuestion();
                        }
                    });
                }
            }, 2000);
            return;
        }
        // A wrong answer paints the correct option green and the chosen one red, and removeAnswers
        // keeps just these two.
        paintGreenRed();
        if (answerMarked == 1) {
            answer1.setBackground(getResources().getDrawable(R.drawable.wrong_option));
        } else if (answerMarked == 2) {
            answer2.setBackground(getResources().getDrawable(R.drawable.wrong_option));
        } else if (answerMarked == 3) {
            answer3.setBackground(getResources().getDrawable(R.drawable.wrong_option));
        } else {
            answer4.setBackground(getResources().getDrawable(R.drawable.wrong_option));
        }
        removeAnswers();
        hideLifelines();
        playOnAnswer(false);
        animationViewWrong.setVisibility(View.VISIBLE);
        animationViewWrong.bringToFront();
        animationViewWrong.setAnimation("wrong.json");
        animationViewWrong.playAnimation();
        animationViewWrong.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {}
            @Override
            public void onAnimationEnd(Animator animation) {
                animationViewWrong.cancelAnimation();
            }
            @Override
            public void onAnimationCancel(Animator animation) {}
            @Override
            public void onAnimationRepeat(Animator animation) {}
        });
        // The same two-second step as the right-answer branch.
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                timer = null;
                hideQuestionViews();
                setNextButtonText();
                next.setVisibility(View.VISIBLE);
                next.animate().alpha(1.0f);
                next.bringToFront();
                next.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        hideAnswerFeedback();
                        getQuestion();
                    }
                });
            }
        }, 2000);
    }

    /**
     * Shares the question and its four options as plain text and pauses the countdown.
     */
    private void askAudience() {
        String questionID = String.valueOf(q_id);
        // Logging
        Map < String, String > Data = new HashMap < >();
        Data.put("QuesID", questionID);
        // The true argument starts a timed event, which onActivityResult ends when the share sheet
        // returns with code 19.
        FlurryAgent.logEvent("Quiz_Share", Data, true);
        stopTimer();
        String msg = getResources().getString(R.string.ask_text_1) + questionText
                + getResources().getString(R.string.ask_text_2) + option1
                + getResources().getString(R.string.ask_text_3) + option2
                + getResources().getString(R.string.ask_text_4) + option3
                + getResources().getString(R.string.ask_text_5) + option4
                + getResources().getString(R.string.ask_text_6);
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, msg);
        sendIntent.setType("text/plain");
        startActivityForResult(sendIntent, 19);
    }

    /**
     * Pauses the countdown, then offers a video while uses remain. At the limit, once an hour has
     * passed since the last unlock, fiftyCount is reset to 0 in memory only, and the reward path
     * saves the next value. Otherwise a dialog shows the minutes left, for example 40 after 1200
     * seconds, and OK resumes the countdown.
     */
    private void checkFiftyFifty() {
        stopTimer();
        if (fiftyCount < maxFifty) {
            showDialogFiftyFifty();
            return;
        }
        long elapsedMillis = System.currentTimeMillis() - fiftyTimeStamp;
        long elapsedSeconds = TimeUnit.MILLISECONDS.toSeconds(elapsedMillis);
        if (elapsedSeconds >= 3600) {
            fiftyCount = 0;
            showDialogFiftyFifty();
            return;
        }
        // Truncated to whole minutes, as in getQuestion.
        long minutes = TimeUnit.SECONDS.toMinutes(3600 - elapsedSeconds);
        // Logging
        Map < String, String > Data = new HashMap < >();
        Data.put("Minutes", String.valueOf(minutes));
        FlurryAgent.logEvent("Quiz_Fifty_Over", Data);
        dismiss();
        builder = new AlertDialog.Builder(this);
        final View dialogView = LayoutInflater.from(this).inflate(R.layout.custom_dialog_button_one, viewGroup, false);
        builder.setView(dialogView);
        builder.setCancelable(false);
        TextView title = dialogView.findViewById(R.id.tvTitle);
        TextView message = dialogView.findViewById(R.id.tvMessage);
        TextView button1 = dialogView.findViewById(R.id.tvButton1);
        String msg = getString(R.string.fifty_exhausted_message1) + " " + minutes + " " + getString(R.string.minutes);
        title.setText(getString(R.string.fifty_exhausted_header));
        message.setText(msg);
        button1.setText(getResources().getString(R.string.ok));
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resumeTimer();
                dismiss();
            }
        });
        presentDialog();
    }

    /**
     * Pauses the countdown and applies the same limit checks as checkFiftyFifty, this time for
     * hints, after first handling a hint that is already unlocked.
     */
    final void checkHint() {
        stopTimer();
        // hintUnlocked is 1 once a hint was paid for on this question, so showing it again costs no
        // video.
        if (hintUnlocked == 1) {
            // hint already unlocked for this question
            Map < String, String > Data = new HashMap < >();
            Data.put("QuesID", String.valueOf(q_id));
            FlurryAgent.logEvent("Quiz_Re_Hint", Data);
            showHint();
            return;
        }
        // While hintCount is below maxHints, a video is offered straight away.
        if (hintCount < maxHints) {
            showDialogHint();
            return;
        }
        long elapsedMillis = System.currentTimeMillis() - hintTimeStamp;
        long elapsedSeconds = TimeUnit.MILLISECONDS.toSeconds(elapsedMillis);
        // An hour after the last unlock, the counter is reset in memory only; the next completed
        // hint video saves the new value.
        if (elapsedSeconds >= 3600) {
            hintCount = 0;
            showDialogHint();
            return;
        }
        long minutes = TimeUnit.SECONDS.toMinutes(3600 - elapsedSeconds);
        // Logging
        Map < String, String > Data = new HashMap < >();
        Data.put("Minutes", String.valueOf(minutes));
        FlurryAgent.logEvent("Quiz_Hint_Over", Data);
        dismiss();
        builder = new AlertDialog.Builder(this);
        final View dialogView = LayoutInflater.from(this).inflate(R.layout.custom_dialog_button_one, viewGroup, false);
        builder.setView(dialogView);
        builder.setCancelable(false);
        TextView title = dialogView.findViewById(R.id.tvTitle);
        TextView message = dialogView.findViewById(R.id.tvMessage);
        TextView button1 = dialogView.findViewById(R.id.tvButton1);
        String msg = getString(R.string.hints_exhausted_message) + " " + minutes + " " + getResources().getString(R.string.minutes);
        title.setText(getString(R.string.hints_exhausted_header));
        message.setText(msg);
        button1.setText(getResources().getString(R.string.ok));
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resumeTimer();
                dismiss();
            }
        });
        presentDialog();
    }

    /**
     * Fades out and removes the question area and the countdown, and shows tvFull behind the Next
     * button.
     */
    final void hideQuestionViews() {
        tvFull.setVisibility(View.VISIBLE);
        question.animate().alpha(0.0f);
        answer1.animate().alpha(0.0f);
        answer2.animate().alpha(0.0f);
        answer3.animate().alpha(0.0f);
        answer4.animate().alpha(0.0f);
        circleCountDownView.animate().alpha(0.0f);
        questionLayout.animate().alpha(0.0f);
        question.setVisibility(View.GONE);
        answer1.setVisibility(View.GONE);
        answer2.setVisibility(View.GONE);
        answer3.setVisibility(View.GONE);
        answer4.setVisibility(View.GONE);
        circleCountDownView.setVisibility(View.GONE);
        questionLayout.setVisibility(View.GONE);
    }

    /**
     * ques_count_quiz was read before this question was answered, so a difference of 1 means it
     * was the last. With 7 answered before, 8 minus 7 is 1 and the label becomes view results.
     */
    final void setNextButtonText() {
        if (questions - ques_count_quiz == 1) {
            next.setText(getResources().getString(R.string.view_results));
            return;
        }
        next.setText(getResources().getString(R.string.next_question));
    }

    /**
     * Clears the answer animations and Next before getQuestion decides what follows.
     */
    final void hideAnswerFeedback() {
        animationView.setVisibility(View.GONE);
        animationViewWrong.setVisibility(View.GONE);
        next.animate().alpha(0.0f);
        next.setVisibility(View.GONE);
    }

    /**
     * Options and lifelines stay locked while a video is pending. Every failure path and the
     * completion unlock them again through resetOptionViews and enableLifeline. Reward type 3
     * routes a finished Unity video to the hint branch.
     */
    final void playRewardedHint() {
        // Locked before anything else, so the options and lifelines stay blocked whichever ad path
        // runs.
        disableLifeline();
        lock();
        // The reward type is persisted because UnityAdsListener picks its branch from it: 1 for
        // question, 2 for fifty-fifty, 3 for hint.
        sp.edit().putInt("quiz_reward_type", 3).apply();
        if (Objects.requireNonNull(sp.getString("unity_reward_enabled", "false")).equalsIgnoreCase("true")) {
            // The Unity path shows only a video that is already ready; otherwise it reports the
            // gap and unlocks everything again.
            if (UnityAds.isReady(rewardedVideoPlacementId)) {
                d.a.a.b_2.a(this, getResources().getString(R.string.toast_loading_ad), Toast.LENGTH_LONG).show();
                // Setting showingAd to true keeps onStop from cancelling the countdown while the
                // video covers this activity.
                showingAd = true;
                UnityAds.show(this, rewardedVideoPlacementId);
                return;
            }
            QuizAnalytics.logAdUnavailable("Hint", 10);
            Snackbar.make(findViewById(android.R.id.content), getString(R.string.unity_error), Snackbar.LENGTH_LONG).show();
            resumeTimer();
            showingAd = false;
            resetOptionViews();
            enableLifeline();
            return;
        }
        // The Facebook branch relies on the rewardedVideoAd that onResume creates when Unity
        // rewards are off.
        d.a.a.b_2.a(this, getResources().getString(R.string.toast_loading_ad), Toast.LENGTH_LONG).show();
        // The outcome of the video is handled by a listener class that receives this activity.
        rewardedVideoAd.setAdListener(new QuizHintVideoListener(this));
        rewardedVideoAd.loadAd();
    }

    /**
     * Works like playRewardedHint, with reward type 2; its failure path also closes the dialog.
     */
    final void playRewardedFifty() {
        disableLifeline();
        lock();
        sp.edit().putInt("quiz_reward_type", 2).apply();
        if (Objects.requireNonNull(sp.getString("unity_reward_enabled", "false")).equalsIgnoreCase("true")) {
            if (UnityAds.isReady(rewardedVideoPlacementId)) {
                d.a.a.b_2.a(this, getResources().getString(R.string.toast_loading_ad), Toast.LENGTH_LONG).show();
                showingAd = true;
                UnityAds.show(this, rewardedVideoPlacementId);
                return;
            }
            QuizAnalytics.logAdUnavailable("Fifty", 10);
            Snackbar.make(findViewById(android.R.id.content), getString(R.string.unity_error), Snackbar.LENGTH_LONG).show();
            resumeTimer();
            showingAd = false;
            dismiss();
            resetOptionViews();
            enableLifeline();
            return;
        }
        d.a.a.b_2.a(this, getResources().getString(R.string.toast_loading_ad), Toast.LENGTH_LONG).show();
        rewardedVideoAd.setAdListener(new QuizFiftyVideoListener(this));
        rewardedVideoAd.loadAd();
    }

    /**
     * Shown after a completed fifty-fifty video, with the lifeline sound. OK starts
     * removeTwoOptions with fiftyAttempts at 1, so it makes up to three random tries.
     */
    final void showFiftyUnlocked() {
        soundEnabled = sp.getBoolean(getResources().getString(R.string.sharedpref_sound), true);
        if (soundEnabled) {
            if (mlifeline != null) {
                mlifeline.reset();
                if (mlifeline.isPlaying()) {
                    mlifeline.stop();
                }
                mlifeline.release();
            }
            mlifeline = MediaPlayer.create(getApplicationContext(), R.raw.lifeline);
            mlifeline.start();
        }
        dismiss();
        builder = new AlertDialog.Builder(this);
        final View dialogView = LayoutInflater.from(this).inflate(R.layout.custom_dialog_button_one, viewGroup, false);
        builder.setView(dialogView);
        builder.setCancelable(false);
        TextView title = dialogView.findViewById(R.id.tvTitle);
        TextView message = dialogView.findViewById(R.id.tvMessage);
        TextView button1 = dialogView.findViewById(R.id.tvButton1);
        title.setText(getString(R.string.lifeline_header));
        message.setText(getString(R.string.lifeline_message));
        button1.setText(getResources().getString(R.string.ok));
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fiftyAttempts = 1;
                removeTwoOptions();
                dismiss();
            }
        });
        presentDialog();
        // The hint icons are disabled as the dialog opens.
        hintIcon.setEnabled(false);
        hintMark.setEnabled(false);
    }

    /**
     * Hides two wrong options. Each try picks two positions from 1 to 4 with Math.random and is
     * accepted when they differ and one of them is correct, which is true for 6 of the 16 equally
     * likely pairs. For example, with option 3, picks of 1 and 3 hide the second and fourth
     * options. When the tries run out, a fixed pair stays: 1 with 3, 2 with 4, 3 with 2, or 4 with
     * 1.
     */
    final void removeTwoOptions() {
        // pick two random options that include the correct one; fall back to a fixed pair
        while (true) {
            if (mlifeline != null) {
                mlifeline.stop();
            }
            // fiftyAttempts starts at 1, so this allows tries 1 to 3 before the fixed pair.
            if (fiftyAttempts > 3) {
                break;
            }
            // The cast truncates a value in [1, 5), giving 1 to 4.
            int firstOption = (int) (Math.random() * 4.0 + 1.0);
            int secondOption = (int) (Math.random() * 4.0 + 1.0);
            // Equal to option for 1 to 3; any other value counts as position 4, matching
            // paintGreenRed.
            int correctOption;
            if (option == 1) {
                correctOption = 1;
            } else if (option == 2) {
                correctOption = 2;
            } else if (option == 3) {
                correctOption = 3;
            } else {
                correctOption = 4;
            }
            // Hides each option that is not one of the two picks.
            if (firstOption != secondOption && (firstOption == correctOption || secondOption == correctOption)) {
                if (firstOption != 1 && secondOption != 1) {
                    answer1.animate().alpha(0.0f);
                    answer1.setVisibility(View.GONE);
                }
                if (firstOption != 2 && secondOption != 2) {
                    answer2.animate().alpha(0.0f);
                    answer2.setVisibility(View.GONE);
                }
                if (firstOption != 3 && secondOption != 3) {
                    answer3.animate().alpha(0.0f);
                    answer3.setVisibility(View.GONE);
                }
                if (firstOption != 4 && secondOption != 4) {
                    answer4.animate().alpha(0.0f);
                    answer4.setVisibility(View.GONE);
                }
                // The countdown paused before the video resumes once the options are gone, and the
                // counter is reset for the next use.
                resumeTimer();
                fiftyAttempts = 0;
                lifelineCount();
                return;
            }
            fiftyAttempts++;
        }
        // Fixed fallback pairs, used after three rejected tries.
        if (option == 1) {
            answer2.animate().alpha(0.0f);
            answer4.animate().alpha(0.0f);
            answer2.setVisibility(View.GONE);
            answer4.setVisibility(View.GONE);
        } else if (option == 2) {
            answer1.animate().alpha(0.0f);
            answer3.animate().alpha(0.0f);
            answer1.setVisibility(View.GONE);
            answer3.setVisibility(View.GONE);
        } else if (option == 3) {
            answer1.animate().alpha(0.0f);
            answer4.animate().alpha(0.0f);
            answer1.setVisibility(View.GONE);
            answer4.setVisibility(View.GONE);
        } else {
            answer2.animate().alpha(0.0f);
            answer3.animate().alpha(0.0f);
            answer2.setVisibility(View.GONE);
            answer3.setVisibility(View.GONE);
        }
        resumeTimer();
        lifelineCount();
    }

    /**
     * Offers another batch of questions after a video; unlike the lifeline videos, it does not
     * lock the options.
     */
    final void playRewardedQuestion() {
        sp.edit().putInt("quiz_reward_type", 1).apply();
        if (Objects.requireNonNull(sp.getString("unity_reward_enabled", "false")).equalsIgnoreCase("true")) {
            if (UnityAds.isReady(rewardedVideoPlacementId)) {
                d.a.a.b_2.a(this, getResources().getString(R.string.toast_loading_ad), Toast.LENGTH_LONG).show();
                showingAd = true;
                UnityAds.show(this, rewardedVideoPlacementId);
                return;
            }
            // When no Unity video is ready, only a message is shown; the Watch handler has already
            // closed the offer.
            QuizAnalytics.logAdUnavailable("Question", 10);
            Snackbar.make(findViewById(android.R.id.content), getString(R.string.no_questions_message), Snackbar.LENGTH_LONG).show();
            showingAd = false;
            return;
        }
        d.a.a.b_2.a(this, getResources().getString(R.string.toast_loading_ad), Toast.LENGTH_LONG).show();
        // The Facebook path handles its outcome inline, with the same completion steps as the
        // Unity question branch.
        rewardedVideoAd.setAdListener(new RewardedVideoAdListener() {
            @Override
            public void onError(Ad rewardedAd, AdError adError) {
                Snackbar.make(findViewById(android.R.id.content), getString(R.string.no_questions_message), Snackbar.LENGTH_LONG).show();
                showingAd = false;
            }

            @Override
            public void onAdLoaded(Ad rewardedAd) {
                // The video is shown as soon as it loads.
                rewardedVideoLoaded = true;
                showingAd = true;
                rewardedVideoAd.show();
            }

            @Override
            public void onAdClicked(Ad rewardedAd) { }

            @Override
            public void onLoggingImpression(Ad rewardedAd) { }

            @Override
            public void onRewardedVideoCompleted() {
                // Completion restarts the hourly count at 1 after an expired hour, otherwise adds
                // one. With ques_count 2 and the default limit of 3 it becomes 3, so the next time
                // the daily count runs out, the wait dialog appears until an hour has passed.
                QuizAnalytics.logReloadQues(true);
                if (hourWindowExpired == 1) {
                    hourWindowExpired = 0;
                    ques_count = 1;
                } else {
                    ques_count++;
                }
                // The daily count resets to 0 and the video time is saved, so the hour window
                // starts from now.
                ques_total = 0;
                sp.edit().putInt(getResources().getString(R.string.sharedpref_questions_available), 0).apply();
                sp.edit().putInt(getResources().getString(R.string.sharedpref_questions_limit), ques_count).apply();
                sp.edit().putLong(getResources().getString(R.string.sharedpref_question_time), System.currentTimeMillis()).apply();
                showingAd = false;
                if ((questions - ques_count_quiz) == 0) {
                    showResult(true);
                } else {
                    getQuestion();
                }
            }

            @Override
            public void onRewardedVideoClosed() {
                // Clearing the flag lets the next onPause destroy the finished video, and onResume
                // creates a fresh one.
                rewardedVideoLoaded = false;
            }
        });
        rewardedVideoAd.loadAd();
    }

    /**
     * Handles a timeout like an answer with no choice: it logs the event, cancels the Timer, locks
     * the views, stores the placeholder answer again and shows only the correct option.
     */
    final void noAnswer() {
        // register on Flurry
        String questionID = String.valueOf(q_id);
        // Logging
        Map<String, String> Data = new HashMap<String, String>();
        Data.put("QuesID", questionID);
        FlurryAgent.logEvent("Quiz_No_Ans", Data);

        // stop timer
        if (timer != null) {
            timer.cancel();
        }
        disableLifeline();
        lock();
        // The question keeps the stored value 5, since no option was chosen.
        markAttempt();
        stopHandler();

        // highlight the correct one and hide the others
        if(option == 1) {
            answer1.setBackground(getResources().getDrawable(R.drawable.correct_option));
        } else if(option == 2) {
            answer2.setBackground(getResources().getDrawable(R.drawable.correct_option));
        } else if(option == 3) {
            answer3.setBackground(getResources().getDrawable(R.drawable.correct_option));
        } else {
            answer4.setBackground(getResources().getDrawable(R.drawable.correct_option));
        }

        if (option != 1) {
            answer1.animate().alpha(0.0f);
            answer1.setVisibility(View.GONE);
        }
        if (option != 2) {
            answer2.animate().alpha(0.0f);
            answer2.setVisibility(View.GONE);
        }
        if (option != 3) {
            answer3.animate().alpha(0.0f);
            answer3.setVisibility(View.GONE);
        }
        if (option != 4) {
            answer4.animate().alpha(0.0f);
            answer4.setVisibility(View.GONE);
        }

        // The lifeline row is hidden as after an answer; showQuestion brings it back.
        hideLifelines();
        d.a.a.b_2.a(this, getResources().getString(R.string.toast_not_answered), Toast.LENGTH_LONG).show();
        handler = new Handler();
        // The next step runs from QuizNotAnsweredTask after two seconds on handler, where
        // stopHandler can drop it.
        handler.postDelayed(new QuizNotAnsweredTask(this), 2000);
    }

    /**
     * Receives Unity Ads events for this activity; onResume registers it when it initializes
     * Unity.
     */
    private final class UnityAdsListener implements IUnityAdsListener {

        @Override
        public void onUnityAdsReady(String placementId) {
            // Only the interstitial placement's ready event matters here. Half a second later a
            // banner is loaded, with the same checks as onResume.
            if(placementId.equalsIgnoreCase("interstitial")) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!appDatabase.userDao().isAdsRemoved() && Objects.requireNonNull(sp.getString("unity_banner_enabled", "false")).equalsIgnoreCase("true")) {
                            UnityBanners.setBannerListener(new UnityBannerListener());
                            if (unityBannerView == null) {
                                UnityBanners.setBannerPosition(BannerPosition.BOTTOM_CENTER);
                                UnityBanners.loadBanner(Quiz.this, bannerPlacementId);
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
            // Only the rewarded placement is handled. The stored reward type picks the question,
            // fifty-fifty or hint branch, with 1 as the default.
            if (placementId.equalsIgnoreCase(rewardedVideoPlacementId)) {
                // Any finish state other than COMPLETED offers a retry.
                if (state == UnityAds.FinishState.COMPLETED) {
                    // The question branch follows the same steps as the Facebook completion in
                    // playRewardedQuestion.
                    if (sp.getInt("quiz_reward_type", 1) == 1) {
                        QuizAnalytics.logReloadQues(true);
                        // hour window expired: restart the hourly count
                        if (hourWindowExpired == 1) {
                            hourWindowExpired = 0;
                            ques_count = 1;
                        } else {
                            ques_count++;
                        }
                        // reset Total question attendance for the day
                        ques_total = 0;
                        sp.edit().putInt(getResources().getString(R.string.sharedpref_questions_available), 0).apply();
                        sp.edit().putInt(getResources().getString(R.string.sharedpref_questions_limit), ques_count).apply();
                        // reset question time
                        sp.edit().putLong(getResources().getString(R.string.sharedpref_question_time), System.currentTimeMillis()).apply();
                        showingAd = false;
                        if ((questions - ques_count_quiz) == 0) {
                            showResult(true);
                        } else {
                            getQuestion();
                        }
                    } else if (sp.getInt("quiz_reward_type", 1) == 2) {
                        // The fifty-fifty reward raises the counter, restarts its hour, shows the
                        // unlock dialog and unlocks the views.
                        QuizAnalytics.logReloadFifty(true);
                        // For example, fiftyCount 4 with maxFifty 5 becomes 5, and checkFiftyFifty
                        // then shows the wait dialog until an hour after this timestamp.
                        fiftyCount++;
                        // reset fifty-fifty time
                        fiftyTimeStamp = System.currentTimeMillis();
                        sp.edit().putInt(getResources().getString(R.string.sharedpref_fifty_limit), fiftyCount).apply();
                        sp.edit().putLong(getResources().getString(R.string.sharedpref_fifty_time), fiftyTimeStamp).apply();
                        showFiftyUnlocked();
                        resetOptionViews();
                        enableLifeline();
                        showingAd = false;
                    } else {
                        // The hint reward raises the counter, restarts its hour and shows the hint
                        // straight away.
                        QuizAnalytics.logReloadHint(true);
                        hintCount++;
                        // reset hint time
                        hintTimeStamp = System.currentTimeMillis();
                        sp.edit().putInt(getResources().getString(R.string.sharedpref_hints_limit), hintCount).apply();
                        sp.edit().putLong(getResources().getString(R.string.sharedpref_hint_time), hintTimeStamp).apply();
                        // A failure in showHint is caught, so the lifelines below are still
                        // re-enabled and the showingAd flag cleared.
                        try {
                            showHint();
                        } catch (Exception s) {
                            com.crashlytics.android.Crashlytics.log("Hint error: " + s);
                        }
                        resetOptionViews();
                        enableLifeline();
                        showingAd = false;
                        // Set last, so checkHint can show this hint again without another video.
                        hintUnlocked = 1; // hint unlocked for this question
                    }
                } else {
                    // The retry dialogs call the same play methods again.
                    if (sp.getInt("quiz_reward_type", 1) == 1) {
                        QuizAnalytics.logReloadQues(false);
                        dismiss();
                        builder = new AlertDialog.Builder(Quiz.this);
                        final View dialogView = LayoutInflater.from(Quiz.this).inflate(R.layout.custom_dialog_button_two, viewGroup, false);
                        builder.setView(dialogView);
                        builder.setCancelable(false);
                        TextView title = dialogView.findViewById(R.id.tvTitle);
                        TextView message = dialogView.findViewById(R.id.tvMessage);
                        TextView button1 = dialogView.findViewById(R.id.tvButton1);
                        TextView button2 = dialogView.findViewById(R.id.tvButton2);
                        title.setText(getResources().getString(R.string.no_questions_header));
                        message.setText(getResources().getString(R.string.no_questions_message));
                        button1.setText(getString(R.string.try_again));
                        button2.setText(getResources().getString(R.string.later));
                        button1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                playRewardedQuestion();
                                dismiss();
                            }
                        });
                        // Declining a question retry only closes the dialog.
                        button2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dismiss();
                                // Clearing showingAd lets onStop cancel the timer normally again.
                                showingAd = false;
                            }
                        });
                        presentDialog();
                    } else if (sp.getInt("quiz_reward_type", 1) == 2) {
                        // The fifty-fifty and hint retries differ from the question retry only in
                        // texts and in what declining does.
                        QuizAnalytics.logReloadFifty(false);
                        dismiss();
                        builder = new AlertDialog.Builder(Quiz.this);
                        final View dialogView = LayoutInflater.from(Quiz.this).inflate(R.layout.custom_dialog_button_two, viewGroup, false);
                        builder.setView(dialogView);
                        builder.setCancelable(false);
                        TextView title = dialogView.findViewById(R.id.tvTitle);
                        TextView message = dialogView.findViewById(R.id.tvMessage);
                        TextView button1 = dialogView.findViewById(R.id.tvButton1);
                        TextView button2 = dialogView.findViewById(R.id.tvButton2);
                        title.setText(getResources().getString(R.string.no_fifty_header));
                        message.setText(getString(R.string.no_fifty_message_1));
                        button1.setText(getResources().getString(R.string.try_again));
                        button2.setText(getResources().getString(R.string.later));
                        button1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                playRewardedFifty();
                                dismiss();
                            }
                        });
                        button2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Declining a lifeline retry resumes the paused countdown and
                                // unlocks the options and lifelines.
                                resumeTimer();
                                showingAd = false;
                                dismiss();
                                resetOptionViews();
                                enableLifeline();
                            }
                        });
                        presentDialog();
                    } else {
                        QuizAnalytics.logReloadHint(false);
                        dismiss();
                        builder = new AlertDialog.Builder(Quiz.this);
                        final View dialogView = LayoutInflater.from(Quiz.this).inflate(R.layout.custom_dialog_button_two, viewGroup, false);
                        builder.setView(dialogView);
                        builder.setCancelable(false);
                        TextView title = dialogView.findViewById(R.id.tvTitle);
                        TextView message = dialogView.findViewById(R.id.tvMessage);
                        TextView button1 = dialogView.findViewById(R.id.tvButton1);
                        TextView button2 = dialogView.findViewById(R.id.tvButton2);
                        title.setText(getResources().getString(R.string.no_hint_header));
                        message.setText(getString(R.string.no_hint_message1));
                        button1.setText(getResources().getString(R.string.try_again));
                        button2.setText(getResources().getString(R.string.later));
                        button1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                playRewardedHint();
                                dismiss();
                            }
                        });
                        button2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                resumeTimer();
                                showingAd = false;
                                dismiss();
                                resetOptionViews();
                                enableLifeline();
                            }
                        });
                        presentDialog();
                    }

                }
            }
        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError error, String message) { }

    }

    /**
     * Tracks the Unity banner. A loaded banner is added to the content root and remembered, so
     * onResume and the ready callback request no second banner until it unloads.
     */
    private final class UnityBannerListener implements IUnityBannerListener {

        @Override
        public void onUnityBannerLoaded(String placementId, View view) {
            // Remembered so later resumes skip loading while this banner is in place.
            unityBannerView = view;
            ViewGroup rootView = findViewById(android.R.id.content);
            // Added over the whole content view, not into banner_container, which is used by the
            // Facebook banner.
            rootView.addView(view);
        }

        @Override
        public void onUnityBannerClick(String placementId) { }

        @Override
        public void onUnityBannerUnloaded(String placementId) {
            // Clearing the reference allows the next resume to load a banner again.
            unityBannerView = null;
        }

        @Override
        public void onUnityBannerShow(String s) { }

        @Override
        public void onUnityBannerHide(String s) { }

        @Override
        public void onUnityBannerError(String s) { }
    }

}
