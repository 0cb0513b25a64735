package com.melnenex.quizapp.roomdb;

/**
 * userId is a String here, while UserEntity stores it as an int.
 */
public final class AuthRecord {

    int id;

    public String authKey;

    public String userId;

    public String email;
}
