/*
 * Covers a category's Levels screen and its ScoreCard, reached from Home after Splash, along with
 * helpers that QuizTest also uses. On the first open, Levels fetches the category's questions and
 * tests from the server and stores them; later opens read the stored rows, and only the first
 * level starts unlocked. Each test builds every activity from the intent its predecessor started,
 * and waits with awaitUi for the asynchronous loads before checking cards. The helpers find views
 * by id in the decor tree and climb from a text view to its clickable card, so the tests click
 * what a user would tap.
 */
package com.melnenex.quizapp;

import static com.melnenex.quizapp.TestSupport.awaitUi;
import static com.melnenex.quizapp.TestSupport.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnenex.quizapp.activity.Levels;
import com.melnenex.quizapp.activity.Quiz;
import com.melnenex.quizapp.activity.ScoreCard;
import com.melnenex.quizapp.activity.Splash;
import com.melnenex.quizapp.roomdb.AppDatabase;
import com.melnenex.quizapp.utils.ApiUrls;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

/** J14 (Levels of a category) and J16 (its score card). */
@RunWith(RobolectricTestRunner.class)
public class LevelsTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.start();
        TestSupport.soundsPlay();
    }

    @After
    public void tearDown() {
        // QuizTest's cleanup runs after every test, since the tests here start Quiz activities
        // through startLevel and play.
        QuizTest.stopQuizzes();
    }

    @Test
    public void categoryCardOpensLevelsFetchedFromServerWithOnlyTheFirstOpen() {
        Levels levels = openCategory(home(), "World Capitals");

        AppDatabase db = AppDatabase.getInstance(levels);
        // Opening the category stored 16 questions, which is 8 per level across two levels,
        // matching the x/8 on the score card.
        assertEquals(16, db.questionDao().countByCategory("101"));
        // Test ids join the category id and the level number, so category 101 with level 2 gives
        // 1012.
        assertEquals("Level 2", db.testDao().getTestName("1012"));
        assertEquals(1, db.quizDao().getQuizVersion("101")); // cat_version: the server's quizVersion
        // Only level 1 starts open; level 2 shows the lock drawable until level 1 has been played.
        assertEquals(R.drawable.unlocked, icon(card(levels, R.id.tvTest, "Level 1"), R.id.ivLocked));
        assertEquals(R.drawable.lock, icon(card(levels, R.id.tvTest, "Level 2"), R.id.ivLocked));

        card(levels, R.id.tvTest, "Level 2").performClick();
        // A locked card only shows a toast and starts nothing, so no activity is queued.
        assertEquals(levels.getString(R.string.toast_level_locked), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(levels).getNextStartedActivity());

        card(levels, R.id.tvTest, "Level 1").performClick();
        assertEquals(Quiz.class.getName(), shadowOf(levels).getNextStartedActivity().getComponent().getClassName());
        // The chosen level's test id and number are saved in prefs before Quiz starts.
        assertEquals("1011", prefs().getString("test_id", null));
        assertEquals("1", prefs().getString("user_level", null));

        levels.findViewById(R.id.tvLeaderboard).performClick();
        assertEquals(ScoreCard.class.getName(), shadowOf(levels).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void scoreCardShowsEachLevelsResultAndLevelsShowTheStoredProgress() throws Exception {
        Levels levels = openCategory(home(), "World Capitals");
        // Plays level 1; the score card below shows the result as 6 of 8 correct, which is 75%.
        QuizTest.play(QuizTest.startLevel(levels, "Level 1"), 2);

        // Back on the category: its levels now come from the local store, without a second fetch.
        Levels again = Robolectric.buildActivity(Levels.class, levels.getIntent()).setup().get();
        // Two cards mean both levels have loaded from the store.
        awaitUi(() -> views(again.getWindow().getDecorView(), R.id.tvTest).size() == 2);
        // A played level shows a medal, while the next one is unlocked but still without a medal.
        assertEquals(R.drawable.medal, icon(card(again, R.id.tvTest, "Level 1"), R.id.ivMedal));
        assertEquals(R.drawable.unlocked, icon(card(again, R.id.tvTest, "Level 2"), R.id.ivLocked));
        assertEquals(R.drawable.non_medal, icon(card(again, R.id.tvTest, "Level 2"), R.id.ivMedal));
        assertEquals(16, AppDatabase.getInstance(again).questionDao().countByCategory("101"));

        again.findViewById(R.id.tvLeaderboard).performClick();
        ScoreCard scoreCard = Robolectric.buildActivity(ScoreCard.class, shadowOf(again).getNextStartedActivity()).setup().get();
        awaitUi(() -> views(scoreCard.getWindow().getDecorView(), R.id.tvTestName).size() == 2);
        assertEquals("75% 6/8", row(scoreCard, "Level 1"));
        // An unplayed level still gets a row, at 0% of its 8 questions.
        assertEquals("0% 0/8", row(scoreCard, "Level 2"));
    }

    @Test
    public void aFailedFetchSaysSoAndReturningFetchesEveryLevelOnASlowDevice() throws Exception {
        Activity home = home();
        String questionsUrl = ApiUrls.questionsUrl;
        try (ServerSocket closed = new ServerSocket(0)) {
            ApiUrls.questionsUrl = "http://127.0.0.1:" + closed.getLocalPort() + "/questions?quizID=";
        }
        ActivityController<Levels> controller;
        // The finally restores the static URL before the return visit, so only the first fetch
        // fails.
        try {
            card(home, R.id.tvCat, "World Capitals").performClick();
            controller = Robolectric.buildActivity(Levels.class, shadowOf(home).getNextStartedActivity()).setup();
            Levels failed = controller.get();
            // A failed fetch puts the api_error string into tvMessage.
            awaitUi(() -> TestSupport.text(failed, R.id.tvMessage).equals(failed.getString(R.string.api_error)));
        } finally {
            ApiUrls.questionsUrl = questionsUrl;
        }

        // Back on the screen, the fetch succeeds; a slow device runs another background task ahead of its inserts.
        controller.pause().stop().restart().start().resume();
        // Queues a 2-second sleep on AsyncTask's serial executor, which runs one task at a time,
        // so the screen's next background work waits behind it as on a slow device.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try { Thread.sleep(2000); } catch (InterruptedException e) { throw new AssertionError(e); }
        });
        Levels levels = controller.get();
        awaitUi(() -> views(levels.getWindow().getDecorView(), R.id.tvTest).size() == 2);
        assertEquals(16, AppDatabase.getInstance(levels).questionDao().countByCategory("101"));
        // One banner after a failed visit and a return, so coming back must not add a second one.
        assertEquals(1, ((ViewGroup) levels.findViewById(R.id.banner_container)).getChildCount());
    }

    @Test
    public void scoreCardLeftAndReturnedToHoldsOneBanner() {
        Levels levels = openCategory(home(), "World Capitals");
        levels.findViewById(R.id.tvLeaderboard).performClick();
        ActivityController<ScoreCard> scoreCard = Robolectric.buildActivity(ScoreCard.class, shadowOf(levels).getNextStartedActivity()).setup();
        // Leaves and returns twice; no pass through restart and resume may add another banner.
        for (int i = 0; i < 2; i++) scoreCard.pause().stop().restart().start().resume();
        assertEquals(1, ((ViewGroup) scoreCard.get().findViewById(R.id.banner_container)).getChildCount());
    }

    // ---- helpers shared with QuizTest ----

    /** A new user past the intro who skipped sign-in: Splash loads the catalogue and hands on to Home. */
    static Activity home() {
        // commit writes synchronously, so the flags are in place before Splash reads them and Home
        // skips the intro and sign-in.
        prefs().edit().putBoolean("intro_show", false).putBoolean("auth_page", false).commit();
        return AppStart.settle(Splash.class, null);
    }

    /** Clicks the category's card on Home and opens the Levels screen it starts, its levels shown. */
    static Levels openCategory(Activity home, String category) {
        card(home, R.id.tvCat, category).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        Levels levels = Robolectric.buildActivity(Levels.class, intent).setup().get();
        // Waits for two level cards, since the categories used here have two levels.
        awaitUi(() -> views(levels.getWindow().getDecorView(), R.id.tvTest).size() == 2);
        return levels;
    }

    /** The clickable card holding the text view with this id and text. */
    static View card(Activity activity, int textId, String text) {
        // Matches the exact text, and the first matching text view in layout order wins.
        for (View v : views(activity.getWindow().getDecorView(), textId)) {
            if (((TextView) v).getText().toString().equals(text)) {
                // The text view must sit inside a view with a click listener; the climb goes up
                // through parents until it finds one.
                View card = v;
                while (!card.hasOnClickListeners()) card = (View) card.getParent();
                return card;
            }
        }
        throw new AssertionError("no card " + text);
    }

    static int icon(View card, int id) {
        // Returns the resource id the drawable was created from, so the tests compare against
        // R.drawable ids rather than images.
        return shadowOf(((ImageView) card.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** A score card row's percentage and correct count. */
    private static String row(Activity scoreCard, String level) {
        View row = null;
        for (View name : views(scoreCard.getWindow().getDecorView(), R.id.tvTestName)) {
            // The row is the name view's grandparent, which holds the score and correct-count
            // views; if more than one name matches, the last one wins, and the level must be shown
            // for row to be non-null.
            if (((TextView) name).getText().toString().equals(level)) row = (View) name.getParent().getParent();
        }
        // Joined with one space, so "75%" and "6/8" give "75% 6/8".
        return ((TextView) row.findViewById(R.id.tvTestScore)).getText() + " " + ((TextView) row.findViewById(R.id.tvTestCorrect)).getText();
    }

    /** The views with this id under a view (itself included), in layout order. */
    static List<View> views(View view, int id) {
        List<View> found = new ArrayList<>();
        // Keeps only the views whose id matches, in the order viewsUnder returns them.
        for (View v : TestSupport.viewsUnder(view)) if (v.getId() == id) found.add(v);
        return found;
    }
}
