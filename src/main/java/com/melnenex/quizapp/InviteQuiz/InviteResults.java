/*
 * Shows the results of an invite quiz. On creation the activity sends an authenticated GET built
 * from the local user id and the quiz id saved under "InviteQuizId" (0 when absent). From the
 * response it computes one overall percentage of correct answers across all attempts, then fills a
 * one-column list with each participant's rank, name and correct count. A row's button saves that
 * participant's id under "InviteUserId" in the same preferences and then opens ResultViewQuiz.
 */
package com.melnenex.quizapp.InviteQuiz;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.android.volley.toolbox.JsonObjectRequest;
import com.melnenex.quizapp.R;
import com.melnenex.quizapp.roomdb.AppDatabase;
import com.melnenex.quizapp.utils.ApiUrls;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InviteResults extends AppCompatActivity {

    TextView attemptsText;
    ProgressBar progressBar;
    private RecyclerView recyclerView;
    private ResultsAdapter adapter;
    /**
     * Parallel lists: index i of each list describes the same participant. populateResults fills
     * all three together, and the adapter reads them by row position.
     */
    private ArrayList<Integer> userIds = new ArrayList<>();
    private ArrayList<String> userNames = new ArrayList<>();
    private ArrayList<Integer> correctCounts = new ArrayList<>();

    /**
     * maxPossibleScore is questions per attempt times attempts, and scorePercent is the rounded
     * share of correct answers on a 0 to 100 scale.
     */
    int totalAttempts, maxPossibleScore, correctAnswers, scorePercent;
    SharedPreferences prefs;
    AppDatabase database;
    private RequestQueue requestQueue;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_results);

        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.notification_bar));

        attemptsText = findViewById(R.id.tvAttempts);
        progressBar = findViewById(R.id.progressBar);
        recyclerView = findViewById(R.id.recyclerView);

        prefs = getSharedPreferences("sharedpref", MODE_PRIVATE);

        requestQueue = Volley.newRequestQueue(getBaseContext());
        database = AppDatabase.getInstance(getApplicationContext());

        // The progress bar also works as a button. Until the response arrives, scorePercent is
        // still 0, so a tap shows "0%".
        progressBar.setOnClickListener(view ->{
            Snackbar.make(findViewById(android.R.id.content), scorePercent + "% of answers were correct!", Snackbar.LENGTH_LONG).show();
        });

        // request the results of the invite quiz
        JsonObjectRequest resultsRequest = new JsonObjectRequest(Request.Method.GET, ApiUrls.quizResultsUrl + database.userDao().getUserId() + "&quizId=" + prefs.getInt("InviteQuizId", 0), null,

                response -> {
                    try {
                        // The screen is only filled when the success flag is true; otherwise the
                        // views keep their defaults.
                        if (response.getBoolean(getString(R.string.api_isSuccess))) {

                            JSONObject gameDetails = response.getJSONObject("gameDetails");
                            correctAnswers = gameDetails.getInt("correctAnswer");
                            totalAttempts = gameDetails.getInt("totalAttempts");
                            maxPossibleScore = gameDetails.getInt("totalQuestions");
                            // Example: 5 questions and 3 attempts give a maximum of 15, and 9
                            // correct gives 9 / 15 * 100 = 60. The float cast keeps the division
                            // from truncating to 0, and with no attempts 0 / 0 is NaN, which
                            // Math.round turns into 0.
                            maxPossibleScore *= totalAttempts;
                            scorePercent = Math.round((float) correctAnswers / maxPossibleScore * 100);

                            attemptsText.setText("Total Attempts - " + totalAttempts);
                            progressBar.setProgress(scorePercent);

                            // Each element of this array becomes one row in the list.
                            JSONArray userDetails = response.getJSONArray("resultDatas");
                            populateResults(userDetails);

                        }

                    } catch (JSONException e) {
                        // A missing or mistyped key is only logged. Values assigned before the
                        // failure remain, and the list is not filled.
                        e.printStackTrace();
                    }
                },
                error -> {
                    // Network and HTTP failures show only a generic message, and nothing else is
                    // retried.
                    Snackbar.make(findViewById(android.R.id.content), getString(R.string.api_error), Snackbar.LENGTH_LONG).show();
                }) {
            /** Passing the authorization header */
            @Override
            public Map<String, String> getHeaders() {
                // Volley calls this while sending the request, so the token is read from the local
                // database at that moment and sent with the Bearer scheme.
                Map<String, String> headers = new HashMap<>();
                headers.put("AUTHORIZATION", "Bearer " + database.userDao().getToken());
                return headers;
            }
        };

        // The request runs asynchronously, and Volley delivers both callbacks on the main thread,
        // so they can touch views directly.
        requestQueue.add(resultsRequest);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the queue halts its dispatchers, so queued requests are not started after the
        // activity is gone.
        requestQueue.stop();
    }

    private void populateResults(JSONArray userDetails) {

        // Clearing first means a repeated call replaces the rows instead of appending duplicates.
        userIds.clear();
        userNames.clear();
        correctCounts.clear();

        for (int i=0; i<userDetails.length(); i++) {
            try {
                JSONObject jsonData = userDetails.getJSONObject(i);
                userIds.add(jsonData.getInt("userId"));
                userNames.add(jsonData.getString("name"));
                correctCounts.add(jsonData.getInt("correctAnswer"));

            } catch (JSONException e) {
                // A malformed entry is logged and skipped, but any fields added to the lists
                // before the exception stay in them.
                e.printStackTrace();
            }
        }


        // initialize adapter
        recyclerView.setHasFixedSize(true);
        // A staggered grid with a span count of 1 and vertical orientation lays the cards out as a
        // single column.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        // The adapter keeps references to the activity's own lists rather than copies.
        adapter = new ResultsAdapter(userIds, userNames, correctCounts);
        recyclerView.setAdapter(adapter);

    }

    /**
     * Non-static inner class, so row clicks can reach the activity's prefs and start a new
     * activity.
     */
    public final class ResultsAdapter extends RecyclerView.Adapter {

        final ArrayList<Integer> userIds;
        private final ArrayList<String> userNames;
        private final ArrayList<Integer> correctCounts;

        ResultsAdapter(ArrayList<Integer> userIds, ArrayList<String> userNames, ArrayList<Integer> correctCounts) {
            this.userIds = userIds;
            this.userNames = userNames;
            this.correctCounts = correctCounts;
        }

        @Override
        public final int getItemCount() {
            // The row count follows userIds, so the other two lists must be at least as long.
            return userIds.size();
        }

        @NonNull
        @Override
        public ResultsAdapter.ResultViewHolder onCreateViewHolder(@NonNull ViewGroup parent, final int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_invite_results, parent, false);
            return new ResultViewHolder(view);
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ResultViewHolder viewHolder = (ResultViewHolder) holder;
            // Rows are numbered from one, so position 0 shows "1".
            viewHolder.numberView.setText(String.valueOf(position + 1));
            viewHolder.nameView.setText(userNames.get(position));
            viewHolder.scoreView.setText("Correct Answers - " + String.valueOf(correctCounts.get(position)));

            viewHolder.viewButton.setOnClickListener(view -> {
                // The position is looked up when the button is clicked, not when the row is bound,
                // because a recycled holder can be rebound to a different row.
                prefs.edit().putInt("InviteUserId", userIds.get(viewHolder.getAdapterPosition())).apply();
                Intent intent = new Intent(InviteResults.this, ResultViewQuiz.class);
                startActivity(intent);
            });
        }

        /**
         * Caches the four views of one card_invite_results card so binding does not have to look
         * them up again.
         */
        final class ResultViewHolder extends RecyclerView.ViewHolder {

            final TextView numberView, nameView, scoreView;
            final MaterialButton viewButton;


            ResultViewHolder(@NonNull View view) {
                super(view);
                numberView = view.findViewById(R.id.tvNumber);
                nameView = view.findViewById(R.id.tvName);
                scoreView = view.findViewById(R.id.tvScore);
                viewButton = view.findViewById(R.id.btView);
            }

        }
    }
}
