package com.melnenex.quizapp.roomdb;

/**
 * id, catVersion and accessTime are package-private, so only roomdb code can set them.
 */
public final class QuizRecord {

    int id;

    public String groupId;

    public String textColorCode;

    public String colorCode;

    public String catId;

    public String catName;

    public String catImage;

    public String catType;

    public int catLevel;

    public int catSeconds;

    int catVersion;

    long accessTime = 1; //set initial access time as 1, default will be 0
}
