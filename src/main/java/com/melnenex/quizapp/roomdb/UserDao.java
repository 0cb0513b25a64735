package com.melnenex.quizapp.roomdb;

/**
 * This interface defines database interactions for the user table.
 * It includes methods for querying, inserting and updating records.
 */
public interface UserDao {

    void insertUsers(UserEntity... userEntities);

    void updateRemoveAds(int userId, boolean removeAds);

    /**
     * Implementations read the row with the largest uid; an empty table gives 0, null or false.
     */
    int getUserId();

    String getToken();

    boolean isAdsRemoved();
}
