package com.melnenex.quizapp.activity;

import android.util.Log;
import android.view.View;

final class MultiplayerQuiz$56 implements View.OnClickListener {
    final MultiplayerQuiz activity;

    MultiplayerQuiz$56(MultiplayerQuiz multiplayerquiz) {
        activity = multiplayerquiz;
    }

    public final void onClick(View view) {
        MultiplayerQuiz multiplayerquiz = activity;
        Log.d(multiplayerquiz.logTag, "signOut()");
        // MultiplayerQuiz$21 receives the completion, bound to this activity.
        multiplayerquiz.signInClient.signOut().addOnCompleteListener(multiplayerquiz, new MultiplayerQuiz$21(multiplayerquiz));
    }
}
