/*
 * Checks the application class at launch. On the first start, with empty prefs, it must copy the
 * Firebase instance id and token into prefs and log the Flurry user and session lines. On a later
 * start it must reuse the stored values and ask Firebase again only when one is missing. setUp
 * prepares the server and a fresh database before reading the application and prefs. restart()
 * stands in for the next launch by building a second MyApplications on the same base context, so
 * both starts share prefs. instanceId() and flurryLogs() read back what Firebase issued and what
 * was logged, for comparison.
 */
package com.melnenex.quizapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.melnenex.quizapp.utils.MyApplications;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.List;

/** J27: MyApplications, the application class, at the first start and at the next. */
@RunWith(RobolectricTestRunner.class)
public class AppStartupTest {
    /**
     * The application Robolectric created for this test; restart() reuses its base context so
     * every start sees the same prefs.
     */
    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        TestSupport.freshDatabase();
        app = RuntimeEnvironment.getApplication();
        prefs = TestSupport.prefs();
    }

    @Test
    public void firstStartStoresInstanceIdAndTokenAndStartsAnalytics() {
        // The app of this test has just started with empty prefs; the instance id answers on the main looper.
        assertTrue(app instanceof MyApplications);
        // The instance id answers on the main looper, so its success listener must run here before
        // prefs are read.
        shadowOf(Looper.getMainLooper()).idle();
        InstanceIdResult issued = instanceId();
        assertEquals(issued.getId(), prefs.getString("unique_id", "none"));
        assertEquals(issued.getToken(), prefs.getString("firebaseToken", "none"));
        assertTrue(flurryLogs().contains("user " + issued.getId()));
        assertTrue(flurryLogs().contains("session started, capturing crashes"));
    }

    @Test
    public void nextStartReadsStoredValuesAndAsksAgainOnlyWhenOneIsMissing() {
        // Lets the first start finish before the values are overwritten, so its pending listener
        // cannot write the issued id and token over them.
        shadowOf(Looper.getMainLooper()).idle();
        prefs.edit().putString("unique_id", "stored-id").putString("firebaseToken", "stored-token").commit();
        // Clears earlier log lines, so the "user stored-id" check can only match a line written by
        // the restart.
        ShadowLog.clear();
        restart();
        assertEquals("stored-id", prefs.getString("unique_id", "none"));
        assertEquals("stored-token", prefs.getString("firebaseToken", "none"));
        assertTrue(flurryLogs().contains("user stored-id"));

        // A token lost from the prefs: the start asks the instance id again and stores both anew.
        prefs.edit().remove("firebaseToken").commit();
        // With the token removed, this start must ask again; restart() idles the looper so the
        // answer is stored before the asserts.
        restart();
        assertEquals(instanceId().getToken(), prefs.getString("firebaseToken", "none"));
        assertEquals(instanceId().getId(), prefs.getString("unique_id", "none"));
    }

    /** Starts the application class anew on the same app data, as the next launch does. */
    private void restart() {
        // A new instance stands in for the next launch, and its onCreate is called directly.
        MyApplications next = new MyApplications();
        // attachBaseContext is protected on ContextWrapper, so it is reached by reflection;
        // passing the first app's base context makes the new instance use the same
        // SharedPreferences.
        ReflectionHelpers.callInstanceMethod(android.content.ContextWrapper.class, next, "attachBaseContext",
                ClassParameter.from(Context.class, app.getBaseContext()));
        next.onCreate();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static InstanceIdResult instanceId() {
        // A one-element array lets the lambda store the result, because locals captured by a
        // lambda must be effectively final.
        InstanceIdResult[] result = new InstanceIdResult[1];
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(o -> result[0] = (InstanceIdResult) o);
        // The success listener is delivered on the main looper, so result[0] stays null until the
        // looper is idled here.
        shadowOf(Looper.getMainLooper()).idle();
        return result[0];
    }

    private static List<String> flurryLogs() {
        List<String> messages = new ArrayList<>();
        // Keeps only the message of each entry logged under the FlurryAgent tag, in logging order,
        // so checks can use contains().
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FlurryAgent")) messages.add(item.msg);
        return messages;
    }
}
