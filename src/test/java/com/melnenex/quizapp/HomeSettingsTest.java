/*
 * Robolectric tests for the Home activity's settings dialog. They check that the sound and
 * notification switches write to shared preferences, that each settings row starts the intent it
 * names, that log-out asks before signing out, and that the remove-ads purchase needs a signed-in
 * user and then reaches both the local database and the server. Every test seeds the preferences
 * returned by TestSupport.start, launches Home through HomeTest.launch, and reopens the dialog
 * with openSettings. Whether a user is registered and placed on the device decides if the logout
 * switch is shown and if a purchase is allowed.
 */
package com.melnenex.quizapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.android.billingclient.api.c_2;
import com.melnenex.quizapp.TestSupport.User;
import com.melnenex.quizapp.activity.Authentication;
import com.melnenex.quizapp.activity.Home;
import com.melnenex.quizapp.roomdb.AppDatabase;
import com.melnenex.quizapp.utils.Intro;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J6 Settings dialog, J9 log out, J10 remove-ads purchase. */
@RunWith(RobolectricTestRunner.class)
public class HomeSettingsTest {
    /**
     * Application context, used to resolve the string resources that the assertions compare
     * against.
     */
    private Context context;
    /**
     * Preferences returned by TestSupport.start; the tests both seed them and read back what the
     * dialog wrote.
     */
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        prefs = TestSupport.start();
        context = RuntimeEnvironment.getApplication();
        // Clearing intro_show, auth_page and first_time before Home launches keeps the intro, the
        // sign-in page and the first-visit name prompt away, so the latest dialog that
        // openSettings picks up is the settings dialog.
        prefs.edit().putBoolean("intro_show", false).putBoolean("auth_page", false).putBoolean("first_time", false)
                .putString("first_name", "Ada").putString("last_name", "Lovelace").apply();
    }

    @Test
    public void settingsSwitchesAndLinksOpenWhatTheySay() {
        Home home = Robolectric.buildActivity(Home.class, HomeTest.launch()).setup().get();
        TestSupport.await(() -> true);
        // Drops the intents started while Home launched, so each later getNextStartedActivity
        // returns only what a settings row fired.
        shadowOf(home).clearNextStartedActivities();

        Dialog settings = openSettings(home);
        Switch sound = settings.findViewById(R.id.swSound);
        Switch notification = settings.findViewById(R.id.swNotification);
        // Neither "sound" nor "receive_notification" is written in setUp, so both switches start
        // on.
        assertTrue(sound.isChecked() && notification.isChecked());
        // With no user signed in on this device, the logout switch stays hidden; the log-out test
        // shows the opposite case.
        assertEquals(View.GONE, settings.findViewById(R.id.swLogout).getVisibility());
        sound.performClick();
        notification.performClick();
        // Reading with a default of true means these pass only if the click wrote false, not
        // merely because the key is absent.
        assertFalse(prefs.getBoolean("sound", true));
        assertFalse(prefs.getBoolean("receive_notification", true));
        settings.findViewById(R.id.tvClose).performClick();
        assertFalse(settings.isShowing());
        // A freshly opened dialog has to take its switch state from the stored false, which shows
        // the value persisted beyond the closed dialog.
        settings = openSettings(home);
        assertFalse(((Switch) settings.findViewById(R.id.swSound)).isChecked());

        settings.findViewById(R.id.llPrivacy).performClick();
        Intent privacy = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        // The expected link is built from the quiz.server system property, so it follows whichever
        // server the test run points at.
        assertEquals(System.getProperty("quiz.server") + "/privacypolicy/", privacy.getDataString());

        settings.findViewById(R.id.llShare).performClick();
        Intent share = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(context.getString(R.string.share_message), share.getStringExtra(Intent.EXTRA_TEXT));
        // Unlike the privacy row, sharing also closes the dialog, which is why each following row
        // first calls openSettings again.
        assertFalse(settings.isShowing());

        openSettings(home).findViewById(R.id.llRate).performClick();
        assertEquals("market://details?id=com.melnenex.quizapp", shadowOf(home).getNextStartedActivity().getDataString());
        openSettings(home).findViewById(R.id.llMore).performClick();
        assertEquals("https://play.google.com/store/search?q=pub:Sample+Publisher",
                shadowOf(home).getNextStartedActivity().getDataString());
        openSettings(home).findViewById(R.id.llReport).performClick();
        // The report row starts a wrapper intent that carries the real send intent in
        // EXTRA_INTENT, as Intent.createChooser does, so it is unwrapped before its action and
        // recipient are checked.
        Intent report = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, report.getAction());
        assertEquals(context.getString(R.string.email_id), report.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        // Help shows the intro again; its back goes to Home.
        openSettings(home).findViewById(R.id.llHelp).performClick();
        Intent help = shadowOf(home).getNextStartedActivity();
        assertEquals(Intro.class.getName(), help.getComponent().getClassName());
        // Builds Intro from the captured intent so that its back handling runs as it would when
        // opened from Help.
        Intro intro = Robolectric.buildActivity(Intro.class, help).setup().get();
        intro.onBackPressed();
        assertTrue(intro.isFinishing());
        assertEquals(Home.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logOutAsksFirstThenSendsBackToSignIn() throws Exception {
        // Registering a user and putting them on the device before Home is built is what makes the
        // logout switch appear, already checked.
        User.register("Ada", "g-logout@example.com", "g-logout").useDevice();
        Home home = Robolectric.buildActivity(Home.class, HomeTest.launch()).setup().get();
        TestSupport.await(() -> true);

        Switch logout = openSettings(home).findViewById(R.id.swLogout);
        assertEquals(View.VISIBLE, logout.getVisibility());
        assertTrue(logout.isChecked());
        logout.performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(context.getString(R.string.logout_message), TestSupport.text(ask, R.id.tvMessage));
        // tvButton2 declines: the prompt closes, "auth" stays true and Home keeps running.
        ask.findViewById(R.id.tvButton2).performClick();
        assertFalse(ask.isShowing());
        assertTrue(prefs.getBoolean("auth", false));
        assertFalse(home.isFinishing());

        logout.performClick();
        // tvButton1 confirms: "auth" is cleared, Home finishes, and it starts Home again.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvButton1).performClick();
        assertFalse(prefs.getBoolean("auth", true));
        assertTrue(home.isFinishing());
        Intent again = shadowOf(home).getNextStartedActivity();
        // Only create() is run, because the relaunched Home is expected to finish at once and hand
        // on to Authentication now that nobody is signed in.
        Home next = Robolectric.buildActivity(Home.class, again).create().get();
        assertTrue(next.isFinishing());
        Intent signIn = shadowOf(next).getNextStartedActivity();
        assertEquals(Authentication.class.getName(), signIn.getComponent().getClassName());
    }

    @Test
    public void removeAdsNeedsSignInAndAPaymentThenTheServerKnows() throws Exception {
        Home home = Robolectric.buildActivity(Home.class, HomeTest.launch()).setup().get();
        TestSupport.await(() -> true);
        openSettings(home).findViewById(R.id.tvPurchase).performClick();
        // Without a signed-in user, the purchase row stops at this toast.
        assertEquals("Please login first", ShadowToast.getTextOfLatestToast());

        User user = User.register("Ada", "g-ads@example.com", "g-ads").useDevice();
        // A plain Home intent is enough here, since launch() already ran earlier in this test.
        home = Robolectric.buildActivity(Home.class, new Intent(context, Home.class)).setup().get();
        // One child in the banner container means an ad banner was placed for a user who has not
        // paid.
        assertEquals(1, ((ViewGroup) home.findViewById(R.id.banner_container)).getChildCount());
        TextView purchase = openSettings(home).findViewById(R.id.tvPurchase);
        assertEquals(context.getString(R.string.remove_ads), purchase.getText().toString());
        purchase.performClick();
        TestSupport.await(() -> true);
        // Nobody pays: the flow stays open and nothing changes.
        AppDatabase db = AppDatabase.getInstance(context);
        // Opening the purchase flow alone changes nothing: the local flag is still false.
        assertFalse(db.userDao().isAdsRemoved());

        c_2.testPurchase("remove_advertisements");
        // Waits until the purchase made through c_2.testPurchase has set the local ads-removed
        // flag.
        TestSupport.await(() -> db.userDao().isAdsRemoved());
        User again = User.register("Ada", "g-ads@example.com", "g-ads"); // the same Google account signs in again
        // Signing in with the same details returns the same uid, and its removeAds value of 1
        // shows the server recorded the purchase.
        assertEquals(user.uid, again.uid);
        assertEquals(1, again.removeAds);

        Home later = Robolectric.buildActivity(Home.class, new Intent(context, Home.class)).setup().get();
        // An empty banner container shows that a Home built after the purchase places no ad.
        assertEquals(0, ((ViewGroup) later.findViewById(R.id.banner_container)).getChildCount());
        TextView removed = openSettings(later).findViewById(R.id.tvPurchase);
        assertEquals(context.getString(R.string.ads_removed), removed.getText().toString());
        removed.performClick();
        // A second press on the purchase row only repeats that ads are already removed.
        assertEquals(context.getString(R.string.ads_removed_already), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Clicks the settings icon and returns ShadowDialog's latest dialog, asserting that it is
     * shown. Any dialog opened after the click would be returned in its place, so callers use it
     * right after Home settles.
     */
    static Dialog openSettings(Home home) {
        home.findViewById(R.id.ivSettings).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }
}
