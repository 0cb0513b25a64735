package com.melnenex.quizapp.activity;

import android.view.View;

final class MultiplayerQuiz$59 implements View.OnClickListener {
    final MultiplayerQuiz activity;

    MultiplayerQuiz$59(MultiplayerQuiz multiplayerquiz) {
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
