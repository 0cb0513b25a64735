package com.melnenex.quizapp.activity;

import android.content.Intent;

import com.google.android.gms.tasks.OnSuccessListener;

final class MultiplayerQuiz$58 implements OnSuccessListener<Intent> {
    final MultiplayerQuiz activity;

    MultiplayerQuiz$58(MultiplayerQuiz multiplayerquiz) {
        activity = multiplayerquiz;
    }

    public final void onSuccess(Intent intent) {
        // The outcome returns under request code 10000.
        activity.startActivityForResult(intent, 10000);
    }
}
