package com.melnenex.quizapp.activity;

import android.content.Intent;

import com.google.android.gms.d.e_2;

final class MultiplayerQuiz$58 implements e_2 {
    final MultiplayerQuiz activity;

    MultiplayerQuiz$58(MultiplayerQuiz multiplayerquiz) {
        activity = multiplayerquiz;
    }

    public final void a(Object obj) {
        Intent intent = (Intent) obj;
        // obj must be an Intent or the cast throws; the outcome returns under request code 10000.
        activity.startActivityForResult(intent, 10000);
    }
}
