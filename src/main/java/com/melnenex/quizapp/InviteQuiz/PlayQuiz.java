/*
 * Runs one invited quiz as a series of two-option questions fetched from the server. onCreate
 * reads the quiz id and question count from shared preferences and posts a request for the first
 * question. loadQuestion copies each question's JSON into fields, and showQuestion draws those
 * fields and wires both options. A tap submits the choice and colours the options by the reply,
 * then either schedules showQuestion one second later, with the next question already loaded, or
 * requests the final results and swaps the question views for a result card. onStop and onStart
 * cancel and re-post that pending step, and every request sends a bearer token read from the
 * database's user DAO.
 */
package com.melnenex.quizapp.InviteQuiz;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.android.volley.toolbox.JsonObjectRequest;
import com.melnenex.quizapp.R;
import com.melnenex.quizapp.roomdb.AppDatabase;
import com.melnenex.quizapp.utils.ApiUrls;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.snackbar.Snackbar;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayQuiz extends AppCompatActivity {

    /**
     * The result views are assigned only in the game-over callbacks, so they stay null for the
     * whole time questions are being played.
     */
    View resultCard;
    private TextView titleView;
    TextView questionView, optionAView, optionBView, resultText1, resultText2;
    MaterialButton shareButton;
    ProgressBar progressBar, resultProgress1, resultProgress2;
    private SharedPreferences prefs;
    AppDatabase database;
    /**
     * quizId and questionCount are read once in onCreate, and questionId belongs to the question
     * held in the fields. The last four hold the game-over counts. progressPercent is shared:
     * updateProgress writes the top bar's value into it, then the result screen writes both result
     * percentages in turn and leaves the second.
     */
    int quizId, questionCount, progressPercent, questionId, totalQuestions, correctAnswers, totalAttempts, correctAttempts;
    /**
     * Counts calls to showQuestion. updateProgress runs before the increment, so while question n
     * is on screen this field is n and the bar reflects n - 1 answered questions.
     */
    int answeredCount = 0;
    /**
     * 1 for option A and 2 for option B, 0 before any tap; it is sent as the option parameter and
     * read again when the reply arrives.
     */
    int selectedOption = 0;
    /**
     * Stays null until the first reply that has another question; each such reply replaces it with
     * a new Handler, and onStop and onStart only use the latest one.
     */
    Handler nextQuestionHandler;
    /** Whether onStop dropped a pending showQuestion that onStart has to post again. */
    boolean nextQuestionDropped;
    /**
     * Created for this activity in onCreate and stopped in onDestroy; all requests of this screen
     * go through it.
     */
    RequestQueue requestQueue;

    /**
     * The question waiting to be drawn: loadQuestion fills these fields and showQuestion only
     * reads them.
     */
    private String question,optionA,optionB;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_quiz);
        //status bar
        Window window = this.getWindow();
        // Clearing the translucent flag and adding the draw-backgrounds flag lets the window paint
        // its own status bar, which the colour set below needs.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(this.getResources().getColor(R.color.notification_bar));

        // Only the question views and the top bar are looked up here; the result views are found
        // when the quiz ends.
        titleView = findViewById(R.id.tvTitle);
        questionView = findViewById(R.id.tvQuestion);
        optionAView = findViewById(R.id.tvOptiona);
        optionBView = findViewById(R.id.tvOptionb);
        progressBar = findViewById(R.id.progressBar);
        titleView.setSelected(true);

        // The preference name and keys must match the ones these values were stored under; missing
        // keys give 0 and the placeholder title.
        prefs = getSharedPreferences("sharedpref", MODE_PRIVATE);
        requestQueue = Volley.newRequestQueue(this.getBaseContext());
        database = AppDatabase.getInstance(this.getApplicationContext());

        quizId = prefs.getInt("PlayQuizId", 0);
        // With a questionCount of 0, updateProgress divides 0f by 0 at the start, giving NaN,
        // which Math.round turns into 0.
        questionCount = prefs.getInt("PlayQuesCount", 0);

        progressBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // answeredCount - 1 is the number of questions before the current one: with the
                // third of 10 questions showing, answeredCount is 3 and the text reads 2 of 10.
                Snackbar.make(findViewById(android.R.id.content), answeredCount - 1 + " of " + questionCount + " questions attempted.", Snackbar.LENGTH_LONG).show();
            }
        });

        titleView.setText(prefs.getString("PlayQuizName", "Quiz Title"));
        // Sets the bar to 0 before any question arrives, because answeredCount starts at 0.
        updateProgress();

        // The user id and quiz id are appended as query parameters to a fixed prefix; the request
        // body stays null.
        String url = ApiUrls.playQuizDetailsUrl + database.userDao().getUserId() + "&quizId=" + quizId;

        // Fetches the first question. Only when isSuccess is true is it stored and shown. A false
        // flag or a JSON error leaves the screen without a question, and says why.
        requestQueue.add(Objects.requireNonNull(new JsonObjectRequest(Request.Method.POST, url, null,
                response -> {
                    try {
                        if (response.getBoolean("isSuccess")) {
                            // loadQuestion must run before showQuestion, which only draws what the
                            // fields already hold.
                            loadQuestion(response.getJSONObject("questionDetails"));
                            showQuestion();
                        }
                        else
                            Snackbar.make(findViewById(android.R.id.content), response.getString("errorMessage"), Snackbar.LENGTH_LONG).show();
                    } catch (JSONException e) {
                        // A missing isSuccess, questionDetails or errorMessage key lands here, and
                        // the general API error is shown instead.
                        e.printStackTrace();
                        Snackbar.make(findViewById(android.R.id.content), getString(R.string.api_error), Snackbar.LENGTH_LONG).show();
                    }
                }, error -> {
            // A 401 shows "Not Authorized!"; any other failure, with or without a network
            // response, the general error.
            if (error != null && error.networkResponse != null)
                if (error.networkResponse.statusCode == 401) {
                    Toast.makeText(this, "Not Authorized!", Toast.LENGTH_SHORT).show();
                }
            if (error == null || error.networkResponse == null || error.networkResponse.statusCode != 401)
                Snackbar.make(findViewById(android.R.id.content), getString(R.string.api_error), Snackbar.LENGTH_LONG).show();
        }) {

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                // Volley asks for the headers when it sends the request, so the token is read from
                // the DAO at that moment rather than when the request object is built.
                headers.put("AUTHORIZATION", "Bearer " + database.userDao().getToken());
                return headers;
            }
        }));

    }

    private void updateProgress() {
        // The float cast keeps the fraction: 3 answered of 10 gives 0.3, times 100, rounded to 30.
        // Integer division would give 0 for every count below questionCount.
        progressPercent = Math.round(((float) answeredCount / questionCount) * 100);
        progressBar.setProgress(progressPercent);
    }

     /**
      * Draws the held question and sets new listeners on both options, replacing the previous
      * ones. It is called once from the first reply, then from each delayed post after an answer
      * that has another question.
      */
     final void showQuestion() {
        // Runs before the increment, so the bar counts the questions already answered and not the
        // one being drawn.
        updateProgress();
        answeredCount++;

        questionView.setText(question);
        optionAView.setText(optionA);
        optionBView.setText(optionB);

        // The URL is built when the option is tapped, so it uses the questionId of the question on
        // screen; the next question is loaded only after the reply.
        optionAView.setOnClickListener(view -> {

            selectedOption = 1;
            // Both options are disabled until the response, so a second tap cannot send another
            // answer for this question. A request that gets no reply or an HTTP error enables
            // them again.
            optionAView.setEnabled(false);
            optionBView.setEnabled(false);

            // For example, quiz 4, question 17 and user 9 give the prefix followed by
            // 4&questionId=17&userId=9&option=1. The answer travels in the query string.
            String url = ApiUrls.submitAnswerUrl+quizId+"&questionId="+questionId+"&userId="+database.userDao().getUserId()+"&option="+selectedOption;

            requestQueue.add(Objects.requireNonNull(new JsonObjectRequest(Request.Method.POST, url, null,
                    response -> {
                        try {
                            // Only a reply with isSuccess true is acted on here.
                            if (response.getBoolean("isSuccess")) {

                                // With two options, the one not chosen always gets the opposite
                                // colour: a correct pick of A paints A correct and B wrong, and a
                                // wrong pick of A paints A wrong and B correct.
                                if(response.getBoolean("isCorrect")) {
                                    // selectedOption is read from the field when the reply
                                    // arrives. Both options are disabled in the meantime, so it
                                    // still holds this tap's value.
                                    if(selectedOption == 1) {
                                        optionAView.setBackground(getResources().getDrawable(R.drawable.correct_option));
                                        optionBView.setBackground(getResources().getDrawable(R.drawable.wrong_option));
                                    }
                                    else {
                                        optionBView.setBackground(getResources().getDrawable(R.drawable.correct_option));
                                        optionAView.setBackground(getResources().getDrawable(R.drawable.wrong_option));
                                    }
                                }
                                else {
                                    if(selectedOption == 1) {
                                        optionAView.setBackground(getResources().getDrawable(R.drawable.wrong_option));
                                        optionBView.setBackground(getResources().getDrawable(R.drawable.correct_option));
                                    }
                                    else {
                                        optionBView.setBackground(getResources().getDrawable(R.drawable.wrong_option));
                                        optionAView.setBackground(getResources().getDrawable(R.drawable.correct_option));
                                    }
                                }

                                // isQuestionAvailable from the reply decides whether to advance or
                                // end the quiz; the question count from preferences plays no part
                                // in that.
                                if(response.getBoolean("isQuestionAvailable")){
                                    // Kept disabled through the one-second pause; showQuestion
                                    // enables them again after redrawing.
                                    optionAView.setEnabled(false);
                                    optionBView.setEnabled(false);
                                    // The no-argument Handler posts to the current thread's
                                    // looper, so the delayed showQuestion runs on the UI thread.
                                    // The handler is kept in a field so onStop can cancel it
                                    // and onStart post it again.
                                    nextQuestionHandler = new Handler();
                                    // The one-second delay keeps the coloured answer on screen
                                    // before the next question is drawn over it.
                                    nextQuestionHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            showQuestion();
                                        }
                                    },1000);
                                }
                                else{
                                    //api for ending quiz
                                    String gameOverUrl = ApiUrls.gameOverQuizDetailsUrl + database.userDao().getUserId() +"&quizId=" + quizId;

                                    // The results are fetched with GET, unlike the POST requests
                                    // for questions and answers; the reply fills the totals and
                                    // switches to the result card.
                                    requestQueue.add(Objects.requireNonNull(new JsonObjectRequest(Request.Method.GET, gameOverUrl, null,
                                            gameOverResponse -> {
                                                try {
                                                    if (gameOverResponse.getBoolean("isSuccess")) {
                                                        JSONObject userDetails = gameOverResponse.getJSONObject("userDetails");
                                                        // userDetails holds this player's totals and
                                                        // gameDetails the totals over all attempts; both use
                                                        // the key correctAnswer.
                                                        totalQuestions = userDetails.getInt("totalQuestions");
                                                        correctAnswers = userDetails.getInt("correctAnswer");
                                                        totalAttempts = gameOverResponse.getJSONObject("gameDetails").getInt("totalAttempts");
                                                        correctAttempts = gameOverResponse.getJSONObject("gameDetails").getInt("correctAnswer");

                                                        // Each view is hidden and faded towards alpha 0;
                                                        // showQuestion animates alpha back to 1 whenever it
                                                        // draws a question.
                                                        questionView.setVisibility(View.GONE);
                                                        questionView.animate().alpha(0f);
                                                        optionAView.setVisibility(View.GONE);
                                                        optionAView.animate().alpha(0f);
                                                        optionBView.setVisibility(View.GONE);
                                                        optionBView.animate().alpha(0f);
                                                        progressBar.setVisibility(View.GONE);

                                                        // The result views are looked up only now, at the
                                                        // end of the quiz.
                                                        resultCard = findViewById(R.id.resultCard);
                                                        resultText1 = findViewById(R.id.tvResult1);
                                                        resultText2 = findViewById(R.id.tvResult2);
                                                        resultProgress1 = findViewById(R.id.pbResult1);
                                                        resultProgress2 = findViewById(R.id.pbResult2);
                                                        shareButton = findViewById(R.id.btShare);

                                                        resultCard.setVisibility(View.VISIBLE);
                                                        resultText1.setVisibility(View.VISIBLE);
                                                        resultText2.setVisibility(View.VISIBLE);
                                                        resultProgress1.setVisibility(View.VISIBLE);
                                                        resultProgress2.setVisibility(View.VISIBLE);
                                                        shareButton.setVisibility(View.VISIBLE);

                                                        // This player's score as a percentage: 7 correct of
                                                        // 10 gives 70. A totalQuestions of 0 gives NaN,
                                                        // which Math.round turns into 0.
                                                        progressPercent = Math.round(((float) correctAnswers / totalQuestions) * 100);
                                                        resultProgress1.setProgress(progressPercent);
                                                        // Share of all players' answers that were correct:
                                                        // gameDetails.correctAnswer of its totalAttempts.
                                                        // For example, 3 of 10 gives 30. This value
                                                        // overwrites progressPercent.
                                                        progressPercent = Math.round(((float) correctAttempts / totalAttempts) * 100);
                                                        resultProgress2.setProgress(progressPercent);

                                                        resultProgress1.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View view) {
                                                                // The counts are read from the fields at click time;
                                                                // the game-over reply set them.
                                                                Snackbar.make(findViewById(android.R.id.content), correctAnswers + " of " + totalQuestions + " questions were correct.", Snackbar.LENGTH_LONG).show();
                                                            }
                                                        });

                                                        resultProgress2.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View view) {
                                                                // progressPercent is read at click time, so it shows
                                                                // the all-players percentage, which was the last
                                                                // value written to the field above.
                                                                Snackbar.make(findViewById(android.R.id.content), progressPercent + "% of questions are usually correct.", Snackbar.LENGTH_LONG).show();

                                                            }
                                                        });
                                                    }
                                                } catch (JSONException e) {
                                                    // A missing key stops the update at that point:
                                                    // counts and views changed before it keep their new
                                                    // state, and the rest stay as they were.
                                                    e.printStackTrace();
                                                }
                                            }, error -> {
                                        // Only a 401 is reported for the results request; other
                                        // failures show nothing.
                                        if (error != null && error.networkResponse != null)
                                            if (error.networkResponse.statusCode == 401) {
                                                Toast.makeText(PlayQuiz.this, "Not Authorized!", Toast.LENGTH_SHORT).show();
                                            }
                                    }) {

                                        @Override
                                        public Map<String, String> getHeaders() {
                                            Map<String, String> headers = new HashMap<>();
                                            headers.put("AUTHORIZATION", "Bearer " + database.userDao().getToken());
                                            return headers;
                                        }
                                    }));
                                }
                                // This runs right after the delayed showQuestion is posted, so the
                                // next question is in the fields well before the post fires a
                                // second later. If the reply has no questionDetails, the
                                // JSONException is caught below and the fields keep the answered
                                // question's values; on the last question the results request is
                                // already queued by then.
                                loadQuestion(response.getJSONObject("questionDetails"));
                            }
                        } catch (JSONException e) {
                            // Any missing reply key lands here, and steps already done, such as
                            // the colouring, remain on screen.
                            e.printStackTrace();
                        }
                    }, error -> {
                // Re-enabled on failure so the player can tap again and resend the answer for the
                // same question.
                optionAView.setEnabled(true);
                optionBView.setEnabled(true);
                if (error != null && error.networkResponse != null)
                    if (error.networkResponse.statusCode == 401) {
                        Toast.makeText(PlayQuiz.this, "Not Authorized!", Toast.LENGTH_SHORT).show();
                    }
            }) {

                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("AUTHORIZATION", "Bearer " + database.userDao().getToken());
                    return headers;
                }
            }));
        });

        // Mirrors option A's listener with selectedOption set to 2; the URL, reply handling and
        // colouring are the same.
        optionBView.setOnClickListener(view -> {
            selectedOption = 2;
            optionAView.setEnabled(false);
            optionBView.setEnabled(false);
            String url = ApiUrls.submitAnswerUrl+quizId+"&questionId="+questionId+"&userId="+database.userDao().getUserId()+"&option="+selectedOption;

            requestQueue.add(Objects.requireNonNull(new JsonObjectRequest(Request.Method.POST, url, null,
                    response -> {
                        try {
                            if (response.getBoolean("isSuccess")) {

                                if(response.getBoolean("isCorrect")) {
                                    if(selectedOption == 1) {
                                        optionAView.setBackground(getResources().getDrawable(R.drawable.correct_option));
                                        optionBView.setBackground(getResources().getDrawable(R.drawable.wrong_option));
                                    }
                                    else {
                                        optionBView.setBackground(getResources().getDrawable(R.drawable.correct_option));
                                        optionAView.setBackground(getResources().getDrawable(R.drawable.wrong_option));
                                    }
                                }
                                else {
                                    if(selectedOption == 1) {
                                        optionAView.setBackground(getResources().getDrawable(R.drawable.wrong_option));
                                        optionBView.setBackground(getResources().getDrawable(R.drawable.correct_option));
                                    }
                                    else {
                                        optionBView.setBackground(getResources().getDrawable(R.drawable.wrong_option));
                                        optionAView.setBackground(getResources().getDrawable(R.drawable.correct_option));
                                    }
                                }


                                if(response.getBoolean("isQuestionAvailable")){
                                    optionAView.setEnabled(false);
                                    optionBView.setEnabled(false);
                                    // The same delayed advance as for option A; it also replaces
                                    // nextQuestionHandler with a new Handler.
                                    nextQuestionHandler = new Handler();
                                    nextQuestionHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            showQuestion();
                                        }
                                    },1000);
                                }
                                else{
                                    //api for ending quiz
                                    String gameOverUrl = ApiUrls.gameOverQuizDetailsUrl + database.userDao().getUserId() +"&quizId=" + quizId;

                                    requestQueue.add(Objects.requireNonNull(new JsonObjectRequest(Request.Method.GET, gameOverUrl, null,
                                            gameOverResponse -> {
                                                try {
                                                    if (gameOverResponse.getBoolean("isSuccess")) {
                                                        JSONObject userDetails = gameOverResponse.getJSONObject("userDetails");
                                                        totalQuestions = userDetails.getInt("totalQuestions");
                                                        correctAnswers = userDetails.getInt("correctAnswer");
                                                        totalAttempts = gameOverResponse.getJSONObject("gameDetails").getInt("totalAttempts");
                                                        correctAttempts = gameOverResponse.getJSONObject("gameDetails").getInt("correctAnswer");

                                                        questionView.setVisibility(View.GONE);
                                                        questionView.animate().alpha(0f);
                                                        optionAView.setVisibility(View.GONE);
                                                        optionAView.animate().alpha(0f);
                                                        optionBView.setVisibility(View.GONE);
                                                        optionBView.animate().alpha(0f);
                                                        progressBar.setVisibility(View.GONE);

                                                        resultCard = findViewById(R.id.resultCard);
                                                        resultText1 = findViewById(R.id.tvResult1);
                                                        resultText2 = findViewById(R.id.tvResult2);
                                                        resultProgress1 = findViewById(R.id.pbResult1);
                                                        resultProgress2 = findViewById(R.id.pbResult2);
                                                        shareButton = findViewById(R.id.btShare);

                                                        resultCard.setVisibility(View.VISIBLE);
                                                        resultText1.setVisibility(View.VISIBLE);
                                                        resultText2.setVisibility(View.VISIBLE);
                                                        resultProgress1.setVisibility(View.VISIBLE);
                                                        resultProgress2.setVisibility(View.VISIBLE);
                                                        shareButton.setVisibility(View.VISIBLE);

                                                        // The same two percentages as in option A's handler;
                                                        // the second is the one that resultProgress2's
                                                        // snackbar reads.
                                                        progressPercent = Math.round(((float) correctAnswers / totalQuestions) * 100);
                                                        resultProgress1.setProgress(progressPercent);
                                                        progressPercent = Math.round(((float) correctAttempts / totalAttempts) * 100);
                                                        resultProgress2.setProgress(progressPercent);

                                                        resultProgress1.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View view) {
                                                                Snackbar.make(findViewById(android.R.id.content), correctAnswers + " of " + totalQuestions + " questions were correct.", Snackbar.LENGTH_LONG).show();
                                                            }
                                                        });

                                                        resultProgress2.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View view) {
                                                                Snackbar.make(findViewById(android.R.id.content), progressPercent + "% of questions are usually correct.", Snackbar.LENGTH_LONG).show();

                                                            }
                                                        });

                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }, error -> {
                                        if (error != null && error.networkResponse != null)
                                            if (error.networkResponse.statusCode == 401) {
                                                Toast.makeText(PlayQuiz.this, "Not Authorized!", Toast.LENGTH_SHORT).show();
                                            }
                                    }) {

                                        @Override
                                        public Map<String, String> getHeaders() {
                                            Map<String, String> headers = new HashMap<>();
                                            headers.put("AUTHORIZATION", "Bearer " + database.userDao().getToken());
                                            return headers;
                                        }
                                    }));
                                }
                                // As for option A, the next question is loaded after the delayed
                                // showQuestion is posted and before it fires.
                                loadQuestion(response.getJSONObject("questionDetails"));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }, error -> {
                // Enabled again so the answer can be resent after a failed request.
                optionAView.setEnabled(true);
                optionBView.setEnabled(true);
                if (error != null && error.networkResponse != null)
                    if (error.networkResponse.statusCode == 401) {
                        Toast.makeText(PlayQuiz.this, "Not Authorized!", Toast.LENGTH_SHORT).show();
                    }
            }) {

                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("AUTHORIZATION", "Bearer " + database.userDao().getToken());
                    return headers;
                }
            }));
        });

        // Restores the neutral backgrounds that the previous reply replaced with correct and wrong
        // colours.
        optionAView.setBackground(getResources().getDrawable(R.drawable.option1));
        optionBView.setBackground(getResources().getDrawable(R.drawable.option2));

        // Animated to full opacity on each call; only the game-over path fades these views towards
        // 0.
        questionView.animate().alpha(1f);
        optionAView.animate().alpha(1f);
        optionBView.animate().alpha(1f);
        // Enabled last, once text, listeners and backgrounds are in place. This ends the disabled
        // period that began with the tap.
        optionAView.setEnabled(true);
        optionBView.setEnabled(true);
    }

    /**
     * Copies one questionDetails object into the fields that showQuestion and the option listeners
     * read. The keys are read in order and a JSONException stops there: a missing optionb, for
     * example, updates questionId, question and optionA but leaves optionB with the previous
     * question's text.
     */
    private void loadQuestion(JSONObject question) {
        try {
            questionId = question.getInt("quesId");
            this.question = question.getString("question");
            this.optionA = question.getString("optiona");
            this.optionB = question.getString("optionb");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Posts again the delayed showQuestion that onStop dropped.
        if (nextQuestionDropped) {
            // Cleared first, so a later onStart with no stop in between does not post again. The
            // handler is non-null here, because onStop sets the flag only when one exists.
            nextQuestionDropped = false;
            // The re-post waits a full second again, however much of the original delay had passed
            // before the stop.
            nextQuestionHandler.postDelayed(this::showQuestion, 1000);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Drops the pending delayed showQuestion, so a stopped screen does not advance to the next
        // question or send a new tap; onStart posts it again. A posted Runnable is a message with
        // what 0.
        nextQuestionDropped = nextQuestionHandler != null && nextQuestionHandler.hasMessages(0);
        // The flag is computed before clearing, because removeCallbacksAndMessages(null) empties
        // the handler's queue and hasMessages would then report false.
        if(nextQuestionHandler != null)
            nextQuestionHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the dispatchers of the queue made in onCreate, so requests still waiting in it are
        // not processed.
        requestQueue.stop();
    }


}
