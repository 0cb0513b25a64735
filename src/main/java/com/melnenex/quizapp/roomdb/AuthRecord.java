package com.melnenex.quizapp.roomdb;

/**
 * One row of group_table.
 */
public final class AuthRecord {

    int id;

    public String name;

    public String groupId;

    public String image;
}
