/*
 * Tests for the invite-quiz screens, run against the quiz server started by TestSupport.server and
 * a fresh local database. setUp registers ann and bob; ann drafts and publishes a two-question
 * quiz, whose publish call returns the invite code, and invites bob by email. Each test then calls
 * useDevice for whichever user the device should act as and drives the hub, the invitation list,
 * the play, results and answer screens. Each activity is built from the intent started by the one
 * before it. Other players act straight through User.call on ApiUrls endpoints, and outcomes are
 * checked both on screen and by asking the server.
 */
package com.melnenex.quizapp;

import static com.melnenex.quizapp.InviteQuizTest.confirm;
import static com.melnenex.quizapp.InviteQuizTest.row;
import static com.melnenex.quizapp.TestSupport.enc;
import static com.melnenex.quizapp.TestSupport.shows;
import static com.melnenex.quizapp.TestSupport.text;
import static com.melnenex.quizapp.TestSupport.toasted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melnenex.quizapp.InviteQuiz.InvitationList;
import com.melnenex.quizapp.InviteQuiz.InviteQuiz;
import com.melnenex.quizapp.InviteQuiz.InviteResults;
import com.melnenex.quizapp.InviteQuiz.PlayQuiz;
import com.melnenex.quizapp.InviteQuiz.ResultViewQuiz;
import com.melnenex.quizapp.TestSupport.User;
import com.melnenex.quizapp.utils.ApiUrls;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * J18 (join by code), J23-J25: two users of the quiz server. Ann has published "Planets" with two
 * questions and invited Bob; each test puts one of them on this device, as their own phone would.
 */
@RunWith(RobolectricTestRunner.class)
public class InviteQuizPlayTest {
    /**
     * Application context, used to resolve colour resources.
     */
    private Context app;
    /**
     * Ann creates and owns the quizzes; bob is the one invited to them.
     */
    private User ann, bob;
    /**
     * Server id of the quiz published in setUp.
     */
    private int quizId;
    /**
     * Invite code returned by publish, which players type to join.
     */
    private String code;

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        TestSupport.freshDatabase();
        app = RuntimeEnvironment.getApplication();
        ann = User.register("Ann");
        bob = User.register("Bob");
        quizId = ann.draft("Planets");
        // Each question is followed by its two options and the number of the right one: 1 makes
        // option a right, 2 makes option b right.
        code = ann.publish(quizId, "What is the largest planet?", "Jupiter", "Mars", 1,
                "Which planet is closest to the sun?", "Venus", "Mercury", 2);
        // The invite goes to bob's email, passed through enc before it is put into the query
        // string.
        ann.call("POST", ApiUrls.inviteUserUrl + ann.uid + "&emailid=" + enc(bob.email) + "&quizId=" + quizId);
    }

    @Test
    public void joinsByInviteCodeAnswersOneRightOneWrongAndSeesTheTotals() throws Exception {
        bob.useDevice();
        InviteQuiz hub = Robolectric.buildActivity(InviteQuiz.class).setup().get();
        // Joining with the lowercase code still has to succeed.
        join(hub, code.toLowerCase());
        // The join reply arrives later; peek leaves the intent in place for the
        // getNextStartedActivity that follows.
        TestSupport.await(() -> shadowOf(hub).peekNextStartedActivity() != null);

        PlayQuiz play = Robolectric.buildActivity(PlayQuiz.class, shadowOf(hub).getNextStartedActivity()).setup().get();
        assertEquals("Planets", text(play, R.id.tvTitle));
        TestSupport.await(() -> text(play, R.id.tvQuestion).equals("What is the largest planet?"));
        play.findViewById(R.id.tvOptiona).performClick(); // Jupiter: right
        // Once the answer comes back, the chosen option's background turns to correct_option.
        TestSupport.await(() -> background(play, R.id.tvOptiona) == R.drawable.correct_option);
        // Idling the main looper for a second brings on the next question.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Which planet is closest to the sun?", text(play, R.id.tvQuestion));
        play.findViewById(R.id.tvOptiona).performClick(); // Venus: wrong
        // After the last question the result card is shown instead.
        TestSupport.await(() -> play.findViewById(R.id.resultCard).getVisibility() == View.VISIBLE);

        play.findViewById(R.id.pbResult1).performClick();
        // The first result counts this player's answers: 1 right of 2.
        TestSupport.await(() -> shows(play, "1 of 2 questions were correct."));
        play.findViewById(R.id.pbResult2).performClick(); // of all answers given so far
        // Only bob has answered so far, so the share across all answers is also 1 of 2, that is
        // 50%.
        TestSupport.await(() -> shows(play, "50% of questions are usually correct."));
        // The server's results for the quiz list bob with one correct answer.
        JSONObject result = ann.call("GET", ApiUrls.quizResultsUrl + ann.uid + "&quizId=" + quizId)
                .getJSONArray("resultDatas").getJSONObject(0);
        assertEquals(bob.uid, result.getInt("userId"));
        assertEquals(1, result.getInt("correctAnswer"));
    }

    @Test
    public void joinIsRefusedForAShortOrUnknownCodeAndAStoppedQuiz() throws Exception {
        bob.useDevice();
        InviteQuiz hub = Robolectric.buildActivity(InviteQuiz.class).setup().get();
        join(hub, "abc");
        // The short code is refused before any request, since this toast is checked without
        // waiting.
        assertEquals("Wrong Code", ShadowToast.getTextOfLatestToast());
        join(hub, "NOSUCH");
        // An unknown code of the right length reaches the server, so the test waits for the
        // refusal.
        TestSupport.await(() -> toasted("Invalid invite code"));
        // This status update leaves the quiz not accepting answers, so the real code is refused
        // too.
        ann.call("POST", ApiUrls.updateStatusUrl + quizId + "&type=0");
        join(hub, code);
        TestSupport.await(() -> toasted("The quiz is not accepting answers"));
        // None of the three attempts started the play screen.
        assertNull(shadowOf(hub).getNextStartedActivity());
    }

    @Test
    public void invitationsAreListedDismissedAndPlayed() throws Exception {
        // A second published quiz with its own invite gives bob two invitations.
        int oceans = ann.draft("Oceans");
        ann.publish(oceans, "Which ocean is the largest?", "Pacific", "Indian", 1);
        ann.call("POST", ApiUrls.inviteUserUrl + ann.uid + "&emailid=" + enc(bob.email) + "&quizId=" + oceans);
        bob.useDevice();
        InviteQuiz hub = Robolectric.buildActivity(InviteQuiz.class).setup().get();
        // The bottom bar's fav button opens the invitation list.
        hub.findViewById(R.id.app_bar_fav).performClick();

        InvitationList list = Robolectric.buildActivity(InvitationList.class, shadowOf(hub).getNextStartedActivity()).setup().get();
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        // The adapter is set once the invitations have been loaded.
        TestSupport.await(() -> rows.getAdapter() != null);
        assertEquals("Planets", text(row(rows, 0), R.id.tvTitle));
        assertEquals("By - Ann", text(row(rows, 0), R.id.tvName));
        row(rows, 0).findViewById(R.id.btDismiss).performClick();
        confirm(); // "Dismiss Invite?"
        // Dismissing removes only the Planets row, which leaves Oceans first.
        TestSupport.await(() -> rows.getAdapter().getItemCount() == 1);
        assertEquals("Dismissed!", ShadowToast.getTextOfLatestToast());
        assertEquals("Oceans", text(row(rows, 0), R.id.tvTitle));

        row(rows, 0).findViewById(R.id.btPlay).performClick();
        confirm(); // "Start the Quiz?"
        TestSupport.await(() -> rows.getAdapter().getItemCount() == 0);
        assertEquals("Starting Game!", ShadowToast.getTextOfLatestToast());
        // Starting a game also clears that invitation on the server, so the list comes back empty.
        assertEquals(0, bob.call("GET", ApiUrls.invitationListUrl + bob.uid).getJSONArray("invitations").length());
        PlayQuiz play = Robolectric.buildActivity(PlayQuiz.class, shadowOf(list).getNextStartedActivity()).setup().get();
        assertEquals("Oceans", text(play, R.id.tvTitle));
        TestSupport.await(() -> text(play, R.id.tvQuestion).equals("Which ocean is the largest?"));
    }

    @Test
    public void twoInvitationsConfirmedBeforeEitherReplyEachClearTheirOwn() throws Exception {
        int oceans = ann.draft("Oceans");
        ann.publish(oceans, "Which ocean is the largest?", "Pacific", "Indian", 1);
        ann.call("POST", ApiUrls.inviteUserUrl + ann.uid + "&emailid=" + enc(bob.email) + "&quizId=" + oceans);
        bob.useDevice();
        // The list is built straight away, without going through the hub.
        InvitationList list = Robolectric.buildActivity(InvitationList.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        TestSupport.await(() -> rows.getAdapter() != null);
        // Play is confirmed on Oceans and then, before its reply arrives, dismiss on Planets; each
        // reply has to remove its own row even though the list may have changed in between.
        row(rows, 1).findViewById(R.id.btPlay).performClick(); // Oceans
        yes();
        row(rows, 0).findViewById(R.id.btDismiss).performClick(); // Planets, before Oceans' reply
        yes();
        TestSupport.await(() -> rows.getAdapter().getItemCount() == 0);
        assertTrue(ShadowToast.showedToast("Starting Game!") && ShadowToast.showedToast("Dismissed!"));
        // The only activity started is the play screen for Oceans, not for the dismissed quiz.
        PlayQuiz play = Robolectric.buildActivity(PlayQuiz.class, shadowOf(list).getNextStartedActivity()).setup().get();
        assertEquals("Oceans", text(play, R.id.tvTitle));
    }

    @Test
    public void aSecondTapWaitsForTheAnswerTheQuizGoesOnAfterLeavingAndTheUsualShareIsOfAllPlayers() throws Exception {
        // Cy has played on her own phone: both answers right.
        playsOnOwnPhone(User.register("Cy"), 1, 2);
        bob.useDevice();
        InviteQuiz hub = Robolectric.buildActivity(InviteQuiz.class).setup().get();
        join(hub, code);
        TestSupport.await(() -> shadowOf(hub).peekNextStartedActivity() != null);
        ActivityController<PlayQuiz> screen = Robolectric.buildActivity(PlayQuiz.class, shadowOf(hub).getNextStartedActivity()).setup();
        PlayQuiz play = screen.get();
        TestSupport.await(() -> text(play, R.id.tvQuestion).equals("What is the largest planet?"));
        // The first tap answers Jupiter and the second tap on option b arrives while the answer is
        // still pending.
        tap(play.findViewById(R.id.tvOptiona)); // Jupiter: right
        tap(play.findViewById(R.id.tvOptionb)); // before the answer is back
        TestSupport.await(() -> background(play, R.id.tvOptiona) != R.drawable.option1);
        // Option a ends up as correct_option, so the second tap did not replace the first answer.
        assertEquals(R.drawable.correct_option, background(play, R.id.tvOptiona));

        // Leaving during the pause before the next question, and coming back, must not stop the
        // quiz from moving on.
        screen.pause().stop(); // left during the pause before the next question, then back
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        screen.restart().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Which planet is closest to the sun?", text(play, R.id.tvQuestion));
        tap(play.findViewById(R.id.tvOptiona)); // Venus: wrong
        TestSupport.await(() -> play.findViewById(R.id.resultCard).getVisibility() == View.VISIBLE);
        // Cy's 2 right and bob's 1 right make 3 of 4 answers, that is 75%.
        play.findViewById(R.id.pbResult2).performClick(); // Cy's 2 and Bob's 1 right of 4 answers
        TestSupport.await(() -> shows(play, "75% of questions are usually correct."));
    }

    /** The player joins by the code and answers each question with the given option, as their own phone would. */
    private void playsOnOwnPhone(User player, int... options) throws Exception {
        // Joins by code first; each pass of the loop then asks the server for the current question
        // id and submits the given option for it.
        player.call("POST", ApiUrls.startQuizUrl + player.uid + "&inviteCode=" + code);
        for (int option : options) {
            int question = player.call("POST", ApiUrls.playQuizDetailsUrl + player.uid + "&quizId=" + quizId)
                    .getJSONObject("questionDetails").getInt("quesId");
            player.call("POST", ApiUrls.submitAnswerUrl + quizId + "&questionId=" + question + "&userId=" + player.uid + "&option=" + option);
        }
    }

    /** Presses Yes on the open confirmation, leaving its request's reply to come later. */
    private static void yes() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** A finger's tap: its click runs on the main looper, and a disabled view takes none. */
    private static void tap(View view) {
        // Down and up events with the same time make a click; the idle runs it, since it is posted
        // to the main looper.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The drawable an option's background was made from: option1/option2, or correct_option/wrong_option once answered. */
    private static int background(PlayQuiz play, int id) {
        // getCreatedFromResId gives the drawable resource id the background was inflated from.
        return shadowOf(play.findViewById(id).getBackground()).getCreatedFromResId();
    }

    @Test
    public void creatorSeesThePlayerAndEachOfTheirAnswersInTheResults() throws Exception {
        // Bob plays on his own phone: the first answer right, the second wrong.
        playsOnOwnPhone(bob, 1, 1);
        // As the creator, ann sees her live quiz in the hub.
        ann.useDevice();
        InviteQuiz hub = Robolectric.buildActivity(InviteQuiz.class).setup().get();
        RecyclerView live = hub.findViewById(R.id.recyclerView);
        TestSupport.await(() -> live.getAdapter() != null);
        // The badge counts bob as the one player who has answered.
        assertEquals("1", text(row(live, 0), R.id.tvBadge));
        row(live, 0).findViewById(R.id.btResults).performClick();

        InviteResults results = Robolectric.buildActivity(InviteResults.class, shadowOf(hub).getNextStartedActivity()).setup().get();
        RecyclerView players = results.findViewById(R.id.recyclerView);
        TestSupport.await(() -> players.getAdapter() != null);
        // One attempt from bob with 1 of 2 answers right gives the 50% shown below.
        assertEquals("Total Attempts - 1", text(results, R.id.tvAttempts));
        assertEquals("Bob", text(row(players, 0), R.id.tvName));
        assertEquals("Correct Answers - 1", text(row(players, 0), R.id.tvScore));
        results.findViewById(R.id.progressBar).performClick();
        TestSupport.await(() -> shows(results, "50% of answers were correct!"));
        row(players, 0).findViewById(R.id.btView).performClick();

        ResultViewQuiz answers = Robolectric.buildActivity(ResultViewQuiz.class, shadowOf(results).getNextStartedActivity()).setup().get();
        RecyclerView rows = answers.findViewById(R.id.recyclerView);
        TestSupport.await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2);
        assertEquals("What is the largest planet?", text(row(rows, 0), R.id.etQuestion));
        // Bob's first answer was right, so its option view is green; the second was wrong and
        // shows red.
        assertEquals(app.getColor(R.color.green), ((ColorDrawable) row(rows, 0).findViewById(R.id.optionView).getBackground()).getColor());
        assertEquals("Which planet is closest to the sun?", text(row(rows, 1), R.id.etQuestion));
        assertEquals(app.getColor(R.color.red), ((ColorDrawable) row(rows, 1).findViewById(R.id.optionView).getBackground()).getColor());
    }

    /** Opens the join sheet from the bottom bar, types the code and presses Join. */
    private static void join(InviteQuiz hub, String inviteCode) {
        // The search button in the bottom bar opens the join sheet.
        hub.findViewById(R.id.app_bar_search).performClick();
        ((TextView) hub.findViewById(R.id.etInvitation)).setText(inviteCode);
        // For a code that is too short the refusal is immediate; otherwise the reply arrives
        // later.
        hub.findViewById(R.id.btStart).performClick();
    }
}
