// Stand-in for Google Play Games real-time multiplayer: rooms are accepted; no other player ever joins.
package com.google.android.gms.games.multiplayer.realtime;

import android.os.Bundle;

/** The set-up of a real-time room. */
public final class d_2 {
    private final Object roomUpdateCallback;
    private final Object roomStatusCallback;
    private final Object messageListener;
    private final Bundle autoMatchCriteria;
    private final int variant;

    private d_2(a_2 builder) {
        this.roomUpdateCallback = builder.roomUpdateCallback;
        this.roomStatusCallback = builder.e;
        this.messageListener = builder.f;
        this.autoMatchCriteria = builder.j;
        this.variant = builder.variant;
    }

    /** Criteria for matching strangers: how many, and which roles they may not share. */
    public static Bundle a(int minPlayers, int maxPlayers, long exclusiveBitMask) {
        Bundle criteria = new Bundle();
        criteria.putInt("min_automatch_players", minPlayers);
        criteria.putInt("max_automatch_players", maxPlayers);
        criteria.putLong("exclusive_bit_mask", exclusiveBitMask);
        return criteria;
    }

    /** A builder for a room whose updates go to the given callback. */
    public static a_2 a(Object roomUpdateCallback) {
        return new a_2(roomUpdateCallback);
    }

    /** Builder: e room status callback, f message listener, j auto-match criteria. */
    public static final class a_2 {
        private final Object roomUpdateCallback;
        public Object e;
        public Object f;
        public Bundle j;
        private int variant = -1;

        private a_2(Object roomUpdateCallback) {
            this.roomUpdateCallback = roomUpdateCallback;
        }

        /** The game variant. */
        public a_2 a(int variant) {
            this.variant = variant;
            return this;
        }

        public d_2 a() {
            return new d_2(this);
        }
    }
}
