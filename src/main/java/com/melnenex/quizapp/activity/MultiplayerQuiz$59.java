package com.melnenex.quizapp.activity;

import android.view.View;

final class MultiplayerQuiz$59 implements View.OnClickListener {
    final MultiplayerQuiz activity;

    MultiplayerQuiz$59(MultiplayerQuiz multiplayerquiz) {
        activity = multiplayerquiz;
    }

    public final void onClick(View view) {
        // ai is set before selectOption runs; true is passed only when ag is also 1.
        activity.ai = 1;
        if (activity.ag == 1) {
            MultiplayerQuiz.selectOption(activity, true);
        } else {
            MultiplayerQuiz.selectOption(activity, false);
        }
    }
}
