package com.melnenex.quizapp.activity;

import android.view.View;

final class MultiplayerQuiz$60 implements View.OnClickListener {
    final MultiplayerQuiz activity;

    MultiplayerQuiz$60(MultiplayerQuiz multiplayerquiz) {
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
