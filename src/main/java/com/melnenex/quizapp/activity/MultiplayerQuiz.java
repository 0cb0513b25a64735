package com.melnenex.quizapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.melnenex.quizapp.R;
import com.melnenex.quizapp.roomdb.AppDatabase;
import com.melnenex.quizapp.roomdb.Question;
import com.melnenex.quizapp.roomdb.QuizRecord;
import com.melnenex.quizapp.roomdb.SyncRecord;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.games.InvitationsClient;
import com.google.android.gms.games.RealTimeMultiplayerClient;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import d.a.a.b_2;

import java.util.List;

/**
 * Multiplayer quick game: a category is picked, a quick-game room is requested through Play Games,
 * and a question of that category is shown with its four options.
 */
public class MultiplayerQuiz extends AppCompatActivity {

    final String logTag = "MultiplayerQuiz";
    GoogleSignInClient signInClient;
    RealTimeMultiplayerClient multiplayerClient;
    RoomConfig roomConfig;
    /**
     * Index of the picked category in categories; -1 until one is picked.
     */
    int categoryIndex = -1;
    /**
     * Room update callback, room status callback and message listener of the room set-up.
     */
    Object roomUpdateCallback = new Object(), roomStatusCallback = new Object(), messageListener = new Object();
    /**
     * correctOption is the correct option of the shown question and chosenOption the chosen one,
     * both 1 to 4; 0 is none.
     */
    int correctOption, chosenOption;
    AppDatabase database;
    private List<QuizRecord> categories;
    private LinearLayout questionLayout;
    private TextView questionView, resultView;
    private TextView[] options;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multiplayer_quiz);
        FlurryAgent.onPageView();
        database = AppDatabase.getInstance(getApplicationContext());
        signInClient = GoogleSignIn.getClient(this, GoogleSignInOptions.DEFAULT_SIGN_IN);
        multiplayerClient = new RealTimeMultiplayerClient(this);

        questionLayout = findViewById(R.id.llQuestion);
        questionView = findViewById(R.id.tvQuestion);
        resultView = findViewById(R.id.tvResult);
        options = new TextView[]{findViewById(R.id.tvOption1), findViewById(R.id.tvOption2),
                findViewById(R.id.tvOption3), findViewById(R.id.tvOption4)};
        options[0].setOnClickListener(new FirstOptionListener(this));
        options[1].setOnClickListener(new SecondOptionListener(this));
        options[2].setOnClickListener(new ThirdOptionListener(this));
        options[3].setOnClickListener(new FourthOptionListener(this));

        // One radio button a category; its id is the category's index plus one.
        RadioGroup categoryGroup = findViewById(R.id.rgCategory);
        categories = database.quizDao().getAll();
        for (int i = 0; i < categories.size(); i++) {
            RadioButton categoryButton = new RadioButton(this);
            categoryButton.setId(i + 1);
            categoryButton.setText(categories.get(i).catName);
            categoryGroup.addView(categoryButton);
        }
        categoryGroup.setOnCheckedChangeListener((group, checkedId) -> categoryIndex = checkedId - 1);

        Button quickGameButton = findViewById(R.id.btQuickGame);
        quickGameButton.setOnClickListener(new QuickGameListener(this));
        Button signOutButton = findViewById(R.id.btSignOut);
        signOutButton.setOnClickListener(new SignOutListener(this));
        Button resetButton = findViewById(R.id.btReset);
        resetButton.setOnClickListener(new ResetListener(this));
        Button inboxButton = findViewById(R.id.btInbox);
        inboxButton.setOnClickListener(view -> new InvitationsClient(this).getInvitationInboxIntent().addOnSuccessListener(new InboxListener(this)));
    }

    /**
     * Keeps the screen on while a game runs; resetQuiz clears it.
     */
    final void keepScreenOn() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Shows an unanswered stored question of the picked category, taken from its first level that
     * has one. A category whose questions were never loaded (Levels loads them) shows a message.
     */
    final void showQuestion() {
        Question shown = null;
        List<SyncRecord> tests = database.testDao().getTestsByCategory(categories.get(categoryIndex).catId);
        for (int index = 0; index < tests.size() && shown == null; index++) {
            shown = database.questionDao().getRandomUnanswered(tests.get(index).testId);
        }
        if (shown == null) {
            b_2.a(this, "No questions stored for this category yet. Open its levels first.").show();
            return;
        }
        correctOption = shown.correctAnswer;
        questionView.setText(shown.question);
        String[] texts = {shown.optionA, shown.optionB, shown.optionC, shown.optionD};
        for (int index = 0; index < 4; index++) {
            options[index].setText(texts[index]);
            options[index].setBackgroundResource(0);
            options[index].setEnabled(true);
        }
        questionLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Clears the shown question, the chosen and correct options and the result.
     */
    static void resetQuiz(MultiplayerQuiz quiz) {
        quiz.correctOption = 0;
        quiz.chosenOption = 0;
        quiz.resultView.setText("");
        quiz.questionLayout.setVisibility(View.GONE);
        quiz.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Marks the option chosenOption right or wrong, says so, and takes no further answer.
     */
    static void selectOption(MultiplayerQuiz quiz, boolean correct) {
        quiz.options[quiz.chosenOption - 1].setBackgroundResource(correct ? R.drawable.correct_option : R.drawable.wrong_option);
        quiz.resultView.setText(correct ? R.string.congrats : R.string.oops);
        for (TextView option : quiz.options) {
            option.setEnabled(false);
        }
    }

    /**
     * Options 3 and 4 are answered the same way as options 1 and 2.
     */
    static void selectOtherOption(MultiplayerQuiz quiz, boolean correct) {
        selectOption(quiz, correct);
    }

    static final class FirstOptionListener implements View.OnClickListener {
        final MultiplayerQuiz activity;

        FirstOptionListener(MultiplayerQuiz multiplayerquiz) {
            activity = multiplayerquiz;
        }

        public final void onClick(View view) {
            // chosenOption is set before selectOption runs; true is passed only when correctOption
            // is also 1.
            activity.chosenOption = 1;
            if (activity.correctOption == 1) {
                MultiplayerQuiz.selectOption(activity, true);
            } else {
                MultiplayerQuiz.selectOption(activity, false);
            }
        }
    }

    static final class SecondOptionListener implements View.OnClickListener {
        final MultiplayerQuiz activity;

        SecondOptionListener(MultiplayerQuiz multiplayerquiz) {
            activity = multiplayerquiz;
        }

        public final void onClick(View view) {
            // chosenOption is set before selectOption runs; true is passed only when correctOption
            // equals 2.
            activity.chosenOption = 2;
            if (activity.correctOption == 2) {
                MultiplayerQuiz.selectOption(activity, true);
            } else {
                MultiplayerQuiz.selectOption(activity, false);
            }
        }
    }

    static final class ThirdOptionListener implements View.OnClickListener {
        final MultiplayerQuiz activity;

        ThirdOptionListener(MultiplayerQuiz multiplayerquiz) {
            activity = multiplayerquiz;
        }

        public final void onClick(View view) {
            // Options 3 and 4 use selectOtherOption; true is passed only when correctOption
            // equals 3.
            activity.chosenOption = 3;
            if (activity.correctOption == 3) {
                MultiplayerQuiz.selectOtherOption(activity, true);
            } else {
                MultiplayerQuiz.selectOtherOption(activity, false);
            }
        }
    }

    static final class FourthOptionListener implements View.OnClickListener {
        final MultiplayerQuiz activity;

        FourthOptionListener(MultiplayerQuiz multiplayerquiz) {
            activity = multiplayerquiz;
        }

        public final void onClick(View view) {
            // chosenOption is set before selectOtherOption runs; true is passed only when
            // correctOption equals 4.
            activity.chosenOption = 4;
            if (activity.correctOption == 4) {
                MultiplayerQuiz.selectOtherOption(activity, true);
            } else {
                MultiplayerQuiz.selectOtherOption(activity, false);
            }
        }
    }

    static final class QuickGameListener implements View.OnClickListener {
        final MultiplayerQuiz activity;

        QuickGameListener(MultiplayerQuiz multiplayerquiz) {
            activity = multiplayerquiz;
        }

        public final void onClick(View view) {
            // A categoryIndex of -1 stops here with a prompt, before any reset or room setup
            // happens.
            if (activity.categoryIndex == -1) {
                b_2.a(activity, "Please select a category").show();
                return;
            } else {
                // The reset runs before the new room config is built, so earlier quiz state is cleared
                // first.
                MultiplayerQuiz.resetQuiz(activity);
                Toast.makeText(activity, (new StringBuilder()).append("Starting Quick Game...Role: ").append(activity.categoryIndex).toString(), Toast.LENGTH_SHORT).show();
                Bundle bundle = RoomConfig.createAutoMatchCriteria(1, 1, 0L);
                activity.showQuestion();
                activity.keepScreenOn();
                RoomConfig.Builder builder = RoomConfig.builder(activity.roomUpdateCallback);
                builder.setOnMessageReceivedListener(activity.messageListener);
                builder.setRoomStatusUpdateCallback(activity.roomStatusCallback);
                builder.setAutoMatchCriteria(bundle);
                activity.roomConfig = builder.setVariant(activity.categoryIndex).build();
                activity.multiplayerClient.create(activity.roomConfig);
                return;
            }
        }
    }

    static final class SignOutListener implements View.OnClickListener {
        final MultiplayerQuiz activity;

        SignOutListener(MultiplayerQuiz multiplayerquiz) {
            activity = multiplayerquiz;
        }

        public final void onClick(View view) {
            MultiplayerQuiz multiplayerquiz = activity;
            Log.d(multiplayerquiz.logTag, "signOut()");
            // SignOutCompleteListener receives the completion, bound to this activity.
            multiplayerquiz.signInClient.signOut().addOnCompleteListener(multiplayerquiz, new SignOutCompleteListener(multiplayerquiz));
        }
    }

    static final class SignOutCompleteListener implements OnCompleteListener<Void> {
        final MultiplayerQuiz activity;

        SignOutCompleteListener(MultiplayerQuiz multiplayerquiz) {
            activity = multiplayerquiz;
        }

        public final void onComplete(Task<Void> task) {
            // Sign-out finished: the game needs a signed-in player, so the screen closes.
            Log.d(activity.logTag, "signOut(): complete");
            b_2.a(activity, "Signed out").show();
            activity.finish();
        }
    }

    static final class ResetListener implements View.OnClickListener {
        final MultiplayerQuiz activity;

        ResetListener(MultiplayerQuiz multiplayerquiz) {
            activity = multiplayerquiz;
        }

        public final void onClick(View view) {
            // This only resets the quiz; no sign-in or room call is made here.
            MultiplayerQuiz.resetQuiz(activity);
        }
    }

    static final class InboxListener implements OnSuccessListener<Intent> {
        final MultiplayerQuiz activity;

        InboxListener(MultiplayerQuiz multiplayerquiz) {
            activity = multiplayerquiz;
        }

        public final void onSuccess(Intent intent) {
            // The outcome returns under request code 10000.
            activity.startActivityForResult(intent, 10000);
        }
    }
}
