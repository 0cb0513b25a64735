/*
 * Robolectric tests that drive the invite-quiz screens: the hub, CreateQuiz with its templates,
 * the AddQuiz form, AddQuestions, PreviewQuiz and ViewQuiz. Each test sets up users and quizzes on
 * the server through TestSupport.User, starts activities with Robolectric, and acts through their
 * views and dialogs. Results are checked on screen, in toasts, in the Room database, in shared
 * preferences and by calling the server directly. The prefs key "InviteQuizId" carries the quiz id
 * from AddQuiz to AddQuestions, and some tests set it themselves before starting AddQuestions. One
 * test repoints static ApiUrls fields and restores them in a finally block so later calls reach
 * the server again.
 */
package com.melnenex.quizapp;

import static com.melnenex.quizapp.TestSupport.prefs;
import static com.melnenex.quizapp.TestSupport.shows;
import static com.melnenex.quizapp.TestSupport.text;
import static com.melnenex.quizapp.TestSupport.toasted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.material.chip.Chip;
import com.google.android.material.textfield.TextInputLayout;
import com.melnenex.quizapp.InviteQuiz.AddQuestions;
import com.melnenex.quizapp.InviteQuiz.AddQuiz;
import com.melnenex.quizapp.InviteQuiz.CreateQuiz;
import com.melnenex.quizapp.InviteQuiz.InviteQuiz;
import com.melnenex.quizapp.InviteQuiz.PreviewQuiz;
import com.melnenex.quizapp.InviteQuiz.ViewQuiz;
import com.melnenex.quizapp.TestSupport.User;
import com.melnenex.quizapp.activity.Authentication;
import com.melnenex.quizapp.roomdb.AppDatabase;
import com.melnenex.quizapp.utils.ApiUrls;

import org.json.JSONArray;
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

import java.net.ServerSocket;
import java.util.Calendar;
import java.util.UUID;

/** J18-J22: the invite-quiz hub and a creator's quizzes, as the signed-in user on this device. */
@RunWith(RobolectricTestRunner.class)
public class InviteQuizTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        TestSupport.freshDatabase();
    }

    /**
     * Follows the whole sign-in path: the hub's login button opens Authentication, a faked Google
     * account result signs Ann in, and Authentication then starts the hub again.
     */
    @Test
    public void hubSignsInThroughAuthenticationThenListsDraftAndLiveQuizzes() throws Exception {
        // Built before anyone is signed in, so the login button is visible.
        InviteQuiz signedOut = Robolectric.buildActivity(InviteQuiz.class).setup().get();
        assertEquals(View.VISIBLE, signedOut.findViewById(R.id.btLogin).getVisibility());
        signedOut.findViewById(R.id.btLogin).performClick();
        Intent toLogin = shadowOf(signedOut).getNextStartedActivity();
        // from_where is carried as the string "2", not as an int extra.
        assertEquals("2", toLogin.getStringExtra("from_where"));

        Authentication login = Robolectric.buildActivity(Authentication.class, toLogin).setup().get();
        login.findViewById(R.id.ivSign).performClick();
        // The sign-in image first opens a terms dialog; the test ticks its checkbox and presses
        // its first button, as a user would, so that sign-in goes on to the Google intent.
        AlertDialog terms = (AlertDialog) ShadowDialog.getLatestDialog();
        ((CheckBox) terms.findViewById(R.id.checkBox)).setChecked(true);
        terms.findViewById(R.id.tvButton1).performClick();
        // A random UUID in the address gives each run an account that has not been seen before.
        String email = "ann." + UUID.randomUUID() + "@example.com";
        // These GoogleSignIn extras make up the result the sign-in activity returns; receiveResult
        // hands it back as the answer to the intent Authentication started last.
        Intent account = new Intent().putExtra(GoogleSignIn.EXTRA_ACCOUNT_ID, "g-" + email)
                .putExtra(GoogleSignIn.EXTRA_EMAIL, email).putExtra(GoogleSignIn.EXTRA_DISPLAY_NAME, "ann creator")
                .putExtra(GoogleSignIn.EXTRA_ID_TOKEN, "id-token");
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivity(), Activity.RESULT_OK, account);
        // Sign-in finishes off the main thread, so the test polls until Authentication is
        // finishing before it reads the intent that it started.
        TestSupport.await(login::isFinishing);
        Intent toHub = shadowOf(login).getNextStartedActivity();
        assertEquals(InviteQuiz.class.getName(), toHub.getComponent().getClassName());

        // Ann, now held by the app, has a draft and a live quiz on the server.
        AppDatabase db = AppDatabase.getInstance(RuntimeEnvironment.getApplication());
        // Reads the user id and token the app stored on sign-in, so calls made through this User
        // act as the same account the app holds.
        User me = new User("Ann Creator ", email, db.userDao().getUserId(), db.userDao().getToken());
        me.draft("Capitals draft");
        // publish takes the id returned by draft, a question, two options and the number of the
        // correct option, where 1 is the first option and 2 the second.
        me.publish(me.draft("Planets live"), "What is the largest planet?", "Jupiter", "Mars", 1);

        // Started with the intent Authentication sent, the hub loads both lists; the test waits
        // until each RecyclerView has an adapter before reading its rows.
        InviteQuiz hub = Robolectric.buildActivity(InviteQuiz.class, toHub).setup().get();
        RecyclerView drafts = hub.findViewById(R.id.recyclerDraft), live = hub.findViewById(R.id.recyclerView);
        TestSupport.await(() -> drafts.getAdapter() != null && live.getAdapter() != null);
        assertEquals("Capitals draft", text(row(drafts, 0), R.id.tvQuizTitle));
        assertEquals("Planets live", text(row(live, 0), R.id.tvQuizTitle));
        // Once a user is signed in, the login button is gone.
        assertEquals(View.GONE, hub.findViewById(R.id.btLogin).getVisibility());

        // The next activity may start only after asynchronous work, so the test polls
        // peekNextStartedActivity, which leaves the intent in place for getNextStartedActivity to
        // check.
        row(drafts, 0).findViewById(R.id.btModify).performClick(); // a draft this device has not stored yet
        TestSupport.await(() -> shadowOf(hub).peekNextStartedActivity() != null);
        assertEquals(AddQuestions.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void newQuizByNameAndExpiryGoesOnToItsQuestions() throws Exception {
        // Ann is registered and put on this device with no quizzes yet.
        User ann = User.register("Ann").useDevice();
        // The controller is kept, not just the activity, so the hub can be paused and resumed
        // later to reload its lists.
        ActivityController<InviteQuiz> hub = Robolectric.buildActivity(InviteQuiz.class).setup();
        TestSupport.await(() -> hub.get().findViewById(R.id.noQuiz).getVisibility() == View.VISIBLE); // no quizzes yet
        CreateQuiz create = Robolectric.buildActivity(CreateQuiz.class).setup().get();
        create.findViewById(R.id.viewCreate).performClick();
        AddQuiz form = Robolectric.buildActivity(AddQuiz.class, shadowOf(create).getNextStartedActivity()).setup().get();

        // With the title still empty, pressing create only sets the title error.
        form.findViewById(R.id.btCreate).performClick();
        assertEquals("Enter more than 2 words", ((TextInputLayout) form.findViewById(R.id.tiTitle)).getError().toString());

        form.findViewById(R.id.tvExpiry).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar.MONTH is zero-based, so the expected label adds one: for the 15th of month
        // index 2 in year Y it reads "Expiry: 15/3/Y".
        Calendar inTenDays = Calendar.getInstance();
        inTenDays.add(Calendar.DAY_OF_MONTH, 10);
        picker.updateDate(inTenDays.get(Calendar.YEAR), inTenDays.get(Calendar.MONTH), inTenDays.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work posted by the dialog click before the label is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Expiry: " + inTenDays.get(Calendar.DAY_OF_MONTH) + "/" + (inTenDays.get(Calendar.MONTH) + 1) + "/"
                + inTenDays.get(Calendar.YEAR), text(form, R.id.tvExpiry));
        form.findViewById(R.id.tvExpiry).performClick(); // a past day is refused: the ten days stand
        picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month 0 is January, so this asks for 1 January 2020, a day in the past.
        picker.updateDate(2020, 0, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(toasted("Please pick a date in the future"));

        ((TextView) form.findViewById(R.id.etTitle)).setText("Solar quiz");
        form.findViewById(R.id.btCreate).performClick();
        TestSupport.await(form::isFinishing);
        assertEquals(AddQuestions.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        // The new quiz is the first entry in Ann's server list, a draft with isLive 0.
        JSONObject draft = ann.quizList().getJSONObject(0);
        assertEquals("Solar quiz", draft.getString("qName"));
        assertEquals(0, draft.getInt("isLive"));
        // Expiry is stored in minutes: ten days is 10 × 1440 = 14400, compared within 60.
        assertEquals(10 * 1440, draft.getInt("expiry"), 60); // minutes from now to the picked day (an hour either way over a clock change)
        // AddQuiz saves the new qid under InviteQuizId, the key that AddQuestions reads.
        assertEquals(draft.getInt("qid"), prefs().getInt("InviteQuizId", 0));

        // Published, it shows in the hub on return, and View offers to stop it (the server reports it accepting).
        ann.publish(draft.getInt("qid"), "What is the largest planet?", "Jupiter", "Mars", 1);
        // Pausing and resuming the same hub makes it reload its lists without building a new
        // activity.
        hub.pause().resume();
        RecyclerView live = hub.get().findViewById(R.id.recyclerView);
        TestSupport.await(() -> live.getVisibility() == View.VISIBLE && live.getAdapter() != null);
        assertEquals(View.GONE, hub.get().findViewById(R.id.noQuiz).getVisibility());
        row(live, 0).findViewById(R.id.btView).performClick();
        ViewQuiz view = Robolectric.buildActivity(ViewQuiz.class, shadowOf(hub.get()).getNextStartedActivity()).setup().get();
        // The live quiz opens in ViewQuiz with its button offering to stop it.
        assertEquals("Stop Quiz", text(view, R.id.btStop));
    }

    @Test
    public void templateQuizIsStoredAndPreviewed() throws Exception {
        User.register("Ann").useDevice();
        // The first template opens in PreviewQuiz with its three questions.
        PreviewQuiz preview = previewOfFirstTemplate();
        RecyclerView rows = preview.findViewById(R.id.recyclerView);
        assertEquals(3, rows.getAdapter().getItemCount());
        assertEquals("Is the Pacific the largest ocean?", text(row(rows, 0), R.id.etQuestion));
        assertEquals("No", text(row(rows, 1), R.id.etOption2));
        // The second question's correct answer is its second option, shown as the B chip checked.
        assertTrue(((Chip) row(rows, 1).findViewById(R.id.cpOptionb)).isChecked());
    }

    @Test
    public void twoTemplatesTappedInTurnAreStoredEachUnderItsOwnIdAndName() throws Exception {
        User.register("Ann").useDevice();
        CreateQuiz create = Robolectric.buildActivity(CreateQuiz.class).setup().get();
        RecyclerView templates = create.findViewById(R.id.recyclerView);
        TestSupport.await(() -> templates.getAdapter() != null);
        // Each tap writes InviteQuizId at once, so the id is read straight after the click.
        row(templates, 0).findViewById(R.id.btTemplate).performClick();
        int first = prefs().getInt("InviteQuizId", 0);
        row(templates, 1).findViewById(R.id.btTemplate).performClick(); // before the first download arrives
        int second = prefs().getInt("InviteQuizId", 0);
        AppDatabase db = AppDatabase.getInstance(create);
        // Waits until both ids hold three stored questions, then checks the names so the two
        // downloads are not mixed up.
        TestSupport.await(() -> db.inviteQuestionDao().getQuestionCount(first) == 3 && db.inviteQuestionDao().getQuestionCount(second) == 3);
        assertEquals("General Trivia", db.inviteQuizDao().getQuizName(first));
        assertEquals("Fun With Numbers", db.inviteQuizDao().getQuizName(second));
    }

    @Test
    public void hubHidesTheDraftsOnceTheLastOneIsPublished() throws Exception {
        User ann = User.register("Ann").useDevice();
        // One draft stays a draft while a second is published, so the hub shows both lists.
        int draft = ann.draft("Capitals");
        ann.publish(ann.draft("Planets"), "What is the largest planet?", "Jupiter", "Mars", 1);
        ActivityController<InviteQuiz> hub = Robolectric.buildActivity(InviteQuiz.class).setup();
        RecyclerView live = hub.get().findViewById(R.id.recyclerView);
        TestSupport.await(() -> live.getAdapter() != null);
        // While a draft exists, the draft heading is visible.
        assertEquals(View.VISIBLE, hub.get().findViewById(R.id.tvDraft).getVisibility());

        ann.publish(draft, "What is the capital of France?", "Paris", "Lyon", 1); // no draft left
        // Holds the old adapter so the wait below ends only when a reload installs a new one.
        RecyclerView.Adapter<?> before = live.getAdapter();
        hub.pause().resume();
        TestSupport.await(() -> live.getAdapter() != before);
        // Both quizzes are now live, so the live list holds two rows.
        assertEquals(2, live.getAdapter().getItemCount());
        assertEquals(View.GONE, hub.get().findViewById(R.id.tvDraft).getVisibility());
        assertEquals(View.GONE, hub.get().findViewById(R.id.recyclerDraft).getVisibility());
        // With no drafts left, the live heading is hidden along with the draft heading and list.
        assertEquals(View.GONE, hub.get().findViewById(R.id.tvLive).getVisibility());
    }

    @Test
    public void draftQuestionsAddedEditedDeletedThenPublishedAndInvited() throws Exception {
        User ann = User.register("Ann").useDevice();
        User bob = User.register("Bob");
        int quizId = ann.draft("Europe quiz");
        // AddQuestions starts on the quiz whose id is stored under this key.
        prefs().edit().putInt("InviteQuizId", quizId).commit(); // as AddQuiz leaves it
        AddQuestions form = Robolectric.buildActivity(AddQuestions.class).setup().get();

        fill(form, "What is the capital of France?", "Paris", "Lyon", R.id.cpOptiona);
        form.findViewById(R.id.btNext).performClick();
        // An empty second option makes Next show the "Option Size" dialog and store nothing; once
        // the option is filled, Next stores the question.
        fill(form, "What is the capital of Italy?", "Rome", "", R.id.cpOptiona);
        form.findViewById(R.id.btNext).performClick();
        assertEquals("Option Size", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());
        ((TextView) form.findViewById(R.id.etOption2)).setText("Milan");
        form.findViewById(R.id.btNext).performClick();
        // fill checks the B chip without unchecking A; the stored correctAnswer of 2 below shows B
        // won.
        fill(form, "Which question goes away?", "This", "That", R.id.cpOptionb);
        form.findViewById(R.id.btNext).performClick();
        // The counter shows the slot being edited out of the cap of five: three questions are
        // stored, so the blank slot is the fourth.
        assertEquals("4 / 5", text(form, R.id.tvQuestionCount));
        // Index 2 is the third stored question.
        assertEquals(2, AppDatabase.getInstance(form).inviteQuestionDao().getQuestions(quizId).get(2).correctAnswer); // B, not A left ticked

        form.findViewById(R.id.btBack).performClick(); // the blank slot is left unsaved: back to the third question
        assertEquals("Which question goes away?", text(form, R.id.etQuestion));
        // Removing after confirming deletes the shown third question and shows the one before it.
        form.findViewById(R.id.btRemove).performClick();
        confirm();
        assertEquals("What is the capital of Italy?", text(form, R.id.etQuestion));
        ((TextView) form.findViewById(R.id.etOption1)).setText("Roma");
        form.findViewById(R.id.btBack).performClick();
        confirm(); // "Save current question?"
        assertEquals("What is the capital of France?", text(form, R.id.etQuestion));
        ((TextView) form.findViewById(R.id.etQuestion)).setText("Which city is the capital of France?");
        // Confirmed in the form here, the edit reaches the server when the quiz is published.
        form.findViewById(R.id.btNext).performClick(); // the edit saved, the next stored question loaded
        assertEquals("2 / 5", text(form, R.id.tvQuestionCount));
        assertEquals("Roma", text(form, R.id.etOption1));
        // Next from the last stored question opens an empty slot.
        form.findViewById(R.id.btNext).performClick();
        assertEquals("3 / 5", text(form, R.id.tvQuestionCount));

        // The empty third slot is not sent, so the server holds two questions.
        form.findViewById(R.id.btFinish).performClick();
        confirm(); // "Publish Quiz?"
        TestSupport.await(() -> toasted("Quiz published!"));
        JSONArray published = ann.call("GET", ApiUrls.quizQuestionsUrl + quizId).getJSONArray("questions");
        assertEquals(2, published.length());
        assertEquals("Which city is the capital of France?", published.getJSONObject(0).getString("question"));
        assertEquals("Roma", published.getJSONObject(1).getString("optiona"));

        // Share shows the quiz's invite code, which matches the one on the server.
        form.findViewById(R.id.btShare).performClick();
        String code = text(form, R.id.tvInviteCode);
        assertEquals(ann.quizList().getJSONObject(0).getString("inviteCode"), code);
        ((TextView) form.findViewById(R.id.etEmail)).setText(bob.email);
        form.findViewById(R.id.btSubmit).performClick();
        TestSupport.await(() -> toasted("Invitation Sent!"));
        assertEquals("Europe quiz", bob.call("GET", ApiUrls.invitationListUrl + bob.uid)
                .getJSONArray("invitations").getJSONObject(0).getString("quizName"));
    }

    @Test
    public void hubInvitesAUserToALiveQuiz() throws Exception {
        User ann = User.register("Ann").useDevice();
        User bob = User.register("Bob");
        // publish returns the invite code that the hub is expected to show.
        String code = ann.publish(ann.draft("Planets"), "What is the largest planet?", "Jupiter", "Mars", 1);
        InviteQuiz hub = Robolectric.buildActivity(InviteQuiz.class).setup().get();
        RecyclerView live = hub.findViewById(R.id.recyclerView);
        TestSupport.await(() -> live.getAdapter() != null);
        // Invite on a live row shows that quiz's code on the hub itself.
        row(live, 0).findViewById(R.id.btInvite).performClick();
        assertEquals(code, text(hub, R.id.tvInviteCode));

        ((TextView) hub.findViewById(R.id.etEmail)).setText("bob at example");
        hub.findViewById(R.id.btSubmit).performClick();
        TestSupport.await(() -> shows(hub, "Please enter valid Email ID"));
        ((TextView) hub.findViewById(R.id.etEmail)).setText(bob.email);
        hub.findViewById(R.id.btSubmit).performClick();
        TestSupport.await(() -> toasted("Invitation Sent!"));
        JSONObject invitation = bob.call("GET", ApiUrls.invitationListUrl + bob.uid).getJSONArray("invitations").getJSONObject(0);
        assertEquals("Planets", invitation.getString("quizName"));
        // inviteName holds the creator's name.
        assertEquals("Ann", invitation.getString("inviteName"));
    }

    @Test
    public void previewedTemplateIsPublishedAsTheCreatorsOwnLiveQuiz() throws Exception {
        User ann = User.register("Ann").useDevice();
        PreviewQuiz preview = previewOfFirstTemplate();
        RecyclerView rows = preview.findViewById(R.id.recyclerView);
        ((TextView) row(rows, 0).findViewById(R.id.etQuestion)).setText("Is the Pacific the biggest ocean?");
        // Deleting the third row after confirming leaves two questions.
        row(rows, 2).findViewById(R.id.ivDelete).performClick();
        confirm(); // "Remove current question?"
        assertEquals(2, rows.getAdapter().getItemCount());

        // Publishing from the preview makes a new quiz of Ann's, makes it live and finishes the
        // preview.
        preview.findViewById(R.id.btCreate).performClick();
        confirm(); // "Publish Quiz?"
        TestSupport.await(preview::isFinishing);
        assertEquals("Quiz published!", ShadowToast.getTextOfLatestToast());
        JSONObject quiz = ann.quizList().getJSONObject(0);
        // The quiz takes the template's name, with the edited first question and the untouched
        // second.
        assertEquals("General Trivia", quiz.getString("qName"));
        assertEquals(1, quiz.getInt("isLive"));
        JSONArray questions = ann.call("GET", ApiUrls.quizQuestionsUrl + quiz.getInt("qid")).getJSONArray("questions");
        assertEquals(2, questions.length());
        assertEquals("Is the Pacific the biggest ocean?", questions.getJSONObject(0).getString("question"));
        assertEquals("Is a tomato a vegetable in botany?", questions.getJSONObject(1).getString("question"));
    }

    @Test
    public void liveQuizIsViewedStoppedAndRestarted() throws Exception {
        User ann = User.register("Ann").useDevice();
        // publish accepts several questions, four arguments each; the second has option 2,
        // Mercury, as its answer.
        ann.publish(ann.draft("Planets"), "What is the largest planet?", "Jupiter", "Mars", 1,
                "Which planet is closest to the sun?", "Venus", "Mercury", 2);
        InviteQuiz hub = Robolectric.buildActivity(InviteQuiz.class).setup().get();
        RecyclerView live = hub.findViewById(R.id.recyclerView);
        TestSupport.await(() -> live.getAdapter() != null);
        row(live, 0).findViewById(R.id.btView).performClick();
        TestSupport.await(() -> shadowOf(hub).peekNextStartedActivity() != null);

        ViewQuiz view = Robolectric.buildActivity(ViewQuiz.class, shadowOf(hub).getNextStartedActivity()).setup().get();
        RecyclerView rows = view.findViewById(R.id.recyclerView);
        assertEquals("Which planet is closest to the sun?", text(row(rows, 1), R.id.etQuestion));
        // The second question's answer of 2 shows as the B chip checked.
        assertTrue(((Chip) row(rows, 1).findViewById(R.id.cpOptionb)).isChecked());
        assertEquals("Stop Quiz", text(view, R.id.btStop));

        // One button toggles: stopping sets isAccepting to 0 on the server and relabels it
        // "Restart Quiz".
        view.findViewById(R.id.btStop).performClick();
        confirm(); // "Stop Quiz?"
        TestSupport.await(() -> toasted("Quiz stopped successfully"));
        assertEquals("Restart Quiz", text(view, R.id.btStop));
        assertEquals(0, ann.quizList().getJSONObject(0).getInt("isAccepting"));

        // Pressed again, it restarts the quiz, sets isAccepting back to 1 and restores the "Stop
        // Quiz" label.
        view.findViewById(R.id.btStop).performClick();
        confirm(); // "Restart Quiz?"
        TestSupport.await(() -> toasted("Quiz restarted successfully"));
        assertEquals("Stop Quiz", text(view, R.id.btStop));
        assertEquals(1, ann.quizList().getJSONObject(0).getInt("isAccepting"));
    }

    @Test
    public void previewKeepsItsQuestionsOfflineAndPublishesWhenTriedAgain() throws Exception {
        User ann = User.register("Ann").useDevice();
        PreviewQuiz preview = previewOfFirstTemplate();
        RecyclerView rows = preview.findViewById(R.id.recyclerView);
        // Both static URLs are saved so the finally block can point them back at the server for
        // the retry and for later tests.
        String restoreUrl = ApiUrls.quizQuestionsUrl, submitUrl = ApiUrls.submitQuestionsUrl;
        // A ServerSocket bound to port 0 gets a free local port; once it is closed nothing listens
        // there, so connections to it are refused.
        try (ServerSocket closed = new ServerSocket(0)) { // nothing answers there once it is closed
            ApiUrls.quizQuestionsUrl = "http://127.0.0.1:" + closed.getLocalPort() + "/quizQuestions?quizId=";
            ApiUrls.submitQuestionsUrl = "http://127.0.0.1:" + closed.getLocalPort() + "/submitQuestions?creatorId=";
        }
        try {
            // Restore is tried while quizQuestionsUrl points nowhere; all three rows are still in
            // the list afterwards.
            preview.findViewById(R.id.ivSettings).performClick();
            confirm(); // "Restore Quiz?"
            preview.findViewById(R.id.btCreate).performClick();
            confirm(); // "Publish Quiz?": the quiz is made, its questions can't be sent
            TestSupport.await(() -> shows(preview, "Something went wrong. Please try again."));
            // The failed send keeps all three rows on screen so the same preview can try again.
            assertEquals(3, rows.getAdapter().getItemCount());
        } finally {
            ApiUrls.quizQuestionsUrl = restoreUrl;
            ApiUrls.submitQuestionsUrl = submitUrl;
        }
        // With the URLs restored, the retry makes a second quiz, which is live and has all three
        // questions.
        preview.findViewById(R.id.btCreate).performClick();
        confirm();
        TestSupport.await(preview::isFinishing);
        JSONObject quiz = ann.quizList().getJSONObject(1); // the first try's quiz stays a draft
        assertEquals("General Trivia", quiz.getString("qName"));
        assertEquals(1, quiz.getInt("isLive"));
        assertEquals(3, ann.call("GET", ApiUrls.quizQuestionsUrl + quiz.getInt("qid")).getJSONArray("questions").length());
    }

    @Test
    public void questionFormRefusesWhatItsRulesForbid() throws Exception {
        User ann = User.register("Ann").useDevice();
        prefs().edit().putInt("InviteQuizId", ann.draft("Rules quiz")).commit();
        AddQuestions form = Robolectric.buildActivity(AddQuestions.class).setup().get();
        // On an empty form, Back and Remove each refuse with a message.
        form.findViewById(R.id.btBack).performClick();
        assertEquals("This is the first question", dialogMessage());
        form.findViewById(R.id.btRemove).performClick();
        assertEquals("Nothing to remove", dialogMessage());
        // "Too short" is nine characters, under the ten the message asks for.
        fill(form, "Too short", "Aa", "Bb", R.id.cpOptiona);
        form.findViewById(R.id.btNext).performClick();
        assertEquals("Please enter atleast 10 character question.", dialogMessage());
        fill(form, "Is this long enough?", "Yes", "No", R.id.cpOptiona);
        ((Chip) form.findViewById(R.id.cpOptiona)).setChecked(false);
        form.findViewById(R.id.btNext).performClick();
        assertEquals("Correct answer missing", dialogMessage());

        // Four valid questions are stored, which brings the counter to slot five.
        for (int i = 1; i <= 4; i++) {
            fill(form, "Question number " + i + " of five?", "Yes", "No", R.id.cpOptiona);
            form.findViewById(R.id.btNext).performClick();
        }
        assertEquals("5 / 5", text(form, R.id.tvQuestionCount));
        fill(form, "Question number 5 of five?", "Yes", "No", R.id.cpOptiona);
        // Next on slot five is refused at the cap and stores nothing.
        form.findViewById(R.id.btNext).performClick();
        assertEquals("You can have a maximum of 5 questions per quiz.", dialogMessage());
        form.findViewById(R.id.btFinish).performClick(); // the fifth goes in with the four stored
        confirm(); // "Publish Quiz?"
        TestSupport.await(() -> toasted("Quiz published!"));
        // InviteQuizId still holds the draft's id set at the start of this test.
        JSONArray published = ann.call("GET", ApiUrls.quizQuestionsUrl + prefs().getInt("InviteQuizId", 0)).getJSONArray("questions");
        assertEquals(5, published.length());
        assertEquals("Question number 5 of five?", published.getJSONObject(4).getString("question"));
    }

    @Test
    public void questionLeftBySaveOnBackIsStoredAndRemovalShowsTheOneBefore() throws Exception {
        User ann = User.register("Ann").useDevice();
        int quizId = ann.draft("Rivers quiz");
        prefs().edit().putInt("InviteQuizId", quizId).commit();
        AddQuestions form = Robolectric.buildActivity(AddQuestions.class).setup().get();
        fill(form, "Which river flows through Cairo?", "Nile", "Niger", R.id.cpOptiona);
        form.findViewById(R.id.btNext).performClick();
        fill(form, "Which river flows through Paris?", "Rhine", "Seine", R.id.cpOptionb);
        form.findViewById(R.id.btNext).performClick();
        fill(form, "Which river flows through Rome?", "Tiber", "Po", R.id.cpOptiona);
        // Back with an unsaved third question asks to save it first.
        form.findViewById(R.id.btBack).performClick();
        confirm(); // "Save current question?": the new third is stored, the second shown
        assertEquals("2 / 5", text(form, R.id.tvQuestionCount));
        assertEquals("Which river flows through Paris?", text(form, R.id.etQuestion));
        // Three questions are stored although the second is shown.
        assertEquals(3, AppDatabase.getInstance(form).inviteQuestionDao().getQuestionCount(quizId));

        // Remove deletes the shown second question.
        form.findViewById(R.id.btRemove).performClick();
        confirm(); // "Remove current question?": the first is shown
        assertEquals("1 / 5", text(form, R.id.tvQuestionCount));
        assertEquals("Which river flows through Cairo?", text(form, R.id.etQuestion));
        // Next goes to the Rome question, which is now second.
        form.findViewById(R.id.btNext).performClick();
        assertEquals("Which river flows through Rome?", text(form, R.id.etQuestion));
    }

    @Test
    public void hubHoldingAStaleSignInSaysNotAuthorized() throws Exception {
        User ann = User.register("Ann");
        // The device holds Ann's id with a token that was never issued by the server.
        new User(ann.name, ann.email, ann.uid, "stale-token").useDevice();
        // Nothing else happens on the screen; the toast is the only check.
        Robolectric.buildActivity(InviteQuiz.class).setup();
        TestSupport.await(() -> toasted("Not Authorized!"));
    }

    // ---- helpers ----

    static String dialogMessage() {
        // Reads the message of the latest dialog, so it must run right after the click that opened
        // it, before any later dialog replaces it.
        return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
    }

    /**
     * Opens CreateQuiz, waits for the template list, checks that the first template is General
     * Trivia, taps it and builds PreviewQuiz from the intent it starts; callers expect three
     * questions.
     */
    PreviewQuiz previewOfFirstTemplate() {
        CreateQuiz create = Robolectric.buildActivity(CreateQuiz.class).setup().get();
        RecyclerView templates = create.findViewById(R.id.recyclerView);
        TestSupport.await(() -> templates.getAdapter() != null);
        assertEquals("General Trivia", text(row(templates, 0), R.id.tvQuizTitle));
        row(templates, 0).findViewById(R.id.btTemplate).performClick();
        TestSupport.await(() -> shadowOf(create).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(PreviewQuiz.class, shadowOf(create).getNextStartedActivity()).setup().get();
    }

    /**
     * Sets the question and both option texts and checks the given chip; it unchecks no other
     * chip, so an earlier tick can remain.
     */
    static void fill(Activity form, String question, String optionA, String optionB, int correctChip) {
        ((TextView) form.findViewById(R.id.etQuestion)).setText(question);
        ((TextView) form.findViewById(R.id.etOption1)).setText(optionA);
        ((TextView) form.findViewById(R.id.etOption2)).setText(optionB);
        ((Chip) form.findViewById(correctChip)).setChecked(true);
    }

    /** Presses the positive button of the dialog on screen. */
    static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs work posted by the button's click handler before the test
        // reads the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row view at a position, laid out as the screen would show it. */
    static View row(RecyclerView list, int position) {
        // RecyclerView binds rows only during layout, so the list is measured 1080 wide and up to
        // 4000 tall, then laid out; a row outside that area has no view holder, and this call then
        // fails with a null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
