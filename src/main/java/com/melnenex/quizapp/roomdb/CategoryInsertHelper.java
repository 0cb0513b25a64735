/*
 * Wraps a single QuizRecord insert in an AsyncTask. The constructor captures the database and the
 * record, and doInBackground passes that one record to quizDao().insertAll on a worker thread,
 * returning null.
 */
package com.melnenex.quizapp.roomdb;

import android.os.AsyncTask;

public final class CategoryInsertHelper {
   public static final class CategoryInsertTask extends AsyncTask {
      private final QuizRecord category;

      private final AppDatabase database;

      public CategoryInsertTask(AppDatabase database, QuizRecord category) {
         this.database = database;
         this.category = category;
      }

      @Override
      protected final Object doInBackground(Object[] objects) {
         this.database.quizDao().insertAll(this.category);
         return null;

      }
   }
}
