/*
 * Screen where the user types a quiz title and may pick an expiry date, then taps create to POST a
 * new invite quiz to the server. The expiry is held as minutes from now in a field. The date
 * picker callback writes that field, and the create request reads it, so a date must be picked
 * before the tap to take effect. On a true isSuccess, the server's qid is stored as a Room row and
 * in shared preferences. The app then opens AddQuestions and closes this screen. The request queue
 * is made on the first valid tap and stopped when the screen is destroyed.
 */
package com.melnenex.quizapp.InviteQuiz;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.melnenex.quizapp.R;
import com.melnenex.quizapp.roomdb.AppDatabase;
import com.melnenex.quizapp.roomdb.InviteQuiz2;
import com.melnenex.quizapp.utils.ApiUrls;
import com.melnenex.quizapp.utils.UrlEncoder;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.tsongkha.spinnerdatepicker.DatePicker;
import com.tsongkha.spinnerdatepicker.DatePickerDialog;
import com.tsongkha.spinnerdatepicker.SpinnerDatePickerDialogBuilder;

import d.a.a.b_2;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class AddQuiz extends AppCompatActivity {
    TextInputLayout titleLayout;
    TextInputEditText titleInput;
    MaterialButton createButton;
    TextView expiryText;
    /**
     * Minutes until the quiz expires. The default 5256000 is 5256000 / 60 / 24 = 3650 days. It is
     * sent in the create URL and stored as qExpiry.
     */
    long expiryMinutes = 5256000;

    RequestQueue requestQueue;
    SharedPreferences prefs;
    /**
     * Holds the URL-encoded title, so the Room row gets the encoded form, not the raw text.
     */
    String quizName;

    AppDatabase database;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_quiz);
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.notification_bar));

        titleLayout = findViewById(R.id.tiTitle);
        titleInput = findViewById(R.id.etTitle);
        createButton = findViewById(R.id.btCreate);
        expiryText = findViewById(R.id.tvExpiry);

        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A title of two characters or fewer only sets the field error; nothing is sent.
                if (Objects.requireNonNull(titleInput.getText()).length() <= 2) {
                    titleLayout.setError("Enter more than 2 words");
                } else {
                    // The queue is created once and reused on later taps; onDestroy stops it.
                    if (requestQueue == null) requestQueue = com.android.volley.toolbox.Volley.newRequestQueue(getBaseContext());
                    database = AppDatabase.getInstance(getApplicationContext());
                    prefs = getSharedPreferences("sharedpref", MODE_PRIVATE);

                    prefs = getSharedPreferences("sharedpref", MODE_PRIVATE);
                    // The title is encoded because it goes straight into the query string below.
                    quizName = UrlEncoder.encode(Objects.requireNonNull(titleInput.getText()).toString());

                    // The request body is null, so user id, name and minutes travel only in the
                    // URL. The user id is appended directly after the base URL, then the name and
                    // minutes follow as parameters.
                    String url = ApiUrls.createQuizUrl + database.userDao().getUserId() + "&quizName=" + quizName + "&minutes=" + expiryMinutes;

                    JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, null,
                            new Response.Listener() {
                                @Override
                                public void onResponse(Object response) {
                                    JSONObject object = (JSONObject) response;
                                    try {
                                        // Only a true isSuccess moves on. A false flag or a parse
                                        // error leaves the screen as it is, with a toast.
                                        if (object.getBoolean("isSuccess")) {
                                            // The server's quiz id is what ties the local row and
                                            // the stored preference to the quiz just created.
                                            int qId = object.getInt("qid");

                                            InviteQuiz2 inviteQuiz = new InviteQuiz2();
                                            inviteQuiz.qId = qId;
                                            inviteQuiz.qName = quizName;
                                            inviteQuiz.qExpiry = expiryMinutes;
                                            inviteQuiz.isActive = 1;
                                            database.inviteQuizDao().insert(inviteQuiz);
                                            // The id is kept under "InviteQuizId" in the
                                            // "sharedpref" preferences, after the Room insert.
                                            prefs.edit().putInt("InviteQuizId", qId).apply();

                                            startActivity(new Intent(AddQuiz.this, AddQuestions.class));
                                            // Finishing here takes this screen off the back stack,
                                            // so going back from AddQuestions does not return to
                                            // it.
                                            finish();
                                        } else {
                                            Toast.makeText(AddQuiz.this, object.getString("errorMessage"), Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        Toast.makeText(AddQuiz.this, R.string.api_error, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Only a 401 status gives feedback. Other failures, or an error with
                            // no network response, leave the screen silent.
                            if (error != null) {
                                if (error.networkResponse != null) {
                                    if (error.networkResponse.statusCode == 401) {
                                        Toast.makeText(AddQuiz.this, "Not Authorized!", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        }
                    }) {
                        @Override
                        public Map<String, String> getHeaders() {
                            HashMap<String, String> headers = new HashMap<>();
                            // Volley asks for headers when it sends the request, so the token is
                            // read from the database at send time, not at tap time.
                            headers.put("AUTHORIZATION", "Bearer " + database.userDao().getToken());
                            return headers;
                        }
                    };

                    // Nothing is sent until the request is queued; its listeners then run with the
                    // server's reply.
                    requestQueue.add(Objects.requireNonNull(jsonObjectRequest));

                }
            }
        });

        expiryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SpinnerDatePickerDialogBuilder pickerBuilder = new SpinnerDatePickerDialogBuilder();
                pickerBuilder.context = AddQuiz.this;
                pickerBuilder.callBack = new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // The calendar keeps the current time of day and changes only the date.
                        // Picking today therefore gives a value at or just before the now read on
                        // the next line.
                        Calendar selectedCalendar = Calendar.getInstance();
                        selectedCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        selectedCalendar.set(Calendar.MONTH, monthOfYear);
                        selectedCalendar.set(Calendar.YEAR, year);

                        Calendar currentCalendar = Calendar.getInstance();
                        long selectedMillis = selectedCalendar.getTimeInMillis();
                        long nowMillis = currentCalendar.getTimeInMillis();
                        long previousMinutes = expiryMinutes;

                        // Integer division truncates toward zero. Picking tomorrow gives 86400000
                        // ms / 1000 / 60 = 1440 minutes. Picking today gives a difference of zero
                        // or slightly negative, which becomes 0 and is refused below.
                        expiryMinutes = ((selectedMillis - nowMillis) / 1000) / 60;
                        if (expiryMinutes <= 0) {
                            // The refused day is not kept: the expiry shown before stands.
                            expiryMinutes = previousMinutes;
                            b_2.a(AddQuiz.this, AddQuiz.this.getResources().getString(R.string.toast_invite_expiry)).show();
                        } else {
                            // monthOfYear is zero-based
                            expiryText.setText("Expiry: " + dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
                        }
                    }
                };
                pickerBuilder.spinnerTheme = R.style.NumberPickerStyle;
                pickerBuilder.isTitleShown = true;
                pickerBuilder.isDayShown = true;
                // The picker opens on this fixed day and cannot go before it. Dates up to 1
                // January 2030 can be chosen.
                pickerBuilder.defaultDate = new GregorianCalendar(2019, Calendar.JULY, 4);
                pickerBuilder.maxDate = new GregorianCalendar(2030, Calendar.JANUARY, 1);
                pickerBuilder.minDate = new GregorianCalendar(2019, Calendar.JULY, 4);
                // A missing context, or a max date not after the min date, throws before the
                // dialog is built, so no dialog is shown.
                if (pickerBuilder.context == null) {
                    throw new IllegalArgumentException("Context must not be null");
                }
                if (pickerBuilder.maxDate.getTime().getTime() <= pickerBuilder.minDate.getTime().getTime()) {
                    throw new IllegalArgumentException("Max date is not after Min date");
                }
                // The dialog receives the builder's fields directly, including the callback that
                // updates expiryMinutes.
                DatePickerDialog dateDialog = new DatePickerDialog(pickerBuilder.context, pickerBuilder.theme, pickerBuilder.spinnerTheme, pickerBuilder.callBack,
                        pickerBuilder.defaultDate, pickerBuilder.minDate, pickerBuilder.maxDate, pickerBuilder.isDayShown, pickerBuilder.isTitleShown);
                dateDialog.show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The queue exists only if a valid create tap happened, hence the null check before
        // stopping it.
        if (requestQueue != null) requestQueue.stop();
    }

}
