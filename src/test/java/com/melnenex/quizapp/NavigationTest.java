/*
 * Checks Home's exit dialog and the category list for a guest who is past the intro and sign-in.
 * setUp runs TestSupport.start and a full launch, so the three stored categories are in place
 * before Home or CategoryList reads them. CategoryList is opened from the intent Home starts. Its
 * cards load asynchronously in a RecyclerView, so card counts and positions are awaited before any
 * text is read.
 */
package com.melnenex.quizapp;

import static com.melnenex.quizapp.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.melnenex.quizapp.activity.CategoryList;
import com.melnenex.quizapp.activity.Home;
import com.melnenex.quizapp.activity.Levels;
import com.melnenex.quizapp.roomdb.AppDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** J12 the exit dialog on back in Home; J13 the category list screen. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {
    private SharedPreferences prefs;
    private AppDatabase db;

    @Before
    public void setUp() throws Exception {
        prefs = TestSupport.start();
        db = AppDatabase.getInstance(RuntimeEnvironment.getApplication());
        TestSupport.launch(); // the catalogue as the launcher stores it
    }

    @Test
    public void backInHomeAsksBeforeLeaving() {
        // A guest past the Intro and the sign-in screen.
        prefs.edit().putBoolean("intro_show", false).putBoolean("auth_page", false).apply();
        Home home = Robolectric.buildActivity(Home.class).setup().get();

        home.onBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Exit", text(exit, R.id.tvTitle));
        assertEquals("Do you want to leave the app?", text(exit, R.id.tvMessage));
        assertEquals("Later", text(exit, R.id.tvButton2));
        exit.findViewById(R.id.tvButton2).performClick();
        // Later only dismisses the dialog, and Home stays open.
        assertFalse(exit.isShowing());
        assertFalse(home.isFinishing());

        home.onBackPressed();
        // Each back press shows a new dialog, so the latest one is fetched again.
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        again.findViewById(R.id.tvButton1).performClick(); // "Exit"
        assertTrue(home.isFinishing());
    }

    @Test
    public void categoryListShowsSearchesAndOpensACategory() {
        // Home's "More quizzes" opens it.
        prefs.edit().putBoolean("intro_show", false).putBoolean("auth_page", false).apply();
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        home.findViewById(R.id.tvSee1).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(CategoryList.class.getName(), intent.getComponent().getClassName());
        CategoryList list = Robolectric.buildActivity(CategoryList.class, intent).setup().get();
        RecyclerView cards = list.findViewById(R.id.recyclerView);
        // Three cards, each showing two texts.
        TestSupport.awaitUi(() -> cards.getChildCount() == 3);
        String shown = String.join("|", AppStart.visibleTexts(cards));
        // Pairs of category and group name: World Capitals in General Knowledge, and Solar System
        // and Human Body in Science.
        assertEquals("World Capitals|General Knowledge|Solar System|Science|Human Body|Science", shown);

        SearchView search = list.findViewById(R.id.searchView);
        // The search ignores case, so BODY finds Human Body.
        search.setQuery("BODY", false);
        // A swapped adapter is first laid out below the old cards; the relayout once its images
        // have loaded (real time, from the quiz server) brings the cards to the top.
        TestSupport.awaitUi(() -> cards.getChildCount() == 1 && cards.getChildAt(0).getTop() < cards.getChildAt(0).getHeight());
        assertEquals("Human Body", text(cards.getChildAt(0), R.id.tvQuiz));
        search.setQuery("chess", false);
        // No match replaces the list with the no-result text.
        assertEquals(View.VISIBLE, list.findViewById(R.id.tvNoResult).getVisibility());
        assertEquals(View.GONE, cards.getVisibility());
        // An empty query brings all three cards back.
        search.setQuery("", false);
        TestSupport.awaitUi(() -> cards.getChildCount() == 3 && cards.getChildAt(0).getTop() < cards.getChildAt(0).getHeight());
        assertEquals(View.GONE, list.findViewById(R.id.tvNoResult).getVisibility());

        cards.getChildAt(2).performClick(); // Human Body
        assertEquals("202", prefs.getString("cat_id", null));
        // The click copies the category's id and seconds into prefs before Levels starts.
        assertEquals(45, prefs.getInt("cat_seconds", 0));
        // Clicking also makes the category the first in the recently played list.
        assertEquals("202", db.quizDao().getRecentlyPlayed().get(0).catId); // now the most recently played
        assertEquals(Levels.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }
}
