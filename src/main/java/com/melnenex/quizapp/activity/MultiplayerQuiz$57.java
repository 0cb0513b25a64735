package com.melnenex.quizapp.activity;

import android.view.View;

final class MultiplayerQuiz$57 implements View.OnClickListener {
    final MultiplayerQuiz activity;

    MultiplayerQuiz$57(MultiplayerQuiz multiplayerquiz) {
        activity = multiplayerquiz;
    }

    public final void onClick(View view) {
        // This only resets the quiz; no sign-in or room call is made here.
        MultiplayerQuiz.resetQuiz(activity);
    }
}
