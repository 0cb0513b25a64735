package com.melnenex.quizapp.roomdb;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * DAO for inviteQuestions_table. isActive is handled as 1 or 0: queries and counts read those two
 * values, and both deactivate statements write 0.
 */
public final class InviteQuestionDaoImpl implements InviteQuestionDao {
   private final androidx.room.i database;

   private final androidx.room.b_2 insertionAdapter;
   private final androidx.room.m deactivateByQuesIdStatement;
   private final androidx.room.m deactivateByQIdStatement;
   private final androidx.room.m updateQuestionStatement;

   public InviteQuestionDaoImpl(androidx.room.i database) {
      this.database = database;
      this.insertionAdapter = new androidx.room.b_2(database) {
         @Override
         public final String a() {
            // A uid of 0 is sent as NULL. The other columns bind in list order, optionA to optiona
            // and optionB to optionb.
            return "INSERT OR ABORT INTO `inviteQuestions_table`(`uid`,`qId`,`quesId`,`question`,`optiona`,`optionb`,`correctAnswer`,`isActive`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
         }

         @Override
         public final void a(androidx.g.a.f_2 stmt, Object item) {
            InviteQuestion value = (InviteQuestion) item;
            stmt.a(1, value.uid);
            stmt.a(2, value.qId);
            stmt.a(3, value.quesId);
            if (value.question == null) {
               stmt.a(4);
            } else {
               stmt.a(4, value.question);
            }
            if (value.optionA == null) {
               stmt.a(5);
            } else {
               stmt.a(5, value.optionA);
            }
            if (value.optionB == null) {
               stmt.a(6);
            } else {
               stmt.a(6, value.optionB);
            }
            stmt.a(7, value.correctAnswer);
            stmt.a(8, value.isActive);
         }
      };
      this.deactivateByQuesIdStatement = new androidx.room.m(database) {
         @Override
         public final String a() {
            return "UPDATE inviteQuestions_table SET isActive = 0 WHERE quesId = ?";
         }
      };
      this.deactivateByQIdStatement = new androidx.room.m(database) {
         @Override
         public final String a() {
            return "UPDATE inviteQuestions_table SET isActive = 0 WHERE qId = ?";
         }
      };
      this.updateQuestionStatement = new androidx.room.m(database) {
         @Override
         public final String a() {
            return "UPDATE inviteQuestions_table SET question = ? , optiona = ? , optionb = ? , correctAnswer = ? WHERE uid =?";
         }
      };
   }

   @Override
   public final void insert(InviteQuestion... questions) {
      this.database.d();
      this.database.e();
      try {
         this.insertionAdapter.a(questions);
         this.database.g();
      } finally {
         this.database.f();
      }
   }

   /**
    * The parameter is named qId, but it is matched against the quesId column.
    */
   @Override
   public final void deactivateByQuesId(int qId) {
      this.database.d();
      androidx.g.a.f_2 stmt = this.deactivateByQuesIdStatement.b();
      stmt.a(1, qId);
      this.database.e();
      try {
         stmt.a();
         this.database.g();
      } finally {
         this.database.f();
         this.deactivateByQuesIdStatement.a(stmt);
      }

   }

   /**
    * Sets isActive to 0 for every row with this qId. Rows stay in the table, so countInactive
    * counts them afterwards.
    */
   @Override
   public final void deactivateByQId(int qId) {
      this.database.d();
      androidx.g.a.f_2 stmt = this.deactivateByQIdStatement.b();
      stmt.a(1, qId);
      this.database.e();
      try {
         stmt.a();
         this.database.g();
      } finally {
         this.database.f();
         this.deactivateByQIdStatement.a(stmt);
      }

   }

   /**
    * Binding follows the SQL placeholders, so uid goes last at position 5 although it is the first
    * parameter. isActive is left unchanged.
    */
   @Override
   public final void updateQuestion(int uid, String question, String optionA, String optionB, int answer) {
      this.database.d();
      androidx.g.a.f_2 stmt = this.updateQuestionStatement.b();
      if (question == null) {
         stmt.a(1);
      } else {
         stmt.a(1, question);
      }

      if (optionA == null) {
         stmt.a(2);
      } else {
         stmt.a(2, optionA);
      }

      if (optionB == null) {
         stmt.a(3);
      } else {
         stmt.a(3, optionB);
      }

      stmt.a(4, answer);
      stmt.a(5, uid);
      this.database.e();
      try {
         stmt.a();
         this.database.g();
      } finally {
         this.database.f();
         this.updateQuestionStatement.a(stmt);
      }

   }

    /**
     * Only active rows for this qId, in ascending uid order. Deactivated rows drop out here but
     * remain stored.
     */
    @Override
    public final List<InviteQuestion> getByQuestion(int qId) {
        androidx.room.l statement = androidx.room.l.a("SELECT * FROM inviteQuestions_table WHERE isActive = 1 AND qId = ? ORDER BY uid ASC", 1);
        statement.a(1, qId);
        this.database.d();
        Cursor cursor = this.database.a(statement);
        List<InviteQuestion> result;
       try {
          int columnIndexOfUid = androidx.room.a.a_2.a(cursor, "uid");
          int columnIndexOfQId = androidx.room.a.a_2.a(cursor, "qId");
          int columnIndexOfQuesId = androidx.room.a.a_2.a(cursor, "quesId");
          int columnIndexOfQuestion = androidx.room.a.a_2.a(cursor, "question");
          int columnIndexOfOptionA = androidx.room.a.a_2.a(cursor, "optiona");
          int columnIndexOfOptionB = androidx.room.a.a_2.a(cursor, "optionb");
          int columnIndexOfCorrectAnswer = androidx.room.a.a_2.a(cursor, "correctAnswer");
          int columnIndexOfIsActive = androidx.room.a.a_2.a(cursor, "isActive");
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
            inviteQuestion.isActive = cursor.getInt(columnIndexOfIsActive);
            result.add(inviteQuestion);
          }

         return result;
       } finally {
          cursor.close();
          statement.a();
       }
    }

   @Override
   public final int countActive(int questionId) {
      // COUNT(*) without GROUP BY always yields one row, so the 0 fallback is not reached. Rows
      // with an isActive other than 0 or 1 are in neither count.
      androidx.room.l statement = androidx.room.l.a("SELECT COUNT(*) FROM inviteQuestions_table WHERE qId = ? AND isActive = 1", 1);
      statement.a(1, questionId);
      this.database.d();
      Cursor cursor = this.database.a(statement);

      int count;
      try {
         boolean hasResult = cursor.moveToFirst();
         int result = 0;
         if (hasResult) {
            result = cursor.getInt(0);
         }

         count = result;
      } finally {
         cursor.close();
         statement.a();
      }

      return count;
   }

   @Override
   public final int countInactive(int questionId) {
      androidx.room.l statement = androidx.room.l.a("SELECT COUNT(*) FROM inviteQuestions_table WHERE qId = ? AND isActive = 0", 1);
      statement.a(1, questionId);
      this.database.d();
      Cursor cursor = this.database.a(statement);

      int count;
      try {
         boolean hasResult = cursor.moveToFirst();
         int result = 0;
         if (hasResult) {
            result = cursor.getInt(0);
         }

         count = result;
      } finally {
         cursor.close();
         statement.a();
      }

      return count;
   }
}
