package com.melnenex.quizapp.roomdb;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * Row access for test_table. A correct_answer of -1 marks a test with no result. synced is set to
 * 1 by markSynced and to 0 by resetAllTests.
 */
public final class TestDaoImpl implements TestDao {
    private final androidx.room.i database;
    private final androidx.room.b_2 insertionAdapter;
    private final androidx.room.m updateAnswerStatement;
    private final androidx.room.m markSyncedStatement;
    private final androidx.room.m resetAllStatement;
    private final androidx.room.m clearAnswerStatement;

    public TestDaoImpl(final androidx.room.i db) {
        this.database = db;
        this.insertionAdapter = new androidx.room.b_2(db) {
            @Override
            public final String a() {
                // nullif(?, 0) lets an id of 0 be auto-assigned. OR ABORT fails the insert on a
                // constraint conflict.
                return "INSERT OR ABORT INTO `test_table`(`uid`,`test_id`,`test_name`,`cat_id`,`correct_answer`,`synced`,`updatedTime`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
            }

            @Override
            public final void a(androidx.g.a.f_2 fVar, Object o) {
                SyncRecord tests = (SyncRecord) o;
                // Fields map to columns by position: id→uid, name→test_id, value→test_name,
                // type→cat_id, state→correct_answer, retryCount→synced, lastSyncTime→updatedTime.
                // Both readers below use the same mapping, so change them together.
                fVar.a(1, tests.id);
                if (tests.name == null) {
                    fVar.a(2);
                } else {
                    fVar.a(2, tests.name);
                }
                if (tests.value == null) {
                    fVar.a(3);
                } else {
                    fVar.a(3, tests.value);
                }
                if (tests.type == null) {
                    fVar.a(4);
                } else {
                    fVar.a(4, tests.type);
                }
                fVar.a(5, tests.state);
                fVar.a(6, tests.retryCount);
                fVar.a(7, tests.lastSyncTime);
            }
        };
        this.updateAnswerStatement = new androidx.room.m(db) {
            @Override
            public final String a() {
                // synced is left as it is, so a test already marked synced stays marked after a
                // new answer is written.
                return "UPDATE test_table SET correct_answer = ?, updatedTime = ? WHERE test_id = ?";
            }
        };
        this.markSyncedStatement = new androidx.room.m(db) {
            @Override
            public final String a() {
                // Sets the synced flag, the result and the time in one statement, so they change
                // together.
                return "UPDATE test_table SET synced = 1,correct_answer = ?, updatedTime = ? WHERE test_id = ?";
            }
        };
        this.resetAllStatement = new androidx.room.m(db) {
            @Override
            public final String a() {
                // There is no WHERE clause: every test is set to -1, marked unsynced and given the
                // same time. getUnsyncedTests skips these rows until a new answer replaces the -1.
                return "UPDATE test_table SET correct_answer = -1, synced = 0, updatedTime = ?";
            }
        };
        this.clearAnswerStatement = new androidx.room.m(db) {
            @Override
            public final String a() {
                // Leaves synced and updatedTime unchanged.
                return "UPDATE test_table SET correct_answer = -1 WHERE test_id = ?";
            }
        };
    }

    @Override
    public final void insertTests(SyncRecord... tests) {
        this.database.d();
        this.database.e();
        try {
            this.insertionAdapter.a(tests);
            this.database.g();
        } finally {
            this.database.f();
        }
    }

    @Override
    public final void updateAnswer(String testId, int correctAnswer, long updateTime) {
        this.database.d();
        androidx.g.a.f_2 acquiredStatement = this.updateAnswerStatement.b();
        // Placeholder 1 is the answer, 2 is the time and 3 is the testId, in the UPDATE's order.
        acquiredStatement.a(1, correctAnswer);
        acquiredStatement.a(2, updateTime);
        if (testId == null) {
            acquiredStatement.a(3);
        } else {
            acquiredStatement.a(3, testId);
        }
        this.database.e();
        try {
            acquiredStatement.a();
            this.database.g();
        } finally {
            this.database.f();
            this.updateAnswerStatement.a(acquiredStatement);
        }
    }

    @Override
    public final void markSynced(String testId, int correctAnswer, long syncedTime) {
        this.database.d();
        androidx.g.a.f_2 acquiredStatement = this.markSyncedStatement.b();
        acquiredStatement.a(1, correctAnswer);
        acquiredStatement.a(2, syncedTime);
        if (testId == null) {
            acquiredStatement.a(3);
        } else {
            acquiredStatement.a(3, testId);
        }
        this.database.e();
        try {
            acquiredStatement.a();
            this.database.g();
        } finally {
            this.database.f();
            this.markSyncedStatement.a(acquiredStatement);
        }
    }

    @Override
    public final void resetAllTests(long updateTime) {
        this.database.d();
        androidx.g.a.f_2 acquiredStatement = this.resetAllStatement.b();
        acquiredStatement.a(1, updateTime);
        this.database.e();
        try {
            acquiredStatement.a();
            this.database.g();
        } finally {
            this.database.f();
            this.resetAllStatement.a(acquiredStatement);
        }
    }

    @Override
    public final void clearAnswer(String testId) {
        this.database.d();
        androidx.g.a.f_2 acquiredStatement = this.clearAnswerStatement.b();
        if (testId == null) {
            acquiredStatement.a(1);
        } else {
            acquiredStatement.a(1, testId);
        }
        this.database.e();
        try {
            acquiredStatement.a();
            this.database.g();
        } finally {
            this.database.f();
            this.clearAnswerStatement.a(acquiredStatement);
        }
    }

    /**
     * Rows come back in no guaranteed order, since there is no ORDER BY.
     */
    @Override
    public final List<SyncRecord> getTestsByCategory(String categoryId) {
        androidx.room.l acquire = androidx.room.l.a("SELECT * FROM test_table WHERE cat_id = ?", 1);
        if (categoryId == null) {
            acquire.e[1] = 1;
        } else {
            acquire.a(1, categoryId);
        }
        this.database.d();
        Cursor cursor = this.database.a(acquire);
        try {
            int uid = androidx.room.a.a_2.a(cursor, "uid");
            int testId = androidx.room.a.a_2.a(cursor, "test_id");
            int testName = androidx.room.a.a_2.a(cursor, "test_name");
            int catId = androidx.room.a.a_2.a(cursor, "cat_id");
            int correctAnswer = androidx.room.a.a_2.a(cursor, "correct_answer");
            int synced = androidx.room.a.a_2.a(cursor, "synced");
            int updatedTime = androidx.room.a.a_2.a(cursor, "updatedTime");
            List<SyncRecord> arrayList = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                SyncRecord record = new SyncRecord();
                record.id = cursor.getInt(uid);
                record.name = cursor.getString(testId);
                record.value = cursor.getString(testName);
                record.type = cursor.getString(catId);
                record.state = cursor.getInt(correctAnswer);
                record.retryCount = cursor.getInt(synced);
                record.lastSyncTime = cursor.getLong(updatedTime);
                arrayList.add(record);
            }
            return arrayList;
        } finally {
            cursor.close();
            acquire.a();
        }
    }

    @Override
    public final int countTestsByCategory(String categoryId) {
        int number = 0;
        androidx.room.l acquire = androidx.room.l.a("SELECT COUNT(*) FROM test_table WHERE cat_id = ?", 1);
        if (categoryId == null) {
            acquire.e[1] = 1;
        } else {
            acquire.a(1, categoryId);
        }
        this.database.d();
        Cursor cursor = this.database.a(acquire);
        try {
            if (cursor.moveToFirst()) {
                number = cursor.getInt(0);
            }
            return number;
        } finally {
            cursor.close();
            acquire.a();
        }
    }

    /**
     * Returns 0 when no row matches, which is different from the -1 stored for a cleared test.
     */
    @Override
    public final int getCorrectAnswer(String testId) {
        int number = 0;
        androidx.room.l acquire = androidx.room.l.a("SELECT correct_answer FROM test_table WHERE test_id = ?", 1);
        if (testId == null) {
            acquire.e[1] = 1;
        } else {
            acquire.a(1, testId);
        }
        this.database.d();
        Cursor cursor = this.database.a(acquire);
        try {
            if (cursor.moveToFirst()) {
                number = cursor.getInt(0);
            }
            return number;
        } finally {
            cursor.close();
            acquire.a();
        }
    }

    @Override
    public final List<SyncRecord> getUnsyncedTests(long since) {
        // since is inclusive. For example, with since 1000, rows stamped 1500 and 1000 are
        // returned in that order, and a row stamped 999 is not.
        androidx.room.l acquire = androidx.room.l.a("SELECT * FROM test_table WHERE updatedTime >= ? AND synced == 0 AND correct_answer!= -1 ORDER BY updatedTime DESC", 1);
        acquire.a(1, since);
        this.database.d();
        Cursor cursor = this.database.a(acquire);
        try {
            int uid = androidx.room.a.a_2.a(cursor, "uid");
            int testId = androidx.room.a.a_2.a(cursor, "test_id");
            int testName = androidx.room.a.a_2.a(cursor, "test_name");
            int catId = androidx.room.a.a_2.a(cursor, "cat_id");
            int correctAnswer = androidx.room.a.a_2.a(cursor, "correct_answer");
            int synced = androidx.room.a.a_2.a(cursor, "synced");
            int updatedTime = androidx.room.a.a_2.a(cursor, "updatedTime");
            List<SyncRecord> arrayList = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                SyncRecord record = new SyncRecord();
                record.id = cursor.getInt(uid);
                record.name = cursor.getString(testId);
                record.value = cursor.getString(testName);
                record.type = cursor.getString(catId);
                record.state = cursor.getInt(correctAnswer);
                record.retryCount = cursor.getInt(synced);
                record.lastSyncTime = cursor.getLong(updatedTime);
                arrayList.add(record);
            }
            return arrayList;
        } finally {
            cursor.close();
            acquire.a();
        }
    }

    /**
     * Returns null when no row matches or when test_name is null.
     */
    @Override
    public final String getTestName(String testId) {
        String string = null;
        androidx.room.l acquire = androidx.room.l.a("SELECT test_name FROM test_table WHERE test_id = ?", 1);
        if (testId == null) {
            acquire.e[1] = 1;
        } else {
            acquire.a(1, testId);
        }
        this.database.d();
        Cursor cursor = this.database.a(acquire);
        try {
            if (cursor.moveToFirst()) {
                string = cursor.getString(0);
            }
            return string;
        } finally {
            cursor.close();
            acquire.a();
        }
    }
}
