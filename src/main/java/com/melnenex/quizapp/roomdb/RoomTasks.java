/*
 * Wraps one SyncRecord insert in an AsyncTask: the constructor keeps the database and the record,
 * and doInBackground passes that record to testDao().insertTests off the calling thread and
 * returns nothing.
 */
package com.melnenex.quizapp.roomdb;

import android.os.AsyncTask;

public final class RoomTasks {
    public static final class InsertDataTask extends AsyncTask<Void, Void, Void> {

        private final AppDatabase database;
        private final SyncRecord record;

        public InsertDataTask(AppDatabase dbInstance, SyncRecord dataRecord) {
            database = dbInstance;
            record = dataRecord;
        }

        @Override
        protected Void doInBackground(Void[] objects) {
            database.testDao().insertTests(record);
            return null;
        }
    }
}
