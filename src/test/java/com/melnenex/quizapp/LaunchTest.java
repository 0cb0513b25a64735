/*
 * Drives the app's first start under Robolectric by launching through TestSupport and then
 * following the intents the activities start, building each next activity from the intent its
 * predecessor left, as the system would. setUp prepares the shared test support and a fresh
 * database before each test, so every case starts from the same state. The fields hold the
 * preferences and the database instance the app itself writes to, and the assertions read them
 * back. The tests check what Splash stores on launch, that a second launch keeps progress, the
 * no-connection path, and how Home and Intro route a new user to the intro and then to sign-in.
 */
package com.melnenex.quizapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.melnenex.quizapp.activity.Authentication;
import com.melnenex.quizapp.activity.Home;
import com.melnenex.quizapp.roomdb.AppDatabase;
import com.melnenex.quizapp.utils.ApiUrls;
import com.melnenex.quizapp.utils.Intro;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

/** J1 launch (Splash, then Home sends a new user on) and J2 the first-launch Intro pages. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    /**
     * Preferences the app writes its settings and flags into; the assertions read them back
     * directly.
     */
    private SharedPreferences prefs;
    private AppDatabase db;

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        TestSupport.freshDatabase();
        prefs = TestSupport.prefs();
        // Fetched after freshDatabase, so this handle is the instance the screens get from
        // getInstance during the test.
        db = AppDatabase.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Creates the activity an Intent names, as the app starts it. */
    private static <T extends android.app.Activity> T create(Class<T> type, Intent intent) {
        // Fails at once if the intent targets a different class, so a wrong navigation shows up as
        // a clear mismatch instead of an odd failure inside the built activity.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Only create() runs, not start or resume, which is enough for activities that redirect
        // and finish in onCreate and for reading the views they inflate.
        return Robolectric.buildActivity(type, intent).create().get();
    }

    @Test
    public void splashStoresSettingsAndCatalogueThenHomeSendsNewUserToIntro() {
        // launch returns the intent Splash started for Home, and the checks below rely on the
        // settings and catalogue already being stored when it returns.
        Intent toHome = TestSupport.launch();

        assertEquals("1234567", prefs.getString("unity_gameid", null));
        assertEquals("interstitial_category", prefs.getString("unity_interstitial_category", null));
        assertEquals("3", prefs.getString("server_questions_limit", null));
        // The only setting stored as an int; the others come back as strings.
        assertEquals(2, prefs.getInt("server_notificationSize", 0));
        assertTrue(prefs.getBoolean("unity_init", false));
        assertEquals("General Knowledge", db.groupDao().getName("1"));
        assertEquals("Science", db.groupDao().getName("2"));
        // Three categories in all, and two of them belong to group 2.
        assertEquals(3, db.quizDao().getAll().size());
        assertEquals("Human Body", db.quizDao().getCategoryName("202"));
        assertEquals(2, db.quizDao().getByGroup("2").size());

        Home home = create(Home.class, toHome);
        // A new user is not kept on Home: it starts Intro and finishes during onCreate.
        assertTrue(home.isFinishing());
        Intent toIntro = shadowOf(home).getNextStartedActivity();
        // The flag travels as the string "true", not as a boolean extra.
        assertEquals("true", toIntro.getStringExtra("first_time"));
        Intro intro = create(Intro.class, toIntro);
        // Four intro pages, so index 3 is the last page, which the swipe test relies on.
        assertEquals(4, ((ViewPager) intro.findViewById(R.id.pager_introduction)).getAdapter().getCount());
    }

    @Test
    public void relaunchKeepsStoredProgressAndAddsNoDuplicates() {
        TestSupport.launch();
        // Progress made between launches; the second launch must neither overwrite this level nor
        // reinsert the three categories.
        db.quizDao().updateLevel(2, "101"); // two levels of World Capitals solved
        TestSupport.launch();
        assertEquals(3, db.quizDao().getAll().size());
        assertEquals(2, db.quizDao().getLevel("101"));
    }

    @Test
    public void withoutServerAnswerSplashSaysSoAndOpensHome() throws Exception {
        String settings = ApiUrls.appSettingsUrl;
        // Binding port 0 takes a free port, and closing the socket right away leaves a port that
        // refuses connections, so the settings request fails quickly.
        try (ServerSocket closed = new ServerSocket(0)) {
            ApiUrls.appSettingsUrl = "http://127.0.0.1:" + closed.getLocalPort() + "/appSettings/";
        }
        // ApiUrls fields are static, so the real URL is restored in finally to keep a failing
        // assertion from carrying the broken URL into later tests.
        try {
            Intent toHome = TestSupport.launch();
            assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
            assertEquals(Home.class.getName(), toHome.getComponent().getClassName());
            // When settings cannot be fetched, nothing is stored: there are no categories and no
            // game id.
            assertEquals(0, db.quizDao().getAll().size());
            assertFalse(prefs.contains("unity_gameid"));
        } finally {
            ApiUrls.appSettingsUrl = settings;
        }
    }

    @Test
    public void introSwipedToTheEndGetsStartedAndHomeThenAsksForSignInOnce() {
        Home first = create(Home.class, TestSupport.launch());
        // setup() runs the full lifecycle to resumed, which the pager needs to lay out its pages
        // and react to page changes.
        Intro intro = Robolectric.buildActivity(Intro.class, shadowOf(first).getNextStartedActivity()).setup().get();
        ViewPager pager = intro.findViewById(R.id.pager_introduction);
        View getStarted = intro.findViewById(R.id.btn_get_started);
        assertEquals(View.GONE, getStarted.getVisibility());
        // Steps through pages 1 to 3 one at a time without animation, as a swipe would, and ends
        // on the last page.
        for (int page = 1; page < 4; page++) pager.setCurrentItem(page, false);
        // The visibility change is awaited instead of asserted at once because the UI may apply it
        // after the page change.
        TestSupport.await(() -> getStarted.getVisibility() == View.VISIBLE);
        TestSupport.await(() -> AppStart.visibleTexts(pager).contains("Win"));
        pager.setCurrentItem(2, false); // back from the last page hides the button again
        TestSupport.await(() -> getStarted.getVisibility() == View.GONE);
        pager.setCurrentItem(3, false);
        TestSupport.await(() -> getStarted.getVisibility() == View.VISIBLE);

        getStarted.performClick();
        assertTrue(intro.isFinishing());
        // Get started records that the intro was seen, so the next Home no longer sends the user
        // to Intro.
        assertFalse(prefs.getBoolean("intro_show", true));
        Home second = create(Home.class, shadowOf(intro).getNextStartedActivity());
        assertTrue(second.isFinishing());
        Intent toAuth = shadowOf(second).getNextStartedActivity();
        assertEquals("1", toAuth.getStringExtra("from_where"));
        Authentication auth = create(Authentication.class, toAuth);
        assertFalse(auth.isFinishing());
        // Opening Authentication clears auth_page, so the sign-in screen is asked for only once.
        assertFalse(prefs.getBoolean("auth_page", true));
    }

    @Test
    public void backOnFirstLaunchIntroIsRefusedWithAMessage() {
        Home home = create(Home.class, TestSupport.launch());
        Intro intro = Robolectric.buildActivity(Intro.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // On first launch back is swallowed: only a toast appears and the activity stays open.
        intro.onBackPressed();
        assertEquals("Please go through the Introduction for better understanding.", ShadowToast.getTextOfLatestToast());
        assertFalse(intro.isFinishing());
    }
}
