/*
 * Drives the Authentication screen under Robolectric against the test quiz server and the local
 * Room database. setUp marks the intro as seen, so openFromHome() can launch Home, take the
 * Authentication start it hands on to and set that activity up. The helpers follow the screen's
 * order of steps: acceptTerms() taps sign-in and answers the terms dialog, then chooseAccount()
 * answers the pending Google sign-in request with an account in the result intent. Each test then
 * checks where the screen went, what userDao and prefs hold and, on signed-in paths, what the
 * server reports for the user.
 */
package com.melnenex.quizapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.melnenex.quizapp.TestSupport.User;
import com.melnenex.quizapp.activity.Authentication;
import com.melnenex.quizapp.activity.Home;
import com.melnenex.quizapp.roomdb.AppDatabase;
import com.melnenex.quizapp.roomdb.SyncRecord;
import com.melnenex.quizapp.utils.ApiUrls;
import com.melnenex.quizapp.utils.UrlEncoder;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J3 sign-in on the Authentication screen: terms dialog, Google sign-in, registration, pull and push; the skip path. */
@RunWith(RobolectricTestRunner.class)
public class AuthenticationTest {
    private SharedPreferences prefs;
    private AppDatabase db;

    @Before
    public void setUp() throws Exception {
        prefs = TestSupport.start();
        db = AppDatabase.getInstance(RuntimeEnvironment.getApplication());
        prefs.edit().putBoolean("intro_show", false).apply(); // the Intro pages were seen
    }

    /** Home, for a user past the Intro, sends them to Authentication. */
    private Authentication openFromHome() {
        // Only create() runs here; Home must finish at once and record the Authentication start,
        // which is then replayed with its extras.
        Home home = Robolectric.buildActivity(Home.class).create().get();
        assertTrue(home.isFinishing());
        shadowOf(home).getNextStartedActivityForResult(); // the same start, as Robolectric also lists it
        return Robolectric.buildActivity(Authentication.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    /** Taps sign-in, ticks and accepts the terms; returns the terms dialog. */
    private static AlertDialog acceptTerms(Authentication auth, boolean tick) {
        auth.findViewById(R.id.ivSign).performClick();
        // The terms dialog is taken as the newest AlertDialog, so it has to be read right after
        // the click that shows it.
        AlertDialog terms = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The tick is optional, so a test can accept with the box empty and see the refusal.
        if (tick) terms.findViewById(R.id.checkBox).performClick();
        terms.findViewById(R.id.tvButton1).performClick();
        return terms;
    }

    /** The Google account chooser answers with this account. */
    private static void chooseAccount(Authentication auth, String googleId, String name, String email) {
        // Throws if accepting the terms started no sign-in request. The result is delivered for
        // that same intent, so the screen receives the answer to its own request.
        Intent signIn = shadowOf(auth).getNextStartedActivityForResult().intent;
        // The account goes in under GoogleSignIn's extra keys for id, id token, email and display
        // name, with a fixed id token.
        shadowOf(auth).receiveResult(signIn, Activity.RESULT_OK, new Intent()
                .putExtra(GoogleSignIn.EXTRA_ACCOUNT_ID, googleId).putExtra(GoogleSignIn.EXTRA_ID_TOKEN, "id-token")
                .putExtra(GoogleSignIn.EXTRA_EMAIL, email).putExtra(GoogleSignIn.EXTRA_DISPLAY_NAME, name));
    }

    @Test
    public void newUserSignsInIsRegisteredAndReachesHome() throws Exception {
        Authentication auth = openFromHome();
        acceptTerms(auth, true);
        // A nanoTime suffix makes the Google id new on every run, so the server registers a new
        // user instead of finding an earlier one.
        chooseAccount(auth, "g-new-" + System.nanoTime(), "quiz player", "new.player@example.com");
        TestSupport.await(auth::isFinishing);

        assertEquals(Home.class.getName(), shadowOf(auth).getNextStartedActivity().getComponent().getClassName());
        int uid = db.userDao().getUserId();
        String token = db.userDao().getToken();
        assertTrue(uid > 0);
        assertFalse(db.userDao().isAdsRemoved());
        assertTrue(prefs.getBoolean("auth", false));
        // The display name "quiz player" is split at the space into first name "quiz" and last
        // name "player".
        assertEquals("quiz", prefs.getString("first_name", null));
        assertEquals("player", prefs.getString("last_name", null));
        assertEquals(0, prefs.getInt("game_user_level", -1));
        assertTrue(prefs.getLong("last_synced", 0) > 0);
        // The server is asked with the token stored locally, so this also checks that the stored
        // token is accepted.
        JSONObject stats = TestSupport.call("GET", ApiUrls.userDataUrl + uid, token);
        assertTrue(stats.getBoolean("isSuccess"));
        assertEquals(0, stats.getInt("totalCount"));
    }

    @Test
    public void returningUserWithGuestProgressPullsThenPushesIt() throws Exception {
        String googleId = "g-back-" + System.nanoTime();
        // Registered earlier on another phone, where one level was synced with 5 right.
        User earlier = User.register("Quiz", "back@example.com", googleId);
        int uid = earlier.uid;
        // syncUserData is a URL-encoded JSON array of level and score pairs; here it holds level
        // 1011 with score 5.
        earlier.call("POST", ApiUrls.syncUserUrl + uid + "&syncUserData=" + UrlEncoder.encode("[{\"level\":\"1011\",\"score\":5}]"));
        // On this phone a guest solved level 1012 with 3 right.
        SyncRecord played = new SyncRecord();
        played.testId = "1012";
        played.testName = "Level 2";
        played.catId = "101";
        db.testDao().insertTests(played);
        // Records 3 correct answers for level 1012, with the current time in seconds.
        db.testDao().updateAnswer("1012", 3, System.currentTimeMillis() / 1000);
        // Marks the local progress as not yet synced, which is the case this test covers.
        prefs.edit().putBoolean("unsynced_data_present", true).apply();

        Authentication auth = openFromHome();
        acceptTerms(auth, true);
        chooseAccount(auth, googleId, "Quiz", "back@example.com");
        TestSupport.await(auth::isFinishing);

        assertEquals(Home.class.getName(), shadowOf(auth).getNextStartedActivity().getComponent().getClassName());
        // The returning account keeps the server's uid and token instead of getting new ones.
        assertEquals(uid, db.userDao().getUserId());
        assertEquals(earlier.token, db.userDao().getToken());
        // Level 1 and 5 right come from the earlier sync of level 1011, pulled before the guest
        // level is added.
        assertEquals(1, prefs.getInt("game_user_level", -1));
        assertEquals(5, prefs.getInt("user_correct_ques", -1));
        assertEquals("Quiz", prefs.getString("first_name", null));
        JSONObject server = earlier.call("GET", ApiUrls.syncDataUrl + uid);
        // After the push the server holds both levels: totalCount 2, and correctCount 5 + 3 = 8.
        assertEquals(2, server.getInt("totalCount"));
        assertEquals(8, server.getInt("correctCount"));
    }

    /** Opened with no extras: a name with odd spaces, then no name at all, still signs in and reaches Home. */
    @Test
    public void oddOrMissingNameWithoutExtrasStillSignsIn() throws Exception {
        // Leading and doubled spaces are dropped: " ada  lovelace" gives first name "ada" and last
        // name "lovelace".
        signInWithoutExtras(" ada  lovelace");
        assertEquals("ada", prefs.getString("first_name", null));
        assertEquals("lovelace", prefs.getString("last_name", null));
        // A fresh database removes the first sign-in, so the second attempt, with a null display
        // name, starts signed out.
        TestSupport.freshDatabase();
        signInWithoutExtras(null);
    }

    private static void signInWithoutExtras(String name) {
        // Built with no intent, so the screen gets no from_where or other extras.
        Authentication auth = Robolectric.buildActivity(Authentication.class).setup().get();
        acceptTerms(auth, true);
        chooseAccount(auth, "g-odd-" + System.nanoTime(), name, "odd@example.com");
        TestSupport.await(auth::isFinishing);
        assertEquals(Home.class.getName(), shadowOf(auth).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void termsMustBeTickedAndACancelledSignInStaysHere() {
        Authentication auth = openFromHome();
        auth.findViewById(R.id.ivSign).performClick();
        ShadowAlertDialog.getLatestDialog().onBackPressed(); // backs out of the terms
        TestSupport.await(() -> true); // the cancel is posted
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing)); // "Signing In..." too

        // With the box left empty, accepting must keep the dialog open and start no sign-in
        // request.
        AlertDialog terms = acceptTerms(auth, false);
        assertEquals("Please accept the Terms & Conditions", ShadowToast.getTextOfLatestToast());
        assertTrue(terms.isShowing());
        assertNull(shadowOf(auth).getNextStartedActivityForResult());

        terms.findViewById(R.id.tvButton2).performClick(); // decline
        assertEquals("Please accept Terms & Conditions to proceed", ShadowToast.getTextOfLatestToast());
        assertFalse(terms.isShowing());

        // Accepting again starts a new request. A RESULT_CANCELED answer with no account must
        // leave the screen open and store no user.
        acceptTerms(auth, true);
        Intent signIn = shadowOf(auth).getNextStartedActivityForResult().intent;
        shadowOf(auth).receiveResult(signIn, Activity.RESULT_CANCELED, new Intent()); // no account chosen
        // The failure appears in a snackbar, not a toast, so it is found by searching the window's
        // TextViews for the text.
        TestSupport.await(() -> TestSupport.viewsUnder(auth.getWindow().getDecorView()).stream().anyMatch(view ->
                view instanceof TextView && ((TextView) view).getText().toString().contains("Login failed"))); // a snackbar's text
        assertFalse(auth.isFinishing());
        assertEquals(0, db.userDao().getUserId());
        assertFalse(prefs.getBoolean("auth", false));
    }

    @Test
    public void guestSkipsSignInAndHomeStaysOpen() {
        Authentication auth = openFromHome();
        // Skipping must close Authentication at once and leave auth false.
        auth.findViewById(R.id.btGuest).performClick();
        assertTrue(auth.isFinishing());
        assertFalse(prefs.getBoolean("auth", true));
        // Home is built from the intent the skip started. Only create() runs, which is where other
        // screens hand on.
        Home home = Robolectric.buildActivity(Home.class, shadowOf(auth).getNextStartedActivity()).create().get();
        assertFalse(home.isFinishing()); // no way back to Intro or Authentication
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
