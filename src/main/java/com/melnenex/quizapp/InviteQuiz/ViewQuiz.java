/*
 * Shows the stored questions of one invited quiz and lets the user stop or restart it on the
 * server. onCreate reads the quiz id from shared preferences and sets isRunning and the button
 * label from the locally stored accepting value. It then loads the quiz's questions from the local
 * database into five parallel lists that QuizAdapter binds by position. Each click branch passes
 * an object whose a() body sets actionType and posts it to the status URL: 0 to stop, 1 to
 * restart. On success the same value is written back with setAccepting, and isRunning and the
 * label flip, so the next click and the next launch take the opposite branch.
 */
package com.melnenex.quizapp.InviteQuiz;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.melnenex.quizapp.R;
import com.melnenex.quizapp.roomdb.AppDatabase;
import com.melnenex.quizapp.roomdb.InviteQuestion;
import com.melnenex.quizapp.utils.ApiUrls;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewQuiz extends AppCompatActivity {

    private SharedPreferences prefs;
    AppDatabase database;

    RequestQueue requestQueue;
    private QuizAdapter adapter;
    private RecyclerView recyclerView;
    MaterialButton stopButton;

    /**
     * Holds the rows from the last database query; onCreate copies their fields into the five
     * lists below.
     */
    private List<InviteQuestion> storedQuestions;

    private ArrayList<Integer> questionIds = new ArrayList<>();
    private ArrayList<String> questions = new ArrayList<>();
    private ArrayList<String> optionAs = new ArrayList<>();
    private ArrayList<String> optionBs = new ArrayList<>();
    private ArrayList<Integer> correctAnswers = new ArrayList<>();

    int quizId;
    /**
     * Chooses which branch a click runs; it changes only in onCreate and after a successful status
     * response, so a failed request leaves it and the button label as they were.
     */
    boolean isRunning;
    private int pendingAction = 0;
    // 0 stops the quiz, 1 restarts it
    int actionType = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_quiz);
        // Colour the status bar
        Window window = this.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.notification_bar));

        recyclerView = findViewById(R.id.recyclerView);
        stopButton = findViewById(R.id.btStop);

        database = AppDatabase.getInstance(this.getApplicationContext());
        this.prefs = this.getSharedPreferences("sharedpref", Context.MODE_PRIVATE);

        requestQueue = Volley.newRequestQueue(this.getBaseContext());
        // A missing key gives 0, and that value is then used alike for the accepting lookup, both
        // status URLs and the question query.
        quizId = prefs.getInt("InviteQuizId", 0);

        // A stored value of 0 means stopped; any other value, for example 1, counts as running and
        // offers the stop action.
        if(database.inviteQuizDao().getAccepting(quizId) == 0) {
            isRunning = false;
            stopButton.setText("Restart Quiz");
        } else {
            isRunning = true;
            stopButton.setText("Stop Quiz");
        }

        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The branch follows isRunning at click time, which is always set together with
                // the label, so the action matches the text on the button.
                if(isRunning) {
                    new com.a.a.a.a_2.a_3(ViewQuiz.this).a("Stop Quiz?")
                            .b("Do you want to stop the Quiz? No one will be able to answer further.").c("Stop")
                            .a(new com.a.a.a.a_2.b_2() {
                                @Override
                                public void a() {
                                    // actionType is an activity field rather than a local because
                                    // the response listener below reads it to pick the message and
                                    // label.
                                    actionType = 0;
                                    // For example, quiz id 7 with actionType 0 appends "7&type=0"
                                    // to the base URL.
                                    String url = ApiUrls.updateStatusUrl + quizId + "&type=" + actionType;
                                    requestQueue.add(new JsonObjectRequest(Request.Method.POST, url, null, new Response.Listener<JSONObject>() {
                                        @Override
                                        public void onResponse(JSONObject response) {
                                            try {
                                                if (response.getBoolean("isSuccess")) {
                                                    // Storing the sent type, 0 or 1, keeps the local
                                                    // accepting value in line with the server, and
                                                    // onCreate reads it on the next launch to choose the
                                                    // label.
                                                    database.inviteQuizDao().setAccepting(quizId, actionType);
                                                    // Both listeners run this same check on the shared
                                                    // field, which this branch set to 0 just before
                                                    // posting.
                                                    if(actionType == 0) {
                                                        d.a.a.b_2.b(ViewQuiz.this, "Quiz stopped successfully").show();
                                                        isRunning = false;
                                                        stopButton.setText("Restart Quiz");
                                                    } else {
                                                        d.a.a.b_2.b(ViewQuiz.this, "Quiz restarted successfully").show();
                                                        isRunning = true;
                                                        stopButton.setText("Stop Quiz");
                                                    }

                                                } else {
                                                    // On a server-side failure nothing local changes:
                                                    // the database, isRunning and the label keep their
                                                    // earlier values.
                                                    Snackbar.make(findViewById(android.R.id.content), response.getString("errorMessage"), Snackbar.LENGTH_LONG).show();
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }, new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                            // Volley routes transport failures and non-success
                                            // HTTP statuses here, so no local state changes
                                            // either.
                                            Snackbar.make(findViewById(android.R.id.content), getString(R.string.api_error), Snackbar.LENGTH_LONG).show();
                                        }
                                    }) {
                                        @Override
                                        public Map<String, String> getHeaders() {
                                            HashMap<String, String> headers = new HashMap<String, String>();
                                            // The token is read when Volley prepares the request,
                                            // as in the result screen, and sent as a bearer
                                            // AUTHORIZATION header.
                                            String token = database.userDao().getToken();
                                            headers.put("AUTHORIZATION", "Bearer " + token);
                                            return headers;
                                        }
                                    });
                                }
                            }).d("No").a();
                } else {
                    new com.a.a.a.a_2.a_3(ViewQuiz.this).a("Restart Quiz?")
                            .b("Do you want to restart the Quiz?").c("Restart")
                            .a(new com.a.a.a.a_2.b_2() {
                                @Override
                                public void a() {
                                    // Setting 1 asks the server to restart; for example, quiz id 7
                                    // gives "7&type=1" appended to the status URL.
                                    actionType = 1;
                                    String url = ApiUrls.updateStatusUrl + quizId + "&type=" + actionType;
                                    requestQueue.add(new JsonObjectRequest(Request.Method.POST, url, null, new Response.Listener<JSONObject>() {
                                        @Override
                                        public void onResponse(JSONObject response) {
                                            try {
                                                if (response.getBoolean("isSuccess")) {
                                                    // A successful restart stores 1, so a later launch
                                                    // sees a non-zero accepting value and shows "Stop
                                                    // Quiz".
                                                    database.inviteQuizDao().setAccepting(quizId, actionType);
                                                    // This reads the field, which this branch set to 1,
                                                    // so the restart message and the "Stop Quiz" label
                                                    // are what follow here.
                                                    if(actionType == 0) {
                                                        d.a.a.b_2.b(ViewQuiz.this, "Quiz stopped successfully").show();
                                                        isRunning = false;
                                                        stopButton.setText("Restart Quiz");
                                                    } else {
                                                        d.a.a.b_2.b(ViewQuiz.this, "Quiz restarted successfully").show();
                                                        isRunning = true;
                                                        stopButton.setText("Stop Quiz");
                                                    }

                                                } else {
                                                    // errorMessage is read only when isSuccess is false;
                                                    // if it is absent, getString throws and the catch
                                                    // prints the trace.
                                                    Snackbar.make(findViewById(android.R.id.content), response.getString("errorMessage"), Snackbar.LENGTH_LONG).show();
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
                                            HashMap<String, String> headers = new HashMap<String, String>();
                                            String token = database.userDao().getToken();
                                            headers.put("AUTHORIZATION", "Bearer " + token);
                                            return headers;
                                        }
                                    });
                                }
                            }).d("No").a();
                }
            }
        });

        // Clearing first leaves the lists holding only this quiz's rows, so every index lines up
        // across all five.
        questionIds.clear();
        questions.clear();
        optionAs.clear();
        optionBs.clear();
        correctAnswers.clear();
        // Each stored row's five fields go to the same index of the five lists, in the order the
        // query returns them.
        storedQuestions = database.inviteQuestionDao().getQuestions(quizId);
        for(int i = 0; i < storedQuestions.size(); i++) {
            questionIds.add(storedQuestions.get(i).quesId);
            questions.add(storedQuestions.get(i).question);
            optionAs.add(storedQuestions.get(i).optionA);
            optionBs.add(storedQuestions.get(i).optionB);
            correctAnswers.add(storedQuestions.get(i).correctAnswer);
        }
        // A single-column vertical staggered grid places one question card per row.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        adapter = new QuizAdapter(questionIds, questions, optionAs, optionBs, correctAnswers);
        recyclerView.setAdapter(adapter);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the dispatcher threads of the queue created in onCreate, so each screen instance
        // does not leave its own running.
        requestQueue.stop();
    }

    public final class QuizAdapter extends RecyclerView.Adapter<QuizAdapter.QuizViewHolder> {

        /**
         * The constructor replaces these empty lists with the activity's own, so the adapter reads
         * exactly what onCreate loaded.
         */
        private ArrayList<Integer> questionIds = new ArrayList<>();
        private ArrayList<String> questions = new ArrayList<>();
        private ArrayList<String> optionAs = new ArrayList<>();
        private ArrayList<String> optionBs = new ArrayList<>();
        private ArrayList<Integer> correctAnswers = new ArrayList<>();

        @Override
        public void onBindViewHolder(final QuizAdapter.QuizViewHolder holder, final int position) {
            holder.editQuestion.setText(questions.get(position));
            holder.editOption1.setText(optionAs.get(position));
            holder.editOption2.setText(optionBs.get(position));
            // Check the chip of the correct option
            if(correctAnswers.get(position) == 1) {
                holder.chipOptionA.setChecked(true);
                holder.chipOptionB.setChecked(false);
            } else {
                holder.chipOptionA.setChecked(false);
                holder.chipOptionB.setChecked(true);
            }
        }

        QuizAdapter(ArrayList<Integer> questionIds, ArrayList<String> questions, ArrayList<String> optionAs, ArrayList<String> optionBs, ArrayList<Integer> correctAnswers) {
            this.questionIds = questionIds;
            this.questions = questions;
            this.optionAs = optionAs;
            this.optionBs = optionBs;
            this.correctAnswers = correctAnswers;
        }

        @Override
        public int getItemCount() {
            // The count comes from questionIds, so every other list must be at least this long or
            // binding goes out of range.
            return questionIds.size();
        }

        @Override
        public QuizAdapter.QuizViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int i) {
            // Inflating with attachToRoot false leaves attaching the card to the RecyclerView
            // during layout.
            final View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_view_quiz, viewGroup, false);
            return new QuizAdapter.QuizViewHolder(view);
        }

        final class QuizViewHolder extends RecyclerView.ViewHolder {
            final TextInputEditText editQuestion;
            final TextInputEditText editOption1;
            final TextInputEditText editOption2;
            final Chip chipOptionA;
            final Chip chipOptionB;

            QuizViewHolder(final View itemView) {
                super(itemView);
                // These ids must exist in card_view_quiz, since findViewById returns null
                // otherwise and binding would throw.
                editQuestion = itemView.findViewById(R.id.etQuestion);
                editOption1 = itemView.findViewById(R.id.etOption1);
                editOption2 = itemView.findViewById(R.id.etOption2);
                chipOptionA = itemView.findViewById(R.id.cpOptiona);
                chipOptionB = itemView.findViewById(R.id.cpOptionb);
            }
        }
    }
}
