package com.melnenex.quizapp.roomdb;

import android.database.Cursor;

/**
 * Row access for inviteQuiz_table. Every query and update matches on qId, not on the uid primary
 * key.
 */
public final class InviteQuizDaoImpl implements SettingsDao {
    private final androidx.room.i database;
    private final androidx.room.b_2 insertionAdapter;
    private final androidx.room.m deactivateStatement;
    private final androidx.room.m setAcceptingStatement;

    public InviteQuizDaoImpl(final androidx.room.i db) {
        this.database = db;
        this.insertionAdapter = new androidx.room.b_2(db) {
            @Override
            public final void a(androidx.g.a.f_2 fVar, Object o) {
                InviteQuiz2 inviteQuiz = (InviteQuiz2) o;
                // nullif(?, 0) turns a uid of 0 into NULL, so a record whose uid was left at 0
                // gets a key assigned by SQLite instead of being stored with key 0.
                fVar.a(1, inviteQuiz.uid);
                fVar.a(2, inviteQuiz.qId);
                if (inviteQuiz.qName == null) {
                    fVar.a(3);
                } else {
                    fVar.a(3, inviteQuiz.qName);
                }
                fVar.a(4, inviteQuiz.qExpiry);
                // Binding follows the INSERT column list, not the field order in InviteQuiz2:
                // isLive goes to 5, isAccepting to 6 and isActive to 7.
                fVar.a(5, inviteQuiz.isLive);
                fVar.a(6, inviteQuiz.isAccepting);
                fVar.a(7, inviteQuiz.isActive);
            }

            @Override
            public final String a() {
                // With OR ABORT, a constraint conflict fails the statement rather than replacing
                // the existing row.
                return "INSERT OR ABORT INTO `inviteQuiz_table`(`uid`,`qId`,`qName`,`qExpiry`,`isLive`,`isAccepting`,`isActive`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
            }
        };
        this.deactivateStatement = new androidx.room.m(db) {
            @Override
            public final String a() {
                return "UPDATE inviteQuiz_table SET isActive = 0 WHERE qId = ?";
            }
        };
        this.setAcceptingStatement = new androidx.room.m(db) {
            @Override
            public final String a() {
                return "UPDATE inviteQuiz_table SET isAccepting = ? WHERE qId = ?";
            }
        };
    }

    @Override
    public final void insert(InviteQuiz2... inviteQuiz) {
        this.database.d();
        this.database.e();
        try {
            this.insertionAdapter.a(inviteQuiz);
            this.database.g();
        } finally {
            this.database.f();
        }
    }

    /**
     * Sets isAccepting on every row with this qId. If no row matches, nothing changes and no error
     * is raised.
     */
    @Override
    public final void setFlag(int qId, int flagValue) {
        this.database.d();
        androidx.g.a.f_2 acquiredStatement = this.setAcceptingStatement.b();
        // Placeholder 1 is the new value and 2 is the qId, in the order they appear in the UPDATE.
        acquiredStatement.a(1, flagValue);
        acquiredStatement.a(2, qId);
        this.database.e();
        try {
            acquiredStatement.a();
            this.database.g();
        } finally {
            this.database.f();
            this.setAcceptingStatement.a(acquiredStatement);
        }
    }

    /**
     * This counts rows with the qId, so 0 means nothing is stored, and the result can exceed 1 if
     * a qId repeats.
     */
    @Override
    public final int getFlag(int qId) {
        int number = 0;
        androidx.room.l acquire = androidx.room.l.a("SELECT COUNT(*) FROM inviteQuiz_table WHERE qId = ?", 1);
        acquire.a(1, qId);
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
     * Returns qName from the first matching row. It is null when there is no row and also when
     * that row's qName is null.
     */
    @Override
    public final String getText(int qId) {
        String string = null;
        androidx.room.l acquire = androidx.room.l.a("SELECT qName FROM inviteQuiz_table WHERE qId = ?", 1);
        acquire.a(1, qId);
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

    /**
     * Returns isAccepting from the first matching row. It gives 0 both for a stored 0 and when no
     * row exists.
     */
    @Override
    public final int getNumber(int qId) {
        int number = 0;
        androidx.room.l acquire = androidx.room.l.a("SELECT isAccepting FROM inviteQuiz_table WHERE qId = ?", 1);
        acquire.a(1, qId);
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
}
