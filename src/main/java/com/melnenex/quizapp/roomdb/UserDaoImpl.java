/*
 * Implements UserDao over a Room database for user_table. Writes use two helpers built once in the
 * constructor: an insertion adapter for whole rows and a shared UPDATE statement for the
 * remove_ads flag. Each write runs in its own transaction. The three readers run the same shape of
 * query, taking one column from the row with the highest uid, so when the table holds several rows
 * the most recently inserted user wins.
 */
package com.melnenex.quizapp.roomdb;

import android.database.Cursor;

public final class UserDaoImpl
        implements UserDao {
    private final androidx.room.RoomDatabase database;
    private final androidx.room.EntityInsertionAdapter insertAdapter;
    private final androidx.room.SharedSQLiteStatement updateAdapter;

    public UserDaoImpl(androidx.room.RoomDatabase database) {
        this.database = database;
        insertAdapter = new androidx.room.EntityInsertionAdapter(database) {
            @Override
            public final void bind(androidx.sqlite.db.SupportSQLiteStatement statement, Object object) {
                UserEntity users = (UserEntity) object;
                statement.bindLong(1, users.uid);
                statement.bindLong(2, users.userId);
                if (users.authKey == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, users.authKey);
                }
                // Stored as 1 or 0; isAdsRemoved treats any nonzero value as true.
                statement.bindLong(4, users.removeAds ? 1 : 0);
            }

            @Override
            public final String createQuery() {
                // nullif turns a uid of 0, the value a new UserEntity carries, into NULL so the
                // database assigns the key. With OR ABORT, a conflicting row throws; insertUsers
                // then ends the transaction without marking it successful, so none of the batch is
                // kept.
                return "INSERT OR ABORT INTO `user_table`(`uid`,`user_id`,`auth_key`,`remove_ads`) VALUES (nullif(?, 0),?,?,?)";
            }
        };
        updateAdapter = new androidx.room.SharedSQLiteStatement(database) {
            @Override
            public final String createQuery() {
                return "UPDATE user_table SET remove_ads = ? WHERE user_id = ?";
            }
        };
    }

    @Override
    public final void insertUsers(UserEntity... userEntities) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // The finally block runs database.endTransaction() even when the insert throws.
            insertAdapter.insert(userEntities);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public final void updateRemoveAds(int userId, boolean removeAds) {
        database.assertNotSuspendingTransaction();
        // The shared statement is acquired, bound and released in the finally block so the next
        // call can reuse it. Binding 1 or 0 matches how the insert stores the flag.
        androidx.sqlite.db.SupportSQLiteStatement acquirequery = updateAdapter.acquire();
        acquirequery.bindLong(1, removeAds ? 1 : 0);
        acquirequery.bindLong(2, userId);
        database.beginTransaction();
        try {
            // Every row with this user_id is updated; when none match, nothing changes and no
            // error is raised.
            acquirequery.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            updateAdapter.release(acquirequery);
        }
    }

    @Override
    public final int getUserId() {
        // The query takes zero bind arguments, and ordering by uid descending with LIMIT 1 reads
        // only the newest row.
        androidx.room.RoomSQLiteQuery acquirequery = androidx.room.RoomSQLiteQuery.acquire("SELECT user_id FROM user_table ORDER BY uid DESC LIMIT 1", 0);
        database.assertNotSuspendingTransaction();
        Cursor cursor = database.query(acquirequery);
        try {
            if (cursor.moveToFirst()) {
                return cursor.getInt(0);
            } else {
                // An empty table yields 0, which a caller cannot tell apart from a stored user id
                // of 0.
                return 0;
            }
        } finally {
            cursor.close();
            acquirequery.release();
        }
    }

    @Override
    public final String getToken() {
        String token = null;
        androidx.room.RoomSQLiteQuery acquirequery = androidx.room.RoomSQLiteQuery.acquire("SELECT auth_key FROM user_table ORDER BY uid DESC LIMIT 1", 0);
        database.assertNotSuspendingTransaction();
        Cursor cursor = database.query(acquirequery);
        try {
            if (cursor.moveToFirst()) {
                token = cursor.getString(0);
            }
            // The result is null both when the table is empty and when the newest row has no
            // auth_key.
            return token;
        } finally {
            cursor.close();
            acquirequery.release();
        }
    }

    @Override
    public final boolean isAdsRemoved() {
        boolean removeAds = false;
        androidx.room.RoomSQLiteQuery acquirequery = androidx.room.RoomSQLiteQuery.acquire("SELECT remove_ads FROM user_table ORDER BY uid DESC LIMIT 1", 0);
        database.assertNotSuspendingTransaction();
        Cursor cursor = database.query(acquirequery);
        try {
            // An empty table leaves removeAds false.
            if (cursor.moveToFirst()) {
                if (cursor.getInt(0) != 0) {
                    removeAds = true;
                }
            }
            return removeAds;
        } finally {
            cursor.close();
            acquirequery.release();
        }
    }
}
