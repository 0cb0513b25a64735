// Stand-in for Google Play Games real-time multiplayer: rooms are accepted; no other player ever joins.
package com.google.android.gms.games;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.tasks.Task;

/** Creates rooms: the request is accepted; with no network no player joins and no message comes. */
public class RealTimeMultiplayerClient {
    public RealTimeMultiplayerClient(Context context) {
    }

    /** Creates a room with the given set-up. */
    public Task<Void> create(RoomConfig config) {
        Log.d("RealTimeMultiplayer", "create room");
        return new Task<>(null, null);
    }
}
