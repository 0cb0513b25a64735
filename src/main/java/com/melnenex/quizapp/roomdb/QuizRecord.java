package com.melnenex.quizapp.roomdb;

/**
 * id, status and lastSyncTime are package-private, so only roomdb code can set them.
 */
public final class QuizRecord {

    int id;

    public String title;

    public String endDate;

    public String startDate;

    public String description;

    public String imageUrl;

    public String creatorId;

    public String category;

    public int questionCount;

    public int version;

    int status;

    long lastSyncTime = 1; //set initial sync time as 1, default will be 0
}
