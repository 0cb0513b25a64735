package com.melnenex.quizapp.activity;

import android.util.Log;
import android.view.View;

import com.google.android.gms.auth.api.signin.c_2;
import com.google.android.gms.auth.api.signin.internal.h;
import com.google.android.gms.common.internal.t;

final class MultiplayerQuiz$56 implements View.OnClickListener {
    final MultiplayerQuiz activity;

    MultiplayerQuiz$56(MultiplayerQuiz multiplayerquiz) {
        activity = multiplayerquiz;
    }

    public final void onClick(View view) {
        MultiplayerQuiz multiplayerquiz = activity;
        Log.d(multiplayerquiz.j, "signOut()");
        c_2 signInClient = multiplayerquiz.k;
        // The flag is true only when signInClient.a() returns c_2.b_2.c, and is passed on to h.a.
        boolean flag = signInClient.a() == c_2.b_2.c;
        // MultiplayerQuiz$21 receives the completion, bound to this activity.
        t.a(h.a(signInClient.h_3, signInClient.b, flag)).addOnCompleteListener(multiplayerquiz, new MultiplayerQuiz$21(multiplayerquiz));
    }
}
