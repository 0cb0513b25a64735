/*
 * Stores InviteQuestion rows in inviteQuestions_table and manages their isActive flag. Questions
 * are inserted in one transaction and edited by uid. They are deactivated by setting isActive to 0
 * for a single uid, for a quesId, or for a whole qId, and no method here deletes rows.
 * getQuestions and getQuestionCount see only rows with isActive 1 for a qId, while countInactive
 * counts those with 0. Writes bind their values, run inside a begin, setSuccessful, end
 * transaction, and release shared statements in finally.
 */
package com.melnenex.quizapp.roomdb;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public final class InviteQuestionDaoImpl implements InviteQuestionDao {
   private final androidx.room.RoomDatabase database;

   /**
    * Builds the INSERT for InviteQuestion rows; insert() hands it whole arrays.
    */
   private final androidx.room.EntityInsertionAdapter insertionAdapter;
   /**
    * These shared UPDATE statements are reused across calls through acquire and release.
    * deactivateByUid has no such field and compiles its statement on each call.
    */
   private final androidx.room.SharedSQLiteStatement deactivateByQuesIdStatement;
   private final androidx.room.SharedSQLiteStatement deactivateByQIdStatement;
   private final androidx.room.SharedSQLiteStatement updateQuestionStatement;

   public InviteQuestionDaoImpl(androidx.room.RoomDatabase database) {
      this.database = database;
      this.insertionAdapter = new androidx.room.EntityInsertionAdapter(database) {
         @Override
         public final String createQuery() {
            // The column order uid, qId, quesId, question, optiona, optionb, correctAnswer,
            // isActive fixes bind indexes 1 to 8. nullif(?, 0) turns a uid of 0 into NULL, so a
            // new question with uid 0 is not stored with an explicit uid of 0. The columns are
            // spelled optiona and optionb, and getQuestions reads them by those names.
            return "INSERT OR ABORT INTO `inviteQuestions_table`(`uid`,`qId`,`quesId`,`question`,`optiona`,`optionb`,`correctAnswer`,`isActive`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
         }

         @Override
         public final void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, Object item) {
            InviteQuestion value = (InviteQuestion) item;
            stmt.bindLong(1, value.uid);
            stmt.bindLong(2, value.qId);
            stmt.bindLong(3, value.quesId);
            if (value.question == null) {
               stmt.bindNull(4);
            } else {
               stmt.bindString(4, value.question);
            }
            if (value.optionA == null) {
               stmt.bindNull(5);
            } else {
               stmt.bindString(5, value.optionA);
            }
            if (value.optionB == null) {
               stmt.bindNull(6);
            } else {
               stmt.bindString(6, value.optionB);
            }
            stmt.bindLong(7, value.correctAnswer);
            // isActive is bound from the record, so a question inserted with 0 is hidden from
            // getQuestions and getQuestionCount from the start.
            stmt.bindLong(8, value.isActive);
         }
      };
      this.deactivateByQuesIdStatement = new androidx.room.SharedSQLiteStatement(database) {
         @Override
         public final String createQuery() {
            // There is no qId filter, so this deactivates every row that shares the quesId, across
            // every qId.
            return "UPDATE inviteQuestions_table SET isActive = 0 WHERE quesId = ?";
         }
      };
      this.deactivateByQIdStatement = new androidx.room.SharedSQLiteStatement(database) {
         @Override
         public final String createQuery() {
            // Deactivates all questions of one qId at once. Afterwards getQuestionCount for that
            // qId returns 0 and countInactive returns the total.
            return "UPDATE inviteQuestions_table SET isActive = 0 WHERE qId = ?";
         }
      };
      this.updateQuestionStatement = new androidx.room.SharedSQLiteStatement(database) {
         @Override
         public final String createQuery() {
            // Placeholders run question, optiona, optionb, correctAnswer, then uid last. That is
            // why updateQuestion binds uid at index 5 even though it is the first parameter.
            // isActive and the ids are left as they were.
            return "UPDATE inviteQuestions_table SET question = ? , optiona = ? , optionb = ? , correctAnswer = ? WHERE uid =?";
         }
      };
   }

   @Override
   public final void insert(InviteQuestion... questions) {
      this.database.assertNotSuspendingTransaction();
      this.database.beginTransaction();
      try {
         this.insertionAdapter.insert(questions);
         this.database.setTransactionSuccessful();
      } finally {
         this.database.endTransaction();
      }
   }

   /**
    * Rows keep their data when deactivated, so countInactive still counts them.
    */
   @Override
   public final void deactivateByQuesId(int quesId) {
      this.database.assertNotSuspendingTransaction();
      androidx.sqlite.db.SupportSQLiteStatement stmt = this.deactivateByQuesIdStatement.acquire();
      stmt.bindLong(1, quesId);
      this.database.beginTransaction();
      try {
         stmt.executeUpdateDelete();
         this.database.setTransactionSuccessful();
      } finally {
         this.database.endTransaction();
         this.deactivateByQuesIdStatement.release(stmt);
      }

   }

   @Override
   public final void deactivateByUid(int uid) {
      this.database.assertNotSuspendingTransaction();
      // The statement is compiled here instead of acquired from a SharedSQLiteStatement, so
      // finally has no release step.
      androidx.sqlite.db.SupportSQLiteStatement stmt = this.database.compileStatement("UPDATE inviteQuestions_table SET isActive = 0 WHERE uid = ?");
      stmt.bindLong(1, uid);
      this.database.beginTransaction();
      try {
         stmt.executeUpdateDelete();
         this.database.setTransactionSuccessful();
      } finally {
         this.database.endTransaction();
      }
   }

   @Override
   public final void deactivateByQId(int qId) {
      this.database.assertNotSuspendingTransaction();
      androidx.sqlite.db.SupportSQLiteStatement stmt = this.deactivateByQIdStatement.acquire();
      stmt.bindLong(1, qId);
      this.database.beginTransaction();
      try {
         stmt.executeUpdateDelete();
         this.database.setTransactionSuccessful();
      } finally {
         this.database.endTransaction();
         this.deactivateByQIdStatement.release(stmt);
      }

   }

   /**
    * Overwrites the text, both options and correctAnswer of the row with this uid. A null text is
    * stored as NULL, not left unchanged. An unknown uid changes no row and raises nothing.
    */
   @Override
   public final void updateQuestion(int uid, String question, String optionA, String optionB, int answer) {
      this.database.assertNotSuspendingTransaction();
      androidx.sqlite.db.SupportSQLiteStatement stmt = this.updateQuestionStatement.acquire();
      if (question == null) {
         stmt.bindNull(1);
      } else {
         stmt.bindString(1, question);
      }

      if (optionA == null) {
         stmt.bindNull(2);
      } else {
         stmt.bindString(2, optionA);
      }

      if (optionB == null) {
         stmt.bindNull(3);
      } else {
         stmt.bindString(3, optionB);
      }

      stmt.bindLong(4, answer);
      // uid is bound last because it fills the WHERE placeholder at index 5.
      stmt.bindLong(5, uid);
      this.database.beginTransaction();
      try {
         stmt.executeUpdateDelete();
         this.database.setTransactionSuccessful();
      } finally {
         this.database.endTransaction();
         this.updateQuestionStatement.release(stmt);
      }

   }

    @Override
    public final List<InviteQuestion> getQuestions(int qId) {
        // Only active rows of this qId are returned, ordered by uid ascending. An edit through
        // updateQuestion keeps uid, so it does not move a question in this list.
        androidx.room.RoomSQLiteQuery statement = androidx.room.RoomSQLiteQuery.acquire("SELECT * FROM inviteQuestions_table WHERE isActive = 1 AND qId = ? ORDER BY uid ASC", 1);
        // qId is a primitive, so it is always bound as a number and there is no null case here.
        statement.bindLong(1, qId);
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = this.database.query(statement);
        List<InviteQuestion> result;
       try {
          // Columns are looked up by name once, before the loop; optiona and optionb are the
          // lower-case names the insert uses.
          int columnIndexOfUid = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "uid");
          int columnIndexOfQId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "qId");
          int columnIndexOfQuesId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "quesId");
          int columnIndexOfQuestion = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "question");
          int columnIndexOfOptionA = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "optiona");
          int columnIndexOfOptionB = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "optionb");
          int columnIndexOfCorrectAnswer = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "correctAnswer");
          int columnIndexOfIsActive = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "isActive");
          result = new ArrayList<>(cursor.getCount());

          while(cursor.moveToNext()) {
            InviteQuestion inviteQuestion = new InviteQuestion();
            inviteQuestion.uid = cursor.getInt(columnIndexOfUid);
            inviteQuestion.qId = cursor.getInt(columnIndexOfQId);
            inviteQuestion.quesId = cursor.getInt(columnIndexOfQuesId);
            inviteQuestion.question = cursor.getString(columnIndexOfQuestion);
            inviteQuestion.optionA = cursor.getString(columnIndexOfOptionA);
            inviteQuestion.optionB = cursor.getString(columnIndexOfOptionB);
            inviteQuestion.correctAnswer = cursor.getInt(columnIndexOfCorrectAnswer);
            // isActive is copied too, though the WHERE clause means it is always 1 here.
            inviteQuestion.isActive = cursor.getInt(columnIndexOfIsActive);
            result.add(inviteQuestion);
          }

         return result;
       } finally {
          cursor.close();
          statement.release();
       }
    }

   @Override
   public final int getQuestionCount(int qId) {
      // COUNT(*) always yields exactly one row, so the 0 default is kept only if the cursor were
      // empty. For a qId with 5 questions, 2 of them deactivated, this returns 3.
      androidx.room.RoomSQLiteQuery statement = androidx.room.RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM inviteQuestions_table WHERE qId = ? AND isActive = 1", 1);
      statement.bindLong(1, qId);
      this.database.assertNotSuspendingTransaction();
      Cursor cursor = this.database.query(statement);

      int count = 0;
      try {
         if (cursor.moveToFirst()) {
            count = cursor.getInt(0);
         }
      } finally {
         cursor.close();
         statement.release();
      }

      return count;
   }

   @Override
   public final int countInactive(int qId) {
      // Same query as getQuestionCount but with isActive = 0, so in the same example it returns 2.
      // A row whose isActive is neither 0 nor 1 falls in neither count.
      androidx.room.RoomSQLiteQuery statement = androidx.room.RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM inviteQuestions_table WHERE qId = ? AND isActive = 0", 1);
      statement.bindLong(1, qId);
      this.database.assertNotSuspendingTransaction();
      Cursor cursor = this.database.query(statement);

      int count = 0;
      try {
         if (cursor.moveToFirst()) {
            count = cursor.getInt(0);
         }
      } finally {
         cursor.close();
         statement.release();
      }

      return count;
   }
}
