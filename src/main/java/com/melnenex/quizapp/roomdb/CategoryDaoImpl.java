package com.melnenex.quizapp.roomdb;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * Row mapping for cat_table, kept the same by the insert binding and the three list queries: title
 * to group_id, description to cat_id, imageUrl to cat_name, category to cat_type, creatorId to
 * cat_image, questionCount to cat_level, status to cat_version, startDate to color_code, endDate
 * to text_color_code, version to cat_seconds, lastSyncTime to access_time. If one place changes,
 * all four must change, or values land in the wrong field.
 */
public final class CategoryDaoImpl implements QuizDao {
   private final androidx.room.i database;

   private final androidx.room.b_2 insertionAdapter;
   private final androidx.room.m updateLevelStatement;
   private final androidx.room.m updateAccessTimeStatement;
   private final androidx.room.m resetLevelStatement;
   private final androidx.room.m updateVersionStatement;

   public CategoryDaoImpl(androidx.room.i database) {
      this.database = database;
      this.insertionAdapter = new androidx.room.b_2(database) {
         @Override
         public final String a() {
            // nullif(?, 0) sends an id of 0 as NULL for uid, not a literal 0. OR ABORT makes a
            // constraint conflict stop the statement with an error.
            return "INSERT OR ABORT INTO `cat_table`(`uid`,`group_id`,`cat_id`,`cat_name`,`cat_type`,`cat_image`,`cat_level`,`cat_version`,`color_code`,`text_color_code`,`cat_seconds`,`access_time`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)";
         }

         @Override
         public final void a(androidx.g.a.f_2 stmt, Object item) {
            QuizRecord value = (QuizRecord) item;
            // Bind positions are 1-based and follow the column list above, so 1 is uid and 12 is
            // access_time.
            stmt.a(1, value.id);
            if (value.title == null) {
               stmt.a(2);
            } else {
               stmt.a(2, value.title);
            }
            if (value.description == null) {
               stmt.a(3);
            } else {
               stmt.a(3, value.description);
            }
            if (value.imageUrl == null) {
               stmt.a(4);
            } else {
               stmt.a(4, value.imageUrl);
            }
            if (value.category == null) {
               stmt.a(5);
            } else {
               stmt.a(5, value.category);
            }
            if (value.creatorId == null) {
               stmt.a(6);
            } else {
               stmt.a(6, value.creatorId);
            }
            stmt.a(7, value.questionCount);
            stmt.a(8, value.status);
            if (value.startDate == null) {
               stmt.a(9);
            } else {
               stmt.a(9, value.startDate);
            }
            if (value.endDate == null) {
               stmt.a(10);
            } else {
               stmt.a(10, value.endDate);
            }
            stmt.a(11, value.version);
            stmt.a(12, value.lastSyncTime);
         }
      };
      this.updateLevelStatement = new androidx.room.m(database) {
         @Override
         public final String a() {
            return "UPDATE cat_table SET cat_level = ? WHERE cat_id = ?";
         }
      };
      this.updateAccessTimeStatement = new androidx.room.m(database) {
         @Override
         public final String a() {
            return "UPDATE cat_table SET access_time = ? WHERE cat_id = ?";
         }
      };
      this.resetLevelStatement = new androidx.room.m(database) {
         @Override
         public final String a() {
            return "UPDATE cat_table SET cat_level = 0";
         }
      };
      this.updateVersionStatement = new androidx.room.m(database) {
         @Override
         public final String a() {
            return "UPDATE cat_table SET cat_version = ? WHERE cat_id = ?";
         }
      };
   }

   /**
    * All records go through one d/e...g/f bracket. An empty array reaches the adapter with no
    * rows.
    */
   @Override
   public final void insertAll(QuizRecord... categorys) {
      this.database.d();
      this.database.e();
      try {
         this.insertionAdapter.a(categorys);
         // g() is reached only if every row in the batch inserted without throwing. f() runs in
         // finally either way.
         this.database.g();
      } finally {
         this.database.f();
      }
   }

   /**
    * Sets cat_level for the row with this cat_id. Binding follows the SQL: level at 1, catId at 2.
    */
   @Override
   public final void updateText (int level, String catId) {
      this.database.d();
      androidx.g.a.f_2 stmt = this.updateLevelStatement.b();
      stmt.a(1, level);
      if (catId == null) {
         stmt.a(2);
      } else {
         stmt.a(2, catId);
      }

      this.database.e();
      try {
         stmt.a();
         this.database.g();
      } finally {
         this.database.f();
         // The statement is handed back in finally, after f(), also when execution throws.
         this.updateLevelStatement.a(stmt);
      }

   }

   /**
    * The parameters are (id, time), but the SQL order puts time at 1 and id at 2.
    */
   @Override
   public final void updateTime (String id, long accessTime) {
      this.database.d();
      androidx.g.a.f_2 stmt = this.updateAccessTimeStatement.b();
      stmt.a(1, accessTime);
      if (id == null) {
         stmt.a(2);
      } else {
         stmt.a(2, id);
      }

      this.database.e();
      try {
         stmt.a();
         this.database.g();
      } finally {
         this.database.f();
         this.updateAccessTimeStatement.a(stmt);
      }

   }

   /**
    * Despite the name, no row is removed. Every row's cat_level is set to 0 and the other columns
    * are kept.
    */
   @Override
   public final void deleteAll() {
      this.database.d();
      androidx.g.a.f_2 stmt = this.resetLevelStatement.b();
      this.database.e();
      try {
         stmt.a();
         this.database.g();
      } finally {
         this.database.f();
         this.resetLevelStatement.a(stmt);
      }
   }

   /**
    * Writes flag into cat_version for this cat_id. deleteByKey reads the same column back.
    */
   @Override
   public final void updateFlag (String catId, int flag) {
      this.database.d();
      androidx.g.a.f_2 stmt = this.updateVersionStatement.b();
      stmt.a(1, flag);
      if (catId == null) {
         stmt.a(2);
      } else {
         stmt.a(2, catId);
      }

      this.database.e();
      try {
         stmt.a();
         this.database.g();
      } finally {
         this.database.f();
         this.updateVersionStatement.a(stmt);
      }
   }

   /**
    * Every row in no set order. An empty table gives an empty list.
    */
   @Override
   public final List<QuizRecord> getAll() {
      androidx.room.l statement = androidx.room.l.a("SELECT * FROM cat_table", 0);
      this.database.d();
      Cursor cursor = this.database.a(statement);
      List<QuizRecord> result;
      try {
         // Indexes are looked up by column name once, before the loop, so the column order of
         // SELECT * does not matter.
         int columnIndexOfId = androidx.room.a.a_2.a(cursor, "uid");
         int columnIndexOfGroupId = androidx.room.a.a_2.a(cursor, "group_id");
         int columnIndexOfCatId = androidx.room.a.a_2.a(cursor, "cat_id");
         int columnIndexOfCatName = androidx.room.a.a_2.a(cursor, "cat_name");
         int columnIndexOfCatType = androidx.room.a.a_2.a(cursor, "cat_type");
         int columnIndexOfCatImage = androidx.room.a.a_2.a(cursor, "cat_image");
         int columnIndexOfCatLevel = androidx.room.a.a_2.a(cursor, "cat_level");
         int columnIndexOfCatVersion = androidx.room.a.a_2.a(cursor, "cat_version");
         int columnIndexOfColorCode = androidx.room.a.a_2.a(cursor, "color_code");
         int columnIndexOfTextColorCode = androidx.room.a.a_2.a(cursor, "text_color_code");
         int columnIndexOfCatSeconds = androidx.room.a.a_2.a(cursor, "cat_seconds");
         int columnIndexOfAccessTime = androidx.room.a.a_2.a(cursor, "access_time");
         // Pre-sized to the cursor's row count.
         result = new ArrayList<>(cursor.getCount());

         while(cursor.moveToNext()) {
            QuizRecord quizRecord = new QuizRecord();
            quizRecord.id = cursor.getInt(columnIndexOfId);
            quizRecord.title = cursor.getString(columnIndexOfGroupId);
            quizRecord.description = cursor.getString(columnIndexOfCatId);
            quizRecord.imageUrl = cursor.getString(columnIndexOfCatName);
            quizRecord.category = cursor.getString(columnIndexOfCatType);
            quizRecord.creatorId = cursor.getString(columnIndexOfCatImage);
            quizRecord.questionCount = cursor.getInt(columnIndexOfCatLevel);
            quizRecord.status = cursor.getInt(columnIndexOfCatVersion);
            quizRecord.startDate = cursor.getString(columnIndexOfColorCode);
            quizRecord.endDate = cursor.getString(columnIndexOfTextColorCode);
            quizRecord.version = cursor.getInt(columnIndexOfCatSeconds);
            quizRecord.lastSyncTime = cursor.getLong(columnIndexOfAccessTime);
            result.add(quizRecord);
         }

         return result;
      } finally {
         // The cursor and statement are released here even though the return sits inside try.
         cursor.close();
         statement.a();
      }
   }

   /**
    * Same mapping as getAll, filtered on group_id, the column that holds QuizRecord.title.
    */
   @Override
   public final List<QuizRecord> getAllByKey(String groupId) {
      androidx.room.l statement = androidx.room.l.a("SELECT * FROM cat_table WHERE group_id =?", 1);
      if (groupId == null) {
         statement.e[1] = 1;
      } else {
         statement.a(1, groupId);
      }

      this.database.d();
      Cursor cursor = this.database.a(statement);
      List<QuizRecord> result;
      try {
         int columnIndexOfId = androidx.room.a.a_2.a(cursor, "uid");
         int columnIndexOfGroupId = androidx.room.a.a_2.a(cursor, "group_id");
         int columnIndexOfCatId = androidx.room.a.a_2.a(cursor, "cat_id");
         int columnIndexOfCatName = androidx.room.a.a_2.a(cursor, "cat_name");
         int columnIndexOfCatType = androidx.room.a.a_2.a(cursor, "cat_type");
         int columnIndexOfCatImage = androidx.room.a.a_2.a(cursor, "cat_image");
         int columnIndexOfCatLevel = androidx.room.a.a_2.a(cursor, "cat_level");
         int columnIndexOfCatVersion = androidx.room.a.a_2.a(cursor, "cat_version");
         int columnIndexOfColorCode = androidx.room.a.a_2.a(cursor, "color_code");
         int columnIndexOfTextColorCode = androidx.room.a.a_2.a(cursor, "text_color_code");
         int columnIndexOfCatSeconds = androidx.room.a.a_2.a(cursor, "cat_seconds");
         int columnIndexOfAccessTime = androidx.room.a.a_2.a(cursor, "access_time");
         result = new ArrayList<>(cursor.getCount());

         while(cursor.moveToNext()) {
            QuizRecord quizRecord = new QuizRecord();
            quizRecord.id = cursor.getInt(columnIndexOfId);
            quizRecord.title = cursor.getString(columnIndexOfGroupId);
            quizRecord.description = cursor.getString(columnIndexOfCatId);
            quizRecord.imageUrl = cursor.getString(columnIndexOfCatName);
            quizRecord.category = cursor.getString(columnIndexOfCatType);
            quizRecord.creatorId = cursor.getString(columnIndexOfCatImage);
            quizRecord.questionCount = cursor.getInt(columnIndexOfCatLevel);
            quizRecord.status = cursor.getInt(columnIndexOfCatVersion);
            quizRecord.startDate = cursor.getString(columnIndexOfColorCode);
            quizRecord.endDate = cursor.getString(columnIndexOfTextColorCode);
            quizRecord.version = cursor.getInt(columnIndexOfCatSeconds);
            quizRecord.lastSyncTime = cursor.getLong(columnIndexOfAccessTime);
            result.add(quizRecord);
         }

         return result;
      } finally {
         cursor.close();
         statement.a();
      }
   }

   /**
    * Returns cat_level, not a count, of the first row with this cat_id, or 0 when none matches. A
    * stored level of 0 and a missing row look the same to callers.
    */
   @Override
   public final int countByKey (String catId) {
      androidx.room.l statement = androidx.room.l.a("SELECT cat_level FROM cat_table WHERE cat_id = ?", 1);
      if (catId == null) {
         statement.e[1] = 1;
      } else {
         statement.a(1, catId);
      }

      this.database.d();
      Cursor cursor = this.database.a(statement);

      int value;
      try {
         boolean hasResult = cursor.moveToFirst();
         int result = 0;
         if (hasResult) {
            result = cursor.getInt(0);
         }

         value = result;
      } finally {
         cursor.close();
         statement.a();
      }

      return value;
   }

   /**
    * Returns cat_name for this cat_id, or null when no row matches.
    */
   @Override
   public final String findNameByKey (String catId) {
      androidx.room.l statement = androidx.room.l.a("SELECT cat_name FROM cat_table WHERE cat_id = ?", 1);
      if (catId == null) {
         statement.e[1] = 1;
      } else {
         statement.a(1, catId);
      }

      this.database.d();
      Cursor cursor = this.database.a(statement);

      String value;
      try {
         boolean hasResult = cursor.moveToFirst();
         String result = null;
         if (hasResult) {
            result = cursor.getString(0);
         }

         value = result;
      } finally {
         cursor.close();
         statement.a();
      }

      return value;
   }

   /**
    * At most 5 rows, largest access_time first, and rows whose access_time is 1 are left out. A
    * NULL access_time also fails != in SQL, so those rows are excluded too. Example: times 1, 50
    * and 30 give the rows with 50, then 30.
    */
   @Override
   public final List<QuizRecord> getAllActive() {
      androidx.room.l statement = androidx.room.l.a("SELECT * FROM cat_table WHERE access_time!= 1 ORDER BY access_time DESC LIMIT 5", 0);
      this.database.d();
      Cursor cursor = this.database.a(statement);
      List<QuizRecord> result;
      try {
         int columnIndexOfId = androidx.room.a.a_2.a(cursor, "uid");
         int columnIndexOfGroupId = androidx.room.a.a_2.a(cursor, "group_id");
         int columnIndexOfCatId = androidx.room.a.a_2.a(cursor, "cat_id");
         int columnIndexOfCatName = androidx.room.a.a_2.a(cursor, "cat_name");
         int columnIndexOfCatType = androidx.room.a.a_2.a(cursor, "cat_type");
         int columnIndexOfCatImage = androidx.room.a.a_2.a(cursor, "cat_image");
         int columnIndexOfCatLevel = androidx.room.a.a_2.a(cursor, "cat_level");
         int columnIndexOfCatVersion = androidx.room.a.a_2.a(cursor, "cat_version");
         int columnIndexOfColorCode = androidx.room.a.a_2.a(cursor, "color_code");
         int columnIndexOfTextColorCode = androidx.room.a.a_2.a(cursor, "text_color_code");
         int columnIndexOfCatSeconds = androidx.room.a.a_2.a(cursor, "cat_seconds");
         int columnIndexOfAccessTime = androidx.room.a.a_2.a(cursor, "access_time");
         result = new ArrayList<>(cursor.getCount());

         while(cursor.moveToNext()) {
            QuizRecord quizRecord = new QuizRecord();
            quizRecord.id = cursor.getInt(columnIndexOfId);
            quizRecord.title = cursor.getString(columnIndexOfGroupId);
            quizRecord.description = cursor.getString(columnIndexOfCatId);
            quizRecord.imageUrl = cursor.getString(columnIndexOfCatName);
            quizRecord.category = cursor.getString(columnIndexOfCatType);
            quizRecord.creatorId = cursor.getString(columnIndexOfCatImage);
            quizRecord.questionCount = cursor.getInt(columnIndexOfCatLevel);
            quizRecord.status = cursor.getInt(columnIndexOfCatVersion);
            quizRecord.startDate = cursor.getString(columnIndexOfColorCode);
            quizRecord.endDate = cursor.getString(columnIndexOfTextColorCode);
            quizRecord.version = cursor.getInt(columnIndexOfCatSeconds);
            quizRecord.lastSyncTime = cursor.getLong(columnIndexOfAccessTime);
            result.add(quizRecord);

         }

         return result;
      } finally {
         cursor.close();
         statement.a();
      }
   }

   /**
    * Returns cat_level of every row, not uid. A NULL level becomes a null element, so callers that
    * unbox must check for it.
    */
   @Override
   public final List<Integer> getIds() {
      androidx.room.l statement = androidx.room.l.a("SELECT cat_level FROM cat_table", 0);
      this.database.d();
      Cursor cursor = this.database.a(statement);
      List<Integer> result;
      try {
         result = new ArrayList<>(cursor.getCount());

         while(cursor.moveToNext()) {
            Integer item;
            if (cursor.isNull(0)) {
               item = null;
            } else {
               item = cursor.getInt(0);
            }

            result.add(item);
         }

         return result;
      } finally {
         cursor.close();
         statement.a();
      }
   }

   /**
    * Reads cat_version for this cat_id and deletes nothing. Returns 0 when no row matches, the
    * same as a stored 0.
    */
   @Override
   public final int deleteByKey(String catId) {
      androidx.room.l statement = androidx.room.l.a("SELECT cat_version FROM cat_table WHERE cat_id = ?", 1);
      if (catId == null) {
         statement.e[1] = 1;
      } else {
         statement.a(1, catId);
      }

      this.database.d();
      Cursor cursor = this.database.a(statement);

      int value;
      try {
         boolean hasResult = cursor.moveToFirst();
         int result = 0;
         if (hasResult) {
            result = cursor.getInt(0);
         }

         value = result;
      } finally {
         cursor.close();
         statement.a();
      }

      return value;
   }
}
