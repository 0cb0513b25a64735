/*
 * Shows the invitations sent to the current user and lets each be played or dismissed. onCreate
 * requests the list for the user id stored in the database. It fills three parallel lists and a
 * map of question counts by quiz id, then sets InvitationAdapter over the lists, or shows the
 * empty text when the array is empty. The Play and Dismiss buttons send the same clear-invite
 * POST. A successful reply removes the row from all three lists and shows a message; for Play it
 * also stores the quiz's id, name and question count in "sharedpref" and opens PlayQuiz. The
 * fields quizId, selectedPosition and startGame are shared by all rows and rewritten by every
 * callback and response.
 */
package com.melnenex.quizapp.InviteQuiz;

import android.content.Intent;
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

import com.a.a.a.a_2;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.melnenex.quizapp.R;
import com.melnenex.quizapp.roomdb.AppDatabase;
import com.melnenex.quizapp.utils.ApiUrls;
import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InvitationList extends AppCompatActivity {
    RequestQueue volleyQueue;
    AppDatabase database;
    /**
     * Made visible when the loaded array is empty or when a removal leaves quizIds empty.
     */
    TextView emptyText;
    //    implementing the recyclerview
    RecyclerView recyclerView;
    InvitationAdapter adapter;
    /**
     * Parallel with quizNames and inviterNames: index i in all three is one invitation, and the
     * adapter reads the same list objects.
     */
    ArrayList<Integer> quizIds = new ArrayList<>();
    ArrayList<String> quizNames = new ArrayList<>();
    /**
     * Holds display text, each entry already prefixed with "By - ".
     */
    ArrayList<String> inviterNames = new ArrayList<>();
    /** The number of questions of each invited quiz, by quiz id. */
    Map<Integer, Integer> questionCounts = new HashMap<>();
    /**
     * This is set by whichever button was confirmed last, and again by each response for its own
     * button, to pick the toast text and whether PlayQuiz opens.
     */
    boolean startGame = false;

    /**
     * Id of the invitation being cleared. The Play response sets it back to its own id before
     * using it as the preference value and as the key into questionCounts.
     */
    int quizId;
    /**
     * This is the row index that the clear-invite response removes from all three lists. Each
     * response finds it again by its own quiz id, as an earlier response may have removed a row.
     */
    int selectedPosition;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invitation_list);

//        changing notificationbar color
        Window window = this.getWindow();
        // Same status bar setup as CreateQuiz: without clearing the translucent flag and drawing
        // bar backgrounds, the color would not apply.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(this.getResources().getColor(R.color.notification_bar));

//        hooks
        volleyQueue = Volley.newRequestQueue(getBaseContext());
        database = AppDatabase.getInstance(getApplicationContext());
        emptyText = findViewById(R.id.tvNoInvitation);
        recyclerView = findViewById(R.id.recyclerView);


//        getting invitation list
        volleyQueue.add(Objects.requireNonNull(new JsonObjectRequest(Request.Method.GET, ApiUrls.invitationListUrl + database.userDao().getUserId(), null,
                response -> {
                    try {
                        boolean isSuccess = response.getBoolean("isSuccess");
                        if (isSuccess) {
                            JSONArray inviteArray = response.getJSONArray("invitations");
                            // A length is never negative, so this is the empty case; the lists are
                            // left as they are and no adapter is set.
                            if (inviteArray.length() <= 0) {
                                emptyText.setVisibility(View.VISIBLE);
                            } else {
                                // Only the three lists are cleared. questionCounts is keyed by
                                // quiz id, so a repeated qid keeps the last totalCount read.
                                quizIds.clear();
                                quizNames.clear();
                                inviterNames.clear();
                                for (int i = 0; i < inviteArray.length(); i++) {
                                    JSONObject quizObject = inviteArray.getJSONObject(i);
                                    quizIds.add(quizObject.getInt("qid"));
                                    quizNames.add(quizObject.getString("quizName"));
                                    questionCounts.put(quizObject.getInt("qid"), quizObject.getInt("totalCount"));
                                    inviterNames.add("By - " + quizObject.getString("inviteName"));
                                }
                                recyclerView.setHasFixedSize(true);
                                recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
                                adapter = new InvitationAdapter(quizIds, quizNames, inviterNames);
                                recyclerView.setAdapter(adapter);
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                },
                error -> {
                    // Only a 401 reply gets a message; other failures and a missing
                    // networkResponse show nothing.
                    if (error != null && error.networkResponse != null && error.networkResponse.statusCode == 401) {
                        Toast.makeText(InvitationList.this, "Not Authorized!", Toast.LENGTH_SHORT).show();
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                // Volley calls getHeaders when it sends the request, so the token is read at send
                // time.
                headers.put("AUTHORIZATION", "Bearer " + database.userDao().getToken());
                return headers;
            }
        }));


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping the queue halts its dispatchers, so pending clear-invite requests are not sent
        // and their responses never run.
        volleyQueue.stop();
    }

    /**
     * It keeps references to the activity's lists, so removals made in the response callbacks show
     * up after notifyDataSetChanged.
     */
    public final class InvitationAdapter extends RecyclerView.Adapter {
        ArrayList<Integer> quizIds;
        private ArrayList<String> quizNames;
        private ArrayList<String> inviterNames;

        InvitationAdapter(ArrayList<Integer> quizIds, ArrayList<String> quizNames, ArrayList<String> inviterNames) {
            this.quizIds = quizIds;
            this.quizNames = quizNames;
            this.inviterNames = inviterNames;
        }

        final class InvitationViewHolder extends RecyclerView.ViewHolder {
            final TextView title;
            final TextView inviterName;
            final MaterialButton playButton, dismissButton;

            InvitationViewHolder(View itemView) {
                super(itemView);
                title = itemView.findViewById(R.id.tvTitle);
                inviterName = itemView.findViewById(R.id.tvName);
                playButton = itemView.findViewById(R.id.btPlay);
                dismissButton = itemView.findViewById(R.id.btDismiss);
            }
        }

        @Override
        public final InvitationViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
            // Inflating against the parent without attaching gives the card the parent's layout
            // params; RecyclerView attaches it itself.
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_invitation_list, parent, false);
            return new InvitationViewHolder(v);
        }

        @Override
        public final void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int i) {
            // The cast holds because onCreateViewHolder only creates InvitationViewHolder.
            InvitationViewHolder holder = (InvitationViewHolder) viewHolder;
            holder.inviterName.setText(inviterNames.get(i));
            holder.title.setText(quizNames.get(i));
            // Play sends the same request as Dismiss; once the invitation is cleared, it opens PlayQuiz.
            holder.playButton.setOnClickListener(view -> {
                // The request sits inside the lambda passed to a(...) in this chain, so it is sent
                // only when that lambda runs, not on the button tap itself.
                new a_2.a_3(InvitationList.this)
                        .a("Start the Quiz?")
                        .b("Do you want to start the Quiz?")
                        .c("Yes")
                        .a(
                                () -> {
                                    // The position is read when the lambda runs, so it reflects
                                    // rows removed since this holder was bound.
                                    selectedPosition = holder.getAdapterPosition();
                                    startGame = true;
                                    quizId = quizIds.get(holder.getAdapterPosition());
                                    // Capturing the id in a local gives the response this row's id
                                    // even if another row's lambda rewrites the quizId field
                                    // before the reply arrives.
                                    int clearedQuizId = quizId;
                                    // With quiz 12 and user 5 the URL is clearInviteUrl +
                                    // "12&inviteId=5"; the POST has no body.
                                    volleyQueue.add(Objects.requireNonNull(new JsonObjectRequest(Request.Method.POST, ApiUrls.clearInviteUrl + quizId + "&inviteId=" + database.userDao().getUserId(), null,
                                            response -> {
                                                try {
                                                    boolean isSuccess = response.getBoolean("isSuccess");
                                                    if (isSuccess) {
                                                        quizId = clearedQuizId;
                                                        selectedPosition = quizIds.indexOf(clearedQuizId);
                                                        startGame = true;
                                                        if (startGame) {
                                                            // PlayQuiz reads the quiz as InviteQuiz's join by code writes it.
                                                            getSharedPreferences("sharedpref", MODE_PRIVATE).edit().putInt("PlayQuizId", quizId)
                                                                    .putString("PlayQuizName", quizNames.get(selectedPosition))
                                                                    .putInt("PlayQuesCount", questionCounts.get(quizId)).apply();
                                                            startActivity(new Intent(InvitationList.this, PlayQuiz.class));
                                                        }
                                                        // selectedPosition is an int, so remove takes it as
                                                        // a position, not as a quiz id value. The same index
                                                        // is removed from all three lists to keep them
                                                        // aligned.
                                                        quizIds.remove(selectedPosition);
                                                        inviterNames.remove(selectedPosition);
                                                        quizNames.remove(selectedPosition);
                                                        // A full refresh rebinds every row, so each holder's
                                                        // listeners read positions that match the shortened
                                                        // lists.
                                                        adapter.notifyDataSetChanged();
                                                        if (quizIds.isEmpty())
                                                            emptyText.setVisibility(View.VISIBLE);

                                                        // startGame is a field, set again above for this
                                                        // response's own button.
                                                        if (startGame)
                                                            d.a.a.b_2.b(InvitationList.this, "Starting Game!").show();
                                                        else
                                                            d.a.a.b_2.b(InvitationList.this, "Dismissed!").show();
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            },
                                            error -> {
                                                if (error != null && error.networkResponse != null && error.networkResponse.statusCode == 401) {
                                                    Toast.makeText(InvitationList.this, "Not Authorized!", Toast.LENGTH_SHORT).show();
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

                                })
                        .d("No")
                        .a();

            });
            holder.dismissButton.setOnClickListener(view -> {
                new a_2.a_3(InvitationList.this)
                        .a("Dismiss Invite?")
                        .b("Do you want to dismiss the invitation?")
                        .c("Yes")
                        .a(
                                () -> {
                                    selectedPosition = holder.getAdapterPosition();
                                    // Marks this as a dismissal, so its response takes the
                                    // "Dismissed!" branch.
                                    startGame = false;
                                    quizId = quizIds.get(holder.getAdapterPosition());
                                    int clearedQuizId = quizId;
                                    // Same URL and headers as the Play request, built from this
                                    // row's captured id.
                                    volleyQueue.add(Objects.requireNonNull(new JsonObjectRequest(Request.Method.POST, ApiUrls.clearInviteUrl + quizId + "&inviteId=" + database.userDao().getUserId(), null,
                                            response -> {
                                                try {
                                                    boolean isSuccess = response.getBoolean("isSuccess");
                                                    if (isSuccess) {
                                                        // The row is found again by its captured id, because
                                                        // other responses may have removed rows since the
                                                        // tap.
                                                        selectedPosition = quizIds.indexOf(clearedQuizId);
                                                        startGame = false;
                                                        quizIds.remove(selectedPosition);
                                                        inviterNames.remove(selectedPosition);
                                                        quizNames.remove(selectedPosition);
                                                        adapter.notifyDataSetChanged();
                                                        if (quizIds.isEmpty())
                                                            emptyText.setVisibility(View.VISIBLE);
                                                        // startGame was set to false just above on the main
                                                        // thread and nothing runs in between, so the
                                                        // "Dismissed!" branch is taken here.
                                                        if (startGame)
                                                            d.a.a.b_2.b(InvitationList.this, "Starting Game!").show();
                                                        else
                                                            d.a.a.b_2.b(InvitationList.this, "Dismissed!").show();
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            },
                                            error -> {
                                                if (error != null && error.networkResponse != null && error.networkResponse.statusCode == 401) {
                                                    Toast.makeText(InvitationList.this, "Not Authorized!", Toast.LENGTH_SHORT).show();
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


                                })
                        .d("No")
                        .a();

        });
        }

        @Override
        public final int getItemCount(){
        // quizIds decides the row count; the three lists gain and lose entries together, so their
        // lengths match.
        return quizIds.size();
    }
    }

}
