/*
 * Covers resetting progress, syncing progress and the notifications sheet on Home, against the
 * test server and the Room database. setUp fills prefs so Home opens for a named returning user.
 * played() writes a finished level straight into the quiz, question and test tables, so tests
 * start from known progress. The reset and sync tests work through the settings dialog, via
 * HomeSettingsTest and askReset(). They then compare Home's level and score texts, the local
 * tables and, for a registered user, the server count read by totalCount().
 */
package com.melnenex.quizapp;

import static com.melnenex.quizapp.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melnenex.quizapp.TestSupport.User;
import com.melnenex.quizapp.activity.Authentication;
import com.melnenex.quizapp.activity.Home;
import com.melnenex.quizapp.activity.Levels;
import com.melnenex.quizapp.roomdb.AppDatabase;
import com.melnenex.quizapp.roomdb.Question;
import com.melnenex.quizapp.roomdb.SyncRecord;
import com.melnenex.quizapp.utils.ApiUrls;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.TimeZone;

/** J7 reset progress, J8 sync progress, J11 notifications sheet. */
@RunWith(RobolectricTestRunner.class)
public class HomeProgressTest {
    private Context context;
    private SharedPreferences prefs;
    private AppDatabase db;

    @Before
    public void setUp() throws Exception {
        prefs = TestSupport.start();
        context = RuntimeEnvironment.getApplication();
        db = AppDatabase.getInstance(context);
        // Clears the flags the start-up screens read, so Home opens as it does for a returning
        // user with a name.
        prefs.edit().putBoolean("intro_show", false).putBoolean("auth_page", false).putBoolean("first_time", false)
                .putString("first_name", "Ada").putString("last_name", "Lovelace").apply();
    }

    @Test
    public void resetClearsLocalProgressAndRestartsHome() {
        // Home is built only after played(), so its first screen already counts the played level.
        Intent toHome = HomeTest.launch();
        played("1011", 6);
        Home home = Robolectric.buildActivity(Home.class, toHome).setup().get();
        // Level 1 shows zero-padded as "01"; one question answered right gives "1/1".
        assertEquals("01", text(home, R.id.tvLevelData));
        assertEquals("1/1", text(home, R.id.tvScoreData));

        // Cancel keeps the progress.
        Dialog reset = askReset(home);
        reset.findViewById(R.id.tvButton2).performClick();
        assertFalse(reset.isShowing());
        assertEquals(1, db.quizDao().getLevel("101"));
        assertEquals(1, db.questionDao().countAnswered());
        // Moves the clock a second before checking that Home is still open after Cancel.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(home.isFinishing());

        // Confirming sets category 101 back to level 0, clears the answered question and resets
        // the test's correct count to -1.
        askReset(home).findViewById(R.id.tvButton1).performClick();
        assertEquals(context.getString(R.string.toast_reset), ShadowToast.getTextOfLatestToast());
        assertEquals(0, db.quizDao().getLevel("101"));
        assertEquals(0, db.questionDao().countAnswered());
        assertEquals(-1, db.testDao().getCorrectAnswer("1011"));
        // Home is checked as finishing only after a second of looper time has passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(home.isFinishing());
        // The fresh Home is built from the intent the old one started and must show no level and
        // no score.
        Home fresh = Robolectric.buildActivity(Home.class, shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals("00", text(fresh, R.id.tvLevelData));
        assertEquals("0/0", text(fresh, R.id.tvScoreData));
    }

    @Test
    public void resetWhenSignedInClearsTheServerOnlyWhenConfirmed() throws Exception {
        User user = User.register("Ada", "g-reset@example.com", "g-reset").useDevice();
        String uid = String.valueOf(user.uid), token = user.token;
        // The encoded syncUserData is the array holding level 1011 with score 6, so the server
        // starts with one level.
        user.call("POST", ApiUrls.syncUserUrl + uid + "&syncUserData=%5B%7B%22level%22%3A%221011%22%2C%22score%22%3A6%7D%5D");
        // The server's totals, as the sign-in stored them.
        prefs.edit().putInt("game_user_level", 1).putInt("user_total_ques", 8).putInt("user_correct_ques", 6).apply();
        Home home = Robolectric.buildActivity(Home.class, HomeTest.launch()).setup().get();
        assertEquals("6/8", text(home, R.id.tvScoreData));

        askReset(home).findViewById(R.id.tvButton2).performClick();
        // Cancel must leave the server's one level in place.
        assertEquals(1, totalCount(uid, token));
        assertFalse(home.isFinishing());

        askReset(home).findViewById(R.id.tvButton1).performClick();
        // The server is cleared in the background, so the test waits until its count reaches 0.
        TestSupport.await(() -> totalCount(uid, token) == 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(home.isFinishing());
        Home fresh = Robolectric.buildActivity(Home.class, shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals("00", text(fresh, R.id.tvLevelData));
        assertEquals("0/0", text(fresh, R.id.tvScoreData));
    }

    @Test
    public void syncPushesPlayedLevelsThenShowsTheServerTotals() throws Exception {
        Intent toHome = HomeTest.launch();
        // Category 201 at level 1, with 7 right.
        played("2011", 7);
        Home home = Robolectric.buildActivity(Home.class, toHome).setup().get();
        // Signed out, "sync" is a log in.
        TextView sync = HomeSettingsTest.openSettings(home).findViewById(R.id.tvSync);
        assertEquals(context.getString(R.string.login), sync.getText().toString());
        // Drops earlier starts, so the next one read is the start made by the sync tap.
        shadowOf(home).clearNextStartedActivities();
        HomeSettingsTest.openSettings(home).findViewById(R.id.llSync).performClick();
        Intent login = shadowOf(home).getNextStartedActivity();
        assertEquals(Authentication.class.getName(), login.getComponent().getClassName());
        // from_where "1" is the value the sync tap puts on the Authentication start.
        assertEquals("1", login.getStringExtra("from_where"));

        // The user registers after the first Home, so the second Home opens signed in while the
        // played level is still unsynced.
        User user = User.register("Ada", "g-sync@example.com", "g-sync").useDevice();
        home = Robolectric.buildActivity(Home.class, new Intent(context, Home.class)).setup().get();
        assertEquals("00", text(home, R.id.tvLevelData));
        Dialog settings = HomeSettingsTest.openSettings(home);
        assertEquals(context.getString(R.string.sync_data), text(settings, R.id.tvSync));
        settings.findViewById(R.id.llSync).performClick();
        Home shown = home;
        // The level text turning to "01" signals that the sync has finished. The effectively final
        // copy of home lets the lambda use it.
        TestSupport.await(() -> "01".equals(text(shown, R.id.tvLevelData)));
        assertEquals("7/8", text(home, R.id.tvScoreData));
        assertEquals(context.getString(R.string.toast_sync_complete), ShadowToast.getTextOfLatestToast());
        JSONObject stats = user.call("GET", ApiUrls.userDataUrl + user.uid);
        assertEquals(1, stats.getInt("totalCount"));
        assertEquals(7, stats.getInt("correctCount"));
        // getUnsyncedTests(0L) must be empty once the played level has been pushed.
        assertTrue(db.testDao().getUnsyncedTests(0L).isEmpty());
    }

    @Test
    public void notificationsSheetListsTheServersNotificationsAndPlaysTheChallenge() {
        Home home = Robolectric.buildActivity(Home.class, HomeTest.launch()).setup().get();
        View sheet = home.findViewById(R.id.notif_sheet);
        // New notifications on the server open the sheet once by themselves.
        TestSupport.await(() -> sheet.getVisibility() == View.VISIBLE);
        assertEquals(2, prefs.getInt("client_notificationSize", 0));
        // Hidden again, so the next wait succeeds only when the icon tap shows it.
        sheet.setVisibility(View.GONE);

        RecyclerView list = home.findViewById(R.id.rvNotification);
        // Dates show as in the app's home zone (the server sends them without a zone).
        TimeZone zone = TimeZone.getDefault();
        // The zone is set only for the tap and the wait, and restored in finally so later tests
        // keep the JVM's default.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            home.findViewById(R.id.ivNotification).performClick();
            TestSupport.await(() -> sheet.getVisibility() == View.VISIBLE && list.getChildCount() == 2);
        } finally {
            TimeZone.setDefault(zone);
        }
        View challenge = list.getChildAt(0), welcome = list.getChildAt(1);
        assertEquals("New quiz: Solar System", text(challenge, R.id.tvQuizTitle));
        // The date is shown in that zone as month, day, a space before the comma, then year.
        assertEquals("Mar 1 , 2024", text(challenge, R.id.tvQuizDate));
        assertEquals("Welcome", text(welcome, R.id.tvQuizTitle));
        // Only the challenge has a Play button.
        assertEquals(View.GONE, welcome.findViewById(R.id.btPlay).getVisibility());

        // A card played before (Human Body, 45 s) leaves its time limit; the challenge sets its own.
        RecyclerView science = ((RecyclerView) home.findViewById(R.id.recyclerView)).getChildAt(1).findViewById(R.id.rvGroups);
        // Tapping the card stores its own 45 s limit, so a later 30 proves the challenge overwrote
        // it.
        science.getChildAt(1).findViewById(R.id.cardCat).performClick();
        assertEquals(45, prefs.getInt("cat_seconds", 0));
        shadowOf(home).clearNextStartedActivities();
        challenge.findViewById(R.id.btPlay).performClick();
        Intent levels = shadowOf(home).getNextStartedActivity();
        assertEquals(Levels.class.getName(), levels.getComponent().getClassName());
        // The challenge sets category 201 and a 30-second limit.
        assertEquals("201", prefs.getString("cat_id", null));
        assertEquals(30, prefs.getInt("cat_seconds", 0));
    }

    /**
     * Turns the checked exception from TestSupport.call into an AssertionError, so the helper can
     * be used inside await lambdas.
     */
    private static int totalCount(String uid, String token) {
        try {
            return TestSupport.call("GET", ApiUrls.userDataUrl + uid, token).getInt("totalCount");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Opens settings, taps reset and checks that the newest dialog has the reset header, so the
     * dialog returned is the confirmation.
     */
    private static Dialog askReset(Home home) {
        HomeSettingsTest.openSettings(home).findViewById(R.id.llReset).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.reset_header),
                text(dialog, R.id.tvTitle));
        return dialog;
    }

    /** A level the player finished with the given score: its question answered right, the category one level up. */
    private void played(String testId, int score) {
        // The category id is the first three characters of the test id: "1011" gives "101".
        String catId = testId.substring(0, 3);
        db.quizDao().updateLevel(1, catId);
        Question q = new Question();
        q.catId = catId;
        q.testId = testId;
        q.question = "Q";
        // Answer 2 against correct answer 2 counts as one question answered right.
        q.correctAnswer = 2;
        q.userAnswer = 2;
        db.questionDao().insertQuestions(q);
        SyncRecord test = new SyncRecord();
        test.testId = testId;
        test.testName = "Level 1";
        test.catId = catId;
        db.testDao().insertTests(test);
        // The score goes on the test record with the current time in seconds.
        db.testDao().updateAnswer(testId, score, System.currentTimeMillis() / 1000L);
    }
}
