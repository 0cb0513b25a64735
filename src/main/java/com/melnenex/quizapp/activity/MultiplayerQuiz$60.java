package com.melnenex.quizapp.activity;

import android.view.View;

final class MultiplayerQuiz$60 implements View.OnClickListener {
    final MultiplayerQuiz activity;

    MultiplayerQuiz$60(MultiplayerQuiz multiplayerquiz) {
        activity = multiplayerquiz;
    }

    public final void onClick(View view) {
        // ai is set before selectOption runs; true is passed only when ag equals 2.
        activity.ai = 2;
        if (activity.ag == 2) {
            MultiplayerQuiz.selectOption(activity, true);
        } else {
            MultiplayerQuiz.selectOption(activity, false);
        }
    }
}
