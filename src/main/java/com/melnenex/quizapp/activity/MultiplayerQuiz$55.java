package com.melnenex.quizapp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.games.multiplayer.realtime.RoomConfig;

import d.a.a.b_2;

final class MultiplayerQuiz$55 implements View.OnClickListener {
    final MultiplayerQuiz activity;

    MultiplayerQuiz$55(MultiplayerQuiz multiplayerquiz) {
        activity = multiplayerquiz;
    }

    public final void onClick(View view) {
        // A categoryIndex of -1 stops here with a prompt, before any reset or room setup happens.
        if (activity.categoryIndex == -1) {
            b_2.a(activity, "Please select a category").show();
            return;
        } else {
            // The reset runs before the new room config is built, so earlier quiz state is cleared
            // first.
            MultiplayerQuiz.resetQuiz(activity);
            Toast.makeText(activity, (new StringBuilder()).append("Starting Quick Game...Role: ").append(activity.categoryIndex).toString(), Toast.LENGTH_SHORT).show();
            Bundle bundle = RoomConfig.createAutoMatchCriteria(1, 1, 0L);
            activity.showQuestion();
            activity.keepScreenOn();
            RoomConfig.Builder builder = RoomConfig.builder(activity.roomUpdateCallback);
            builder.setOnMessageReceivedListener(activity.messageListener);
            builder.setRoomStatusUpdateCallback(activity.roomStatusCallback);
            builder.setAutoMatchCriteria(bundle);
            activity.roomConfig = builder.setVariant(activity.categoryIndex).build();
            activity.multiplayerClient.create(activity.roomConfig);
            return;
        }
    }
}
