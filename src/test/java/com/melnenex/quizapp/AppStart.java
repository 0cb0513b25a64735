package com.melnenex.quizapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import com.melnenex.quizapp.activity.Splash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import quizserver.QuizServer;

/**
 * The README's start command: starts the quiz server stand-in on 127.0.0.1, launches the launcher Splash
 * under Robolectric pointed at it, follows each hand-on to the screen the app settles on for a new user
 * and prints that screen's visible texts. Run with -Dtest=AppStart (-Dport=N picks the server's port).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        QuizServer server = TestSupport.server();
        System.out.println("Quiz server on http://127.0.0.1:" + server.port());
        Activity screen = settle(Splash.class, null);
        System.out.println("Settled on " + screen.getClass().getSimpleName() + ":");
        for (String text : visibleTexts(screen.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
    }

    /** Starts each activity the app hands on to until one stays open; returns that one. */
    static Activity settle(Class<? extends Activity> first, Intent intent) {
        Class<? extends Activity> type = first;
        while (true) {
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).create();
            Activity activity = controller.get();
            if (!activity.isFinishing()) {
                controller.start().postCreate(null).resume().visible();
                // Splash hands on once the server has answered; the other screens hand on in onCreate.
                if (!(activity instanceof Splash)) {
                    return activity;
                }
                TestSupport.await(activity::isFinishing);
            }
            intent = shadowOf(activity).getNextStartedActivity();
            type = classOf(intent);
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The non-empty texts of the TextViews under a view (itself included) that are shown on screen, in layout order. */
    static List<String> visibleTexts(View root) {
        List<String> texts = new ArrayList<>();
        for (View view : TestSupport.viewsUnder(root)) {
            if (view.isShown() && view.getGlobalVisibleRect(new Rect()) && view instanceof TextView && ((TextView) view).getText().length() > 0) {
                texts.add(((TextView) view).getText().toString());
            }
        }
        return texts;
    }
}
