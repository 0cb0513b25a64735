/*
 * Lets a user write two-option questions for an invite quiz, keep them in the local database under
 * the quiz id read from shared preferences, publish them to a server, and then send invitations by
 * email or through a share intent. The form edits one question at a time: questionIndex is its
 * slot, currentQuestion is the stored row on the form (null for a new one), and hasDraft says
 * whether the slot holds a stored row. Every write first calls validateInput, which copies the
 * inputs into the text fields and correctAnswer that saveNewQuestion and updateQuestion read.
 * Publishing rebuilds JSON from the stored rows and then swaps the form for a published view.
 */
package com.melnenex.quizapp.InviteQuiz;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.a.a.a.a_2;
import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.android.volley.toolbox.JsonObjectRequest;
import com.melnenex.quizapp.R;
import com.melnenex.quizapp.roomdb.AppDatabase;
import com.melnenex.quizapp.roomdb.InviteQuestion;
import com.melnenex.quizapp.utils.ApiUrls;
import com.melnenex.quizapp.utils.UrlEncoder;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import d.a.a.b_2;

/**
 * State lives in fields shared by the click handlers set up in onCreate. Those handlers and the
 * Volley listeners run on the main thread, so each DAO call and field update happens in the order
 * the user clicks.
 */
public class AddQuestions extends AppCompatActivity {

    /**
     * Shows the slot as questionIndex + 1 over a fixed 5, for example "3 / 5" when questionIndex
     * is 2; updateCounter rewrites it after each move.
     */
    TextView questionCountView;
    TextInputEditText questionInput;
    TextInputEditText option1Input;
    TextInputEditText option2Input;
    private Chip optionAChip;
    private Chip optionBChip;
    private MaterialButton backButton;
    MaterialButton finishButton;
    private MaterialButton nextButton;
    private MaterialButton removeButton;
    AppDatabase database;
    /**
     * Number of stored questions for the quiz. It is refreshed from the DAO count or from the size
     * of a reloaded list after each write; resetForm and the Remove handler branch on it.
     */
    int questionCount;
    /**
     * Zero-based slot of the form. It equals questionCount when the form holds a new question just
     * past the last stored row. Next refuses to move on from slot 4.
     */
    int questionIndex;
    /**
     * Quiz id read from shared preferences, with -1 when the key is absent. It keys every DAO
     * query here and the quizId parameter of the publish request.
     */
    int inviteQuizId;
    /**
     * Cached list of stored rows. It stays null until onCreate finds rows or saveNewQuestion first
     * reloads it. goToPrevious and the Next skip path read it without reloading.
     */
    List<InviteQuestion> questions;
    /**
     * Stored row shown on the form, or null when the form is a new, unsaved question. Updates and
     * removal use its uid; Remove refuses to act while it is null.
     */
    InviteQuestion currentQuestion;
    /**
     * True once loadCurrentQuestion has put a stored row on the form. resetForm sets it false when
     * questionIndex reaches questionCount. Next uses it to choose between updating a row and
     * inserting a new one.
     */
    boolean hasDraft;
    /**
     * 1 for option A or 2 for option B. validateInput sets it from the chips only when its checks
     * pass; otherwise the last value stays.
     */
    int correctAnswer = 1;
    /**
     * Holds the question text last read by validateInput, copied from a row by
     * loadCurrentQuestion, or emptied by resetForm. saveNewQuestion and updateQuestion write these
     * values rather than reading the inputs.
     */
    String questionText;
    String option1Text;
    String option2Text;
    /**
     * Private preferences file "sharedpref", the source of the quiz id.
     */
    private SharedPreferences prefs;
    /**
     * One Volley queue for this activity, used for the publish and invite requests and stopped in
     * onDestroy.
     */
    RequestQueue requestQueue;
    /**
     * Filled from a successful publish response. The share sheet shows it and the share text uses
     * quizName.
     */
    String inviteCode;
    String quizName;
    /**
     * Server-side quiz id from the publish response. Invitations send this id, not inviteQuizId.
     */
    int quizId;
    /**
     * Last address typed in the invite sheet, read again on each Submit tap.
     */
    String email;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_questions);
        Window window = getWindow();
        // The translucent flag is cleared and system-bar drawing is enabled so that
        // setStatusBarColor takes effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.notification_bar));

        questionCountView = findViewById(R.id.tvQuestionCount);
        questionInput = findViewById(R.id.etQuestion);
        option1Input = findViewById(R.id.etOption1);
        option2Input = findViewById(R.id.etOption2);
        optionAChip = findViewById(R.id.cpOptiona);
        optionBChip = findViewById(R.id.cpOptionb);
        backButton = findViewById(R.id.btBack);
        finishButton = findViewById(R.id.btFinish);
        nextButton = findViewById(R.id.btNext);
        removeButton = findViewById(R.id.btRemove);
        database = AppDatabase.getInstance(getApplicationContext());
        prefs = getSharedPreferences("sharedpref", Context.MODE_PRIVATE);
        requestQueue = Volley.newRequestQueue(getBaseContext());

        // -1 is the default when no quiz id was stored.
        inviteQuizId = prefs.getInt("InviteQuizId", -1);

        // With no stored id, a message is shown and setup still continues with -1 as the key.
        if (inviteQuizId == -1) {
            showMessageDialog("Error", "Unknown error has occured.", "Ok");
        }
        // Counts the stored rows so that the form can open either on a new question or on the
        // first stored one.
        questionCount = database.inviteQuestionDao().getQuestionCount(inviteQuizId);
        // questionIndex is still 0 here, so the counter reads "1 / 5" in both branches.
        questionCountView.setText((questionIndex + 1) + " / 5");
        // With no rows, the form starts as a new question in slot 0 and questions stays null.
        if (questionCount == 0) {
            hasDraft = false;
        } else {
            // With rows, slot 0 is loaded. loadCurrentQuestion fills the inputs and chips and sets
            // hasDraft to true.
            questions = database.inviteQuestionDao().getQuestions(inviteQuizId);
            questionIndex = 0;
            currentQuestion = questions.get(questionIndex);
            loadCurrentQuestion();
        }

        // Publishes the quiz; a valid question on the form is saved first
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count is read from the DAO again rather than trusting the field, so the
                // choice between the two publish paths follows what is stored.
                questionCount = database.inviteQuestionDao().getQuestionCount(inviteQuizId);
                // When rows exist, the form is checked silently inside the callback, and an
                // invalid or blank form is left out without a message. With no rows, the form must
                // pass the check with messages before anything is offered.
                if (questionCount > 0)
                {
                    // The b_2 callback given to a(...) runs the save and publish steps. The "No"
                    // text set with d has no callback.
                    new a_2.a_3(AddQuestions.this)
                            .a("Publish Quiz?")
                            .b("Do you want to make the quiz live?")
                            .c("Yes")
                            .a(new a_2.b_2() {
                                @Override
                                public void a() {
                                    // The payload comes only from stored rows, so a valid question
                                    // on the form is stored first: a new one added, a stored one
                                    // updated by its uid, as Next does.
                                    if (validateInput(false)) {
                                        if (currentQuestion == null) {
                                            saveNewQuestion();
                                        } else {
                                            database.inviteQuestionDao().updateQuestion(currentQuestion.uid, questionText, option1Text, option2Text, correctAnswer);
                                        }
                                    }
                                    // Built after the optional save, so a question just written is
                                    // part of the payload.
                                    String questionsJson = buildQuestionsJson();
                                    // Everything goes into the query string: the user id appended
                                    // to submitQuestionsUrl, then quizId=inviteQuizId and jsonData
                                    // carrying the encoded array. For two rows, jsonData holds a
                                    // two-element array of objects with Question, Optiona, Optionb
                                    // and CorrectAnswer.
                                    String requestUrl = ApiUrls.submitQuestionsUrl + database.userDao().getUserId() +
                                            "&quizId=" + inviteQuizId +
                                            "&jsonData=" + UrlEncoder.encode(questionsJson);
                                    // POST with a null JSON body. The data travels only in the
                                    // URL, and the bearer header comes from getHeaders below.
                                    requestQueue.add(Objects.requireNonNull(new JsonObjectRequest(
                                            Request.Method.POST,
                                            requestUrl, null,
                                            new Response.Listener() {
                                                @Override
                                                public void onResponse(Object response) {
                                                    try {
                                                        // A JsonObjectRequest delivers a JSONObject, so the
                                                        // raw listener's Object is cast back.
                                                        JSONObject responseJson = (JSONObject) response;
                                                        // getBoolean throws JSONException when isSuccess is
                                                        // missing or not a boolean. The catch below prints
                                                        // it and nothing is shown to the user.
                                                        if (responseJson.getBoolean("isSuccess")) {
                                                            b_2.b(AddQuestions.this, "Quiz published!").show();
                                                            // These three keys are read before any view changes.
                                                            // If one is missing, the exception skips the whole
                                                            // view switch.
                                                            inviteCode = responseJson.getString("inviteCode");
                                                            quizName = responseJson.getString("quizName");
                                                            quizId = responseJson.getInt("quizId");

                                                            // Hides every form view, the menu row and the Finish
                                                            // button, so that no further edits or publishes can
                                                            // start from this screen.
                                                            final TextView titleView = findViewById(R.id.tvTitle);
                                                            titleView.setVisibility(View.GONE);
                                                            questionCountView.setVisibility(View.GONE);
                                                            questionInput.setVisibility(View.GONE);
                                                            option1Input.setVisibility(View.GONE);
                                                            option2Input.setVisibility(View.GONE);
                                                            final TextView correctTitleView = findViewById(R.id.tvCorrectTitle);
                                                            correctTitleView.setVisibility(View.GONE);
                                                            final ChipGroup chipGroup = findViewById(R.id.chipGroup);
                                                            chipGroup.setVisibility(View.GONE);
                                                            option2Input.setVisibility(View.GONE);
                                                            final LinearLayout menuLayout = findViewById(R.id.llMenu);
                                                            menuLayout.setVisibility(View.GONE);
                                                            finishButton.setVisibility(View.GONE);
                                                            final TextInputLayout questionLayout = findViewById(R.id.tiQuestion);
                                                            questionLayout.setVisibility(View.GONE);
                                                            final TextInputLayout option1Layout = findViewById(R.id.tiOption1);
                                                            option1Layout.setVisibility(View.GONE);
                                                            final TextInputLayout option2Layout = findViewById(R.id.tiOption2);
                                                            option2Layout.setVisibility(View.GONE);
                                                            // Shows the published view, plays the correct.json
                                                            // animation from the app assets, and reveals the
                                                            // share button.
                                                            final View publishedView = findViewById(R.id.tvView);
                                                            publishedView.setVisibility(View.VISIBLE);
                                                            final LottieAnimationView correctAnimation = findViewById(R.id.lottieAnimationCorrect);
                                                            correctAnimation.setVisibility(View.VISIBLE);
                                                            correctAnimation.setAnimation("correct.json");
                                                            correctAnimation.playAnimation();
                                                            final MaterialButton shareButton = findViewById(R.id.btShare);
                                                            shareButton.setVisibility(View.VISIBLE);
                                                            // The first tap opens the invite sheet. That tap
                                                            // also replaces this listener, so later taps send
                                                            // the share intent.
                                                            shareButton.setOnClickListener(new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View v) {
                                                                    // Makes the sheet visible before
                                                                    // BottomSheetBehavior.from, which throws if the
                                                                    // view's layout params carry no BottomSheetBehavior.
                                                                    final LinearLayout layout = findViewById(R.id.bottom_sheet);
                                                                    layout.setVisibility(View.VISIBLE);
                                                                    final TextView inviteCodeView = findViewById(R.id.tvInviteCode);
                                                                    final MaterialButton shareButton = findViewById(R.id.btShare);
                                                                    final TextInputEditText emailInput = findViewById(R.id.etEmail);
                                                                    final MaterialButton submitButton = findViewById(R.id.btSubmit);
                                                                    // Clears any address left from an earlier opening of
                                                                    // the sheet.
                                                                    Objects.requireNonNull(emailInput.getText()).clear();
                                                                    final BottomSheetBehavior behavior = BottomSheetBehavior.from(layout);
                                                                    // The sheet opens half expanded.
                                                                    // setSkipCollapsed(true) makes a hide from the
                                                                    // expanded state go straight to hidden.
                                                                    behavior.setState(BottomSheetBehavior.STATE_HALF_EXPANDED);
                                                                    behavior.setSkipCollapsed(true);
                                                                    inviteCodeView.setText(inviteCode);
                                                                    // This is the same btShare view that was just
                                                                    // tapped, found again by id. The new listener
                                                                    // overrides the one that opened the sheet.
                                                                    shareButton.setOnClickListener(new View.OnClickListener() {
                                                                        @Override
                                                                        public void onClick(View v) {
                                                                            // Hides the sheet, then sends plain text naming the
                                                                            // quiz together with a link built from
                                                                            // getPackageName().
                                                                            layout.setVisibility(View.GONE);
                                                                            Intent sendIntent = new Intent();
                                                                            String message = "Play Quiz on *"+quizName+"* on DQuiz : https://play.google.com/store/apps/details?id=" + getPackageName();
                                                                            sendIntent.setAction(Intent.ACTION_SEND);
                                                                            sendIntent.putExtra(Intent.EXTRA_TEXT, message);
                                                                            sendIntent.setType("text/plain");
                                                                            // Fires the ACTION_SEND intent directly, without a
                                                                            // chooser.
                                                                            startActivity(sendIntent);
                                                                        }
                                                                    });
                                                                    submitButton.setOnClickListener(new View.OnClickListener() {
                                                                        @Override
                                                                        public void onClick(View v) {
                                                                            // The text is read on each tap, so edits made after
                                                                            // a failed attempt are picked up.
                                                                            email = Objects.requireNonNull(emailInput.getText()).toString();
                                                                            // Invalid or empty addresses get a message, and no
                                                                            // request is sent.
                                                                            if (isValidEmail(email)) {
                                                                                // Invite parameters are the user id appended to
                                                                                // inviteUserUrl, the encoded address as emailid, and
                                                                                // the server quizId from the publish response.
                                                                                String requestUrl = ApiUrls.inviteUserUrl + database.userDao().getUserId() +
                                                                                        "&emailid=" + UrlEncoder.encode(email) +
                                                                                        "&quizId=" + quizId;
                                                                                requestQueue.add(Objects.requireNonNull(new JsonObjectRequest(
                                                                                        Request.Method.POST,
                                                                                        requestUrl, null,
                                                                                        new Response.Listener() {
                                                                                            @Override
                                                                                            public void onResponse(Object response) {
                                                                                                try {
                                                                                                    JSONObject responseJson = (JSONObject) response;
                                                                                                    // isSuccess selects between the "Invitation Sent!"
                                                                                                    // notice and the server's errorMessage. A missing
                                                                                                    // key ends in the printed JSONException.
                                                                                                    if (responseJson.getBoolean("isSuccess")) {
                                                                                                        b_2.b(AddQuestions.this, "Invitation Sent!").show();
                                                                                                    } else {
                                                                                                        Snackbar.make(findViewById(android.R.id.content), responseJson.getString("errorMessage"), Snackbar.LENGTH_LONG).show();
                                                                                                    }
                                                                                                } catch (JSONException e) {
                                                                                                    e.printStackTrace();
                                                                                                }
                                                                                            }
                                                                                        },
                                                                                        new Response.ErrorListener() {
                                                                                            @Override
                                                                                            public void onErrorResponse(VolleyError error) {
                                                                                                // Called by Volley for network or HTTP errors; the
                                                                                                // generic api_error string is shown.
                                                                                                Snackbar.make(findViewById(android.R.id.content), getString(R.string.api_error), Snackbar.LENGTH_LONG).show();
                                                                                            }
                                                                                        }) {
                                                                                    @Override
                                                                                    public Map<String, String> getHeaders() {
                                                                                        Map<String, String> map = new HashMap<>();
                                                                                        map.put("AUTHORIZATION", "Bearer " + database.userDao().getToken());
                                                                                        return map;
                                                                                    }
                                                                                }));
                                                                            } else {
                                                                                Snackbar.make(findViewById(android.R.id.content), "Please enter valid Email ID", Snackbar.LENGTH_LONG).show();
                                                                            }
                                                                        }
                                                                    });
                                                                }
                                                            });
                                                        } else {
                                                            // Publish failed on the server side; its
                                                            // errorMessage is shown and the form stays in place
                                                            // for more edits.
                                                            Snackbar.make(findViewById(android.R.id.content), responseJson.getString("errorMessage"), Snackbar.LENGTH_LONG).show();
                                                        }
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }, new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                            // Publish did not reach a response; the generic
                                            // api_error string is shown and no view changes.
                                            Snackbar.make(findViewById(android.R.id.content), getString(R.string.api_error), Snackbar.LENGTH_LONG).show();
                                        }
                                    }) {
                                        @Override
                                        public Map<String, String> getHeaders() {
                                            Map<String, String> map = new HashMap<>();
                                            map.put("AUTHORIZATION", "Bearer " + database.userDao().getToken());
                                            return map;
                                        }
                                    }));
                                }
                            })
                            .d("No")
                            .a();
                } else {
                    // With nothing stored, the form itself must be valid; any failing check shows
                    // its message and nothing is offered.
                    if (validateInput(true)) {
                        new a_2.a_3(AddQuestions.this)
                                .a("Publish Quiz?")
                                .b("Do you want to make your quiz live with one question?")
                                .c("Yes")
                                .a(new a_2.b_2() {
                                    @Override
                                    public void a() {
                                        // Stores the text that the check at the top captured,
                                        // because saveNewQuestion reads the fields and not the
                                        // inputs. Edits made while the confirmation is open are
                                        // not included.
                                        saveNewQuestion();
                                        String questionsJson = buildQuestionsJson();
                                        String requestUrl = ApiUrls.submitQuestionsUrl + database.userDao().getUserId() +
                                                "&quizId=" + inviteQuizId +
                                                "&jsonData=" + UrlEncoder.encode(questionsJson);
                                        // Same request, headers and success handling as the first
                                        // publish path, now with the single stored question.
                                        requestQueue.add(Objects.requireNonNull(new JsonObjectRequest(
                                                Request.Method.POST,
                                                requestUrl, null,
                                                new Response.Listener() {
                                                    @Override
                                                    public void onResponse(Object response) {
                                                        try {
                                                            JSONObject responseJson = (JSONObject) response;
                                                            if (responseJson.getBoolean("isSuccess")) {
                                                                b_2.b(AddQuestions.this, "Quiz published!").show();
                                                                inviteCode = responseJson.getString("inviteCode");
                                                                quizName = responseJson.getString("quizName");
                                                                quizId = responseJson.getInt("quizId");

                                                                final TextView titleView = findViewById(R.id.tvTitle);
                                                                titleView.setVisibility(View.GONE);
                                                                questionCountView.setVisibility(View.GONE);
                                                                questionInput.setVisibility(View.GONE);
                                                                option1Input.setVisibility(View.GONE);
                                                                option2Input.setVisibility(View.GONE);
                                                                final TextView correctTitleView = findViewById(R.id.tvCorrectTitle);
                                                                correctTitleView.setVisibility(View.GONE);
                                                                final ChipGroup chipGroup = findViewById(R.id.chipGroup);
                                                                chipGroup.setVisibility(View.GONE);
                                                                option2Input.setVisibility(View.GONE);
                                                                final LinearLayout menuLayout = findViewById(R.id.llMenu);
                                                                menuLayout.setVisibility(View.GONE);
                                                                finishButton.setVisibility(View.GONE);
                                                                final TextInputLayout questionLayout = findViewById(R.id.tiQuestion);
                                                                questionLayout.setVisibility(View.GONE);
                                                                final TextInputLayout option1Layout = findViewById(R.id.tiOption1);
                                                                option1Layout.setVisibility(View.GONE);
                                                                final TextInputLayout option2Layout = findViewById(R.id.tiOption2);
                                                                option2Layout.setVisibility(View.GONE);
                                                                final View publishedView = findViewById(R.id.tvView);
                                                                publishedView.setVisibility(View.VISIBLE);
                                                                final LottieAnimationView correctAnimation = findViewById(R.id.lottieAnimationCorrect);
                                                                correctAnimation.setVisibility(View.VISIBLE);
                                                                correctAnimation.setAnimation("correct.json");
                                                                correctAnimation.playAnimation();
                                                                final MaterialButton shareButton = findViewById(R.id.btShare);
                                                                shareButton.setVisibility(View.VISIBLE);
                                                                shareButton.setOnClickListener(new View.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(View v) {
                                                                        final LinearLayout layout = findViewById(R.id.bottom_sheet);
                                                                        layout.setVisibility(View.VISIBLE);
                                                                        final TextView inviteCodeView = findViewById(R.id.tvInviteCode);
                                                                        final MaterialButton shareButton = findViewById(R.id.btShare);
                                                                        final TextInputEditText emailInput = findViewById(R.id.etEmail);
                                                                        final MaterialButton submitButton = findViewById(R.id.btSubmit);
                                                                        Objects.requireNonNull(emailInput.getText()).clear();
                                                                        final BottomSheetBehavior behavior = BottomSheetBehavior.from(layout);
                                                                        behavior.setState(BottomSheetBehavior.STATE_HALF_EXPANDED);
                                                                        behavior.setSkipCollapsed(true);
                                                                        inviteCodeView.setText(inviteCode);
                                                                        shareButton.setOnClickListener(new View.OnClickListener() {
                                                                            @Override
                                                                            public void onClick(View v) {
                                                                                layout.setVisibility(View.GONE);
                                                                                Intent sendIntent = new Intent();
                                                                                String message = "Play Quiz on *"+quizName+"* on DQuiz : https://play.google.com/store/apps/details?id=" + getPackageName();
                                                                                sendIntent.setAction(Intent.ACTION_SEND);
                                                                                sendIntent.putExtra(Intent.EXTRA_TEXT, message);
                                                                                sendIntent.setType("text/plain");
                                                                                startActivity(sendIntent);
                                                                            }
                                                                        });
                                                                        submitButton.setOnClickListener(new View.OnClickListener() {
                                                                            @Override
                                                                            public void onClick(View v) {
                                                                                email = Objects.requireNonNull(emailInput.getText()).toString();
                                                                                if (isValidEmail(email)) {
                                                                                    String requestUrl = ApiUrls.inviteUserUrl + database.userDao().getUserId() +
                                                                                            "&emailid=" + UrlEncoder.encode(email) +
                                                                                            "&quizId=" + quizId;
                                                                                    requestQueue.add(Objects.requireNonNull(new JsonObjectRequest(
                                                                                            Request.Method.POST,
                                                                                            requestUrl, null,
                                                                                            new Response.Listener() {
                                                                                                @Override
                                                                                                public void onResponse(Object response) {
                                                                                                    try {
                                                                                                        JSONObject responseJson = (JSONObject) response;
                                                                                                        if (responseJson.getBoolean("isSuccess")) {
                                                                                                            b_2.b(AddQuestions.this, "Invitation Sent!").show();
                                                                                                        } else {
                                                                                                            Snackbar.make(findViewById(android.R.id.content), responseJson.getString("errorMessage"), Snackbar.LENGTH_LONG).show();
                                                                                                        }
                                                                                                    } catch (JSONException e) {
                                                                                                        e.printStackTrace();
                                                                                                    }
                                                                                                }
                                                                                            },
                                                                                            new Response.ErrorListener() {
                                                                                                @Override
                                                                                                public void onErrorResponse(VolleyError error) {
                                                                                                    Snackbar.make(findViewById(android.R.id.content), getString(R.string.api_error), Snackbar.LENGTH_LONG).show();
                                                                                                }
                                                                                            }) {
                                                                                        @Override
                                                                                        public Map<String, String> getHeaders() {
                                                                                            Map<String, String> map = new HashMap<>();
                                                                                            map.put("AUTHORIZATION", "Bearer " + database.userDao().getToken());
                                                                                            return map;
                                                                                        }
                                                                                    }));
                                                                                } else {
                                                                                    Snackbar.make(findViewById(android.R.id.content), "Please enter valid Email ID", Snackbar.LENGTH_LONG).show();
                                                                                }
                                                                            }
                                                                        });
                                                                    }
                                                                });
                                                            } else {
                                                                Snackbar.make(findViewById(android.R.id.content), responseJson.getString("errorMessage"), Snackbar.LENGTH_LONG).show();
                                                            }
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                }, new Response.ErrorListener() {
                                            @Override
                                            public void onErrorResponse(VolleyError error) {
                                                Snackbar.make(findViewById(android.R.id.content), getString(R.string.api_error), Snackbar.LENGTH_LONG).show();
                                            }
                                        }) {
                                            @Override
                                            public Map<String, String> getHeaders() {
                                                Map<String, String> map = new HashMap<>();
                                                map.put("AUTHORIZATION", "Bearer " + database.userDao().getToken());
                                                return map;
                                            }
                                        }));
                                    }
                                })
                                .d("No")
                                .a();
                    }
                }
            }
        });

        // Moves forward one slot, either writing the stored row on the form or inserting the new
        // question on it.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Slots 0 to 4 make five questions; from slot 4, Next only shows the limit
                // message. A new question in slot 4 can be stored only through Finish.
                if (questionIndex < 4)
                {
                    // A stored row is on the form, so a valid form updates that row by uid instead
                    // of inserting a new one.
                    if (hasDraft)
                    {
                        if (validateInput(false))
                        {
                            database.inviteQuestionDao().updateQuestion(currentQuestion.uid, questionText, option1Text, option2Text, correctAnswer);
                            // Reloaded after the write so that questionCount and the row read next
                            // match the database.
                            questions = database.inviteQuestionDao().getQuestions(inviteQuizId);
                            questionCount = questions.size();
                            // Keeps the row just updated as currentQuestion before the index moves
                            // on. This matters when five are stored, because resetForm then
                            // changes nothing.
                            currentQuestion = questions.get(questionIndex);
                            questionIndex++;
                            // With fewer than 5 stored, this nulls currentQuestion and clears the
                            // inputs. hasDraft turns false when the new slot equals the count; for
                            // example, leaving slot 2 of 3 rows lands on slot 3 as a new question.
                            resetForm();
                            updateCounter();
                            // hasDraft is still true only if the new slot holds a stored row; for
                            // example, leaving slot 1 of 3 rows loads row 2.
                            if (hasDraft) {
                                currentQuestion = questions.get(questionIndex);
                                loadCurrentQuestion();
                            }
                        } else {
                            // An invalid form on a stored row can be skipped. On "Yes" the edits
                            // are dropped, nothing is written, and the next slot is reached by the
                            // same steps as a valid move.
                            new a_2.a_3(AddQuestions.this)
                                    .a("Error with current question")
                                    .b("Your question doesn't comply with standard. Do you want to skip the changes?")
                                    .c("Yes")
                                    .a(new a_2.b_2() {
                                        @Override
                                        public void a() {
                                            questionIndex++;
                                            resetForm();
                                            updateCounter();
                                            if (hasDraft) {
                                                currentQuestion = questions.get(questionIndex);
                                                loadCurrentQuestion();
                                            }
                                        }
                                    })
                                    .d("No")
                                    .a();
                        }
                    } else {
                        // New question: the check shows its message on failure and the slot stays
                        // put.
                        if (validateInput(true)) {
                            // Inserts and advances. From slot 0 with nothing stored, the count
                            // becomes 1, the slot becomes 1 and the counter reads "2 / 5".
                            saveNewQuestion();
                            // Clears the form for the next new question. Since the slot now equals
                            // the count, hasDraft is false.
                            resetForm();
                        }
                    }
                } else {
                    showMessageDialog("Maximum Limit Reached", "You can have a maximum of 5 questions per quiz.", "Ok");
                }
            }
        });

        // Moves back one slot and can first store what is on the form.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Slot 0 has no previous question, so only a message is shown.
                if (questionIndex <= 0) {
                    showMessageDialog("Initial Question", "This is the first question", "Ok");
                } else {
                    // Checked silently. A valid form offers Save or No, while an invalid one goes
                    // back straight away and its edits are dropped.
                    if (validateInput(false))
                    {
                        // The chain is built with this activity as its context, so it is skipped
                        // once the activity has been destroyed.
                        if (!isDestroyed())
                        {
                            new a_2.a_3(AddQuestions.this)
                                    .a("Save current question?")
                                    .b("Do you want to save the current question and go back?")
                                    .c("Save")
                                    .a(new a_2.b_2() {
                                        @Override
                                        public void a() {
                                            // Save writes the current form through goToPrevious
                                            // before loading the earlier row.
                                            goToPrevious(true);
                                        }
                                    })
                                    .d("No")
                                    .b(new a_2.b_2() {
                                        @Override
                                        public void a() {
                                            // No leaves the form unwritten and still moves back.
                                            goToPrevious(false);
                                        }
                                    })
                                    .a();
                        }
                    } else {
                        // Invalid form: nothing is written and the previous row is loaded.
                        goToPrevious(false);
                    }
                }
            }
        });

        // Removes the stored row on the form and then shows a neighbouring row or an empty form.
        removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new question on the form has no stored row to remove.
                if (currentQuestion == null) {
                    showMessageDialog("Error", "Nothing to remove", "Ok");
                } else {
                    new a_2.a_3(AddQuestions.this)
                            .a("Remove current question?")
                            .b("Do you want to remove the current question and go back?")
                            .c("Remove")
                            .a(new a_2.b_2() {
                                @Override
                                public void a() {
                                    // Guards the case where no rows are counted even though a row
                                    // is on the form.
                                    if (questionCount == 0) {
                                        showMessageDialog("Error", "No questions to remove", "Ok");
                                    } else {
                                        // Removal keys on uid, as updates do.
                                        database.inviteQuestionDao().deactivateByUid(currentQuestion.uid);
                                        // The list and the count are taken again after the
                                        // removal, so the index below is checked against the new
                                        // size.
                                        questions = database.inviteQuestionDao().getQuestions(inviteQuizId);
                                        questionCount = questions.size();
                                        // The question before the removed one is loaded (the one
                                        // now first, when the first was removed). The form is
                                        // cleared only when no question is left.
                                        questionIndex--;
                                        // Removing slot 0 gives -1 here, which is raised back to
                                        // 0. Removing slot 2 of 3 rows lands on slot 1.
                                        questionIndex = Math.max(questionIndex, 0);
                                        if (questionCount == 0)
                                        {
                                            // With nothing left, the form becomes a new question
                                            // in slot 0. resetForm clears it, and since 0 >= 0,
                                            // hasDraft is false.
                                            questionIndex = 0;
                                            currentQuestion = null;
                                            resetForm();
                                        } else {
                                            currentQuestion = questions.get(questionIndex);
                                            loadCurrentQuestion();
                                        }
                                        // Shows the slot that remains after removal, for example
                                        // "2 / 5" after removing slot 2.
                                        updateCounter();
                                    }
                                }
                            })
                            .d("No")
                            .a();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatchers, so requests still waiting in it are not sent after the
        // activity is gone.
        requestQueue.stop();
    }

    /**
     * Text only; it does not check questionIndex against the count or the limit.
     */
    final void updateCounter() {
        questionCountView.setText((questionIndex + 1) + " / 5");
    }

    /**
     * Copies currentQuestion, which must not be null, into the text fields and onto the form, and
     * marks the slot as holding a stored row. correctAnswer is left alone; validateInput derives
     * it from the chips later.
     */
    final void loadCurrentQuestion() {
        hasDraft = true;
        questionText = currentQuestion.question;
        option1Text = currentQuestion.optionA;
        option2Text = currentQuestion.optionB;
        // A value of 1 checks chip A. Any other value checks chip B.
        if (currentQuestion.correctAnswer == 1)
        {
            optionAChip.setChecked(true);
            optionBChip.setChecked(false);
        } else {
            optionAChip.setChecked(false);
            optionBChip.setChecked(true);
        }
        questionInput.setText(questionText);
        option1Input.setText(option1Text);
        option2Input.setText(option2Text);
    }

    /**
     * Inserts the form's question as a new row for this quiz, then reloads and advances the slot.
     * It relies on validateInput having just filled the text fields and correctAnswer.
     */
    final void saveNewQuestion() {
        InviteQuestion newQuestion = new InviteQuestion();
        // qId ties the row to the quiz id that every getQuestions and getQuestionCount call
        // filters on.
        newQuestion.qId = inviteQuizId;
        newQuestion.question = questionText;
        newQuestion.optionA = option1Text;
        newQuestion.optionB = option2Text;
        newQuestion.correctAnswer = correctAnswer;
        // Each row is written with isActive set to 1 and quesId set to 0.
        newQuestion.isActive = 1;
        newQuestion.quesId = 0;
        // The DAO takes an array; here it holds just this row.
        database.inviteQuestionDao().insert(new InviteQuestion[]{newQuestion});
        // The list and the count are reloaded so that the row read next and later index checks
        // include the insert.
        questions = database.inviteQuestionDao().getQuestions(inviteQuizId);
        questionCount = database.inviteQuestionDao().getQuestionCount(inviteQuizId);
        // The row at the current slot in the reloaded list becomes currentQuestion before the slot
        // advances and the counter follows.
        currentQuestion = questions.get(questionIndex);
        questionIndex++;
        updateCounter();
    }

    /**
     * The slot moves back first, and then the form being left may be stored. For example, with 2
     * rows and a valid new question in slot 2, Save inserts it (count 3), the index goes 1, 2 and
     * back to 1, and row 1 is loaded.
     */
    private void goToPrevious(boolean save) {
        questionIndex--;
        updateCounter();
        // If the check fails here, its message is shown and the move back still happens without a
        // write.
        if (save && validateInput(true)) {
            // This writes the question being left, keyed by its uid, before currentQuestion is
            // replaced. A new question, not stored yet, is added instead; saveNewQuestion moves
            // the index on, so it is moved back.
            if (currentQuestion == null) {
                saveNewQuestion();
                // Undoes the advance made by saveNewQuestion, leaving the slot decremented once.
                questionIndex--;
                updateCounter();
            } else {
                database.inviteQuestionDao().updateQuestion(currentQuestion.uid, questionText, option1Text, option2Text, correctAnswer);
            }
        }
        // resetForm runs before loading so the inputs are empty and currentQuestion is replaced.
        // The index is below the count here, so hasDraft is kept.
        resetForm();
        // Reads from the cached list, which must hold the slot. saveNewQuestion reloads it when a
        // new row was added, and an update leaves every other row unchanged.
        currentQuestion = questions.get(questionIndex);
        loadCurrentQuestion();
    }

    // Clears the inputs while fewer than 5 questions are stored
    final void resetForm() {
        if (questionCount < 5) {
            currentQuestion = null;
            Objects.requireNonNull(questionInput.getText()).clear();
            Objects.requireNonNull(option1Input.getText()).clear();
            Objects.requireNonNull(option2Input.getText()).clear();
            // The fields become empty strings, in step with the cleared inputs.
            questionText = questionInput.getText().toString();
            option1Text = option1Input.getText().toString();
            option2Text = option2Input.getText().toString();
            // The slot lies past the last stored row, so the form is a new question. For slot 1 of
            // 3 rows, hasDraft is kept.
            if (questionIndex >= questionCount) {
                hasDraft = false;
            }
        }
    }

    /**
     * Copies the inputs into the text fields, then checks them in order: question length, option
     * lengths, and the chosen chip. Only the first failure is reported, and only when showErrors
     * is true. correctAnswer changes only on success.
     */
    final boolean validateInput(boolean showErrors) {
        // The fields are set even when a check below fails, so they always hold the latest form
        // text after this call.
        questionText = Objects.requireNonNull(questionInput.getText()).toString();
        option1Text = Objects.requireNonNull(option1Input.getText()).toString();
        option2Text = Objects.requireNonNull(option2Input.getText()).toString();
        // Length counts every character, spaces included, without trimming. "What is 2+2" has 11
        // and passes; "2+2=?" has 5 and fails.
        if (questionText.length() < 10) {
            if (showErrors) {
                showMessageDialog("Question Size", "Please enter atleast 10 character question.", "Ok");
            }
            return false;
        }
        // Both options need at least 2 characters: "No" passes and "A" fails either side.
        if (option1Text.length() < 2 || option2Text.length() < 2) {
            if (showErrors) {
                showMessageDialog("Option Size", "Please enter atleast 2 character option.", "Ok");
            }
            return false;
        }
        // If both chips are checked, A wins and correctAnswer becomes 1.
        if (optionAChip.isChecked() || optionBChip.isChecked())
        {
            if (optionAChip.isChecked()) {
                correctAnswer = 1;
            } else {
                correctAnswer = 2;
            }
        } else {
            // Neither chip is checked, so the form fails even though its texts are long enough.
            if (showErrors)
            {
                showMessageDialog("Error", "Correct answer missing", "Ok");
            }
            return false;
        }
        return true;
    }

    /**
     * Passes title, message and button text through the a_2.a_3 chain with no b_2 callback, unlike
     * the confirmations above.
     */
    final void showMessageDialog(String title, String message, String buttonText) {
        new a_2.a_3(AddQuestions.this)
                .a(title)
                .b(message)
                .c(buttonText)
                .a();
    }

    /**
     * Serializes every row that getQuestions returns for the quiz into a JSON array string for the
     * jsonData parameter.
     */
    final String buildQuestionsJson() {
        JSONArray questionArray = new JSONArray();
        // Reloading here also replaces the cached questions field, so it matches the rows being
        // sent.
        questions = database.inviteQuestionDao().getQuestions(inviteQuizId);
        for (int i = 0; i < questions.size(); i++) {
            JSONObject questionJson = new JSONObject();
            try {
                questionJson.put("Question", questions.get(i).question);
                questionJson.put("Optiona", questions.get(i).optionA);
                questionJson.put("Optionb", questions.get(i).optionB);
                // CorrectAnswer is written as a number, 1 or 2, as it is stored in the row.
                questionJson.put("CorrectAnswer", questions.get(i).correctAnswer);
            } catch (JSONException e) {
                // A failed put is printed, and the partly filled object is still appended below.
                e.printStackTrace();
            }
            questionArray.put(questionJson);
        }
        // No rows give "[]". One row gives a single object with the keys Question, Optiona,
        // Optionb and CorrectAnswer.
        return questionArray.toString();
    }

    public static boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }
}
