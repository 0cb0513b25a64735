/*
 * Runs the SQL behind QuestionDao against question_table, where user_answer holds the option a
 * user picked and 0 means not yet answered. Inserts go through an insertion adapter and answer
 * updates through three statements built once in the constructor; each write runs in its own
 * transaction, and the statement is released afterwards. Reads borrow a pooled RoomSQLiteQuery and
 * bind a test id, category id or uid. They map the cursor to a count, a list of answers or a
 * Question, closing the cursor and releasing the query in finally. Scoring compares user_answer
 * with correct_answer, either per test or across the whole table.
 */
package com.melnenex.quizapp.roomdb;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public final class QuestionDaoImpl implements QuestionDao {
    private final androidx.room.RoomDatabase database;
    /**
     * Builds and binds the INSERT for Question objects; within this class only insertQuestions
     * uses it.
     */
    private final androidx.room.EntityInsertionAdapter insertionAdapter;
    private final androidx.room.SharedSQLiteStatement updateAnswerStatement;
    private final androidx.room.SharedSQLiteStatement resetAllStatement;
    private final androidx.room.SharedSQLiteStatement resetTestStatement;

    public QuestionDaoImpl(final androidx.room.RoomDatabase db) {
        this.database = db;
        this.insertionAdapter = new androidx.room.EntityInsertionAdapter(db) {
            @Override
            public final String createQuery() {
                // The column order here fixes the bind positions below. nullif(?, 0) turns a uid
                // of 0 into NULL so it is not stored as 0, and OR ABORT makes a duplicate key
                // throw.
                return "INSERT OR ABORT INTO `question_table`(`uid`,`cat_id`,`test_id`,`question`,`hint`,`correct_answer`,`optiona`,`optionb`,`optionc`,`optiond`,`user_answer`,`image`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public final void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, Object item) {
                Question record = (Question) item;
                stmt.bindLong(1, record.uid);
                // Nullable text fields are bound as SQL NULL explicitly instead of being passed to
                // bindString.
                if (record.catId == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, record.catId);
                }
                if (record.testId == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, record.testId);
                }
                if (record.question == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, record.question);
                }
                if (record.hint == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, record.hint);
                }
                // correct_answer and user_answer are plain ints, and the scoring queries compare
                // them directly.
                stmt.bindLong(6, record.correctAnswer);
                if (record.optionA == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, record.optionA);
                }
                if (record.optionB == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, record.optionB);
                }
                if (record.optionC == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, record.optionC);
                }
                if (record.optionD == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, record.optionD);
                }
                // The reads below treat a user_answer of 0 as unanswered, so inserting 0 makes the
                // question count as unanswered.
                stmt.bindLong(11, record.userAnswer);
                if (record.image == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, record.image);
                }
            }
        };
        this.updateAnswerStatement = new androidx.room.SharedSQLiteStatement(db) {
            @Override
            public final String createQuery() {
                return "UPDATE question_table SET user_answer = ? WHERE uid = ?";
            }
        };
        this.resetAllStatement = new androidx.room.SharedSQLiteStatement(db) {
            @Override
            public final String createQuery() {
                return "UPDATE question_table SET user_answer = 0";
            }
        };
        this.resetTestStatement = new androidx.room.SharedSQLiteStatement(db) {
            @Override
            public final String createQuery() {
                return "UPDATE question_table SET user_answer = 0 WHERE test_id = ?";
            }
        };
    }

    @Override
    public final void insertQuestions(Question... questions) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // All questions in the call share one transaction, so a failure on any of them
            // discards the whole batch.
            this.insertionAdapter.insert(questions);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public final void updateUserAnswer(int userAnswer, int uid) {
        this.database.assertNotSuspendingTransaction();
        androidx.sqlite.db.SupportSQLiteStatement acquiredStatement = this.updateAnswerStatement.acquire();
        // Position 1 is the answer and position 2 the uid, the same order as the parameters; a uid
        // with no row updates nothing and raises no error.
        acquiredStatement.bindLong(1, userAnswer);
        acquiredStatement.bindLong(2, uid);
        this.database.beginTransaction();
        try {
            acquiredStatement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            // Released after endTransaction so the next call can reuse the shared compiled
            // statement.
            this.updateAnswerStatement.release(acquiredStatement);
        }
    }

    @Override
    public final void resetAllAnswers() {
        this.database.assertNotSuspendingTransaction();
        androidx.sqlite.db.SupportSQLiteStatement acquiredStatement = this.resetAllStatement.acquire();
        this.database.beginTransaction();
        try {
            // There is no WHERE clause: every question in every test goes back to 0, i.e.
            // unanswered.
            acquiredStatement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.resetAllStatement.release(acquiredStatement);
        }
    }

    @Override
    public final void resetTestAnswers(String testId) {
        this.database.assertNotSuspendingTransaction();
        androidx.sqlite.db.SupportSQLiteStatement acquiredStatement = this.resetTestStatement.acquire();
        // A null testId binds NULL, and test_id = NULL is never true in SQL, so the update touches
        // no rows; the same holds for every read below that binds a nullable id.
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
            this.resetTestStatement.release(acquiredStatement);
        }
    }

    @Override
    public final int countByCategory(String catId) {
        int count = 0;
        // Counts every question in the category regardless of answer state.
        androidx.room.RoomSQLiteQuery sqlQuery = androidx.room.RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM question_table WHERE cat_id = ?", 1);
        if (catId == null) {
            sqlQuery.bindNull(1);
        } else {
            sqlQuery.bindString(1, catId);
        }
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
    public final int countAnsweredInTest(String testId) {
        int count = 0;
        // Answered means user_answer != 0; a row whose user_answer is NULL also fails this test
        // and is not counted.
        androidx.room.RoomSQLiteQuery sqlQuery = androidx.room.RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM question_table WHERE test_id = ? AND user_answer!=0", 1);
        if (testId == null) {
            sqlQuery.bindNull(1);
        } else {
            sqlQuery.bindString(1, testId);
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
    public final List<Integer> getUserAnswers(String testId) {
        // Ordering by uid keeps this list aligned with getCorrectAnswers, which uses the same
        // filter and order.
        androidx.room.RoomSQLiteQuery sqlQuery = androidx.room.RoomSQLiteQuery.acquire("SELECT user_answer FROM question_table WHERE test_id = ? AND user_answer!=0 order by uid asc", 1);
        if (testId == null) {
            sqlQuery.bindNull(1);
        } else {
            sqlQuery.bindString(1, testId);
        }
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = this.database.query(sqlQuery);
        try {
            // getCount sizes the list up front. moveToNext then walks from before the first row,
            // so an empty result yields an empty list, not null.
            List<Integer> userAnswers = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                userAnswers.add(cursor.isNull(0) ? null : Integer.valueOf(cursor.getInt(0)));
            }
            return userAnswers;
        } finally {
            cursor.close();
            sqlQuery.release();
        }
    }

    @Override
    public final List<Integer> getCorrectAnswers(String testId) {
        // This uses the same filter and order as getUserAnswers, so index i in both lists is the
        // same question. For example, user answers [2, 1] against correct answers [2, 3] mean the
        // first answered question is right and the second is wrong.
        androidx.room.RoomSQLiteQuery sqlQuery = androidx.room.RoomSQLiteQuery.acquire("SELECT correct_answer FROM question_table WHERE test_id = ? AND user_answer!=0 order by uid asc", 1);
        if (testId == null) {
            sqlQuery.bindNull(1);
        } else {
            sqlQuery.bindString(1, testId);
        }
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = this.database.query(sqlQuery);
        try {
            List<Integer> correctAnswers = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                // correct_answer has no NULL filter, so a NULL correct_answer on an answered row
                // becomes a null entry in the list.
                correctAnswers.add(cursor.isNull(0) ? null : Integer.valueOf(cursor.getInt(0)));
            }
            return correctAnswers;
        } finally {
            cursor.close();
            sqlQuery.release();
        }
    }

    @Override
    public final Question getRandomUnanswered(String testId) {
        Question result;
        // Picks one unanswered question of the test at random, so repeated calls can return
        // different rows; once all are answered the cursor is empty and the method returns null.
        androidx.room.RoomSQLiteQuery sqlQuery = androidx.room.RoomSQLiteQuery.acquire("SELECT * FROM question_table WHERE test_id = ? AND user_answer = 0 order by RANDOM() LIMIT 1", 1);
        if (testId == null) {
            sqlQuery.bindNull(1);
        } else {
            sqlQuery.bindString(1, testId);
        }
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = this.database.query(sqlQuery);
        try {
            // Column indexes are resolved by name before reading, so the mapping survives a change
            // in column order but throws if a column is renamed or missing.
            int uid = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "uid");
            int catId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "cat_id");
            int testIdColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "test_id");
            int question = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "question");
            int hint = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "hint");
            int correctAnswer = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "correct_answer");
            int optiona = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "optiona");
            int optionb = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "optionb");
            int optionc = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "optionc");
            int optiond = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "optiond");
            int userAnswer = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "user_answer");
            int image = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "image");
            // A single moveToFirst is enough because of LIMIT 1.
            if (cursor.moveToFirst()) {
                result = new Question();
                result.uid = cursor.getInt(uid);
                result.catId = cursor.getString(catId);
                result.testId = cursor.getString(testIdColumn);
                result.question = cursor.getString(question);
                result.hint = cursor.getString(hint);
                result.correctAnswer = cursor.getInt(correctAnswer);
                result.optionA = cursor.getString(optiona);
                result.optionB = cursor.getString(optionb);
                result.optionC = cursor.getString(optionc);
                result.optionD = cursor.getString(optiond);
                result.userAnswer = cursor.getInt(userAnswer);
                result.image = cursor.getString(image);
            } else {
                result = null;
            }
            return result;
        } finally {
            cursor.close();
            sqlQuery.release();
        }
    }

    @Override
    public final Question getQuestionById(int questionId) {
        Question result;
        // Maps the first row whose uid matches, or returns null when none does.
        androidx.room.RoomSQLiteQuery sqlQuery = androidx.room.RoomSQLiteQuery.acquire("SELECT * FROM question_table WHERE uid = ?", 1);
        sqlQuery.bindLong(1, questionId);
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = this.database.query(sqlQuery);
        try {
            int uid = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "uid");
            int catId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "cat_id");
            int testId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "test_id");
            int question = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "question");
            int hint = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "hint");
            int correctAnswer = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "correct_answer");
            int optiona = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "optiona");
            int optionb = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "optionb");
            int optionc = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "optionc");
            int optiond = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "optiond");
            int userAnswer = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "user_answer");
            int image = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "image");
            if (cursor.moveToFirst()) {
                result = new Question();
                result.uid = cursor.getInt(uid);
                result.catId = cursor.getString(catId);
                result.testId = cursor.getString(testId);
                result.question = cursor.getString(question);
                result.hint = cursor.getString(hint);
                result.correctAnswer = cursor.getInt(correctAnswer);
                result.optionA = cursor.getString(optiona);
                result.optionB = cursor.getString(optionb);
                result.optionC = cursor.getString(optionc);
                result.optionD = cursor.getString(optiond);
                result.userAnswer = cursor.getInt(userAnswer);
                result.image = cursor.getString(image);
            } else {
                result = null;
            }
            return result;
        } finally {
            cursor.close();
            sqlQuery.release();
        }
    }

    @Override
    public final int countCorrectInTest(String testId) {
        int count = 0;
        // Correct means user_answer equals correct_answer; an unanswered question (user_answer 0)
        // matches only if its correct_answer is also 0.
        androidx.room.RoomSQLiteQuery sqlQuery = androidx.room.RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM question_table WHERE test_id = ? AND user_answer = correct_answer", 1);
        if (testId == null) {
            sqlQuery.bindNull(1);
        } else {
            sqlQuery.bindString(1, testId);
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
    public final int countCorrectAnswers() {
        int count = 0;
        // The method takes no arguments, so the query is acquired with 0 bind slots and counts
        // matches across all tests.
        androidx.room.RoomSQLiteQuery sqlQuery = androidx.room.RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM question_table WHERE user_answer = correct_answer", 0);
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
    public final int countAnswered() {
        int count = 0;
        // Counts answered questions over the whole table, not one test.
        androidx.room.RoomSQLiteQuery sqlQuery = androidx.room.RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM question_table WHERE user_answer!=0", 0);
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
    public final int countAll() {
        int count = 0;
        // Returns the total number of questions in the table, answered or not.
        androidx.room.RoomSQLiteQuery sqlQuery = androidx.room.RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM question_table", 0);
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
}
