package com.melnenex.quizapp;

import static com.melnenex.quizapp.LevelsTest.awaitUi;
import static com.melnenex.quizapp.LevelsTest.card;
import static com.melnenex.quizapp.LevelsTest.lockIcon;
import static com.melnenex.quizapp.LevelsTest.openCategory;
import static com.melnenex.quizapp.LevelsTest.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.melnenex.quizapp.activity.Levels;
import com.melnenex.quizapp.activity.Quiz;
import com.melnenex.quizapp.roomdb.AppDatabase;
import com.melnenex.quizapp.utils.ApiUrls;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/** J15 (a level played in Quiz) and J28 (its countdown ring). */
@RunWith(RobolectricTestRunner.class)
public class QuizTest {
    private static final int[] OPTIONS = {R.id.tvOp1, R.id.tvOp2, R.id.tvOp3, R.id.tvOp4};

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        TestSupport.freshDatabase();
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        // Robolectric decodes no media: let the app's short sounds "play" as a device would.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
    }

    @Test
    public void levelPlayedWithRightAndWrongAnswersStoresScoreAndUnlocksNextLevel() throws Exception {
        Levels levels = openCategory("World Capitals");
        Quiz quiz = startLevel(levels, "Level 1");
        Map<String, Integer> correct = correctAnswers("101");

        for (int i = 0; i < 8; i++) {
            awaitUi(() -> shown(quiz, R.id.tvQues) || shown(quiz, R.id.btNext));
            if (shown(quiz, R.id.btNext)) { // a question with a picture: shown first, then Proceed
                assertTrue(shown(quiz, R.id.ivQues));
                quiz.findViewById(R.id.btNext).performClick();
            }
            int right = correct.get(text(quiz, R.id.tvQues));
            boolean answerRight = i >= 2; // two wrong, six right
            quiz.findViewById(OPTIONS[answerRight ? right - 1 : right % 4]).performClick();
            assertTrue(shown(quiz, answerRight ? R.id.lottieAnimationCorrect : R.id.lottieAnimationWrong));
            awaitUi(() -> shown(quiz, R.id.btNext));
            assertEquals(i == 7 ? "View results" : "Next question", text(quiz, R.id.btNext));
            quiz.findViewById(R.id.btNext).performClick();
        }

        awaitUi(() -> shown(quiz, R.id.tvScore));
        assertEquals("75%", text(quiz, R.id.tvScore));
        assertEquals("Congratulations!", text(quiz, R.id.tvCongrats));
        AppDatabase db = AppDatabase.getInstance(quiz);
        assertEquals(6, db.testDao().getCorrectAnswer("1011"));
        assertEquals(2, db.quizDao().countByKey("101")); // the category's stored level: two open

        levels.onBackPressed();
        Levels again = Robolectric.buildActivity(Levels.class, levels.getIntent()).setup().get();
        awaitUi(() -> LevelsTest.views(again.getWindow().getDecorView(), R.id.tvTest).size() == 2);
        assertEquals(R.drawable.unlocked, lockIcon(card(again, R.id.tvTest, "Level 2")));
    }

    /** Clicks the level's card and starts the Quiz it opens. */
    static Quiz startLevel(Levels levels, String level) {
        card(levels, R.id.tvTest, level).performClick();
        return Robolectric.buildActivity(Quiz.class, shadowOf(levels).getNextStartedActivity()).setup().get();
    }

    /** Each question's right option (1-4), as the quiz server hands them out. */
    static Map<String, Integer> correctAnswers(String category) throws Exception {
        try (InputStream in = new URL(ApiUrls.questionsUrl + category).openStream()) {
            JSONArray questions = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("questions");
            Map<String, Integer> answers = new HashMap<>();
            for (int i = 0; i < questions.length(); i++) {
                answers.put(questions.getJSONObject(i).getString("question"), questions.getJSONObject(i).getInt("correct_answer"));
            }
            return answers;
        }
    }

    static boolean shown(Quiz quiz, int id) {
        return quiz.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static String text(Quiz quiz, int id) {
        return ((TextView) quiz.findViewById(id)).getText().toString();
    }
}
