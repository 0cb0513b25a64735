/*
 * Runs one AuthRecord insert off the UI thread. The task keeps the database and group given to its
 * constructor, and doInBackground hands that record to groupDao().insert, returning null.
 */
package com.melnenex.quizapp.roomdb;

import android.os.AsyncTask;

public final class GroupInsertHelper {
   public static final class GroupInsertTask extends AsyncTask {
      private final AuthRecord group;

      private final AppDatabase database;

      public GroupInsertTask(AppDatabase database, AuthRecord group) {
         this.database = database;
         this.group = group;
      }

      @Override
      protected final Object doInBackground(Object[] objects) {
         this.database.groupDao().insert(this.group);
         return null;
      }
   }
}
