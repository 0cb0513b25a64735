package com.melnenex.quizapp.activity;

import android.view.View;

final class MultiplayerQuiz$7 implements View.OnClickListener {
    final MultiplayerQuiz activity;

    MultiplayerQuiz$7(MultiplayerQuiz multiplayerquiz) {
        activity = multiplayerquiz;
    }

    public final void onClick(View view) {
        // chosenOption is set before selectOtherOption runs; true is passed only when correctOption
        // equals 4.
        activity.chosenOption = 4;
        if (activity.correctOption == 4) {
            MultiplayerQuiz.selectOtherOption(activity, true);
        } else {
            MultiplayerQuiz.selectOtherOption(activity, false);
        }
    }
}
