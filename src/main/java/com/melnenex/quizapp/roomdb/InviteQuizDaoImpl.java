/*
 * Reads and writes inviteQuiz_table rows keyed by quiz id: a batch insert of InviteQuiz2 objects,
 * an update of the accepting flag, and single-value reads of the row count, quiz name and
 * accepting flag. Write statements are built once in the constructor, borrowed with acquire and
 * handed back with release after each call, and every write runs in its own transaction. Each read
 * borrows a pooled RoomSQLiteQuery, binds the quiz id, then closes the cursor and releases the
 * query in a finally block, so neither leaks when reading throws.
 */
package com.melnenex.quizapp.roomdb;

import android.database.Cursor;

public final class InviteQuizDaoImpl implements SettingsDao {
    /**
     * Supplies the transactions and queries that every method below runs against.
     */
    private final androidx.room.RoomDatabase database;
    private final androidx.room.EntityInsertionAdapter insertionAdapter;
    private final androidx.room.SharedSQLiteStatement deactivateStatement;
    private final androidx.room.SharedSQLiteStatement setAcceptingStatement;

    public InviteQuizDaoImpl(final androidx.room.RoomDatabase db) {
        this.database = db;
        this.insertionAdapter = new androidx.room.EntityInsertionAdapter(db) {
            // Bind positions follow the column list in createQuery, where isLive, isAccepting and
            // isActive come in that order rather than in field order, so reorder both together.
            @Override
            public final void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, Object item) {
                InviteQuiz2 inviteQuiz = (InviteQuiz2) item;
                // The query wraps this value in nullif(?, 0), so a uid of 0 is sent as NULL and a
                // non-zero uid is inserted as given.
                stmt.bindLong(1, inviteQuiz.uid);
                stmt.bindLong(2, inviteQuiz.qId);
                if (inviteQuiz.qName == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, inviteQuiz.qName);
                }
                stmt.bindLong(4, inviteQuiz.qExpiry);
                stmt.bindLong(5, inviteQuiz.isLive);
                stmt.bindLong(6, inviteQuiz.isAccepting);
                stmt.bindLong(7, inviteQuiz.isActive);
            }

            @Override
            public final String createQuery() {
                // With OR ABORT, a constraint failure such as a duplicate key stops the statement
                // and throws, which leaves the transaction in insert unmarked so it rolls back.
                return "INSERT OR ABORT INTO `inviteQuiz_table`(`uid`,`qId`,`qName`,`qExpiry`,`isLive`,`isAccepting`,`isActive`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
            }
        };
        this.deactivateStatement = new androidx.room.SharedSQLiteStatement(db) {
            @Override
            public final String createQuery() {
                return "UPDATE inviteQuiz_table SET isActive = 0 WHERE qId = ?";
            }
        };
        this.setAcceptingStatement = new androidx.room.SharedSQLiteStatement(db) {
            @Override
            public final String createQuery() {
                return "UPDATE inviteQuiz_table SET isAccepting = ? WHERE qId = ?";
            }
        };
    }

    @Override
    public final void insert(InviteQuiz2... inviteQuiz) {
        this.database.assertNotSuspendingTransaction();
        // The whole varargs batch shares one transaction: if the third of five rows fails, none of
        // the five are kept.
        this.database.beginTransaction();
        try {
            this.insertionAdapter.insert(inviteQuiz);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public final void setAccepting(int qId, int accepting) {
        this.database.assertNotSuspendingTransaction();
        androidx.sqlite.db.SupportSQLiteStatement acquiredStatement = this.setAcceptingStatement.acquire();
        // Position 1 is the new flag value and position 2 the quiz id, matching SET isAccepting =
        // ? WHERE qId = ?; every row with that qId is updated.
        acquiredStatement.bindLong(1, accepting);
        acquiredStatement.bindLong(2, qId);
        this.database.beginTransaction();
        try {
            acquiredStatement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            // Released after the transaction ends so the next caller can reuse the compiled
            // statement.
            this.setAcceptingStatement.release(acquiredStatement);
        }
    }

    @Override
    public final int countByQuizId(int qId) {
        int count = 0;
        androidx.room.RoomSQLiteQuery sqlQuery = androidx.room.RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM inviteQuiz_table WHERE qId = ?", 1);
        sqlQuery.bindLong(1, qId);
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = this.database.query(sqlQuery);
        try {
            // COUNT(*) returns one row even when nothing matches, and that row reads 0.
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
    public final String getQuizName(int qId) {
        // Stays null when no row has this qId; with several matching rows, whichever the cursor
        // returns first wins, as the query has no ORDER BY.
        String quizName = null;
        androidx.room.RoomSQLiteQuery sqlQuery = androidx.room.RoomSQLiteQuery.acquire("SELECT qName FROM inviteQuiz_table WHERE qId = ?", 1);
        sqlQuery.bindLong(1, qId);
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = this.database.query(sqlQuery);
        try {
            if (cursor.moveToFirst()) {
                quizName = cursor.getString(0);
            }
            return quizName;
        } finally {
            cursor.close();
            sqlQuery.release();
        }
    }

    @Override
    public final int getAccepting(int qId) {
        // Returns 0 both when no row matches and when the stored flag is 0, so callers cannot tell
        // the two apart.
        int accepting = 0;
        androidx.room.RoomSQLiteQuery sqlQuery = androidx.room.RoomSQLiteQuery.acquire("SELECT isAccepting FROM inviteQuiz_table WHERE qId = ?", 1);
        sqlQuery.bindLong(1, qId);
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = this.database.query(sqlQuery);
        try {
            if (cursor.moveToFirst()) {
                accepting = cursor.getInt(0);
            }
            return accepting;
        } finally {
            cursor.close();
            sqlQuery.release();
        }
    }
}
