package com.melnenex.quizapp.roomdb;

public final class SyncRecord {

    int id;

    public String testId;

    public String testName;

    int synced = 0;

    public String catId;


    /**
     * A new record starts with correctAnswer -1 and synced 0.
     */
    public int correctAnswer = -1;

    long updatedTime;
}
