/*
 * Lists quiz templates fetched from the server and, on a tap, makes sure the chosen template and
 * its questions are stored in the local Room database before PreviewQuiz opens. onCreate sends one
 * authorized GET whose response fills the parallel lists quizIds and quizNames and sets
 * QuizAdapter over them. Each row's button writes the template id to the "sharedpref" preferences.
 * It then opens PreviewQuiz at once when the database already counts a quiz with that id, or first
 * downloads the questions and stores quiz and questions in one transaction. Every request goes
 * through the activity's volleyQueue and carries the stored user token as a bearer header.
 */
package com.melnenex.quizapp.InviteQuiz;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.melnenex.quizapp.R;
import com.melnenex.quizapp.roomdb.AppDatabase;
import com.melnenex.quizapp.roomdb.InviteQuestion;
import com.melnenex.quizapp.roomdb.InviteQuiz2;
import com.melnenex.quizapp.utils.ApiUrls;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateQuiz extends AppCompatActivity {
    RequestQueue volleyQueue;
    AppDatabase database;
    /**
     * Preferences file "sharedpref"; the row buttons write the tapped template id here under
     * "InviteQuizId". It is assigned twice in onCreate with the same name and mode.
     */
    SharedPreferences prefs;
    private View createView;
    //    implementing the recyclerview
    RecyclerView recyclerView;
    QuizAdapter adapter;
    /**
     * Parallel to quizNames: index i of both lists describes one template. QuizAdapter is given
     * these same list objects, so its rows follow their contents.
     */
    ArrayList<Integer> quizIds = new ArrayList<>();
    ArrayList<String> quizNames = new ArrayList<>();
    /**
     * Name of the template tapped last, copied into a local before the question request is built.
     */
    String selectedQuizName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_quiz);

//        changing notificationbar color
        Window window = this.getWindow();
        // Clearing the translucent flag and asking the window to draw system bar backgrounds is
        // what lets setStatusBarColor below take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(this.getResources().getColor(R.color.notification_bar));

//        hooks
        createView = findViewById(R.id.viewCreate);
        recyclerView = findViewById(R.id.recyclerView);

        // Each activity instance gets its own request queue, stopped in onDestroy.
        volleyQueue = Volley.newRequestQueue(getBaseContext());
        database = AppDatabase.getInstance(getApplicationContext());
        prefs = getSharedPreferences("sharedpref", Context.MODE_PRIVATE);

//        creatibg actions
        createView.setOnClickListener(view -> {
            Intent intent = new Intent(CreateQuiz.this, AddQuiz.class);
            startActivity(intent);
        });

        // The lists are emptied before the request, so the rows built from its response are the
        // only ones the adapter gets.
        quizIds.clear();
        quizNames.clear();

        prefs = getSharedPreferences("sharedpref", Context.MODE_PRIVATE);
        // Volley delivers both callbacks on the main thread, so they can update views and show
        // toasts directly.
        volleyQueue.add(Objects.requireNonNull(new JsonObjectRequest(Request.Method.GET, ApiUrls.templateQuizUrl, null,
                response -> {
                    try {
                        // getBoolean throws JSONException when the key is missing, which leads to
                        // the toast in the catch block.
                        boolean isSuccess = response.getBoolean("isSuccess");
                        if (isSuccess) {

                            JSONArray jsonArray = response.getJSONArray("quiz");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                quizIds.add(object.getInt("qid"));
                                quizNames.add(object.getString("qName"));
                            }

                            // This runs only after the whole array parses. A JSONException above
                            // skips it, so no rows appear even though earlier entries were already
                            // added to the lists; a message says so. A false isSuccess shows
                            // nothing and gives no message.
                            recyclerView.setHasFixedSize(true);
                            // A staggered grid with one span and vertical orientation lays the
                            // cards out as a single column.
                            recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
                            adapter = new QuizAdapter(quizIds, quizNames);
                            recyclerView.setAdapter(adapter);

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(CreateQuiz.this, R.string.api_error, Toast.LENGTH_SHORT).show();
                    }
                },
                error -> {
                    // Only a 401 reply gets a message; a timeout or no connection leaves
                    // networkResponse null and shows nothing.
                    if (error != null && error.networkResponse != null && error.networkResponse.statusCode == 401) {
                        Toast.makeText(CreateQuiz.this, "Not Authorized!", Toast.LENGTH_SHORT).show();
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                // Volley calls getHeaders when it sends the request, so the token is read at that
                // moment rather than when the request is built.
                headers.put("AUTHORIZATION", "Bearer " + database.userDao().getToken());
                return headers;
            }
        }));

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the queue halts its dispatchers, so requests still pending for this instance
        // are not sent and their callbacks do not run.
        volleyQueue.stop();
    }

    /**
     * Declared with the raw adapter type, so onBindViewHolder receives the base ViewHolder and
     * casts it.
     */
    public final class QuizAdapter extends RecyclerView.Adapter {
        ArrayList<Integer> quizIds = new ArrayList<>();
        ArrayList<String> quizNames = new ArrayList<>();

        QuizAdapter( ArrayList<Integer> quizIds, ArrayList<String> quizNames) {
            // The constructor replaces the initializer lists with the activity's own lists.
            this.quizIds = quizIds;
            this.quizNames = quizNames;
        }

        final class QuizViewHolder extends RecyclerView.ViewHolder {
            final TextView title;
            final TextView button;
            QuizViewHolder(View itemView) {
                super(itemView);
                title = itemView.findViewById(R.id.tvQuizTitle);
                button = itemView.findViewById(R.id.btTemplate);
            }
        }

        @Override
        public final QuizViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
            // Passing the parent with attach set to false gives the card the parent's layout
            // params while leaving the attaching to RecyclerView.
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_template, parent, false);
            return new QuizViewHolder(v);
        }

        @Override
        public final void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int i) {
            // The cast holds because onCreateViewHolder only ever creates QuizViewHolder.
            QuizViewHolder holder = (QuizViewHolder) viewHolder;
            holder.title.setText(quizNames.get(i));
            holder.button.setOnClickListener(view -> {
                // getAdapterPosition is read at tap time instead of the bound index i, as rows can
                // move after binding. apply writes to disk later but updates the in-memory value
                // at once, so the getInt below sees it.
                prefs.edit().putInt("InviteQuizId", quizIds.get(holder.getAdapterPosition())).apply();
                selectedQuizName = quizNames.get(holder.getAdapterPosition());
                // A count above zero means this template was stored by an earlier tap, so no
                // download is made.
                if (database.inviteQuizDao().countByQuizId(quizIds.get(holder.getAdapterPosition())) > 0) {
                    Intent intent = new Intent(CreateQuiz.this, PreviewQuiz.class);
                    startActivity(intent);
                } else {
                    // The id is read back from the preference written above. For example, id 7
                    // gives quizQuestionsUrl + "7". The row stored on arrival keeps this tap's
                    // id and name, even if another template is tapped meanwhile.
                    int templateId = prefs.getInt("InviteQuizId", 0);
                    String templateName = selectedQuizName;
                    volleyQueue.add(Objects.requireNonNull(new JsonObjectRequest(Request.Method.GET, ApiUrls.quizQuestionsUrl + prefs.getInt("InviteQuizId", 0), null,
                            response -> {
                                try {
                                    boolean isSuccess = response.getBoolean("isSuccess");
                                    if (isSuccess) {
                                        JSONArray jsonArray = response.getJSONArray("questions");

                                        InviteQuiz2 inviteQuiz = new InviteQuiz2();
                                        inviteQuiz.qName = templateName;
                                        inviteQuiz.qId = templateId;
                                        inviteQuiz.isActive = 1;
                                        // This evaluates to 525600.
                                        inviteQuiz.qExpiry = 365 * 1440;

                                        // The quiz row is inserted before its questions, and
                                        // questions go in one per call, all in one transaction. A
                                        // JSONException partway stores none of them and no preview
                                        // opens, so a later tap downloads the template again.
                                        database.beginTransaction();
                                        database.inviteQuizDao().insert(new InviteQuiz2[]{inviteQuiz});

                                        for (int index = 0; index < jsonArray.length(); index++) {
                                            JSONObject object = jsonArray.getJSONObject(index);
                                            InviteQuestion inviteQuestion = new InviteQuestion();
                                            // Each question's qId is taken from its own JSON
                                            // object, not from templateId.
                                            inviteQuestion.qId = object.getInt("qid");
                                            inviteQuestion.question = object.getString("question");
                                            inviteQuestion.optionA = object.getString("optiona");
                                            inviteQuestion.optionB = object.getString("optionb");
                                            inviteQuestion.correctAnswer = object.getInt("correctAnswer");
                                            inviteQuestion.isActive = 1;
                                            inviteQuestion.quesId = object.getInt("quesid");
                                            database.inviteQuestionDao().insert(new InviteQuestion[]{inviteQuestion});
                                        }
                                        // Marking the transaction successful is what makes
                                        // endTransaction in the finally block commit instead of
                                        // rolling back.
                                        database.setTransactionSuccessful();


                                        // startActivity is called while the transaction is still
                                        // open; the finally block commits it before this callback
                                        // returns.
                                        Intent intent = new Intent(CreateQuiz.this, PreviewQuiz.class);
                                        startActivity(intent);


                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } finally {
                                    // The inTransaction check matters when isSuccess is false: no
                                    // transaction was begun, yet the finally block still runs.
                                    if (database.inTransaction()) database.endTransaction();
                                }
                            },
                            error -> {
                                if (error != null && error.networkResponse != null && error.networkResponse.statusCode == 401) {
                                    Toast.makeText(CreateQuiz.this, "Not Authorized!", Toast.LENGTH_SHORT).show();
                                }
                            }
                    ) {
                        @Override
                        public Map<String, String> getHeaders() {
                            Map<String, String> headers = new HashMap<>();
                            headers.put("AUTHORIZATION", "Bearer " + database.userDao().getToken());
                            return headers;
                        }
                    }));

                }
            });
        }

        @Override
        public final int getItemCount() {
            // The row count comes from quizIds; quizNames is filled alongside it in the same loop,
            // so the lengths match.
            return quizIds.size();
        }
    }

}
