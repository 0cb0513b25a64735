/*
 * Wraps one UserEntity insert in an AsyncTask: the constructor keeps the database and the user,
 * and doInBackground passes that single user to userDao().insertUsers off the calling thread.
 */
package com.melnenex.quizapp.roomdb;

import android.os.AsyncTask;

public final class UserTasks {

    public static final class InsertUserTask extends AsyncTask<Void, Void, Void> {

        private final AppDatabase database;
        private final UserEntity user;

        public InsertUserTask(AppDatabase dbInstance, UserEntity userRecord) {
            database = dbInstance;
            user = userRecord;
        }

        @Override
        protected Void doInBackground(Void[] objects) {
            database.userDao().insertUsers(user);
            return null;
        }
    }
}
