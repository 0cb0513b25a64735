package com.melnenex.quizapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melnenex.quizapp.activity.Splash;
import com.melnenex.quizapp.roomdb.AppDatabase;
import com.melnenex.quizapp.roomdb.UserEntity;
import com.melnenex.quizapp.utils.ApiUrls;
import com.squareup.picasso.PicassoProvider;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import quizserver.QuizServer;

/**
 * Starts the quiz server stand-in once per test JVM and points the app at it; runs the main looper.
 * Also the helpers the test classes share: the quiz server asked directly, its users, and readers of
 * the screen.
 */
public final class TestSupport {
    private static QuizServer server;

    private TestSupport() { }

    public static synchronized QuizServer server() {
        if (server == null) {
            server = QuizServer.start(0);
            System.setProperty("quiz.server", "http://127.0.0.1:" + server.port());
        }
        if (!ApiUrls.apiBaseUrl.startsWith(System.getProperty("quiz.server"))) {
            throw new AssertionError("ApiUrls was loaded before TestSupport.server() was called");
        }
        return server;
    }

    /** Runs the main looper until the condition holds (Volley answers on it), for at most thirty seconds (a loaded machine runs it slowly). */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
    }

    /** The app keeps one database for the process; each test gets a fresh one. */
    public static void freshDatabase() throws Exception {
        Field f = AppDatabase.class.getDeclaredField("instance");
        f.setAccessible(true);
        AppDatabase db = (AppDatabase) f.get(null);
        if (db != null) db.close();
        f.set(null, null);
    }

    // ---- the start of a test ----

    /** The usual start of a screen test: the server, a fresh database and Picasso's context; returns prefs(). */
    public static SharedPreferences start() throws Exception {
        server();
        freshDatabase();
        Robolectric.setupContentProvider(PicassoProvider.class);
        return prefs();
    }

    /** The app's preferences ("sharedpref"), where it keeps its settings and flags. */
    public static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("sharedpref", Context.MODE_PRIVATE);
    }

    /** Robolectric decodes no media: lets the app's short sounds "play" (half a second) as a device would. */
    public static void soundsPlay() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
    }

    /** Creates the launcher Splash and runs it until it hands on; returns the Intent it started. */
    public static Intent launch() {
        Splash splash = Robolectric.buildActivity(Splash.class).create().get();
        await(splash::isFinishing);
        return shadowOf(splash).getNextStartedActivity();
    }

    /** Like await, but lets the main looper's clock run on too (delayed posts, animations). */
    public static void awaitUi(BooleanSupplier condition) {
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    // ---- the quiz server, asked directly ----

    /**
     * Asks the quiz server directly, as another client would (a token goes as the Bearer header, as the
     * app sends it); returns its JSON answer. An HTTP error status fails the test.
     */
    public static JSONObject call(String method, String url, String token) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        if (token != null) connection.setRequestProperty("AUTHORIZATION", "Bearer " + token);
        int status = connection.getResponseCode();
        try (InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            String body = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
            if (status >= 400) throw new AssertionError(method + " " + url + ": HTTP " + status + " " + body);
            return new JSONObject(body);
        }
    }

    /** The category's questions by their text, as the quiz server hands them out (tid, correct_answer 1-4, ...). */
    public static Map<String, JSONObject> questions(String category) throws Exception {
        JSONArray list = call("GET", ApiUrls.questionsUrl + category, null).getJSONArray("questions");
        Map<String, JSONObject> questions = new HashMap<>();
        for (int i = 0; i < list.length(); i++) questions.put(list.getJSONObject(i).getString("question"), list.getJSONObject(i));
        return questions;
    }

    static String enc(String s) throws Exception {
        return URLEncoder.encode(s, "UTF-8");
    }

    /** A user of the quiz server, registered through its userDetails endpoint as Authentication does. */
    static final class User {
        final String name, email;
        final int uid;
        final String token;
        /** The server's removeAds flag at registration (1: ads removed). */
        final int removeAds;

        User(String name, String email, int uid, String token) {
            this(name, email, uid, token, 0);
        }

        private User(String name, String email, int uid, String token, int removeAds) {
            this.name = name;
            this.email = email;
            this.uid = uid;
            this.token = token;
            this.removeAds = removeAds;
        }

        /** A new user of this name, with an address of their own. */
        static User register(String name) throws Exception {
            String email = name.toLowerCase() + "." + UUID.randomUUID() + "@example.com";
            return register(name, email, "g-" + email);
        }

        /** Registers (or, for a known Google account, signs in again) through userDetails. */
        static User register(String name, String email, String googleUid) throws Exception {
            JSONObject r = TestSupport.call("POST", ApiUrls.userDetailsUrl + enc(name) + "&emailid=" + enc(email)
                    + "&googleUid=" + enc(googleUid), null);
            return new User(name, email, r.getInt("uid"), r.getString("token"), r.getInt("removeAds"));
        }

        /** This user becomes the one the app on this device holds: the row Authentication stores, and the signed-in flag. */
        User useDevice() {
            Context app = RuntimeEnvironment.getApplication();
            UserEntity row = new UserEntity();
            row.userId = uid;
            row.authKey = token;
            row.setRemoveAds(removeAds == 1);
            AppDatabase.getInstance(app).userDao().insertUsers(row);
            prefs().edit().putBoolean(app.getString(R.string.sharedpref_auth), true).commit();
            return this;
        }

        /** Asks the quiz server as this user. */
        JSONObject call(String method, String url) throws Exception {
            return TestSupport.call(method, url, token);
        }

        JSONArray quizList() throws Exception {
            return call("GET", ApiUrls.quizListUrl + uid).getJSONArray("quiz");
        }

        int draft(String quizName) throws Exception {
            return call("POST", ApiUrls.createQuizUrl + uid + "&quizName=" + enc(quizName) + "&minutes=600").getInt("qid");
        }

        /** Submits questions (text, option a, option b, correct 1/2 ...) to a draft; returns the invite code. */
        String publish(int quizId, Object... questions) throws Exception {
            JSONArray data = new JSONArray();
            for (int i = 0; i < questions.length; i += 4) {
                data.put(new JSONObject().put("Question", questions[i]).put("Optiona", questions[i + 1])
                        .put("Optionb", questions[i + 2]).put("CorrectAnswer", questions[i + 3]));
            }
            return call("POST", ApiUrls.submitQuestionsUrl + uid + "&quizId=" + quizId + "&jsonData=" + enc(data.toString()))
                    .getString("inviteCode");
        }
    }

    // ---- reading the screen ----

    /** The text of the TextView with this id on the screen. */
    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The text of the TextView with this id under a view (a list row, say). */
    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The text of the TextView with this id in a dialog. */
    public static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** The view and every view under it, in layout order (a parent before its children). */
    public static List<View> viewsUnder(View root) {
        List<View> all = new ArrayList<>();
        all.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) all.addAll(viewsUnder(((ViewGroup) root).getChildAt(i)));
        }
        return all;
    }

    /** The first TextView under root (shown or not) whose text is this one; null when there is none. */
    public static TextView withText(View root, String text) {
        for (View view : viewsUnder(root)) {
            if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return (TextView) view;
        }
        return null;
    }

    /** Whether a shown TextView on the screen (a snackbar's too) holds this text. */
    public static boolean shows(Activity screen, String wanted) {
        for (View view : viewsUnder(screen.getWindow().getDecorView())) {
            if (view instanceof TextView && view.isShown() && wanted.equals(((TextView) view).getText().toString())) return true;
        }
        return false;
    }

    /** Whether the latest toast says this. */
    public static boolean toasted(String message) {
        return message.equals(String.valueOf(ShadowToast.getTextOfLatestToast()));
    }
}
