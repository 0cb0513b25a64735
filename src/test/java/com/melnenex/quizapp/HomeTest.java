/*
 * Robolectric tests for the Home dashboard and the name dialog. setUp marks the intro as seen and
 * the sign-in page as passed. Each test then reaches Home through launch(), which other test
 * classes also use to get the intent handed to Home after start-up. The dashboard test fills the
 * Room database with unlocked levels and answered questions before building Home, then checks the
 * counters, the category groups, the tooltips and the recently played list after a category is
 * opened. The name test covers the first-visit prompt, its refusal of a blank first name, how the
 * saved name is written, and that the prompt does not come back once a name is set.
 */
package com.melnenex.quizapp;

import static com.melnenex.quizapp.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melnenex.quizapp.activity.Home;
import com.melnenex.quizapp.activity.Levels;
import com.melnenex.quizapp.roomdb.AppDatabase;
import com.melnenex.quizapp.roomdb.Question;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J4 Home dashboard, J5 edit name dialog. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Application context, used to open the database and resolve toast strings.
     */
    private Context context;
    /**
     * Preferences from TestSupport.start, seeded in setUp and read back after actions on Home.
     */
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        prefs = TestSupport.start();
        context = RuntimeEnvironment.getApplication();
        // The intro was seen and the sign-in page passed (skipped).
        prefs.edit().putBoolean("intro_show", false).putBoolean("auth_page", false).apply();
    }

    @Test
    public void dashboardShowsNameProgressGroupsAndRecentlyPlayed() {
        // Setting first_time to false together with stored names skips the name prompt and gives
        // tvFirst and tvLast their values.
        prefs.edit().putBoolean("first_time", false).putString("first_name", "Ada")
                .putString("last_name", "Lovelace").apply();
        Intent toHome = launch();
        // Progress a player has made: levels unlocked in two categories, two questions answered, one right.
        AppDatabase db = AppDatabase.getInstance(context);
        // The two unlocked-level values, 2 here and 1 on the next line, add up to the 3 that
        // tvLevelData shows as "03".
        db.quizDao().updateLevel(2, "101");
        db.quizDao().updateLevel(1, "202");
        // The first row is right (1 and 1), the second wrong (2 and 3), and the third has answer
        // 0, so the score reads 1 correct of 2 attempted, "1/2".
        db.questionDao().insertQuestions(question("1011", 1, 1), question("1011", 2, 3), question("1012", 1, 0));

        ActivityController<Home> controller = Robolectric.buildActivity(Home.class, toHome).setup();
        Home home = controller.get();
        TestSupport.await(() -> true);
        assertEquals("Ada", text(home, R.id.tvFirst));
        assertEquals("Lovelace", text(home, R.id.tvLast));
        assertEquals("03", text(home, R.id.tvLevelData));
        assertEquals("1/2", text(home, R.id.tvScoreData));
        // The recently played section stays hidden until a category has been opened.
        assertEquals(View.GONE, home.findViewById(R.id.linearRecent).getVisibility());

        RecyclerView groups = home.findViewById(R.id.recyclerView);
        // Only the attached child views are counted, giving the two catalogue groups in the order
        // they are listed.
        assertEquals(2, groups.getChildCount());
        assertEquals("General Knowledge", text(groups.getChildAt(0), R.id.tvTitle));
        assertEquals("Science", text(groups.getChildAt(1), R.id.tvTitle));
        RecyclerView science = groups.getChildAt(1).findViewById(R.id.rvGroups);
        assertEquals(2, science.getChildCount());
        assertEquals("Solar System", text(science.getChildAt(0), R.id.tvCat));
        assertEquals("Human Body", text(science.getChildAt(1), R.id.tvCat));

        // Tooltips on the level and score figures.
        home.findViewById(R.id.tvLevel).performClick();
        // The tooltip is taken from the level label, while the score tooltip below is taken from
        // its figure.
        assertEquals("Number of levels unlocked!", snackbarText(home));
        home.findViewById(R.id.tvScoreData).performClick();
        assertEquals("Number of correct answers from attempted questions.", snackbarText(home));

        // A category card opens its levels; back on Home it is listed as recently played.
        science.getChildAt(1).findViewById(R.id.cardCat).performClick();
        Intent levels = shadowOf(home).getNextStartedActivity();
        assertEquals(Levels.class.getName(), levels.getComponent().getClassName());
        // Opening a category writes its id and its 45-second timer value to preferences before
        // Levels starts.
        assertEquals("202", prefs.getString("cat_id", null));
        assertEquals(45, prefs.getInt("cat_seconds", 0));
        // Running the lifecycle back to resume, without recreating the activity, is what refreshes
        // the recently played list.
        controller.pause().stop().restart().start().resume();
        TestSupport.await(() -> true);
        assertEquals(View.VISIBLE, home.findViewById(R.id.linearRecent).getVisibility());
        RecyclerView recent = home.findViewById(R.id.recentlyPlayed);
        assertEquals(1, recent.getChildCount());
        assertEquals("Human Body", text(recent.getChildAt(0), R.id.tvCat));
        // Removing cat_id first proves that tapping the recently played card writes it again by
        // itself.
        prefs.edit().remove("cat_id").apply();
        recent.getChildAt(0).findViewById(R.id.cardCat).performClick();
        assertEquals(Levels.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals("202", prefs.getString("cat_id", null));
    }

    @Test
    public void nameDialogSetsTheNameAndRefusesAnEmptyOne() {
        Home home = Robolectric.buildActivity(Home.class, launch()).setup().get();
        // A first visit asks for the name.
        Dialog dialog = ShadowDialog.getLatestDialog();
        // With first_time unset, Home opens the name prompt on its own.
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.etFirst)).setText("  ");
        ((EditText) dialog.findViewById(R.id.etLast)).setText("hopper");
        dialog.findViewById(R.id.tvSet).performClick();
        assertEquals(context.getString(R.string.toast_enter_name), ShadowToast.getTextOfLatestToast());
        // A first name of only spaces counts as empty: a toast is shown and the dialog stays open.
        assertTrue(dialog.isShowing());

        ((EditText) dialog.findViewById(R.id.etFirst)).setText("grace");
        dialog.findViewById(R.id.tvSet).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(context.getString(R.string.toast_name_updated), ShadowToast.getTextOfLatestToast());
        // The lowercase input comes back with a capital first letter in both fields.
        assertEquals("Grace", text(home, R.id.tvFirst));
        assertEquals("Hopper", text(home, R.id.tvLast));

        // The edit button opens it again with the name filled in; the next visit does not ask.
        home.findViewById(R.id.ivEdit).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        assertEquals("Grace", text(edit, R.id.etFirst));
        assertEquals("Hopper", text(edit, R.id.etLast));
        edit.findViewById(R.id.tvSet).performClick();
        assertFalse(edit.isShowing());
        Robolectric.buildActivity(Home.class, new Intent(context, Home.class)).setup();
        // The latest dialog is still the edit dialog, so building another Home opened no new
        // prompt.
        assertSame(edit, ShadowDialog.getLatestDialog());
        assertEquals("Grace", prefs.getString("first_name", null));
    }

    /** Starts the launcher Splash, which loads the settings and the catalogue; returns its hand-on to Home. */
    static Intent launch() {
        // TestSupport.launch returns the intent handed on after start-up; checking its target
        // catches a launch that ends anywhere other than Home.
        Intent next = TestSupport.launch();
        assertEquals(Home.class.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * Builds an answered question. catId is the first three characters of testId, for example
     * "1011" gives "101", and the question text only keeps the rows distinct.
     */
    private static Question question(String testId, int correct, int answer) {
        Question q = new Question();
        q.catId = testId.substring(0, 3);
        q.testId = testId;
        q.question = "Q" + correct + answer;
        q.correctAnswer = correct;
        q.userAnswer = answer;
        return q;
    }

    /**
     * Returns the text of the Material snackbar now shown on the activity, or null when there is
     * no snackbar view.
     */
    static String snackbarText(Activity activity) {
        TestSupport.await(() -> true);
        TextView view = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        return view == null ? null : view.getText().toString();
    }
}
