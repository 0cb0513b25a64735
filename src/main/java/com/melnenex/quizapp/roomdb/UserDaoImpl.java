package com.melnenex.quizapp.roomdb;

import android.database.Cursor;

public final class UserDaoImpl
        implements UserDao {
    private final androidx.room.i database;
    private final androidx.room.b_2 insertAdapter;
    private final androidx.room.m updateAdapter;

    public UserDaoImpl(androidx.room.i database) {
        this.database = database;
        // Binds fields by 1-based index in the column order of the INSERT text below.
        insertAdapter = new androidx.room.b_2(database) {
            @Override
            public final void a(androidx.g.a.f_2 statement, Object object) {
                UserEntity users = (UserEntity) object;
                statement.a(1, users.uid);
                statement.a(2, users.userId);
                if (users.authKey == null) {
                    statement.a(3);
                } else {
                    statement.a(3, users.authKey);
                }
                // Stored as 1 or 0; hasRemoveAds treats any nonzero value as true.
                statement.a(4, users.removeAds ? 1 : 0);
            }

            @Override
            public final String a() {
                // nullif(?, 0) binds an unset uid of 0 as NULL, leaving the key to the database.
                // OR ABORT fails the insert on a constraint clash.
                return "INSERT OR ABORT INTO `user_table`(`uid`,`user_id`,`auth_key`,`remove_ads`) VALUES (nullif(?, 0),?,?,?)";
            }
        };
        updateAdapter = new androidx.room.m(database) {
            @Override
            public final String a() {
                return "UPDATE user_table SET remove_ads = ? WHERE user_id = ?";
            }
        };
    }

    @Override
    public final void insertUsers(UserEntity... userEntities) {
        database.d();
        database.e();
        try {
            // The finally block runs database.f() even when the insert throws.
            insertAdapter.a(userEntities);
            database.g();
        } finally {
            database.f();
        }
    }

    @Override
    public final void updateRemoveAds(int userId, boolean removeAds) {
        database.d();
        androidx.g.a.f_2 acquirequery = updateAdapter.b();
        // Index 1 is remove_ads and index 2 is the user_id filter, matching the UPDATE text. Every
        // row with that user_id changes, and none if there is no match.
        acquirequery.a(1, removeAds ? 1 : 0);
        acquirequery.a(2, userId);
        database.e();
        try {
            acquirequery.a();
            database.g();
        } finally {
            // Runs on every path, so the statement always goes back to updateAdapter.
            database.f();
            updateAdapter.a(acquirequery);
        }
    }

    @Override
    public final int getUserId() {
        // Reads the row with the largest uid; returns 0 when the table has no rows.
        androidx.room.l acquirequery = androidx.room.l.a("SELECT user_id FROM user_table ORDER BY uid DESC LIMIT 1", 0);
        database.d();
        Cursor cursor = database.a(acquirequery);
        try {
            if (cursor.moveToFirst()) {
                return cursor.getInt(0);
            } else {
                return 0;
            }
        } finally {
            // Runs on every return path, closing the cursor and releasing the query.
            cursor.close();
            acquirequery.a();
        }
    }

    @Override
    public final String getAuthKey() {
        String str = null;
        // Null when the table is empty or that row has no auth key.
        androidx.room.l acquirequery = androidx.room.l.a("SELECT auth_key FROM user_table ORDER BY uid DESC LIMIT 1", 0);
        database.d();
        Cursor cursor = database.a(acquirequery);
        try {
            if (cursor.moveToFirst()) {
                str = cursor.getString(0);
            }
            return str;
        } finally {
            cursor.close();
            acquirequery.a();
        }
    }

    @Override
    public final boolean hasRemoveAds() {
        boolean removeAds = false;
        androidx.room.l acquirequery = androidx.room.l.a("SELECT remove_ads FROM user_table ORDER BY uid DESC LIMIT 1", 0);
        database.d();
        Cursor cursor = database.a(acquirequery);
        try {
            if (cursor.moveToFirst()) {
                if (cursor.getInt(0) != 0) {
                    removeAds = true;
                }
            }
            return removeAds;
        } finally {
            cursor.close();
            acquirequery.a();
        }
    }
}
