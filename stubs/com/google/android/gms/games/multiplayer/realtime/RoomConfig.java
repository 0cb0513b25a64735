// Stand-in for Google Play Games real-time multiplayer: rooms are accepted; no other player ever joins.
package com.google.android.gms.games.multiplayer.realtime;

import android.os.Bundle;

/** The set-up of a real-time room. */
public final class RoomConfig {
    private final Object roomUpdateCallback;
    private final Object roomStatusCallback;
    private final Object messageListener;
    private final Bundle autoMatchCriteria;
    private final int variant;

    private RoomConfig(Builder builder) {
        this.roomUpdateCallback = builder.roomUpdateCallback;
        this.roomStatusCallback = builder.roomStatusCallback;
        this.messageListener = builder.messageListener;
        this.autoMatchCriteria = builder.autoMatchCriteria;
        this.variant = builder.variant;
    }

    /** Criteria for matching strangers: how many, and which roles they may not share. */
    public static Bundle createAutoMatchCriteria(int minAutoMatchPlayers, int maxAutoMatchPlayers, long exclusiveBitMask) {
        Bundle criteria = new Bundle();
        criteria.putInt("min_automatch_players", minAutoMatchPlayers);
        criteria.putInt("max_automatch_players", maxAutoMatchPlayers);
        criteria.putLong("exclusive_bit_mask", exclusiveBitMask);
        return criteria;
    }

    /** A builder for a room whose updates go to the given callback. */
    public static Builder builder(Object roomUpdateCallback) {
        return new Builder(roomUpdateCallback);
    }

    public static final class Builder {
        private final Object roomUpdateCallback;
        private Object roomStatusCallback;
        private Object messageListener;
        private Bundle autoMatchCriteria;
        private int variant = -1;

        private Builder(Object roomUpdateCallback) {
            this.roomUpdateCallback = roomUpdateCallback;
        }

        public Builder setRoomStatusUpdateCallback(Object roomStatusCallback) {
            this.roomStatusCallback = roomStatusCallback;
            return this;
        }

        public Builder setOnMessageReceivedListener(Object messageListener) {
            this.messageListener = messageListener;
            return this;
        }

        public Builder setAutoMatchCriteria(Bundle autoMatchCriteria) {
            this.autoMatchCriteria = autoMatchCriteria;
            return this;
        }

        /** The game variant. */
        public Builder setVariant(int variant) {
            this.variant = variant;
            return this;
        }

        public RoomConfig build() {
            return new RoomConfig(this);
        }
    }
}
