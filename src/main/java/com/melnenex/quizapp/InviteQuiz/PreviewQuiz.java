/*
 * Lets the user review and edit the invite-quiz questions stored in the Room database, then
 * publish them to the server or pull the server's copy back. onCreate reads the quiz id from
 * shared preferences and loads the question rows into five parallel lists. It hands those same
 * list objects to QuestionAdapter, whose text watchers and chips write edits straight back into
 * them. Publishing checks the lists, creates the quiz on the server, saves the edits to the draft
 * rows, copies them under the returned id and posts them as JSON. Restoring fetches the server's
 * questions, replaces the local rows and reloads the lists.
 */
package com.melnenex.quizapp.InviteQuiz;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.a.a.a.a_2;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.android.volley.toolbox.JsonObjectRequest;
import com.melnenex.quizapp.R;
import com.melnenex.quizapp.roomdb.AppDatabase;
import com.melnenex.quizapp.roomdb.InviteQuestion;
import com.melnenex.quizapp.roomdb.InviteQuiz2;
import com.melnenex.quizapp.utils.ApiUrls;
import com.melnenex.quizapp.utils.UrlEncoder;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PreviewQuiz extends AppCompatActivity {
    /**
     * Replaced by a new instance on every loadQuestions call, so it always wraps the current
     * lists.
     */
    private QuestionAdapter adapter;
    private MaterialButton createButton;
    private RecyclerView recyclerView;
    /**
     * Keeps the id read at start-up. After a publish replaces quizId with the server id, this
     * still names the draft rows the copies are made from.
     */
    int oldQuizId;
    /**
     * Starts equal to oldQuizId and is overwritten with the server's qid when a publish succeeds.
     * loadQuestions, buildQuestionsJson and the restore request all use whichever value it holds
     * at that moment.
     */
    int quizId;
    private ImageView restoreButton;
    /**
     * Index i in these five lists describes one question, in the order getQuestions returned at
     * load time. QuestionAdapter receives these same objects, so edits made in the rows land here,
     * and any insert or remove must touch all five together.
     */
    ArrayList<Integer> questionIds = new ArrayList<>();
    ArrayList<String> questionTexts = new ArrayList<>();
    ArrayList<String> optionATexts = new ArrayList<>();
    ArrayList<String> optionBTexts = new ArrayList<>();
    ArrayList<Integer> correctAnswers = new ArrayList<>();
    AppDatabase database;
    /**
     * Shared scratch list that several methods reassign before they read it; the restore handler
     * uses its own local variable of the same name instead.
     */
    List<InviteQuestion> questions;
    /**
     * A 0/1 flag that each create click resets to 0 and sets to 1 on the first failing question.
     */
    int hasErrors = 0;
    SharedPreferences prefs;
    /**
     * Created once per activity and stopped in onDestroy.
     */
    RequestQueue requestQueue;

    /**
     * Builds the screen, wires the create and restore buttons, and ends by loading the stored
     * questions into the list.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_preview_quiz);
        // Clearing the translucent flag and adding FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is what lets
        // setStatusBarColor take effect.
        Window w = getWindow();
        w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        w.setStatusBarColor(getResources().getColor(R.color.notification_bar));

        recyclerView = findViewById(R.id.recyclerView);
        createButton = findViewById(R.id.btCreate);
        restoreButton = findViewById(R.id.ivSettings);

        database = AppDatabase.getInstance(getApplicationContext());
        prefs = getSharedPreferences("sharedpref", Context.MODE_PRIVATE);
        requestQueue = Volley.newRequestQueue(getBaseContext());

        // Both ids read the same key with a default of 0, so with nothing saved both are 0 and the
        // screen shows whatever rows are stored under id 0.
        quizId = prefs.getInt("InviteQuizId", 0);
        oldQuizId = prefs.getInt("InviteQuizId", 0);

        // The restore button is made visible only when local questions exist for this id;
        // otherwise it keeps its layout default.
        if(database.inviteQuestionDao().getQuestionCount(quizId) > 0)
            restoreButton.setVisibility(View.VISIBLE);

        createButton.setOnClickListener(v -> {
            hasErrors = 0;
            // The rows are re-read here only for their count. The values checked come from the
            // lists, which hold unsaved edits, and the loop indexes them with i below
            // questions.size(), so the lists must be at least that long.
            questions = database.inviteQuestionDao().getQuestions(quizId);

            if(questions.size() > 0) {
                for(int i = 0; i < questions.size(); i++) {
                    // The 1-based number picks the ordinal suffix: 1 gives "1st", 2 "2nd", 3
                    // "3rd", and 4 or higher takes "th", for example "4th".
                    int questionNumber = i + 1;
                    String questionText = questionTexts.get(i);
                    String optionA = optionATexts.get(i);
                    String optionB = optionBTexts.get(i);
                    int correctAnswer = correctAnswers.get(i);
                    boolean isSuccess = true;

                    // The checks run in order and only the first failure is reported. A
                    // 5-character question fails here even if its options are also short.
                    if(questionText.length() < 10) {
                        if(questionNumber == 1) {
                            showMessage("Question Size", "Please enter atleast 10 character question for " + questionNumber + "st question.");
                        } else if(questionNumber == 2) {
                            showMessage("Question Size", "Please enter atleast 10 character question for " + questionNumber + "nd question.");
                        } else if(questionNumber == 3) {
                            showMessage("Question Size", "Please enter atleast 10 character question for " + questionNumber + "rd question.");
                        } else {
                            showMessage("Question Size", "Please enter atleast 10 character question for " + questionNumber + "th question.");
                        }
                        isSuccess = false;
                    } else if(optionA.length() < 2 || optionB.length() < 2) {
                        if(questionNumber == 1) {
                            showMessage("Option Size", "Please enter atleast 10 character option for " + questionNumber + "st question.");
                        } else if(questionNumber == 2) {
                            showMessage("Option Size", "Please enter atleast 10 character option for " + questionNumber + "nd question.");
                        } else if(questionNumber == 3) {
                            showMessage("Option Size", "Please enter atleast 10 character option for " + questionNumber + "rd question.");
                        } else {
                            showMessage("Option Size", "Please enter atleast 10 character option for " + questionNumber + "th question.");
                        }
                        isSuccess = false;
                    } else if (correctAnswer != 1 && correctAnswer != 2) {
                        if(questionNumber == 1) {
                            showMessage("Error", "Correct answer missing for " + questionNumber + "st question.");
                        } else if(questionNumber == 2) {
                            showMessage("Error", "Correct answer missing for " + questionNumber + "nd question.");
                        } else if(questionNumber == 3) {
                            showMessage("Error", "Correct answer missing for " + questionNumber + "rd question.");
                        } else {
                            showMessage("Error", "Correct answer missing for " + questionNumber + "th question.");
                        }
                        isSuccess = false;
                    }

                    // Stops at the first invalid question, so only one message shows per click.
                    if(!isSuccess) {
                        hasErrors = 1;
                        break;
                    }
                }

                // The publish step runs only when every question passed.
                if(hasErrors == 0) {
                    new a_2.a_3(PreviewQuiz.this)
                            .a("Publish Quiz?")
                            .b("Do you want to make your quiz live with one question?")
                            .c("Yes")
                            .a(new a_2.b_2() {
                                // The publish sequence below runs only when the b_2 callback's a()
                                // is invoked.
                                @Override
                                public void a() {

                                    // The name is looked up under the current quizId and
                                    // URL-encoded. requireNonNull throws a NullPointerException if
                                    // no name is stored.
                                    String quizName = UrlEncoder.encode(Objects.requireNonNull(database.inviteQuizDao().getQuizName(quizId)));

                                    // Every parameter travels in the query string, and the request
                                    // body is null. The same minutes value is stored locally as
                                    // qExpiry below.
                                    String url = ApiUrls.createQuizUrl + database.userDao().getUserId() + "&quizName=" + quizName + "&minutes=5256000";

                                    requestQueue.add(Objects.requireNonNull(new JsonObjectRequest(Request.Method.POST, url, null, new Response.Listener() {
                                        @Override
                                        public void onResponse(Object response) {
                                            JSONObject responseJson = (JSONObject) response;
                                            try {

                                                // A missing key throws JSONException, which is
                                                // caught and printed at the end. An isSuccess of
                                                // false does nothing at all, so the user sees no
                                                // message.
                                                boolean isSuccess = responseJson.getBoolean("isSuccess");

                                                if(isSuccess) {

                                                    // From here on quizId is the server id, and
                                                    // oldQuizId still names the draft.
                                                    quizId = responseJson.getInt("qid");

                                                    // Adds a local quiz record under the server id,
                                                    // marked active.
                                                    InviteQuiz2 quiz = new InviteQuiz2();
                                                    quiz.qId = quizId;
                                                    // The name is stored under the draft id.
                                                    quiz.qName = database.inviteQuizDao().getQuizName(oldQuizId);
                                                    quiz.qExpiry = 5256000;
                                                    quiz.isActive = 1;

                                                    database.inviteQuizDao().insert(quiz);

                                                    // Saves the server id, so the next time this screen
                                                    // opens it loads the published copy rather than the
                                                    // draft.
                                                    prefs.edit().putInt("InviteQuizId", quizId).apply();

                                                    // The edits made in the rows are saved to the drafts first, so the copies carry them.
                                                    List<InviteQuestion> drafts = database.inviteQuestionDao().getQuestions(oldQuizId);
                                                    // Each draft row is updated by its uid with the
                                                    // value at the same index in the lists. This relies
                                                    // on the lists being in the same order as
                                                    // getQuestions(oldQuizId).
                                                    for (int i = 0; i < drafts.size(); i++)
                                                        database.inviteQuestionDao().updateQuestion(drafts.get(i).uid, questionTexts.get(i), optionATexts.get(i), optionBTexts.get(i), correctAnswers.get(i));

                                                    // Copy the draft questions over to the newly created quiz id
                                                    questions = database.inviteQuestionDao().getQuestions(oldQuizId);

                                                    // Each copy gets the server quiz id, isActive 1 and
                                                    // quesId 0. The draft rows themselves are left in
                                                    // place.
                                                    for(int i = 0; i < questions.size(); i++) {
                                                        InviteQuestion question = new InviteQuestion();
                                                        question.qId = quizId;
                                                        question.question = questions.get(i).question;
                                                        question.optionA = questions.get(i).optionA;
                                                        question.optionB = questions.get(i).optionB;
                                                        question.correctAnswer = questions.get(i).correctAnswer;
                                                        question.isActive = 1;
                                                        question.quesId = 0;

                                                        database.inviteQuestionDao().insert(question);
                                                    }

                                                    questions = database.inviteQuestionDao().getQuestions(quizId);

                                                    // The JSON is built from the rows now stored under
                                                    // the server id, not from the lists.
                                                    String questionData = buildQuestionsJson();

                                                    // The whole JSON array is URL-encoded into a query
                                                    // parameter rather than sent as a body.
                                                    String questionsUrl = ApiUrls.submitQuestionsUrl + database.userDao().getUserId() + "&quizId=" + quizId + "&jsonData=" + UrlEncoder.encode(questionData);

                                                    requestQueue.add(Objects.requireNonNull(new JsonObjectRequest(Request.Method.POST, questionsUrl, null, new Response.Listener() {
                                                        @Override
                                                        public void onResponse(Object response) {
                                                            JSONObject responseJson = (JSONObject) response;
                                                            try {
                                                                boolean isSuccess = responseJson.getBoolean("isSuccess");

                                                                // On success the activity closes. On failure the
                                                                // server's errorMessage is shown and the screen
                                                                // stays open, with the quiz record and copied rows
                                                                // already inserted locally.
                                                                if(isSuccess) {
                                                                    d.a.a.b_2.b(PreviewQuiz.this, "Quiz published!").show();
                                                                    finish();
                                                                } else {
                                                                    String errorMessage = responseJson.getString("errorMessage");
                                                                    Snackbar.make(findViewById(android.R.id.content), errorMessage, Snackbar.LENGTH_LONG).show();
                                                                }
                                                            } catch (JSONException e) {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                    }, new Response.ErrorListener() {
                                                        @Override
                                                        public void onErrorResponse(VolleyError error) {
                                                            // Any failure of the question upload, whatever its
                                                            // status, shows the same api_error text.
                                                            Snackbar.make(findViewById(android.R.id.content), getString(R.string.api_error), Snackbar.LENGTH_LONG).show();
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
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }, new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                            // Only a 401 gives feedback; every other failure of
                                            // the create request is silent.
                                            if(error != null && error.networkResponse != null)
                                                if (error.networkResponse.statusCode == 401) {
                                                    Toast.makeText(PreviewQuiz.this, "Not Authorized!", Toast.LENGTH_SHORT).show();
                                                }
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
                            })
                            .d("No")
                            .a();
                }
            } else {
                showMessage("Error", "There are no Questions for the Quiz.");
            }
        });

        // Asks before restoring, then replaces the local questions for quizId with the server's
        // copy.
        restoreButton.setOnClickListener(v -> {
            new a_2.a_3(PreviewQuiz.this)
                    .a("Restore Quiz?")
                    .b("Do you want to restore the Quiz?")
                    .c("Restore")
                    .a(new a_2.b_2() {
                        @Override
                        public void a() {
                            // After a publish, quizId holds the server id, so this fetches that
                            // quiz's questions.
                            String url = ApiUrls.quizQuestionsUrl + quizId;

                            requestQueue.add(Objects.requireNonNull(new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener() {
                                @Override
                                public void onResponse(Object response) {
                                    JSONObject responseJson = (JSONObject) response;
                                    try {
                                        boolean isSuccess = responseJson.getBoolean("isSuccess");

                                        if(isSuccess) {
                                                // The local rows and lists are emptied only once the
                                                // server copy has arrived; a failed request keeps them.
                                                database.inviteQuestionDao().deactivateByQId(quizId);

                                                questionIds.clear();
                                                questionTexts.clear();
                                                optionATexts.clear();
                                                optionBTexts.clear();
                                                correctAnswers.clear();

                                                // This local array shadows the questions field for
                                                // the rest of the block.
                                                JSONArray questions = responseJson.getJSONArray("questions");

                                                for(int i = 0; i < questions.length(); i++) {
                                                    JSONObject question = questions.getJSONObject(i);

                                                    InviteQuestion restoredQuestion = new InviteQuestion();
                                                    // Each row keeps the server's qid and quesid. A
                                                    // JSONException partway through leaves the earlier
                                                    // rows inserted and the lists cleared, and
                                                    // loadQuestions is skipped.
                                                    restoredQuestion.qId = question.getInt("qid");
                                                    restoredQuestion.question = question.getString("question");
                                                    restoredQuestion.optionA = question.getString("optiona");
                                                    restoredQuestion.optionB = question.getString("optionb");
                                                    restoredQuestion.correctAnswer = question.getInt("correctAnswer");
                                                    restoredQuestion.isActive = 1;
                                                    restoredQuestion.quesId = question.getInt("quesid");

                                                    database.inviteQuestionDao().insert(restoredQuestion);
                                                }

                                                // loadQuestions appends to the just-cleared lists
                                                // and builds a new adapter over them.
                                                loadQuestions();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    // As with publishing, only a 401 produces a message.
                                    if(error != null && error.networkResponse != null)
                                        if (error.networkResponse.statusCode == 401) {
                                            Toast.makeText(PreviewQuiz.this, "Not Authorized!", Toast.LENGTH_SHORT).show();
                                    }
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
                    })
                    .d("No")
                    .a();

        });

        // loadQuestions appends rather than replaces, so the lists are emptied before the first
        // load.
        questionIds.clear();
        questionTexts.clear();
        optionATexts.clear();
        optionBTexts.clear();
        correctAnswers.clear();

        loadQuestions();
    }

    /**
     * Stopping the queue halts its dispatch threads when the activity goes away.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        requestQueue.stop();
    }

    /**
     * Appends every row for quizId to the five lists, so callers clear them first; otherwise rows
     * would repeat. It then attaches a fresh adapter that wraps those lists.
     */
    void loadQuestions() {
        questions = database.inviteQuestionDao().getQuestions(quizId);

        for(int i = 0; i < questions.size(); i++) {
            questionIds.add(questions.get(i).quesId);
            questionTexts.add(questions.get(i).question);
            optionATexts.add(questions.get(i).optionA);
            optionBTexts.add(questions.get(i).optionB);
            correctAnswers.add(questions.get(i).correctAnswer);
        }

        recyclerView.setHasFixedSize(true);
        // A single-span vertical staggered grid lays the cards out as a plain vertical list.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));

        adapter = new QuestionAdapter(questionIds, questionTexts, optionATexts, optionBTexts, correctAnswers);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Passes the title, the message and "Ok" through the a_2.a_3 chain with no callback.
     */
    void showMessage(String title, String message) {
        new a_2.a_3(this)
                .a(title)
                .b(message)
                .c("Ok")
                .a();
    }

    /**
     * Turns the rows stored under quizId into a JSON array string. For example, one row gives
     * [{"Question":"...","Optiona":"...","Optionb":"...","CorrectAnswer":1}]. Unsaved edits in the
     * lists are not included. A JSONException on one entry is printed, and that entry is still
     * added with whatever keys were set.
     */
    String buildQuestionsJson() {

        JSONArray questionArray = new JSONArray();

        questions = database.inviteQuestionDao().getQuestions(quizId);

        for(int i = 0; i < questions.size(); i++) {
            JSONObject questionDetails = new JSONObject();
            try {
                questionDetails.put("Question", questions.get(i).question);
                questionDetails.put("Optiona", questions.get(i).optionA);
                questionDetails.put("Optionb", questions.get(i).optionB);
                questionDetails.put("CorrectAnswer", questions.get(i).correctAnswer);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            questionArray.put(questionDetails);
        }

        return questionArray.toString();
    }

    /**
     * Shows one editable card per index of the five lists. The constructor stores the caller's
     * list objects directly, replacing the empty field initialisers, so every edit, chip change or
     * removal made here changes the activity's lists too.
     */
    public final class QuestionAdapter extends RecyclerView.Adapter {
        ArrayList<Integer> questionIds = new ArrayList<>();
        ArrayList<String> questionTexts = new ArrayList<>();
        ArrayList<String> optionATexts = new ArrayList<>();
        ArrayList<String> optionBTexts = new ArrayList<>();
        ArrayList<Integer> correctAnswers = new ArrayList<>();

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
            QuestionViewHolder holder = (QuestionViewHolder) viewHolder;

            holder.questionInput.setText(questionTexts.get(i));
            holder.optionAInput.setText(optionATexts.get(i));
            holder.optionBInput.setText(optionBTexts.get(i));

            // 1 checks option A, 2 option B, and 0 (no answer chosen) neither.
            if(correctAnswers.get(i) == 1) {
                holder.optionAChip.setChecked(true);
                holder.optionBChip.setChecked(false);
            } else {
                holder.optionAChip.setChecked(false);
                holder.optionBChip.setChecked(correctAnswers.get(i) == 2);
            }

            // Each keystroke is written back into the shared list at the holder's row. The watcher
            // of the holder's previous bind is removed first, so they don't pile up.
            holder.questionInput.removeTextChangedListener(holder.questionWatcher);
            holder.questionInput.addTextChangedListener(holder.questionWatcher = new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    questionTexts.set(holder.getAdapterPosition(), s.toString());
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            holder.optionAInput.removeTextChangedListener(holder.optionAWatcher);
            holder.optionAInput.addTextChangedListener(holder.optionAWatcher = new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    optionATexts.set(holder.getAdapterPosition(), s.toString());
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            holder.optionBInput.removeTextChangedListener(holder.optionBWatcher);
            holder.optionBInput.addTextChangedListener(holder.optionBWatcher = new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    optionBTexts.set(holder.getAdapterPosition(), s.toString());
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            // setOnCheckedChangeListener keeps only one listener, so each bind replaces the
            // previous one and nothing needs removing.
            holder.optionAChip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    // Checking A writes 1. Unchecking A writes 0 only when B is also unchecked; if
                    // B is checked, the 2 stays. For example, A on, then B on, then A off leaves
                    // 2.
                    if(isChecked) {
                        correctAnswers.set(holder.getAdapterPosition(), 1);
                    } else {
                        if(!holder.optionBChip.isChecked()) {
                            correctAnswers.set(holder.getAdapterPosition(), 0);
                        }
                    }
                }
            });

            holder.optionBChip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    if(isChecked) {
                        correctAnswers.set(holder.getAdapterPosition(), 2);
                    } else {
                        if(!holder.optionAChip.isChecked()) {
                            correctAnswers.set(holder.getAdapterPosition(), 0);
                        }
                    }
                }
            });

            // The delete button asks first, then deactivates the row by its quesId and removes
            // that index from all five lists.
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new a_2.a_3(PreviewQuiz.this)
                            .a("Remove current question?")
                            .b("Do you want to remove the current question and go back?")
                            .c("Remove")
                            .a(new a_2.b_2() {
                                @Override
                                public void a() {
                                    database.inviteQuestionDao().deactivateByQuesId(questionIds.get(holder.getAdapterPosition()));

                                    // getAdapterPosition returns an int, so this calls the
                                    // remove-by-index overload, not remove-by-value. The position
                                    // stays the same across these five calls because the adapter
                                    // is told of the change only after them.
                                    questionIds.remove(holder.getAdapterPosition());
                                    questionTexts.remove(holder.getAdapterPosition());
                                    optionATexts.remove(holder.getAdapterPosition());
                                    optionBTexts.remove(holder.getAdapterPosition());
                                    correctAnswers.remove(holder.getAdapterPosition());

                                    // Refresh the list after the removal
                                    QuestionAdapter.this.notifyDataSetChanged();
                                }
                            })
                            .d("No")
                            .a();
                }
            });
        }

        /**
         * Stores the given lists by reference; the same objects are expected to be equal in
         * length.
         */
        QuestionAdapter(ArrayList<Integer> questionIds, ArrayList<String> questionTexts, ArrayList<String> optionATexts, ArrayList<String> optionBTexts, ArrayList<Integer> correctAnswers) {
            this.questionIds = questionIds;
            this.questionTexts = questionTexts;
            this.optionATexts = optionATexts;
            this.optionBTexts = optionBTexts;
            this.correctAnswers = correctAnswers;
        }

        @Override
        public int getItemCount() {
            return questionIds.size();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

            // attachToRoot is false because RecyclerView adds the card to its parent itself.
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_preview_quiz, viewGroup, false);
            return new QuestionViewHolder(view);
        }

        /**
         * Holds one card's views. The three watcher fields keep the last watcher added to each
         * input, so the next bind can remove it before adding its own.
         */
        final class QuestionViewHolder extends RecyclerView.ViewHolder {
            final TextInputEditText questionInput;
            final TextInputEditText optionAInput;
            final TextInputEditText optionBInput;
            final Chip optionAChip, optionBChip;
            final ImageView deleteButton;
            TextWatcher questionWatcher, optionAWatcher, optionBWatcher;

            QuestionViewHolder(View itemView) {
                super(itemView);

                questionInput = itemView.findViewById(R.id.etQuestion);
                optionAInput = itemView.findViewById(R.id.etOption1);
                optionBInput = itemView.findViewById(R.id.etOption2);
                optionAChip = itemView.findViewById(R.id.cpOptiona);
                optionBChip = itemView.findViewById(R.id.cpOptionb);
                deleteButton = itemView.findViewById(R.id.ivDelete);
            }
        }
    }
}
