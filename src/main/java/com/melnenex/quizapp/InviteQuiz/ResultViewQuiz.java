/*
 * Shows a per-question result list for one invited user on one quiz. onCreate reads the user and
 * quiz ids from shared preferences and sends one authenticated GET through Volley. It parses each
 * returned item into five parallel lists held by the activity. ResultAdapter receives those same
 * list objects, since its constructor stores the references, and binds row n from index n of each
 * list, colouring the row by the correctness flag. A failed call shows a Snackbar with either the
 * server's message or a generic API error string, and onDestroy stops the request queue.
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
import com.melnenex.quizapp.utils.ApiUrls;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResultViewQuiz extends AppCompatActivity {

    private SharedPreferences prefs;
    AppDatabase database;

    private RequestQueue requestQueue;
    ResultViewQuiz.ResultAdapter adapter;
    RecyclerView recyclerView;

    /**
     * The five lists grow in step for each parsed item, so index n in every list describes the
     * same question, and the adapter reads them by position.
     */
    ArrayList<String> questions = new ArrayList<>();
    ArrayList<String> optionAs = new ArrayList<>();
    ArrayList<String> optionBs = new ArrayList<>();
    ArrayList<Integer> correctAnswers = new ArrayList<>();
    ArrayList<Boolean> isCorrectFlags = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_view_quiz);
        // Colour the status bar
        Window window = this.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.notification_bar));

        recyclerView = findViewById(R.id.recyclerView);

        database = AppDatabase.getInstance(this.getApplicationContext());
        // The preferences file is read here only for the two ids below; a key that is missing
        // yields the default 0.
        this.prefs = this.getSharedPreferences("sharedpref", Context.MODE_PRIVATE);

        requestQueue = Volley.newRequestQueue(this.getBaseContext());
        int userId = prefs.getInt("InviteUserId", 0);
        int quizId = prefs.getInt("InviteQuizId", 0);

        // For example, userId 5 and quizId 7 append "5&quizId=7" to the base URL; an id of 0 from
        // a missing key is sent as is.
        String quizURL = ApiUrls.userQuizResultsUrl + userId + "&quizId=" + quizId;
        requestQueue.add(new JsonObjectRequest(Request.Method.GET, quizURL, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // getBoolean throws JSONException if the key is missing or not a boolean; the
                    // catch below only prints the trace, so no Snackbar appears then.
                    if (response.getBoolean("isSuccess")) {
                        JSONArray resultArray = response.getJSONArray("questionResultDetails");
                        for (int i = 0; i < resultArray.length(); i++) {
                            JSONObject object = resultArray.getJSONObject(i);
                            questions.add(object.getString("question"));
                            optionAs.add(object.getString("optiona"));
                            optionBs.add(object.getString("optionb"));
                            correctAnswers.add(object.getInt("correctAnswer"));
                            // Only the value 1 counts as correct; 0, 2 or any other integer adds
                            // false, which onBindViewHolder shows in red.
                            if (object.getInt("isCorrect") == 1) {
                                isCorrectFlags.add(true);
                            } else {
                                isCorrectFlags.add(false);
                            }
                            // This setup sits inside the loop, so an adapter over the same lists
                            // is attached once per item; with an empty array no adapter is
                            // attached and the list stays blank.
                            recyclerView.setHasFixedSize(true);
                            recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
                            adapter = new ResultViewQuiz.ResultAdapter(questions, optionAs, optionBs, correctAnswers, isCorrectFlags);
                            recyclerView.setAdapter(adapter);
                        }
                    } else {
                        // errorMessage is read only when isSuccess is false; if it is absent,
                        // getString throws and the catch prints the trace instead.
                        Snackbar.make(findViewById(android.R.id.content), response.getString("errorMessage"), Snackbar.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley calls this for transport failures and non-success HTTP statuses, which
                // never reach onResponse.
                Snackbar.make(findViewById(android.R.id.content), getString(R.string.api_error), Snackbar.LENGTH_LONG).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // Volley asks for headers when it prepares the request, so the token is looked up
                // in the local database at that point, not when the request object is built.
                HashMap<String, String> headers = new HashMap<String, String>();
                String token = database.userDao().getToken();
                headers.put("AUTHORIZATION", "Bearer " + token);
                return headers;
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the queue halts the dispatcher threads that Volley.newRequestQueue started in
        // onCreate.
        requestQueue.stop();
    }

    /**
     * Binds one result row per question. Every list is indexed by the same position. The item count
     * comes from isCorrectFlags, filled last for each item, so an item cut short by a bad field is
     * not shown.
     */
    public final class ResultAdapter extends RecyclerView.Adapter<ResultViewQuiz.ResultAdapter.ResultViewHolder> {

        private ArrayList<String> questions = new ArrayList<>();
        private ArrayList<String> optionAs = new ArrayList<>();
        private ArrayList<String> optionBs = new ArrayList<>();
        private ArrayList<Integer> correctAnswers = new ArrayList<>();
        private ArrayList<Boolean> isCorrectFlags = new ArrayList<>();

        @Override
        public void onBindViewHolder(final ResultViewQuiz.ResultAdapter.ResultViewHolder holder, final int position) {
            // position is below getItemCount, which is isCorrectFlags.size(); the three text lists
            // are at least that long because each gets its value for an item before the flag does.
            holder.editQuestion.setText(questions.get(position));
            holder.editOption1.setText(optionAs.get(position));
            holder.editOption2.setText(optionBs.get(position));
            // Green for a correct answer, red otherwise
            if (isCorrectFlags.get(position)) {
                holder.optionView.setBackgroundColor(getResources().getColor(R.color.green));
            } else {
                holder.optionView.setBackgroundColor(getResources().getColor(R.color.red));
            }

        }

        ResultAdapter(ArrayList<String> questions, ArrayList<String> optionAs, ArrayList<String> optionBs, ArrayList<Integer> correctAnswers, ArrayList<Boolean> isCorrectFlags) {
            this.questions = questions;
            this.optionAs = optionAs;
            this.optionBs = optionBs;
            this.correctAnswers = correctAnswers;
            this.isCorrectFlags = isCorrectFlags;
        }

        @Override
        public int getItemCount() {
            return isCorrectFlags.size();
        }

        @Override
        public ResultViewQuiz.ResultAdapter.ResultViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int i) {
            // Inflating with attachToRoot false leaves attaching the card to the RecyclerView
            // during layout.
            final View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_result_view, viewGroup, false);
            return new ResultViewQuiz.ResultAdapter.ResultViewHolder(view);
        }

        final class ResultViewHolder extends RecyclerView.ViewHolder {
            final TextInputEditText editQuestion;
            final TextInputEditText editOption1;
            final TextInputEditText editOption2;
            final View optionView;

            ResultViewHolder(final View itemView) {
                super(itemView);
                // findViewById returns null for an id that is missing from card_result_view, and
                // binding would then throw on that field.
                editQuestion = itemView.findViewById(R.id.etQuestion);
                editOption1 = itemView.findViewById(R.id.etOption1);
                editOption2 = itemView.findViewById(R.id.etOption2);
                optionView = itemView.findViewById(R.id.optionView);
            }
        }
    }
}
