package com.melnenex.quizapp.roomdb;

public final class SyncRecord {

    int id;

    public String name;

    public String value;

    int retryCount = 0;

    public String type;


    /**
     * A new record starts with state -1 and retryCount 0.
     */
    public int state = -1;

    long lastSyncTime;
}
