package com.melnenex.quizapp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.melnenex.quizapp.roomdb.AppDatabase;
import com.melnenex.quizapp.utils.ApiUrls;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import quizserver.QuizServer;

/** Starts the quiz server stand-in once per test JVM and points the app at it; runs the main looper. */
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
}
