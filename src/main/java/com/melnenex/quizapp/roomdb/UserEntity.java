package com.melnenex.quizapp.roomdb;

/**
 * Represents a record in the room database.
 */
public final class UserEntity {

    // Room populates this from the primary key it creates
    int uid;

    public int userId;

    public String authKey;

    boolean removeAds = false;

    /**
     * Unboxes the argument, so passing null throws NullPointerException.
     */
    public final void setRemoveAds(Boolean removeAds) {
        this.removeAds = removeAds;
    }
}
