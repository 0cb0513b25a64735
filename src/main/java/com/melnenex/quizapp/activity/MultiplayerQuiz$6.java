package com.melnenex.quizapp.activity;

import android.view.View;

final class MultiplayerQuiz$6 implements View.OnClickListener {
    final MultiplayerQuiz activity;

    MultiplayerQuiz$6(MultiplayerQuiz multiplayerquiz) {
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
