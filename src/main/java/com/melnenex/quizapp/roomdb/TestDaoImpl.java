/*
 * Runs the SQL behind TestDao against test_table, whose rows map field by field to SyncRecord and
 * hold, per test id, a result in correct_answer, a synced flag and an updatedTime. A
 * correct_answer of -1 marks a test without a result: resetAllTests and clearAnswer write it, and
 * getUnsyncedTests skips it. updateAnswer stores a result and time, and markSynced does the same
 * and also sets synced to 1. getUnsyncedTests returns rows still at synced 0 that changed at or
 * after a given time. Writes reuse statements built in the constructor inside per-call
 * transactions, and reads release their cursor and query in finally.
 */
package com.melnenex.quizapp.roomdb;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public final class TestDaoImpl implements TestDao {
    private final androidx.room.RoomDatabase database;
    private final androidx.room.EntityInsertionAdapter insertionAdapter;
    private final androidx.room.SharedSQLiteStatement updateAnswerStatement;
    private final androidx.room.SharedSQLiteStatement markSyncedStatement;
    private final androidx.room.SharedSQLiteStatement resetAllStatement;
    private final androidx.room.SharedSQLiteStatement clearAnswerStatement;

    public TestDaoImpl(final androidx.room.RoomDatabase db) {
        this.database = db;
        this.insertionAdapter = new androidx.room.EntityInsertionAdapter(db) {
            @Override
            public final String createQuery() {
                // nullif(?, 0) sends a zero id as NULL, and OR ABORT makes a duplicate key throw
                // and roll back the batch in insertTests.
                return "INSERT OR ABORT INTO `test_table`(`uid`,`test_id`,`test_name`,`cat_id`,`correct_answer`,`synced`,`updatedTime`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
            }

            @Override
            public final void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, Object item) {
                SyncRecord record = (SyncRecord) item;
                // Fields map to columns by position: id→uid, testId→test_id, testName→test_name,
                // catId→cat_id, correctAnswer→correct_answer, synced→synced, updatedTime→updatedTime.
                // Both readers below use the same mapping, so change them together.
                stmt.bindLong(1, record.id);
                if (record.testId == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, record.testId);
                }
                if (record.testName == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, record.testName);
                }
                if (record.catId == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, record.catId);
                }
                // -1 here means no result, matching what the reset and clear statements write and
                // what getUnsyncedTests filters out.
                stmt.bindLong(5, record.correctAnswer);
                // In the statements shown, markSynced writes 1 and resetAllTests writes 0, while
                // getUnsyncedTests reads rows with 0.
                stmt.bindLong(6, record.synced);
                stmt.bindLong(7, record.updatedTime);
            }
        };
        this.updateAnswerStatement = new androidx.room.SharedSQLiteStatement(db) {
            @Override
            public final String createQuery() {
                // This leaves synced as it is, so a test already marked synced keeps synced = 1
                // after a new answer and does not show up in getUnsyncedTests.
                return "UPDATE test_table SET correct_answer = ?, updatedTime = ? WHERE test_id = ?";
            }
        };
        this.markSyncedStatement = new androidx.room.SharedSQLiteStatement(db) {
            @Override
            public final String createQuery() {
                // Stores the result and time and sets synced to 1 in one statement, so the row
                // drops out of getUnsyncedTests.
                return "UPDATE test_table SET synced = 1,correct_answer = ?, updatedTime = ? WHERE test_id = ?";
            }
        };
        this.resetAllStatement = new androidx.room.SharedSQLiteStatement(db) {
            @Override
            public final String createQuery() {
                // There is no WHERE clause: every test gets correct_answer -1, synced 0 and the
                // same updatedTime.
                return "UPDATE test_table SET correct_answer = -1, synced = 0, updatedTime = ?";
            }
        };
        this.clearAnswerStatement = new androidx.room.SharedSQLiteStatement(db) {
            @Override
            public final String createQuery() {
                // Only the result is cleared; synced and updatedTime keep their old values.
                return "UPDATE test_table SET correct_answer = -1 WHERE test_id = ?";
            }
        };
    }

    @Override
    public final void insertTests(SyncRecord... tests) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // One transaction covers the whole batch, so any failing record discards them all.
            this.insertionAdapter.insert(tests);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public final void updateAnswer(String testId, int correctAnswer, long updateTime) {
        // Each write method asserts first, then acquires and binds its statement and runs it
        // inside a transaction, releasing the statement after endTransaction.
        this.database.assertNotSuspendingTransaction();
        androidx.sqlite.db.SupportSQLiteStatement acquiredStatement = this.updateAnswerStatement.acquire();
        // The method takes testId first, but the SQL puts it last: the positions are result, time,
        // then test id.
        acquiredStatement.bindLong(1, correctAnswer);
        acquiredStatement.bindLong(2, updateTime);
        // A null testId binds NULL, which test_id = ? never matches, so nothing is updated.
        if (testId == null) {
            acquiredStatement.bindNull(3);
        } else {
            acquiredStatement.bindString(3, testId);
        }
        this.database.beginTransaction();
        try {
            acquiredStatement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.updateAnswerStatement.release(acquiredStatement);
        }
    }

    @Override
    public final void markSynced(String testId, int correctAnswer, long syncedTime) {
        this.database.assertNotSuspendingTransaction();
        androidx.sqlite.db.SupportSQLiteStatement acquiredStatement = this.markSyncedStatement.acquire();
        // Uses the same binding order as updateAnswer: result, time, test id.
        acquiredStatement.bindLong(1, correctAnswer);
        acquiredStatement.bindLong(2, syncedTime);
        if (testId == null) {
            acquiredStatement.bindNull(3);
        } else {
            acquiredStatement.bindString(3, testId);
        }
        this.database.beginTransaction();
        try {
            acquiredStatement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.markSyncedStatement.release(acquiredStatement);
        }
    }

    @Override
    public final void resetAllTests(long updateTime) {
        this.database.assertNotSuspendingTransaction();
        androidx.sqlite.db.SupportSQLiteStatement acquiredStatement = this.resetAllStatement.acquire();
        // The single placeholder is the updatedTime applied to every row.
        acquiredStatement.bindLong(1, updateTime);
        this.database.beginTransaction();
        try {
            acquiredStatement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.resetAllStatement.release(acquiredStatement);
        }
    }

    @Override
    public final void clearAnswer(String testId) {
        this.database.assertNotSuspendingTransaction();
        androidx.sqlite.db.SupportSQLiteStatement acquiredStatement = this.clearAnswerStatement.acquire();
        if (testId == null) {
            acquiredStatement.bindNull(1);
        } else {
            acquiredStatement.bindString(1, testId);
        }
        this.database.beginTransaction();
        try {
            acquiredStatement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.clearAnswerStatement.release(acquiredStatement);
        }
    }

    @Override
    public final List<SyncRecord> getTestsByCategory(String categoryId) {
        // There is no ORDER BY, so the records come back in whatever order SQLite yields.
        androidx.room.RoomSQLiteQuery sqlQuery = androidx.room.RoomSQLiteQuery.acquire("SELECT * FROM test_table WHERE cat_id = ?", 1);
        if (categoryId == null) {
            sqlQuery.bindNull(1);
        } else {
            sqlQuery.bindString(1, categoryId);
        }
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = this.database.query(sqlQuery);
        try {
            // Indexes are looked up by column name once, before the loop, and reused for every
            // row; a missing column throws.
            int uid = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "uid");
            int testId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "test_id");
            int testName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "test_name");
            int catId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "cat_id");
            int correctAnswer = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "correct_answer");
            int synced = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "synced");
            int updatedTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "updatedTime");
            List<SyncRecord> records = new ArrayList<>(cursor.getCount());
            // Each row becomes a new SyncRecord; no matches give an empty list.
            while (cursor.moveToNext()) {
                SyncRecord record = new SyncRecord();
                record.id = cursor.getInt(uid);
                record.testId = cursor.getString(testId);
                record.testName = cursor.getString(testName);
                record.catId = cursor.getString(catId);
                record.correctAnswer = cursor.getInt(correctAnswer);
                record.synced = cursor.getInt(synced);
                // updatedTime is read with getLong because it is bound as a long on insert; getInt
                // would cut off large values.
                record.updatedTime = cursor.getLong(updatedTime);
                records.add(record);
            }
            return records;
        } finally {
            cursor.close();
            sqlQuery.release();
        }
    }

    @Override
    public final int countTestsByCategory(String categoryId) {
        int count = 0;
        // COUNT(*) returns one row even for an unknown or null category, giving 0.
        androidx.room.RoomSQLiteQuery sqlQuery = androidx.room.RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM test_table WHERE cat_id = ?", 1);
        if (categoryId == null) {
            sqlQuery.bindNull(1);
        } else {
            sqlQuery.bindString(1, categoryId);
        }
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = this.database.query(sqlQuery);
        try {
            if (cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
            return count;
        } finally {
            cursor.close();
            sqlQuery.release();
        }
    }

    @Override
    public final int getCorrectAnswer(String testId) {
        // Falls back to 0 when no row matches, which differs from the -1 stored by a reset, so 0
        // can mean a missing test or a stored 0.
        int correctAnswer = 0;
        androidx.room.RoomSQLiteQuery sqlQuery = androidx.room.RoomSQLiteQuery.acquire("SELECT correct_answer FROM test_table WHERE test_id = ?", 1);
        if (testId == null) {
            sqlQuery.bindNull(1);
        } else {
            sqlQuery.bindString(1, testId);
        }
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = this.database.query(sqlQuery);
        try {
            if (cursor.moveToFirst()) {
                correctAnswer = cursor.getInt(0);
            }
            return correctAnswer;
        } finally {
            cursor.close();
            sqlQuery.release();
        }
    }

    @Override
    public final List<SyncRecord> getUnsyncedTests(long since) {
        // Example with since = 1000: A (updated 1500, synced 0, result 3) and B (1200, synced 0,
        // result 0) are returned as [A, B]. C (1800, synced 1), D (1300, result -1) and E (900)
        // are left out.
        androidx.room.RoomSQLiteQuery sqlQuery = androidx.room.RoomSQLiteQuery.acquire("SELECT * FROM test_table WHERE updatedTime >= ? AND synced == 0 AND correct_answer!= -1 ORDER BY updatedTime DESC", 1);
        sqlQuery.bindLong(1, since);
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = this.database.query(sqlQuery);
        try {
            int uid = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "uid");
            int testId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "test_id");
            int testName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "test_name");
            int catId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "cat_id");
            int correctAnswer = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "correct_answer");
            int synced = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "synced");
            int updatedTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "updatedTime");
            // Sized from getCount; the row mapping matches getTestsByCategory, so keep the two in
            // step.
            List<SyncRecord> records = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                SyncRecord record = new SyncRecord();
                record.id = cursor.getInt(uid);
                record.testId = cursor.getString(testId);
                record.testName = cursor.getString(testName);
                record.catId = cursor.getString(catId);
                record.correctAnswer = cursor.getInt(correctAnswer);
                record.synced = cursor.getInt(synced);
                record.updatedTime = cursor.getLong(updatedTime);
                records.add(record);
            }
            return records;
        } finally {
            cursor.close();
            sqlQuery.release();
        }
    }

    @Override
    public final String getTestName(String testId) {
        // Stays null when no test has this id, or when its stored name is NULL.
        String testName = null;
        androidx.room.RoomSQLiteQuery sqlQuery = androidx.room.RoomSQLiteQuery.acquire("SELECT test_name FROM test_table WHERE test_id = ?", 1);
        if (testId == null) {
            sqlQuery.bindNull(1);
        } else {
            sqlQuery.bindString(1, testId);
        }
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = this.database.query(sqlQuery);
        try {
            if (cursor.moveToFirst()) {
                testName = cursor.getString(0);
            }
            return testName;
        } finally {
            cursor.close();
            sqlQuery.release();
        }
    }
}
