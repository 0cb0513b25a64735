package com.melnenex.quizapp.activity;

import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import d.a.a.b_2;

final class MultiplayerQuiz$21 implements OnCompleteListener<Void> {
    final MultiplayerQuiz activity;

    MultiplayerQuiz$21(MultiplayerQuiz multiplayerquiz) {
        activity = multiplayerquiz;
    }

    public final void onComplete(Task<Void> task) {
        // Sign-out finished: the game needs a signed-in player, so the screen closes.
        Log.d(activity.logTag, "signOut(): complete");
        b_2.a(activity, "Signed out").show();
        activity.finish();
    }
}
