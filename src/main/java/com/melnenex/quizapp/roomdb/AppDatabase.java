/*
 * Declares the app's Room database as seven DAO accessors plus one shared instance kept in a
 * static field.
 */
package com.melnenex.quizapp.roomdb;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

public abstract class AppDatabase extends RoomDatabase {
    public abstract UserDao userDao();
    public abstract GroupDao groupDao();
    public abstract TestDao testDao();
    public abstract QuizDao quizDao();
    public abstract QuestionDao questionDao();
    public abstract SettingsDao inviteQuizDao();
    public abstract InviteQuestionDao inviteQuestionDao();

    private static AppDatabase instance;

    /**
     * The first call builds the database file named user-database from the application context;
     * later calls return that object and ignore their argument. allowMainThreadQueries lets DAO
     * calls run on the UI thread.
     */
    public static AppDatabase getInstance(Context context) {
        if (instance == null) {
            Context appContext = context.getApplicationContext();
            instance = Room.databaseBuilder(appContext, AppDatabase.class, "user-database")
                    .allowMainThreadQueries()
                    .build();
        }

        return instance;
    }
}
