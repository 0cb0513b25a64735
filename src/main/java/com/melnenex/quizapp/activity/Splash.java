/*
 * Runs the launch sequence as a chain. The connectivity check is made first and blocks, then the
 * settings request is sent. Its callbacks queue the catalogue request, and the catalogue callbacks
 * open Home. The prefs and database fields set in onCreate are shared by all of these callbacks,
 * and each handled outcome moves on to the next step rather than stopping.
 */
package com.melnenex.quizapp.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.melnenex.quizapp.R;
import com.melnenex.quizapp.analytics.SplashAnalytics;
import com.melnenex.quizapp.roomdb.AppDatabase;
import com.melnenex.quizapp.roomdb.AuthRecord;
import com.melnenex.quizapp.roomdb.CategoryInsertHelper;
import com.melnenex.quizapp.roomdb.GroupInsertHelper;
import com.melnenex.quizapp.roomdb.QuizRecord;
import com.melnenex.quizapp.utils.ApiUrls;
import com.melnenex.quizapp.utils.InternetCheckTask;
import com.flurry.android.FlurryAgent;

import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Launcher. Checks that the quiz server answers, stores the app settings in preferences and the
 * quiz catalogue in group_table and cat_table, then opens Home. Without an answer from the server
 * it says so and opens Home with what is stored.
 */
public class Splash extends AppCompatActivity {

    /**
     * Private preferences file named sharedpref, opened in onCreate before any request can write
     * to it.
     */
    SharedPreferences prefs;
    AppDatabase database;
    /**
     * A single queue carries both requests. The catalogue request is added only from the settings
     * callbacks, so the two never run at the same time.
     */
    private RequestQueue requestQueue;
    /**
     * Settings handed out as strings, stored under the same names.
     */
    private static final String[] settingKeys = {"unity_gameid", "unity_banner", "unity_interstitial",
            "unity_interstitial_level", "unity_interstitial_category", "unity_reward", "facebook_banner",
            "facebook_interstitial", "facebook_reward", "unity_enabled", "unity_banner_enabled",
            "unity_interstitial_enabled", "unity_reward_enabled"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FlurryAgent.onPageView();
        prefs = getSharedPreferences("sharedpref", MODE_PRIVATE);
        database = AppDatabase.getInstance(getApplicationContext());
        requestQueue = Volley.newRequestQueue(getBaseContext());

        // get() blocks the calling thread until the check task returns. If it throws, hasInternet
        // stays false and the no-internet branch runs.
        boolean hasInternet = false;
        try {
            hasInternet = new InternetCheckTask().execute().get();
        } catch (ExecutionException e) {
            SplashAnalytics.reportPrefixedError("INTERNET_CHECK", e.getMessage(), "ExecutionException");
        } catch (InterruptedException e) {
            SplashAnalytics.reportPrefixedError("INTERNET_CHECK", e.getMessage(), "InterruptedException");
        }
        if (hasInternet) {
            // Only the settings request is queued here; the rest of the chain is started from its
            // callbacks.
            requestQueue.add(buildSettingsRequest());
        } else {
            // Code 0 is reported and Home opens without any request, so only data already stored
            // is used.
            SplashAnalytics.logInternetCheck(0);
            d.a.a.b_2.a(this, getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            openHome();
        }
    }

    /**
     * Stores the app settings, typed as the screens read them, then asks for the catalogue. The
     * one-shot Unity flags are armed so each screen initialises Unity once a launch.
     */
    private JsonObjectRequest buildSettingsRequest() {
        return new JsonObjectRequest(Request.Method.GET, ApiUrls.appSettingsUrl, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // If isSuccess is false nothing is written, but the catalogue is still
                    // requested below.
                    if (response.getBoolean(getString(R.string.api_isSuccess))) {
                        SharedPreferences.Editor editor = prefs.edit();
                        // getString throws JSONException on the first missing key. Because the
                        // edits are applied only at the end, nothing from this response is saved
                        // in that case.
                        for (String key : settingKeys) {
                            editor.putString(key, response.getString(key));
                        }
                        editor.putString(getString(R.string.sharedpref_server_questions_available), response.getString("questions_available"));
                        editor.putString(getString(R.string.sharedpref_server_questions_limit), response.getString("questions_limit"));
                        editor.putString(getString(R.string.sharedpref_server_hints_limit), response.getString("hints_limit"));
                        editor.putString(getString(R.string.sharedpref_server_fifty_limit), response.getString("fifty_limit"));
                        editor.putBoolean("unity_debug", response.getBoolean("unity_debug"));
                        editor.putInt("server_notificationSize", response.getInt("server_notificationSize"));
                        editor.putBoolean("unity_init", true);
                        editor.putBoolean("levels_unity_init", true);
                        editor.putBoolean("quiz_unity_init", true);
                        editor.putBoolean("category_unity_init", true);
                        editor.putBoolean("scorecard_unity_init", true);
                        editor.apply();
                    } else {
                        SplashAnalytics.reportApiError("APP_SETTINGS");
                    }
                } catch (JSONException e) {
                    SplashAnalytics.reportPrefixedError("APP_SETTINGS", "JSON_EX: ", e.getMessage());
                }
                // Reached after success, an isSuccess of false, or a JSON error alike, so a bad
                // settings reply never blocks the catalogue.
                requestQueue.add(buildCatalogueRequest());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                logRequestError("APP_SETTINGS", error);
                // A failed settings request still moves on to the catalogue.
                requestQueue.add(buildCatalogueRequest());
            }
        });
    }

    /**
     * Inserts the groups and categories not stored yet (a stored category keeps its progress), waits
     * for the inserts, then opens Home.
     */
    private JsonObjectRequest buildCatalogueRequest() {
        return new JsonObjectRequest(Request.Method.GET, ApiUrls.quizDetailsUrl, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getBoolean(getString(R.string.api_isSuccess))) {
                        // Holds the most recently started insert task. It stays null when every
                        // group and category is already stored, and then nothing is awaited.
                        AsyncTask lastInsert = null;
                        JSONArray groups = response.getJSONArray("groups");
                        for (int i = 0; i < groups.length(); i++) {
                            JSONObject group = groups.getJSONObject(i);
                            // A group counts as stored when its gid already returns a name; stored
                            // groups are skipped. For three groups with one stored, two insert
                            // tasks start.
                            if (database.groupDao().getName(group.getString("gid")) == null) {
                                AuthRecord authRecord = new AuthRecord();
                                authRecord.groupId = group.getString("gid");
                                authRecord.name = group.getString("name");
                                authRecord.image = group.getString("img");
                                lastInsert = new GroupInsertHelper.GroupInsertTask(database, authRecord).execute();
                            }
                        }
                        JSONArray categories = response.getJSONArray("categories");
                        for (int i = 0; i < categories.length(); i++) {
                            JSONObject category = categories.getJSONObject(i);
                            // A category is matched by cid. An existing row is never overwritten,
                            // so a changed name or number of seconds on the server does not reach
                            // a category already stored.
                            if (database.quizDao().getCategoryName(category.getString("cid")) == null) {
                                QuizRecord quizRecord = new QuizRecord();
                                quizRecord.catId = category.getString("cid");
                                quizRecord.groupId = category.getString("gid");
                                quizRecord.catName = category.getString("name");
                                quizRecord.catType = category.getString("type");
                                quizRecord.catImage = category.getString("image");
                                quizRecord.colorCode = category.getString("color_code");
                                quizRecord.textColorCode = category.getString("text_color_code");
                                quizRecord.catSeconds = category.getInt("seconds");
                                lastInsert = new CategoryInsertHelper.CategoryInsertTask(database, quizRecord).execute();
                            }
                        }
                        // The tasks run one after another, so the last one done means all are.
                        if (lastInsert != null) {
                            // Blocks until that insert finishes, so the rows are written before
                            // openHome runs.
                            lastInsert.get();
                        }
                    } else {
                        SplashAnalytics.reportApiError("QUIZ_DETAILS");
                    }
                } catch (JSONException e) {
                    SplashAnalytics.reportPrefixedError("QUIZ_DETAILS", "JSON_EX: ", e.getMessage());
                } catch (ExecutionException e) {
                    SplashAnalytics.reportPrefixedError("QUIZ_DETAILS", e.getMessage(), "ExecutionException");
                } catch (InterruptedException e) {
                    SplashAnalytics.reportPrefixedError("QUIZ_DETAILS", e.getMessage(), "InterruptedException");
                }
                openHome();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                logRequestError("QUIZ_DETAILS", error);
                // A failed catalogue request opens Home with whatever the tables already hold.
                openHome();
            }
        });
    }

    /**
     * A missing network response is logged as no connectivity with code 0.
     */
    private void logRequestError(String errorId, VolleyError error) {
        // With an HTTP response, its status code (for example 500) goes to logInternetCheck.
        // errorId is used only in the branch without a response.
        if (error != null && error.networkResponse != null) {
            SplashAnalytics.logInternetCheck(error.networkResponse.statusCode);
        } else {
            SplashAnalytics.reportPrefixedError(errorId, "No_Connectivity", "0");
        }
    }

    private void openHome() {
        startActivity(new Intent(Splash.this, Home.class));
        // finish removes Splash from the back stack, so Back from Home does not return to it.
        finish();
    }
}
