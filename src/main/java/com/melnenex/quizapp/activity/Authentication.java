/*
 * Runs the sign-in screen. A tap on the sign-in image opens a progress dialog and a terms dialog,
 * and accepting the terms with the box ticked starts Google sign-in with request code 30.
 * onActivityResult reads the account, stores the name parts and e-mail in the "sharedpref"
 * preferences, and posts the user details to the server. On success it saves a UserEntity row and
 * calls pullData, pushData or both, and their success handlers open Home or InviteQuiz and finish.
 * The Volley queue, the database and fromWhere are set in onCreate and shared by every request and
 * handler, and each request reads its bearer token from the stored user row.
 */
package com.melnenex.quizapp.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.InsetDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.android.volley.toolbox.JsonObjectRequest;
import com.melnenex.quizapp.InviteQuiz.InviteQuiz;
import com.melnenex.quizapp.R;
import com.melnenex.quizapp.analytics.ApiErrorLogger;
import com.melnenex.quizapp.roomdb.AppDatabase;
import com.melnenex.quizapp.roomdb.SyncRecord;
import com.melnenex.quizapp.roomdb.UserEntity;
import com.melnenex.quizapp.roomdb.UserTasks;
import com.melnenex.quizapp.utils.ApiUrls;
import com.melnenex.quizapp.utils.UrlEncoder;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import d.a.a.b_2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Authentication extends AppCompatActivity implements GoogleApiClient.OnConnectionFailedListener {

    /**
     * Room database opened in onCreate; it holds the signed-in user row, whose id and token every
     * request reads, and the test records that a push sends.
     */
    AppDatabase database;
    GoogleSignInClient googleSignInClient;
    ProgressDialog progressDialog;
    SharedPreferences prefs;
    /**
     * Chooses the screen opened after a successful sync: "1" opens Home and any other value opens
     * InviteQuiz.
     */
    String fromWhere;
    /**
     * Both are read from preferences when the terms are accepted, refreshed asynchronously if
     * either is "none", and sent in the user-details query.
     */
    String firebaseToken, uniqueId;
    /**
     * Seconds since the epoch; set in onCreate, replaced when a push succeeds, and then written to
     * "last_synced".
     */
    private long lastSyncTime;
    /**
     * Ties the sign-in intent to its result, so onActivityResult ignores results that carry any
     * other request code.
     */
    private final int signInRequestCode = 30;
    private RequestQueue requestQueue;
    private Button guestButton;
    private ImageView signInImage;
    private String displayName, googleId, email, idToken, photoUrl;
    private AlertDialog.Builder dialogBuilder;
    /**
     * Passed as the inflate root with attachToRoot false, so the dialog view is inflated without a
     * parent and is attached only through setView.
     */
    private ViewGroup dialogParent = null;
    /**
     * Holds the most recently created terms dialog; it stays null until the first tap, which is
     * why dismissTermsDialog checks for null.
     */
    private AlertDialog termsDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authentication);
        final Window window = getWindow();
        // Clearing the translucent flag and adding FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS are both
        // needed for setStatusBarColor to take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.notification_bar));
        FlurryAgent.onPageView();
        // Every preference in this class goes to this one private file, including the login flag,
        // the names, the e-mail and the sync time.
        prefs = getSharedPreferences("sharedpref", MODE_PRIVATE);
        prefs.edit().putBoolean(getString(R.string.sharedpref_auth_page), false).apply();
        signInImage = findViewById(R.id.ivSign);
        signInImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                FlurryAgent.logEvent("Auth_SignIn");
                // Not cancelable. It is closed by the decline button, by backing out of the terms
                // dialog, or when the sign-in result arrives.
                progressDialog = new ProgressDialog(Authentication.this);
                progressDialog.setMessage("Signing In...");
                progressDialog.setCancelable(false);
                progressDialog.show();
                // Closes any earlier terms dialog, so repeated taps leave only one showing.
                dismissTermsDialog();
                dialogBuilder = new AlertDialog.Builder(Authentication.this);
                final View dialogView = LayoutInflater.from(Authentication.this).inflate(R.layout.custom_authentication, dialogParent, false);
                dialogBuilder.setView(dialogView);
                dialogBuilder.setCancelable(true);
                dialogBuilder.setOnCancelListener(dialog -> progressDialog.dismiss());
                TextView txtMessage = dialogView.findViewById(R.id.tvMessage);
                TextView txtButton1 = dialogView.findViewById(R.id.tvButton1);
                TextView txtButton2 = dialogView.findViewById(R.id.tvButton2);
                final CheckBox checkBoxSignIn = dialogView.findViewById(R.id.checkBox);
                // Decline button: logs the refusal, closes both dialogs and leaves the user on
                // this screen without starting sign-in.
                txtButton2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        Map<String, String> params = new HashMap<>();
                        params.put("Terms_Conditions", "Failed");
                        FlurryAgent.logEvent("Auth_Terms", params);
                        progressDialog.dismiss();
                        dismissTermsDialog();
                        Toast.makeText(Authentication.this, "Please accept Terms & Conditions to proceed", Toast.LENGTH_SHORT).show();
                    }
                });
                // Accept button: it continues only when the box is ticked. Otherwise the terms
                // dialog stays open so the user can tick it and try again.
                txtButton1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        if (checkBoxSignIn.isChecked()) {

                            dismissTermsDialog();

                            // "none" is the default when a key is missing; if either value equals
                            // it, ignoring case, a new instance id and token are requested.
                            uniqueId = prefs.getString("unique_id", "none");
                            firebaseToken = prefs.getString("firebaseToken", "none");

                            assert firebaseToken != null;
                            if (firebaseToken.equalsIgnoreCase("none") || uniqueId.equalsIgnoreCase("none")) {
                                // The listener fires later, on success only. Until then the fields
                                // keep the values read above, and onActivityResult later puts
                                // whatever they hold into the URL.
                                FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
                                    @Override
                                    public final void onSuccess(final InstanceIdResult userIdentifier) {
                                        uniqueId = userIdentifier.getId();
                                        firebaseToken = userIdentifier.getToken();
                                    }
                                });
                            }
                            // request the e-mail scope and an ID token for the web client id
                            final GoogleSignInOptions.Builder gsoBuilder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN);
                            gsoBuilder.requestEmail();
                            final String webClientId = getString(R.string.default_web_client_id);
                            gsoBuilder.requestIdToken(webClientId);
                            final GoogleSignInOptions gso = gsoBuilder.build();
                            // A new client is built on each acceptance. The ID token it returns is
                            // sent as "Token" in the user-details request.
                            googleSignInClient = GoogleSignIn.getClient(Authentication.this, gso);
                            final Intent signInIntent = googleSignInClient.getSignInIntent();
                            startActivityForResult(signInIntent, signInRequestCode);
                        } else {
                            b_2.a(Authentication.this, getResources().getString(R.string.toast_terms_and_conditions), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                // Tapping the message text opens the privacy policy in whichever app handles
                // ACTION_VIEW, and the terms dialog stays open underneath.
                txtMessage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        Map<String, String> params = new HashMap<>();
                        params.put("Privacy_Policy", "Opened");
                        FlurryAgent.logEvent("Auth_Privacy", params);

                        String url = ApiUrls.privacyPolicyUrl;
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(url));
                        startActivity(i);
                    }
                });
                termsDialog = dialogBuilder.create();
                final ColorDrawable backgroundColor = new ColorDrawable(Color.TRANSPARENT);
                // A transparent background inset by 70 pixels on every side, so the custom layout
                // floats with a margin around it.
                final InsetDrawable insetDrawable = new InsetDrawable(backgroundColor, 70);
                Objects.requireNonNull(termsDialog.getWindow()).getAttributes().windowAnimations = R.style.Animation_WindowSlideUpDown;
                Objects.requireNonNull(termsDialog.getWindow()).setBackgroundDrawable(insetDrawable);
                termsDialog.show();
            }
        });

        // Guest path: writes false to the auth flag and opens Home directly, skipping the terms,
        // sign-in and every server call.
        guestButton = findViewById(R.id.btGuest);
        guestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                FlurryAgent.logEvent("Auth_Guest");
                prefs.edit().putBoolean(getString(R.string.sharedpref_auth), false).apply();
                startActivity(new Intent(Authentication.this, Home.class));
                finish();
            }
        });
        // A single queue serves the user-details, pull and push requests.
        requestQueue = Volley.newRequestQueue(getBaseContext());

        database = AppDatabase.getInstance(getApplicationContext());

        // Divided by 1000 to get seconds, the same unit later stored under "last_synced" and
        // passed to markSynced.
        lastSyncTime = System.currentTimeMillis() / 1000;


        fromWhere = "1";
        // A missing extra or a "0" becomes "1"; for example "2" stays "2" and leads to InviteQuiz
        // after the sync.
        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            fromWhere = extras.getString("from_where");
            if (fromWhere == null || fromWhere.equals("0")) {
                fromWhere = "1";
            }
        }

    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == signInRequestCode) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            progressDialog.dismiss();
            try {
                // getResult throws ApiException when sign-in failed or was cancelled; control then
                // jumps to the catch below and no request is sent.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                displayName = Objects.requireNonNull(account).getDisplayName();
                email = account.getEmail();
                googleId = account.getId();
                idToken = account.getIdToken();      //get token for auth
                // String.valueOf turns a missing photo into the text "null", and that text is what
                // gets encoded into the URL.
                photoUrl = String.valueOf(account.getPhotoUrl());
                String nameString = displayName == null ? "" : displayName;
                assert nameString != null;
                final StringBuilder nameBuilder = new StringBuilder(nameString.length());
                // Splits on runs of spaces and upper-cases the first letter of each word, adding a
                // trailing space: "alex  kim" gives "Alex Kim ". Empty parts are skipped.
                final String[] splitName = nameString.trim().split("\\ +");
                for (final String s : splitName) {
                    if (s.isEmpty()) continue;
                    nameBuilder.append(Character.toUpperCase(s.charAt(0))).append(s.substring(1)).append(" ");
                }
                // Only the first two raw words are stored, with no capital added: "alex b kim"
                // saves "alex" and "b". An empty name splits into one empty word, so the first
                // name is stored empty and the last name as "Last Name".
                if (splitName.length > 1) {
                    prefs.edit().putString(getString(R.string.sharedpref_first_name), splitName[0]).apply();
                    prefs.edit().putString(getString(R.string.sharedpref_last_name), splitName[1]).apply();
                } else if (splitName.length > 0) {
                    prefs.edit().putString(getString(R.string.sharedpref_first_name), splitName[0]).apply();
                    prefs.edit().putString(getString(R.string.sharedpref_last_name), "Last Name").apply();
                } else {
                    prefs.edit().putString(getString(R.string.sharedpref_first_name), "First").apply();
                    prefs.edit().putString(getString(R.string.sharedpref_last_name), "Last Name").apply();
                }
                // The capitalised form replaces the account name, trailing space included, and is
                // what the server receives.
                displayName = new String(nameBuilder);
                prefs.edit().putString(getString(R.string.sharedpref_email_id), email).apply();
                // Every value is URL-encoded; manufacturer and model are joined with no separator
                // into one parameter, and version is the fixed string "11".
                String url = ApiUrls.userDetailsUrl + UrlEncoder.encode(displayName) + "&emailid=" + UrlEncoder.encode(email) + "&profilePic=" + UrlEncoder.encode(photoUrl) + "&manufacturer=" + UrlEncoder.encode(Build.MANUFACTURER) + UrlEncoder.encode(Build.MODEL) + "&androidOs=" + UrlEncoder.encode(Build.VERSION.RELEASE) + "&version=" + UrlEncoder.encode("11") + "&googleUid=" + UrlEncoder.encode(googleId) + "&firebaseToken=" + UrlEncoder.encode(firebaseToken) + "&Token=" + UrlEncoder.encode(idToken) + "&uniqueId=" + UrlEncoder.encode(uniqueId);
                // POST with a null body: all of the data travels in the query string.
                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(final JSONObject response) {
                        try {
                            if (response.getBoolean(getString(R.string.api_isSuccess))) {
                                // The auth flag is written before the JSON fields below are read.
                                // If a later key is missing, the flag stays true even though no
                                // user row is saved.
                                prefs.edit().putBoolean(getString(R.string.sharedpref_auth), true).apply();
                                final UserEntity userEntity = new UserEntity();
                                userEntity.userId = response.getInt(getString(R.string.api_uid));
                                userEntity.authKey = response.getString("token");
                                // A value of 1 sets removeAds and any other number clears it; a
                                // missing key throws JSONException into the catch below.
                                if (response.getInt("removeAds") == 1) {
                                    userEntity.setRemoveAds(true);
                                } else {
                                    userEntity.setRemoveAds(false);
                                }
                                // Stored at once: the pull and push below read the user id from this row.
                                database.userDao().insertUsers(userEntity);
                                // Sync decision: unsynced local data with a new user pushes only;
                                // unsynced data with an existing user pulls with done 0, then
                                // pushes; no unsynced data with an existing user pulls with done
                                // 1; no unsynced data with a new user pushes (an empty list), so
                                // the push opens the next screen.
                                if (prefs.getBoolean(getString(R.string.sharedpref_unsynced_data_present), false)) {
                                    if (response.getBoolean(getString(R.string.api_isNewUser))) {
                                        pushData(0);
                                    } else {
                                        pullData(0);
                                        pushData(1);
                                    }
                                } else {
                                    if (!response.getBoolean(getString(R.string.api_isNewUser))) {
                                        pullData(1);
                                    } else {
                                        pushData(1);
                                    }
                                }

                                // Saved after the sync requests have only been queued, since their
                                // responses arrive later. A totalCount of 5 stores level 5 and 40
                                // total questions, eight per level.
                                final int totalCount = response.getInt("totalCount");
                                prefs.edit().putInt("game_user_level", totalCount).apply();
                                prefs.edit().putInt("user_total_ques", totalCount * 8).apply();
                                prefs.edit().putInt("user_correct_ques", response.getInt("correctCount")).apply();
                            } else {
                                // The server reported failure: a snackbar appears, nothing is
                                // stored and no sync starts.
                                ApiErrorLogger.reportApiError("USER_DETAILS");
                                final Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), getString(R.string.api_error), Snackbar.LENGTH_LONG);
                                snackbar.show();
                            }
                        } catch (final JSONException e) {
                            FlurryAgent.onError("USER_DETAILS", "JSON_EX: ", e.getMessage());
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public final void onErrorResponse(final VolleyError error) {
                        // networkResponse is null when no HTTP response came back, which is logged
                        // as no connectivity with code 0. Only a 401 shows a message to the user.
                        if (error != null && error.networkResponse != null) {
                            FlurryAgent.onError("USER_DETAILS", error.getMessage(), String.valueOf(error.networkResponse.statusCode));
                            if (error.networkResponse.statusCode == 401) {
                                Toast.makeText(Authentication.this, "Not Authorized!", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            FlurryAgent.onError("USER_DETAILS", "No_Connectivity", "0");
                        }
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        final HashMap<String, String> headers = new HashMap<String, String>();
                        final String authToken = database.userDao().getToken();
                        headers.put("AUTHORIZATION", "Bearer " + authToken);
                        return headers;
                    }
                };

                requestQueue.add(jsonObjectRequest);
            } catch (final ApiException e) {
                Log.d("DQuiz", "ApiException: " + e);
                FlurryAgent.onError("LOGIN_ERROR", e.getMessage(), "ApiException");
                final Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), "Login failed: " + e, Snackbar.LENGTH_LONG);
                snackbar.show();
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Fetches the server's sync data for the stored user id with a GET. The response body is not
     * read here. Success matters only when done is 1, where it opens the next screen; with done 0
     * the push queued alongside it does the navigation.
     */
    final void pullData(final int done) {
        final Map<String, String> params = new HashMap<>();
        params.put("type", String.valueOf(done));
        FlurryAgent.logEvent("Auth_Pull", params);
        // The user id is appended directly to the base URL, so the row saved by onActivityResult
        // must already exist.
        String url = ApiUrls.syncDataUrl + database.userDao().getUserId();
        final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(final JSONObject response) {
                try {
                    if (response.getBoolean(getString(R.string.api_isSuccess))) {
                        if (done == 1) {
                            if (fromWhere.equalsIgnoreCase("1")) {
                                startActivity(new Intent(Authentication.this, Home.class));
                                finish();
                            } else {
                                startActivity(new Intent(Authentication.this, InviteQuiz.class));
                                finish();
                            }

                        }
                    } else {
                        // On a server failure a snackbar appears and no screen change happens,
                        // even when done is 1.
                        ApiErrorLogger.reportApiError("SYNC_DATA");
                        final Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), getString(R.string.api_error), Snackbar.LENGTH_LONG);
                        snackbar.show();
                    }
                } catch (final JSONException e) {
                    FlurryAgent.onError("SYNC_DATA", "JSON_EX: ", e.getMessage());
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public final void onErrorResponse(final VolleyError error) {
                // Network errors are only logged and the user gets no message, so with done 1 the
                // screen stays as it is.
                if (error != null && error.networkResponse != null) {
                    FlurryAgent.onError("SYNC_DATA", error.getMessage(), String.valueOf(error.networkResponse.statusCode));
                } else {
                    FlurryAgent.onError("SYNC_DATA", "No_Connectivity", "0");
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                final HashMap<String, String> headers = new HashMap<String, String>();
                final String authToken = database.userDao().getToken();
                headers.put("AUTHORIZATION", "Bearer " + authToken);
                return headers;
            }
        };
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * done goes only into the analytics event; the push opens the next screen on success whatever
     * its value.
     */
    final void pushData(final int done) {
        final Map<String, String> params = new HashMap<>();
        params.put("type", String.valueOf(done));
        FlurryAgent.logEvent("Auth_Push", params);
        JsonObjectRequest syncUserData = buildSyncRequest();
        // requireNonNull throws NullPointerException when buildSyncRequest returned null after a
        // JSONException.
        requestQueue.add(Objects.requireNonNull(syncUserData));
    }

    /**
     * Turns the records that getUnsyncedTests returns for the stored "last_synced" value (0 if
     * none was stored) into a JSON array of level and score. It then builds a POST that carries
     * that array in the query. An empty list still sends "[]".
     */
    private JsonObjectRequest buildSyncRequest() {
        JsonObjectRequest syncUserRequest;
        final JSONArray unsyncedData = new JSONArray();
        try {
            long lastSynced = prefs.getLong("last_synced", 0);
            List<SyncRecord> recordsSince = database.testDao().getUnsyncedTests(lastSynced);
            for (int i = 0; i < recordsSince.size(); i++) {
                JSONObject data = new JSONObject();
                data.put("level", recordsSince.get(i).testId);
                data.put("score", recordsSince.get(i).correctAnswer);
                unsyncedData.put(data);
            }

            // The JSON array goes into the query URL-encoded, for example
            // [{"level":"L1","score":3}].
            String url = ApiUrls.syncUserUrl + database.userDao().getUserId() + "&syncUserData=" + UrlEncoder.encode(unsyncedData.toString());
            // On success, getUnsyncedTests is queried again, this time with lastSyncTime. Each
            // returned record is marked with the new time, the time is saved as "last_synced", and
            // the next screen opens.
            syncUserRequest = new JsonObjectRequest(Request.Method.POST, url, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(final JSONObject response) {
                    try {
                        if (response.getBoolean(getString(R.string.api_isSuccess))) {
                            List<SyncRecord> recordsSince = database.testDao().getUnsyncedTests(lastSyncTime);
                            // The value is replaced only after the query above, so the query uses
                            // the old time. For example, a time of 1000 from onCreate and a reply
                            // at 1030 mean the records found for 1000 are marked with 1030, and
                            // 1030 is stored.
                            lastSyncTime = System.currentTimeMillis() / 1000;
                            for (int i = 0; i < recordsSince.size(); i++) {
                                String levelId = recordsSince.get(i).testId;
                                int score = recordsSince.get(i).correctAnswer;
                                database.testDao().markSynced(levelId, score, lastSyncTime);
                            }
                            prefs.edit().putLong("last_synced", lastSyncTime).apply();

                            if (fromWhere.equalsIgnoreCase("1")) {
                                startActivity(new Intent(Authentication.this, Home.class));
                                finish();
                            } else {
                                startActivity(new Intent(Authentication.this, InviteQuiz.class));
                                finish();
                            }

                        } else {
                            // On a server failure nothing is marked as synced and the user stays
                            // on this screen.
                            ApiErrorLogger.reportApiError("PUSH_DATA");
                            final Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), getString(R.string.api_error), Snackbar.LENGTH_LONG);
                            snackbar.show();
                        }
                    } catch (JSONException e) {
                        FlurryAgent.onError("PUSH_DATA", "JSON_EX: ", e.getMessage());
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public final void onErrorResponse(final VolleyError error) {
                    // Errors are only logged; the records stay unmarked and "last_synced" is
                    // unchanged.
                    if (error != null && error.networkResponse != null) {
                        FlurryAgent.onError("SYNC_USER", error.getMessage(), String.valueOf(error.networkResponse.statusCode));
                    } else {
                        FlurryAgent.onError("SYNC_USER", "No_Connectivity", "0");
                    }
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    final HashMap<String, String> headers = new HashMap<String, String>();
                    final String authToken = database.userDao().getToken();
                    headers.put("AUTHORIZATION", "Bearer " + authToken);
                    return headers;
                }
            };
            return syncUserRequest;
        } catch (JSONException e) {
            FlurryAgent.onError("PUSH_DATA", "JSON_EX: ", e.getMessage());
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Does nothing when no dialog exists yet or the current one is already closed, so callers need
     * no checks of their own.
     */
    final void dismissTermsDialog() {
        if (termsDialog != null && termsDialog.isShowing()) {
            termsDialog.dismiss();
        }
    }

    /**
     * Required by GoogleApiClient.OnConnectionFailedListener; it shows the connection result in a
     * long toast.
     */
    @Override
    public final void onConnectionFailed(@NonNull final ConnectionResult connectionResult) {
        Toast.makeText(this, "Api Ex: " + connectionResult, Toast.LENGTH_LONG).show();
    }
}
