/*
 * Runs one question insert off the main thread. The task keeps the database and Question it was
 * built with, and doInBackground calls insertQuestions on the question DAO and returns null.
 */
package com.melnenex.quizapp.roomdb;

import android.os.AsyncTask;

public final class QuestionTasks {
    public static final class InsertQuestionTask extends AsyncTask {
        private final AppDatabase database;
        private final Question question;

        public InsertQuestionTask(AppDatabase db, Question q) {
            this.database = db;
            this.question = q;
        }

        @Override
        protected final Object doInBackground(Object[] params) {
            this.database.questionDao().insertQuestions(this.question);
            return null;
        }
    }
}
