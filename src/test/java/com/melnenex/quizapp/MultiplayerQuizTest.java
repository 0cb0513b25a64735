/*
 * Follows a named user, who skipped sign-in, from Splash to Home and into the multiplayer screen,
 * where a quick game asks a stored question from the picked category. Questions exist only for
 * categories whose Levels screen has been opened, so the first test opens World Capitals before
 * starting a game. Answers are judged against the quiz server's own data, looked up by question
 * text, so the test knows which option is right without reading the app's state. The helpers start
 * each activity from the intent its predecessor left and find views by the text they show.
 */
package com.melnenex.quizapp;

import static com.melnenex.quizapp.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.melnenex.quizapp.activity.Home;
import com.melnenex.quizapp.activity.Levels;
import com.melnenex.quizapp.activity.MultiplayerQuiz;
import com.melnenex.quizapp.activity.Splash;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** J17: the multiplayer quick game, opened from Home's multiplayer button. */
@RunWith(RobolectricTestRunner.class)
public class MultiplayerQuizTest {

    @Before
    public void setUp() throws Exception {
        // A user who has seen the intro, passed sign-in (skipped) and named themselves.
        TestSupport.start().edit().putBoolean("intro_show", false).putBoolean("auth_page", false).putBoolean("first_time", false)
                .putString("first_name", "Ann").apply();
    }

    @Test
    public void quickGameAsksQuestionOfPickedCategoryAndJudgesAnswers() throws Exception {
        Home home = launchToHome();
        // The user opens World Capitals once: Levels stores its questions.
        click(withText(home, "World Capitals"), R.id.cardCat);
        Levels levels = start(home, Levels.class);
        // Waits until Levels hides its message, meaning its load finished, before going back to
        // Home.
        TestSupport.awaitUi(() -> levels.findViewById(R.id.tvMessage).getVisibility() == View.GONE);

        home.findViewById(R.id.tvMultiplayer).performClick();
        MultiplayerQuiz quiz = start(home, MultiplayerQuiz.class);
        View questionLayout = quiz.findViewById(R.id.llQuestion);
        TextView result = quiz.findViewById(R.id.tvResult);

        // Without a picked category the game refuses with a toast and keeps the question hidden.
        quiz.findViewById(R.id.btQuickGame).performClick();
        assertEquals("Please select a category", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, questionLayout.getVisibility());

        withText(quiz, "World Capitals").performClick();
        quiz.findViewById(R.id.btQuickGame).performClick();
        assertEquals(View.VISIBLE, questionLayout.getVisibility());
        int right = correctAnswer(text(quiz, R.id.tvQuestion));
        // right % 4 + 1 is always another option in 1-4: 4 gives 1 and 2 gives 3.
        option(quiz, right % 4 + 1).performClick();
        assertEquals("Oops!", result.getText().toString());
        // After any answer the options are disabled, including the correct one.
        assertFalse(option(quiz, right).isEnabled());

        quiz.findViewById(R.id.btQuickGame).performClick();
        // A new game clears the previous verdict.
        assertEquals("", result.getText().toString());
        right = correctAnswer(text(quiz, R.id.tvQuestion));
        option(quiz, right).performClick();
        assertEquals("Congratulations!", result.getText().toString());

        quiz.findViewById(R.id.btReset).performClick();
        assertEquals("", result.getText().toString());
        assertEquals(View.GONE, questionLayout.getVisibility());
    }

    @Test
    public void unloadedCategoryInboxAndSignOut() {
        Home home = launchToHome();
        home.findViewById(R.id.tvMultiplayer).performClick();
        MultiplayerQuiz quiz = start(home, MultiplayerQuiz.class);

        // Solar System's levels were never opened: no question to ask.
        withText(quiz, "Solar System").performClick();
        quiz.findViewById(R.id.btQuickGame).performClick();
        // With nothing stored, the game refuses with a toast instead of showing an empty question.
        assertEquals("No questions stored for this category yet. Open its levels first.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, quiz.findViewById(R.id.llQuestion).getVisibility());

        quiz.findViewById(R.id.btInbox).performClick();
        // Idles the main looper so the posted inbox request runs before the started activities are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult inbox = shadowOf(quiz).getNextStartedActivityForResult();
        // The inbox is started for a result with request code 10000 and the invitation inbox
        // action.
        assertEquals(10000, inbox.requestCode);
        assertEquals(com.google.android.gms.games.InvitationsClient.ACTION_INVITATION_INBOX, inbox.intent.getAction());

        quiz.findViewById(R.id.btSignOut).performClick();
        // Sign-out also completes on the main looper, so it is idled before the toast is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Signed out", ShadowToast.getTextOfLatestToast());
        assertTrue(quiz.isFinishing());
    }

    /** Splash loads the catalogue and hands on to Home. */
    private static Home launchToHome() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // Splash finishes once it has handed on to Home, so waiting on isFinishing waits for its
        // loads.
        TestSupport.await(splash::isFinishing);
        return start(splash, Home.class);
    }

    /** Starts the activity the given one started, as the system would. */
    private static <T extends Activity> T start(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // A null intent means the expected navigation never happened.
        assertNotNull(intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static TextView option(Activity quiz, int number) {
        int[] ids = {R.id.tvOption1, R.id.tvOption2, R.id.tvOption3, R.id.tvOption4};
        // Options are numbered 1 to 4; any other number throws ArrayIndexOutOfBoundsException.
        return quiz.findViewById(ids[number - 1]);
    }

    /** The correct option (1-4) of a question, as the quiz server hands it out. */
    private static int correctAnswer(String question) throws Exception {
        // Maps served question text to its JSON, so only World Capitals questions can be looked up
        // here.
        JSONObject served = TestSupport.questions("101").get(question);
        assertNotNull("not served: " + question, served);
        return served.getInt("correct_answer");
    }

    /** Clicks the enclosing view with the given id. */
    private static void click(View inside, int id) {
        // Climbs through parents until the id matches, and the starting view itself counts.
        View view = inside;
        while (view.getId() != id) view = (View) view.getParent();
        view.performClick();
    }

    private static View withText(Activity activity, String text) {
        View found = TestSupport.withText(activity.getWindow().getDecorView(), text);
        assertNotNull("no view shows " + text, found);
        return found;
    }
}
