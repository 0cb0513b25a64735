/*
 * Robolectric tests that play a level of the Quiz screen against the local quiz server that
 * TestSupport starts, and check the score, the stored progress, the countdown ring, the lifelines
 * and syncing. Each test reaches a category through LevelsTest helpers, then starts a Quiz with
 * startLevel, which records the screen's controller in the shared started list so tearDown can
 * stop its countdown threads. A right answer is found by looking up the shown question text in the
 * server's question map and reading its correct_answer. Waiting is done with awaitUi, which idles
 * the main looper, advances its clock and polls until a condition holds.
 */
package com.melnenex.quizapp;

import static com.melnenex.quizapp.LevelsTest.openCategory;
import static com.melnenex.quizapp.TestSupport.awaitUi;
import static com.melnenex.quizapp.TestSupport.prefs;
import static com.melnenex.quizapp.TestSupport.questions;
import static com.melnenex.quizapp.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ProgressBar;

import com.melnenex.quizapp.activity.Home;
import com.melnenex.quizapp.activity.Levels;
import com.melnenex.quizapp.activity.Quiz;
import com.melnenex.quizapp.activity.Splash;
import com.melnenex.quizapp.roomdb.AppDatabase;
import com.melnenex.quizapp.utils.ApiUrls;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** J15 (a level played in Quiz) and J28 (its countdown ring). */
@RunWith(RobolectricTestRunner.class)
public class QuizTest {
    /**
     * Index i holds option i+1, so a correct_answer of 1-4 maps to OPTIONS[correct_answer - 1].
     */
    private static final int[] OPTIONS = {R.id.tvOp1, R.id.tvOp2, R.id.tvOp3, R.id.tvOp4};
    /** Quiz screens started by a test; stopped after it, which cancels their countdown Timer threads. */
    private static final List<ActivityController<Quiz>> started = new ArrayList<>();

    /**
     * start() gives each test the server, a fresh database and Picasso's provider; soundsPlay
     * gives every sound a 500 ms length so completion callbacks fire.
     */
    @Before
    public void setUp() throws Exception {
        TestSupport.start();
        TestSupport.soundsPlay();
    }

    @After
    public void tearDown() {
        // Stopping every Quiz that was started ends its Timer threads, so a countdown cannot tick
        // into the next test.
        stopQuizzes();
    }

    /**
     * Package-visible and static, so other test classes can stop the screens this class started
     * for them.
     */
    static void stopQuizzes() {
        // Each screen goes through pause, stop and destroy in lifecycle order.
        for (ActivityController<Quiz> quiz : started) quiz.pause().stop().destroy();
        // Clearing the list keeps a later call from destroying the same controllers a second time.
        started.clear();
    }

    @Test
    public void levelPlayedWithRightAndWrongAnswersStoresScoreAndOpensNextLevel() throws Exception {
        Levels levels = openCategory(LevelsTest.home(), "World Capitals");
        Quiz quiz = startLevel(levels, "Level 1");

        // Two wrong answers out of eight leave six right, and 6 / 8 gives the 75% and the six
        // correct answers asserted below.
        play(quiz, 2);

        assertEquals("75%", text(quiz, R.id.tvScore));
        assertEquals("Congratulations!", text(quiz, R.id.tvCongrats));
        AppDatabase db = AppDatabase.getInstance(quiz);
        // The level's test id is "1011"; the next level, asserted at the end, is "1012".
        assertEquals(6, db.testDao().getCorrectAnswer("1011"));
        assertEquals(2, db.quizDao().getLevel("101")); // the category's stored level: two levels open
        assertTrue(prefs().getBoolean("unsynced_data_present", false)); // not signed in: kept for a later sync
        quiz.findViewById(R.id.tvShare).performClick();
        assertEquals("I cleared level 1 of World Capitals with 75% score on Quiz App. Can you beat me?",
                shadowOf(quiz).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));

        quiz.findViewById(R.id.tvNextLevel).performClick();
        assertEquals("Starting the next level…", ShadowToast.getTextOfLatestToast());
        // The next Quiz is read only after this one finishes, because Next level starts it on its
        // way out.
        awaitUi(quiz::isFinishing);
        Quiz next = start(shadowOf(quiz).getNextStartedActivity());
        awaitQuestion(next);
        assertEquals("1012", questions("101").get(text(next, R.id.tvQues)).getString("tid"));
    }

    @Test
    public void countdownRingRunsDownAndATimeOutRevealsTheAnswer() throws Exception {
        Levels levels = openCategory(LevelsTest.home(), "World Capitals");
        // The value is stored before the level starts, so the new Quiz reads it; the ring's max of
        // 3 below confirms this.
        prefs().edit().putInt("cat_seconds", 3).commit(); // a short category time, to wait out
        Quiz quiz = startLevel(levels, "Level 1");
        awaitQuestion(quiz);
        int right = questions("101").get(text(quiz, R.id.tvQues)).getInt("correct_answer");

        ProgressBar ring = quiz.findViewById(R.id.view_progress_bar);
        assertEquals(3, ring.getMax());
        // A progress of 2 on a max of 3 means the ring has counted down one second.
        awaitUi(() -> ring.getProgress() == 2);

        awaitUi(() -> !shown(quiz, R.id.circleCountDownView));
        assertEquals("Time is up! Here is the right answer.", ShadowToast.getTextOfLatestToast());
        // After a time-out only the right option stays visible; right is 1-based, hence i == right
        // - 1.
        for (int i = 0; i < 4; i++) assertEquals(i == right - 1, shown(quiz, OPTIONS[i]));
        awaitUi(() -> shown(quiz, R.id.lottieAnimationCorrect)); // the not-answered animation (QuizNotAnsweredTask)
        awaitUi(() -> shown(quiz, R.id.btNext)); // when it ends
        assertEquals("Next question", text(quiz, R.id.btNext));
        // A time-out is stored as answered but not correct: zero correct, one answered.
        assertEquals(0, AppDatabase.getInstance(quiz).questionDao().countCorrectInTest("1011"));
        assertEquals(1, AppDatabase.getInstance(quiz).questionDao().countAnsweredInTest("1011"));

        // The next question answered right: Next waits for the 2-second reveal (the time-out's listener is gone).
        quiz.findViewById(R.id.btNext).performClick();
        awaitQuestion(quiz);
        int next = questions("101").get(text(quiz, R.id.tvQues)).getInt("correct_answer");
        quiz.findViewById(OPTIONS[next - 1]).performClick();
        // At 1500 ms the Next button is still hidden, which shows the delay comes from the reveal
        // and not from the animation.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500)); // the right answer's animation has ended
        assertFalse(shown(quiz, R.id.btNext));
        awaitUi(() -> shown(quiz, R.id.btNext));
    }

    @Test
    public void anAnswerStaysWhenTheAppIsLeftAndReturnedToBeforeNext() throws Exception {
        Levels levels = openCategory(LevelsTest.home(), "World Capitals");
        prefs().edit().putInt("cat_seconds", 8).commit(); // a short category time, to wait out
        Quiz quiz = startLevel(levels, "Level 1");
        awaitQuestion(quiz);
        int right = questions("101").get(text(quiz, R.id.tvQues)).getInt("correct_answer");
        quiz.findViewById(OPTIONS[right - 1]).performClick();
        awaitUi(() -> shown(quiz, R.id.btNext));

        // The last controller in started belongs to this quiz; the pause-to-resume cycle mimics
        // leaving the app and returning to it.
        started.get(started.size() - 1).pause().stop().restart().start().resume();
        // Real time is waited out because the countdown runs on Timer threads; nine seconds passes
        // the eight-second category time.
        long later = System.currentTimeMillis() + 9000; // past the question's countdown, had it resumed
        awaitUi(() -> System.currentTimeMillis() > later);
        assertEquals(1, AppDatabase.getInstance(quiz).questionDao().countCorrectInTest("1011"));
        // The stored answer and the Next label are unchanged, so no time-out replaced the answer
        // after the return.
        assertEquals("Next question", text(quiz, R.id.btNext));
    }

    @Test
    public void lifelinesTakeTheirNoAdPathWhenNoVideoLoads() throws Exception {
        Levels levels = openCategory(LevelsTest.home(), "World Capitals");
        Quiz quiz = startLevel(levels, "Level 1");
        awaitQuestion(quiz);
        // Both lifelines start this level with five uses.
        assertEquals("5", text(quiz, R.id.fifty_badge));
        assertEquals("5", text(quiz, R.id.hint_badge));

        quiz.findViewById(R.id.lifeline_fifty_1).performClick();
        watchAndSeeNoVideo(quiz, "Unlock 50:50", "No video is available right now. Please try again later.");
        Dialog noFifty = ShadowDialog.getLatestDialog(); // QuizFiftyVideoListener's error dialog
        assertEquals("50:50 not available", text(noFifty, R.id.tvTitle));
        noFifty.findViewById(R.id.tvButton1).performClick(); // OK
        // A 50:50 that failed to load leaves all four options visible and enabled.
        for (int option : OPTIONS) assertTrue(shown(quiz, option) && quiz.findViewById(option).isEnabled());

        quiz.findViewById(R.id.lifeline_hint_1).performClick();
        watchAndSeeNoVideo(quiz, "Unlock a hint", "No video is available right now. Please try again later.");
        Dialog noHint = ShadowDialog.getLatestDialog(); // QuizHintVideoListener's error dialog
        assertEquals("Hint not available", text(noHint, R.id.tvTitle));
        noHint.findViewById(R.id.tvButton1).performClick(); // OK
        assertEquals("5", text(quiz, R.id.hint_badge));

        quiz.findViewById(R.id.lifeline_audience_1).performClick();
        // The audience lifeline starts an activity for a result whose shared text includes the
        // question.
        Intent share = shadowOf(quiz).getNextStartedActivityForResult().intent;
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(text(quiz, R.id.tvQues)));
    }

    @Test
    public void lifelinesPastTheirLimitsAreRefused() throws Exception {
        Levels levels = openCategory(LevelsTest.home(), "World Capitals");
        // All five hints of the hour used a moment ago.
        prefs().edit().putInt("hints_limit", 5).putLong("hint_time", System.currentTimeMillis()).commit();
        Quiz quiz = startLevel(levels, "Level 1");
        awaitQuestion(quiz);
        // With five hints used within the hour, the badge shows none left.
        assertEquals("0", text(quiz, R.id.hint_badge));
        quiz.findViewById(R.id.lifeline_hint_2).performClick();
        Dialog refused = ShadowDialog.getLatestDialog();
        assertEquals("No hints left", text(refused, R.id.tvTitle));
        // Either 59 or 60 is accepted, to allow for the time that passes between storing hint_time
        // and building the message.
        assertTrue(text(refused, R.id.tvMessage).matches(".* (59|60) minutes\\."));
        refused.findViewById(R.id.tvButton1).performClick();
        assertFalse(refused.isShowing());

        // The day's free questions used up: another question costs a video, which never loads.
        prefs().edit().putInt("questions_available", 21).commit();
        // The first Quiz stays in started and is stopped in tearDown with this one.
        Quiz more = startLevel(levels, "Level 1");
        watchAndSeeNoVideo(more, "Out of questions", "No video is available right now. Please try again later.");
        // No question text is shown while the extra question waits on a video.
        assertEquals("", text(more, R.id.tvQues)); // no question served
    }

    @Test
    public void resultsAreSyncedUnderTheUserIdWhenSignedIn() throws Exception {
        // The flag is stored before Splash is launched, so the launch reads it.
        prefs().edit().putBoolean("intro_show", false).commit();
        Activity auth = AppStart.settle(Splash.class, null); // Home sends a new user to sign in
        auth.findViewById(R.id.ivSign).performClick();
        Dialog terms = ShadowDialog.getLatestDialog();
        ((CheckBox) terms.findViewById(R.id.checkBox)).setChecked(true);
        terms.findViewById(R.id.tvButton1).performClick();
        // The sign-in result is fed back with the account extras, as a sign-in screen would return
        // them.
        shadowOf(auth).receiveResult(shadowOf(auth).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("account_id", "g-42").putExtra("account_id_token", "id-token")
                        .putExtra("account_email", "player@example.com").putExtra("account_display_name", "Quiz Player"));
        awaitUi(auth::isFinishing);
        Activity home = AppStart.settle(Home.class, shadowOf(auth).getNextStartedActivity());

        Quiz quiz = startLevel(openCategory(home, "Solar System"), "Level 1");
        play(quiz, 3);
        // The sync ends with a toast, and only then are the server's results read.
        awaitUi(() -> TestSupport.toasted("Progress synced"));

        AppDatabase db = AppDatabase.getInstance(quiz);
        // The server is asked with the user id and token the app stored at sign-in, so the results
        // are those filed under that user.
        JSONArray results = TestSupport.call("GET", ApiUrls.syncDataUrl + db.userDao().getUserId(), db.userDao().getToken())
                .getJSONArray("results");
        assertEquals(1, results.length());
        assertEquals("2011", results.getJSONObject(0).getString("level"));
        // play(quiz, 3) answers five of the eight questions right, and five is the score the
        // server holds.
        assertEquals(5, results.getJSONObject(0).getInt("score"));
    }

    // ---- helpers (LevelsTest uses startLevel and play) ----

    /** Clicks the level's card and starts the Quiz it opens. */
    static Quiz startLevel(Levels levels, String level) {
        // The level card is found by its tvTest text and clicked; the Quiz it launches is then
        // built from the recorded intent.
        LevelsTest.card(levels, R.id.tvTest, level).performClick();
        return start(shadowOf(levels).getNextStartedActivity());
    }

    /**
     * The controller is added before setup, so tearDown still stops it if setup throws.
     */
    private static Quiz start(Intent intent) {
        ActivityController<Quiz> quiz = Robolectric.buildActivity(Quiz.class, intent);
        started.add(quiz);
        return quiz.setup().get();
    }

    /** Waits for the question; a question with a picture shows it first, then Proceed. */
    static void awaitQuestion(Quiz quiz) {
        // Because && binds tighter than ||, this waits until either a non-empty question is
        // visible or the Proceed button shows.
        awaitUi(() -> shown(quiz, R.id.tvQues) && !text(quiz, R.id.tvQues).isEmpty() || proceed(quiz));
        // A picture question shows its image and Proceed first, and the click reveals the text.
        if (proceed(quiz)) {
            assertTrue(shown(quiz, R.id.ivQues));
            quiz.findViewById(R.id.btNext).performClick();
        }
        assertTrue(shown(quiz, R.id.tvQues));
    }

    private static boolean proceed(Quiz quiz) {
        return shown(quiz, R.id.btNext) && text(quiz, R.id.btNext).equals("Proceed");
    }

    /** Answers the level's eight questions, the first `wrong` of them wrongly, and waits for the result card. */
    static void play(Quiz quiz, int wrong) throws Exception {
        // The map belongs to the category whose id the app stored in cat_id when it was opened.
        Map<String, JSONObject> questions = questions(prefs().getString("cat_id", ""));
        for (int i = 0; i < 8; i++) {
            awaitQuestion(quiz);
            int right = questions.get(text(quiz, R.id.tvQues)).getInt("correct_answer");
            boolean answerRight = i >= wrong;
            // A wrong pick uses index right % 4: answers 1, 2, 3, 4 give indexes 1, 2, 3, 0, never
            // right - 1. For example, right 2 picks tvOp3.
            quiz.findViewById(OPTIONS[answerRight ? right - 1 : right % 4]).performClick();
            // The animation is checked straight after the click, before any idling, so it must
            // show at once.
            assertTrue(shown(quiz, answerRight ? R.id.lottieAnimationCorrect : R.id.lottieAnimationWrong));
            awaitUi(() -> shown(quiz, R.id.btNext));
            // Only the eighth question, i == 7, labels its button View results.
            assertEquals(i == 7 ? "View results" : "Next question", text(quiz, R.id.btNext));
            quiz.findViewById(R.id.btNext).performClick();
        }
        // The result card's score shows once the last View results click has been handled.
        awaitUi(() -> shown(quiz, R.id.tvScore));
    }

    /** Taps Watch on the lifeline's dialog; the rewarded video never loads and the screen, or a dialog, says so. */
    private static void watchAndSeeNoVideo(Quiz quiz, String title, String noVideo) {
        // The offer is the dialog the lifeline click opened; tvButton1 is its Watch button.
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals(title, text(offer, R.id.tvTitle));
        offer.findViewById(R.id.tvButton1).performClick();
        assertEquals("Loading the video, please wait…", ShadowToast.getTextOfLatestToast());
        // The no-video text may appear either on the screen or on a newer dialog; the != offer
        // test skips the offer itself, and && binds before ||.
        awaitUi(() -> TestSupport.withText(quiz.getWindow().getDecorView(), noVideo) != null
                || ShadowDialog.getLatestDialog() != offer
                && TestSupport.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), noVideo) != null);
    }

    static boolean shown(Activity activity, int id) {
        // Only this view's own visibility is checked, not its parents' (unlike isShown).
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
