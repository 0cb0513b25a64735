/*
 * Lists the signed-in user's quizzes from the server, split into drafts and live quizzes. It also
 * lets the user join a quiz by invite code, create a quiz, invite players by email, or open a
 * quiz's questions and results. Each onResume rebuilds the screen: a signed-out user sees only a
 * login button, while a signed-in user's quiz lists are cleared and refilled from a GET request
 * whose reply decides which lists and labels show. The two inner adapters hold the activity's own
 * lists by reference and write the chosen quiz id into shared preferences before starting the next
 * activity. When a quiz has no local row yet, its questions are fetched and stored in the Room
 * database with the quiz row before that activity opens. Joining, whether from the bottom sheet or
 * from a code left in preferences, goes through joinQuiz, which needs the request queue created in
 * the signed-in branch.
 */
package com.melnenex.quizapp.InviteQuiz;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.melnenex.quizapp.R;
import com.melnenex.quizapp.activity.Authentication;
import com.melnenex.quizapp.activity.Home;
import com.melnenex.quizapp.roomdb.AppDatabase;
import com.melnenex.quizapp.roomdb.InviteQuestion;
import com.melnenex.quizapp.utils.ApiUrls;
import com.melnenex.quizapp.utils.UrlEncoder;
import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;

import d.a.a.b_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields here are shared by onResume, the network callbacks and both adapters, and they survive
 * across resumes, so every list is cleared before each reload.
 */
public class InviteQuiz extends AppCompatActivity {
    RecyclerView liveList, draftList;
    TextView emptyView, draftLabel, liveLabel;
    SharedPreferences prefs;
    BottomAppBar bottomAppBar;
    private FloatingActionButton fab;
    /**
     * Seven parallel lists for live quizzes: the parsing loop appends to all seven together for
     * each live quiz, so one index describes one quiz across them. LiveAdapter receives these same
     * list objects, so clearing them in onResume also changes its data.
     */
    ArrayList<Integer> liveIds = new ArrayList<>();
    ArrayList<String> liveNames = new ArrayList<>();
    ArrayList<Integer> liveAttempts = new ArrayList<>();
    ArrayList<String> liveInviteCodes = new ArrayList<>();
    ArrayList<Double> liveExpiries = new ArrayList<>();
    ArrayList<Boolean> liveExpired = new ArrayList<>();
    ArrayList<Integer> liveAccepting = new ArrayList<>();
    /**
     * Three parallel lists for draft quizzes, filled together like the live lists and handed to
     * DraftAdapter by reference; its click handler reads them directly through the activity.
     */
    ArrayList<Integer> draftIds = new ArrayList<>();
    ArrayList<String> draftNames = new ArrayList<>();
    ArrayList<Double> draftExpiries = new ArrayList<>();
    /**
     * Created once in the signed-in branch of onResume and reused by every later request; it stays
     * null while signed out, so joinQuiz and the adapters depend on that branch having run.
     */
    RequestQueue requestQueue;
    /**
     * Holds the quiz of the latest invite click; the submit handler reads it when it builds the
     * invite URL, so a later invite click on another card replaces it.
     */
    int quizId;
    /**
     * Holds the address from the latest submit, read from the field just before it is validated.
     */
    String email;
    AppDatabase database;
    /**
     * Replaced by a new adapter on each successful load that has live quizzes.
     */
    LiveAdapter liveAdapter;
    private MaterialButton loginButton;
    private ImageView logoView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_quiz);
        Window window = getWindow();
        // The status bar colour set below only takes effect when the window is not translucent and
        // draws its own system bar backgrounds, so both flags are changed first.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.notification_bar));
    }

    @Override
    public void onResume() {
        super.onResume();

        // Views and preferences are looked up on every resume rather than once in onCreate, and
        // all listeners below are set again each time.
        bottomAppBar = findViewById(R.id.bottom_appbar);
        liveList = findViewById(R.id.recyclerView);
        fab = findViewById(R.id.fab);
        logoView = findViewById(R.id.ivLogo);
        loginButton = findViewById(R.id.btLogin);
        emptyView = findViewById(R.id.noQuiz);
        draftLabel = findViewById(R.id.tvDraft);
        liveLabel = findViewById(R.id.tvLive);
        draftList = findViewById(R.id.recyclerDraft);
        prefs = getSharedPreferences("sharedpref", Context.MODE_PRIVATE);
        database = AppDatabase.getInstance(getApplicationContext());

        // A signed-out user sees only the logo and the login button. The bottom bar, and with it
        // the search and invitations menu, is hidden, and no request queue is created.
        if (!prefs.getBoolean(getString(R.string.sharedpref_auth), false)) {
            logoView.setVisibility(View.VISIBLE);
            loginButton.setVisibility(View.VISIBLE);
            bottomAppBar.setVisibility(View.GONE);
            fab.hide();
            liveList.setVisibility(View.GONE);
        } else {
            // The lists are rebuilt from scratch on each resume, so all ten are cleared before the
            // request; without this, coming back from another screen would append each quiz a
            // second time.
            if (requestQueue == null) requestQueue = Volley.newRequestQueue(getBaseContext());
            liveIds.clear();
            liveNames.clear();
            liveAttempts.clear();
            liveInviteCodes.clear();
            liveExpired.clear();
            liveExpiries.clear();
            liveAccepting.clear();
            draftIds.clear();
            draftNames.clear();
            draftExpiries.clear();
            // Fetches every quiz for the local user id appended to the list URL, sent with the
            // bearer token from getHeaders.
            requestQueue.add(Objects.requireNonNull(new JsonObjectRequest(Request.Method.GET, ApiUrls.quizListUrl + database.userDao().getUserId(), null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // A reply with isSuccess false changes nothing: the lists stay empty from
                        // the clearing above and the views keep their previous visibility.
                        boolean status = response.getBoolean("isSuccess");
                        if (status) {
                            JSONArray array = response.getJSONArray("quiz");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject jsonObject = array.getJSONObject(i);
                                // isLive 0 marks a draft, which needs only id, name and expiry;
                                // any other value is a live quiz, which also carries attempts,
                                // invite code, expired flag and accepting state. A missing field
                                // throws JSONException, which ends the loop and skips every view
                                // update below.
                                if (jsonObject.getInt("isLive") == 0) {
                                    draftIds.add(jsonObject.getInt("qid"));
                                    draftNames.add(jsonObject.getString("qName"));
                                    draftExpiries.add(jsonObject.getDouble("expiry"));
                                } else {
                                    liveIds.add(jsonObject.getInt("qid"));
                                    liveNames.add(jsonObject.getString("qName"));
                                    liveAttempts.add(jsonObject.getInt("attempts"));
                                    liveInviteCodes.add(jsonObject.getString("inviteCode"));
                                    liveExpired.add(jsonObject.getBoolean("isExpired"));
                                    liveExpiries.add(jsonObject.getDouble("expiry"));
                                    liveAccepting.add(jsonObject.getInt("isAccepting"));
                                }
                            }
                            // Everything is hidden first, then the branches show only what has
                            // data. For example, 2 drafts and 0 live show the draft label and list
                            // and hide the live list; 0 drafts and 3 live show the live list
                            // without its label; 1 and 1 show both labels.
                            emptyView.setVisibility(View.GONE);
                            draftLabel.setVisibility(View.GONE);
                            draftList.setVisibility(View.GONE);
                            liveLabel.setVisibility(View.GONE);
                            // With no quizzes at all, only the empty message is shown.
                            if (draftNames.size() <= 0 && liveIds.size() <= 0) {
                                draftLabel.setVisibility(View.GONE);
                                liveLabel.setVisibility(View.GONE);
                                draftList.setVisibility(View.GONE);
                                liveList.setVisibility(View.GONE);
                                emptyView.setVisibility(View.VISIBLE);
                            } else if (draftNames.size() > 0) {
                                draftLabel.setVisibility(View.VISIBLE);
                                draftList.setVisibility(View.VISIBLE);
                                draftList.setVisibility(View.VISIBLE);
                                draftList.setHasFixedSize(true);
                                // A one-column staggered grid lays the cards out as a single
                                // vertical list.
                                RecyclerView.LayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
                                draftList.setLayoutManager(layoutManager);
                                // The adapter gets the activity's draft lists, not copies, so the
                                // same objects are cleared on the next resume.
                                DraftAdapter draftAdapter = new DraftAdapter(draftIds, draftNames, draftExpiries);
                                draftList.setAdapter(draftAdapter);

                            }
                            if (liveIds.size() > 0) {
                                // The live label appears only when drafts are also listed,
                                // separating the two sections; a screen with only live quizzes
                                // shows no heading.
                                if (draftNames.size() > 0) {
                                    liveLabel.setVisibility(View.VISIBLE);
                                }
                                liveList.setVisibility(View.VISIBLE);
                                liveList.setHasFixedSize(true);
                                RecyclerView.LayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
                                liveList.setLayoutManager(layoutManager);
                                // A new adapter is built on each load so the list binds the lists
                                // just filled.
                                liveAdapter = new LiveAdapter(liveIds, liveNames, liveAttempts, liveInviteCodes, liveExpired, liveExpiries, liveAccepting);
                                liveList.setAdapter(liveAdapter);
                            } else {
                                liveList.setVisibility(View.GONE);
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Handle error
                    if (error != null && error.networkResponse != null) {
                        // Only a 401 reply is reported to the user; other failures, and errors
                        // without a network response, leave the screen as it was.
                        if (error.networkResponse.statusCode == 401) {
                            Toast.makeText(InviteQuiz.this, "Not Authorized!", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("AUTHORIZATION", "Bearer " + InviteQuiz.this.database.userDao().getToken());
                    return headers;
                }
            }));
        }

        // Clearing first keeps repeated resumes from inflating the menu items again on top of the
        // existing ones.
        bottomAppBar.getMenu().clear();
        bottomAppBar.inflateMenu(R.menu.bottom_app_bar);
        bottomAppBar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.app_bar_search:
                        //bottom sheet to input InviteCode
                        LinearLayout linearLayout = findViewById(R.id.quiz_bottom_sheet);
                        // The invite-code sheet opens fully expanded with an empty field, and
                        // setSkipCollapsed makes it skip its collapsed state when it moves down.
                        linearLayout.setVisibility(View.VISIBLE);
                        final TextInputEditText codeInput = findViewById(R.id.etInvitation);
                        MaterialButton startButton = findViewById(R.id.btStart);
                        Objects.requireNonNull(codeInput.getText()).clear();
                        BottomSheetBehavior behavior = BottomSheetBehavior.from(linearLayout);
                        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                        behavior.setSkipCollapsed(true);
                        // The start listener is replaced on every search click, so the button
                        // carries only one handler at a time.
                        startButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                String code = Objects.requireNonNull(codeInput.getText()).toString();
                                // Codes shorter than four characters are rejected before any
                                // request: "abc" stops here with the Wrong Code message, while
                                // "abcd" goes on to joinQuiz.
                                if (code.length() < 4) {
                                    // Code is wrong
                                    b_2.c(InviteQuiz.this, "Wrong Code").show();
                                    return;
                                }
                                joinQuiz(code);
                            }
                        });
                        break;
                    case R.id.app_bar_fav:
                        //go to Invitations page
                        Intent intent = new Intent(InviteQuiz.this, InvitationList.class);
                        startActivity(intent);
                        break;
                }
                return false;
            }
        });

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Intent to create Quiz
                Intent intent = new Intent(InviteQuiz.this, CreateQuiz.class);
                startActivity(intent);
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //login activity
                Intent intent = new Intent(InviteQuiz.this, Authentication.class);
                intent.putExtra("from_where", "2");
                startActivity(intent);
                finish();
            }
        });

        // A code left in preferences under inviteCode is joined automatically, but only for a
        // signed-in user; while signed out it stays stored until a resume after login.
        String inviteCode = prefs.getString("inviteCode", "");
        assert inviteCode != null;
        if (prefs.getBoolean(getString(R.string.sharedpref_auth), false) && !inviteCode.equalsIgnoreCase("")) {
            // A stored code shorter than four characters is deleted so the message is not shown
            // again on every resume; the early return skips nothing else, since all listeners are
            // already set.
            if (inviteCode.length() < 4) {
                // Code is wrong
                prefs.edit().remove("inviteCode").apply();
                b_2.c(this, "Wrong Quiz Code").show();
                return;
            }
            joinQuiz(inviteCode);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the queue halts its dispatchers once the activity is gone, so no further queued
        // requests are sent.
        if (requestQueue != null) requestQueue.stop();
    }

    public static boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    private void joinQuiz(String inviteCode) {
        // The stored code is removed before the request, so whatever the outcome, returning to
        // this screen does not join the same quiz again. requestQueue must already exist, which
        // only the signed-in branch of onResume ensures.
        prefs.edit().remove("inviteCode").apply();
        requestQueue.add(Objects.requireNonNull(buildJoinRequest(inviteCode)));
    }

    private JsonObjectRequest buildJoinRequest(String code) {
        // Builds a bodyless POST with the user id and the code appended to the start-quiz URL. On
        // success the quiz id, name and question count go into shared preferences before PlayQuiz
        // starts; a failure reply passes its errorMessage to b_2.c.
        return new JsonObjectRequest(Request.Method.POST, ApiUrls.startQuizUrl + database.userDao().getUserId() + "&inviteCode=" + code, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    boolean status = response.getBoolean("isSuccess");
                    if (status) {
                        // apply updates the in-memory preferences at once, so all three values are
                        // readable by the next screen even though the disk writes finish later.
                        prefs.edit().putInt("PlayQuizId", response.getInt("qid")).apply();
                        prefs.edit().putString("PlayQuizName", response.getString("qName")).apply();
                        prefs.edit().putInt("PlayQuesCount", response.getInt("totalCount")).apply();
                        Intent intent = new Intent(InviteQuiz.this, PlayQuiz.class);
                        startActivity(intent);
                        //play_quiz activity
                    } else {
                        //display toast with error Joining Quiz
                        b_2.c(InviteQuiz.this, response.getString("errorMessage")).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            // Network failures of the join request show the general error.
            @Override
            public void onErrorResponse(VolleyError error) {
                Snackbar.make(findViewById(android.R.id.content), getString(R.string.api_error), Snackbar.LENGTH_LONG).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("AUTHORIZATION", "Bearer " + InviteQuiz.this.database.userDao().getToken());
                return headers;
            }
        };
    }

    @Override
    public void onBackPressed() {
        // When through_splash is set, back leads to Home instead of leaving; the flag is cleared
        // first, so this applies to that one back press only.
        if (prefs.getBoolean("through_splash", false)) {
            prefs.edit().putBoolean("through_splash", false).apply();
            Intent intent = new Intent(InviteQuiz.this, Home.class);
            startActivity(intent);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Binds the draft lists to cards with a title and a modify button. It keeps its own references
     * for binding, but its click handler reads the activity's draft lists, which are the same
     * objects passed to the constructor.
     */
    public final class DraftAdapter extends RecyclerView.Adapter<DraftAdapter.DraftViewHolder> {
        private ArrayList<Integer> ids;
        private ArrayList<String> names;
        private ArrayList<Double> expiries;

        @Override
        public DraftViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.card_draft_quiz, parent, false);
            return new DraftViewHolder(view);
        }

        DraftAdapter(ArrayList<Integer> ids, ArrayList<String> name, ArrayList<Double> expiries) {
            this.ids = ids;
            this.names = name;
            this.expiries = expiries;
        }

        final class DraftViewHolder extends RecyclerView.ViewHolder {
            final TextView title, badge;
            final MaterialButton modifyButton;

            DraftViewHolder(View itemView) {
                super(itemView);
                title = itemView.findViewById(R.id.tvQuizTitle);
                badge = itemView.findViewById(R.id.tvBadge);
                modifyButton = itemView.findViewById(R.id.btModify);

            }

        }

        @Override
        public void onBindViewHolder(final DraftViewHolder holder, int position) {
            holder.title.setText(names.get(position));

            // The listener reads holder.getAdapterPosition at click time rather than the bound
            // position, so it follows the card if items move after binding.
            holder.modifyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    prefs.edit().putInt("InviteQuizId", draftIds.get(holder.getAdapterPosition())).apply();
                    // A quiz that already has a local row opens straight away. Otherwise the
                    // questions are fetched, and the quiz row is inserted with them once they
                    // arrive. The questions URL uses the InviteQuizId written just above.
                    if (database.inviteQuizDao().countByQuizId(draftIds.get(holder.getAdapterPosition())) > 0) {
                        //Open Add Questions activity
                        Intent intent = new Intent(InviteQuiz.this, AddQuestions.class);
                        startActivity(intent);
                    } else {
                        //Quiz details, inserted in the table with the questions
                        com.melnenex.quizapp.roomdb.InviteQuiz2 inviteQuiz = new com.melnenex.quizapp.roomdb.InviteQuiz2();
                        inviteQuiz.qName = draftNames.get(holder.getAdapterPosition());
                        inviteQuiz.qId = draftIds.get(holder.getAdapterPosition());
                        inviteQuiz.isActive = 1;
                        inviteQuiz.isLive = 0;
                        inviteQuiz.isAccepting = 0;
                        // The expiry arrives as a double and is rounded to the nearest whole
                        // value, so 59.5 becomes 60 and 59.4 becomes 59.
                        inviteQuiz.qExpiry = Math.round(draftExpiries.get(holder.getAdapterPosition()));
                        //call API and insert questions in table
                        requestQueue.add(Objects.requireNonNull(new JsonObjectRequest(Request.Method.GET, ApiUrls.quizQuestionsUrl + prefs.getInt("InviteQuizId", 0), null, new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    boolean status = response.getBoolean("isSuccess");
                                    if (status) {
                                        JSONArray questions = response.getJSONArray("questions");
                                        // The row and its questions are stored together or not
                                        // at all, so a failed download leaves nothing to open.
                                        database.beginTransaction();
                                        database.inviteQuizDao().insert(inviteQuiz);
                                        // Each question's qid, text, two options, correct answer
                                        // and quesid come from the reply, and every stored row is
                                        // marked active.
                                        for (int q = 0; q < questions.length(); q++) {
                                            JSONObject question = questions.getJSONObject(q);
                                            InviteQuestion inviteQuestion = new InviteQuestion();
                                            inviteQuestion.qId = question.getInt("qid");
                                            inviteQuestion.question = question.getString("question");
                                            inviteQuestion.optionA = question.getString("optiona");
                                            inviteQuestion.optionB = question.getString("optionb");
                                            inviteQuestion.correctAnswer = question.getInt("correctAnswer");
                                            inviteQuestion.isActive = 1;
                                            inviteQuestion.quesId = question.getInt("quesid");
                                            database.inviteQuestionDao().insert(inviteQuestion);
                                        }
                                        // Marking the transaction successful lets endTransaction
                                        // commit it. If a JSONException is thrown before this
                                        // line, the finally block ends the transaction without
                                        // that mark, and the quiz row and any questions already
                                        // inserted are rolled back.
                                        database.setTransactionSuccessful();
                                        //success
                                        Intent intent = new Intent(InviteQuiz.this, AddQuestions.class);
                                        startActivity(intent);

                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } finally {
                                    // When isSuccess was false no transaction was begun, so
                                    // endTransaction runs only while a transaction is open.
                                    if (database.inTransaction()) database.endTransaction();
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // Handle error
                                if (error != null && error.networkResponse != null) {
                                    if (error.networkResponse.statusCode == 401) {
                                        Toast.makeText(InviteQuiz.this, "Not Authorized!", Toast.LENGTH_SHORT).show();
                                    }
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
                }
            });
        }

        @Override
        public int getItemCount() {
            // Item count follows the name list; the id and expiry lists are read at the same
            // positions.
            return names.size();
        }
    }

    /**
     * Binds the seven live lists to cards with an attempt badge and buttons to view the quiz,
     * invite players and open results; every handler reads the adapter's own lists at the clicked
     * position.
     */
    public final class LiveAdapter extends RecyclerView.Adapter<LiveAdapter.LiveViewHolder> {
        ArrayList<String> names;
        ArrayList<String> inviteCodes;
        ArrayList<Double> expiries;
        ArrayList<Integer> accepting;
        private ArrayList<Integer> attempts;
        private ArrayList<Boolean> expired;
        ArrayList<Integer> ids;

        @Override
        public LiveViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.card_live_quiz, parent, false);
            return new LiveViewHolder(view);
        }

        LiveAdapter(ArrayList<Integer> ids, ArrayList<String> name, ArrayList<Integer> attempts, ArrayList<String> codes, ArrayList<Boolean> expired, ArrayList<Double> expiries, ArrayList<Integer> accepting) {
            this.ids = ids;
            this.names = name;
            this.attempts = attempts;
            this.inviteCodes = codes;
            this.expired = expired;
            this.expiries = expiries;
            this.accepting = accepting;
        }

        final class LiveViewHolder extends RecyclerView.ViewHolder {
            final TextView title, badge;
            final MaterialButton viewButton, inviteButton, resultsButton;

            LiveViewHolder(View itemView) {
                super(itemView);
                title = itemView.findViewById(R.id.tvQuizTitle);
                badge = itemView.findViewById(R.id.tvBadge);
                viewButton = itemView.findViewById(R.id.btView);
                inviteButton = itemView.findViewById(R.id.btInvite);
                resultsButton = itemView.findViewById(R.id.btResults);

            }

        }

        @Override
        public void onBindViewHolder(final LiveViewHolder holder, final int position) {
            holder.title.setText(names.get(position));
            // The badge is made visible first because holders are recycled: a card that hid it for
            // a quiz with no attempts would otherwise stay hidden when reused for another quiz.
            holder.badge.setVisibility(View.VISIBLE);
            // Zero or fewer attempts hide the badge, 150 shows 100+, and exactly 100 still shows
            // 100, since only values above it are capped.
            if (attempts.get(position) <= 0) {
                holder.badge.setVisibility(View.GONE);
            } else if (attempts.get(position) > 100) {
                holder.badge.setText("100+");
            } else {
                holder.badge.setText(String.valueOf(attempts.get(position)));
            }
            holder.viewButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    prefs.edit().putInt("InviteQuizId", ids.get(holder.getAdapterPosition())).apply();
                    if (database.inviteQuizDao().countByQuizId(ids.get(holder.getAdapterPosition())) > 0) {
                        // An existing local row gets its accepting flag set to the value just
                        // fetched before ViewQuiz opens; its stored questions are kept as they
                        // are.
                        database.inviteQuizDao().setAccepting(ids.get(holder.getAdapterPosition()), accepting.get(holder.getAdapterPosition()));
                        //Open View Quiz activity
                        Intent intent = new Intent(InviteQuiz.this, ViewQuiz.class);
                        startActivity(intent);
                    } else {
                        //Quiz details, inserted in the table with the questions
                        com.melnenex.quizapp.roomdb.InviteQuiz2 inviteQuiz = new com.melnenex.quizapp.roomdb.InviteQuiz2();
                        // Unlike a draft, the row records isLive 1 and the accepting value from
                        // the server list.
                        inviteQuiz.qName = names.get(holder.getAdapterPosition());
                        inviteQuiz.qId = ids.get(holder.getAdapterPosition());
                        inviteQuiz.isActive = 1;
                        inviteQuiz.isLive = 1;
                        inviteQuiz.isAccepting = accepting.get(holder.getAdapterPosition());
                        inviteQuiz.qExpiry = Math.round(expiries.get(holder.getAdapterPosition()));
                        //call API and insert questions in table
                        requestQueue.add(Objects.requireNonNull(new JsonObjectRequest(Request.Method.GET, ApiUrls.quizQuestionsUrl + prefs.getInt("InviteQuizId", 0), null, new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    boolean status = response.getBoolean("isSuccess");
                                    if (status) {
                                        JSONArray questions = response.getJSONArray("questions");
                                        // The row and its questions are stored together or not
                                        // at all, so a failed download leaves nothing to open.
                                        database.beginTransaction();
                                        database.inviteQuizDao().insert(inviteQuiz);
                                        for (int q = 0; q < questions.length(); q++) {
                                            JSONObject question = questions.getJSONObject(q);
                                            InviteQuestion inviteQuestion = new InviteQuestion();
                                            inviteQuestion.qId = question.getInt("qid");
                                            inviteQuestion.question = question.getString("question");
                                            inviteQuestion.optionA = question.getString("optiona");
                                            inviteQuestion.optionB = question.getString("optionb");
                                            inviteQuestion.correctAnswer = question.getInt("correctAnswer");
                                            inviteQuestion.isActive = 1;
                                            inviteQuestion.quesId = question.getInt("quesid");
                                            database.inviteQuestionDao().insert(inviteQuestion);
                                        }
                                        // As with drafts, a JSONException before this line leaves
                                        // the transaction unmarked, so the finally block rolls
                                        // back the quiz row and its questions, and ViewQuiz does
                                        // not start.
                                        database.setTransactionSuccessful();
                                        //success
                                        Intent intent = new Intent(InviteQuiz.this, ViewQuiz.class);
                                        startActivity(intent);

                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } finally {
                                    if (database.inTransaction()) database.endTransaction();
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // Handle error
                                if (error != null && error.networkResponse != null) {
                                    if (error.networkResponse.statusCode == 401) {
                                        Toast.makeText(InviteQuiz.this, "Not Authorized!", Toast.LENGTH_SHORT).show();
                                    }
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
                }
            });

            holder.inviteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The quiz id goes into the activity field that the submit handler reads when
                    // it builds its URL, while the code and name are captured as finals for this
                    // sheet.
                    quizId = ids.get(holder.getAdapterPosition());
                    final String inviteCode = inviteCodes.get(holder.getAdapterPosition());
                    final String quizName = names.get(holder.getAdapterPosition());
                    // One bottom sheet is shared by every live card. Each click clears the email
                    // field, opens the sheet half expanded, shows this quiz's code and replaces
                    // the share and submit listeners, so they act on the card clicked last.
                    final LinearLayout linearLayout = findViewById(R.id.bottom_sheet);
                    linearLayout.setVisibility(View.VISIBLE);
                    final TextView inviteCodeView = findViewById(R.id.tvInviteCode);
                    final MaterialButton shareButton = findViewById(R.id.btShare);
                    final TextInputEditText emailInput = findViewById(R.id.etEmail);
                    MaterialButton submitButton = findViewById(R.id.btSubmit);
                    Objects.requireNonNull(emailInput.getText()).clear();
                    BottomSheetBehavior behavior = BottomSheetBehavior.from(linearLayout);
                    behavior.setState(BottomSheetBehavior.STATE_HALF_EXPANDED);
                    behavior.setSkipCollapsed(true);
                    inviteCodeView.setText(inviteCode);
                    shareButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The sheet is hidden before the plain-text send intent starts; the
                            // text puts asterisks around the quiz name and builds the store
                            // address from this app's package name.
                            linearLayout.setVisibility(View.GONE);
                            Intent share = new Intent();
                            share.setAction(Intent.ACTION_SEND);
                            share.putExtra(Intent.EXTRA_TEXT, "Play Quiz on *" + quizName + "* on DQuiz : https://play.google.com/store/apps/details?id=" + getPackageName());
                            share.setType("text/plain");
                            startActivity(share);
                        }
                    });
                    submitButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The address is saved in the email field, then checked with
                            // isValidEmail. Only a valid address sends the POST with the user id,
                            // the address passed through UrlEncoder.encode, and quizId; an invalid
                            // one shows a snackbar and sends nothing.
                            email = Objects.requireNonNull(emailInput.getText()).toString();
                            if (isValidEmail(email)) {
                                requestQueue.add(Objects.requireNonNull(new JsonObjectRequest(Request.Method.POST, ApiUrls.inviteUserUrl + database.userDao().getUserId() + "&emailid=" + UrlEncoder.encode(email) + "&quizId=" + quizId, null, new Response.Listener<JSONObject>() {
                                    @Override
                                    public void onResponse(JSONObject response) {
                                        //display the response on screen
                                        try {
                                            boolean status = response.getBoolean("isSuccess");
                                            // A success reply goes to b_2.b with the Invitation
                                            // Sent message, while a failure reply shows the
                                            // server's errorMessage in a long snackbar.
                                            if (status) {
                                                b_2.b(InviteQuiz.this, "Invitation Sent!").show();
                                                //email sent successfully
                                            } else {
                                                Snackbar.make(findViewById(android.R.id.content), response.getString("errorMessage"), Snackbar.LENGTH_LONG).show();
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }, new Response.ErrorListener() {
                                    // Network failures of the invite request show the general
                                    // error.
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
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
                            } else {
                                Snackbar.make(findViewById(android.R.id.content), "Please enter valid Email ID", Snackbar.LENGTH_LONG).show();
                            }
                        }
                    });
                }
            });

            holder.resultsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Results need only the quiz id, written to InviteQuizId before InviteResults
                    // starts; no local row or download is involved.
                    prefs.edit().putInt("InviteQuizId", ids.get(holder.getAdapterPosition())).apply();
                    //open InviteResults activity
                    Intent intent = new Intent(InviteQuiz.this, InviteResults.class);
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Count follows the name list; the other six lists are read at the same positions when
            // binding and on clicks.
            return names.size();
        }
    }
}
