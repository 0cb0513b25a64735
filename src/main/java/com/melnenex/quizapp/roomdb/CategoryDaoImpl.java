/*
 * Reads and writes QuizRecord rows in cat_table through Room's low-level API. Writes bind their
 * parameters in placeholder order onto the insertion adapter or one of four shared UPDATE
 * statements, then run inside a beginTransaction, setTransactionSuccessful, endTransaction
 * bracket. Reads acquire a pooled RoomSQLiteQuery, bind any argument, walk the cursor, and close
 * the cursor and release the query in finally. Every method calls assertNotSuspendingTransaction
 * before it touches the database. The three targeted updates and the three single-value lookups
 * find rows by cat_id, so a null cat_id matches nothing.
 */
package com.melnenex.quizapp.roomdb;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * Row mapping for cat_table, kept the same by the insert binding and the three list queries: groupId
 * to group_id, catId to cat_id, catName to cat_name, catType to cat_type, catImage to
 * cat_image, catLevel to cat_level, catVersion to cat_version, colorCode to color_code, textColorCode
 * to text_color_code, catSeconds to cat_seconds, accessTime to access_time. If one place changes,
 * all four must change, or values land in the wrong field.
 */
public final class CategoryDaoImpl implements QuizDao {
   /**
    * Every statement and query below runs against this database, and its transaction calls bracket
    * every write.
    */
   private final androidx.room.RoomDatabase database;

   /**
    * Builds and binds the INSERT for QuizRecord rows; insertAll hands it whole arrays.
    */
   private final androidx.room.EntityInsertionAdapter insertionAdapter;
   /**
    * Each shared statement holds one fixed SQL string. A caller acquires it, binds, executes and
    * releases it, so the compiled statement can be reused across calls.
    */
   private final androidx.room.SharedSQLiteStatement updateLevelStatement;
   private final androidx.room.SharedSQLiteStatement updateAccessTimeStatement;
   private final androidx.room.SharedSQLiteStatement resetLevelStatement;
   private final androidx.room.SharedSQLiteStatement updateVersionStatement;

   /**
    * Creates the insertion adapter and the four shared UPDATE statements, all tied to the one
    * database passed in.
    */
   public CategoryDaoImpl(androidx.room.RoomDatabase database) {
      this.database = database;
      this.insertionAdapter = new androidx.room.EntityInsertionAdapter(database) {
         @Override
         public final String createQuery() {
            // Placeholders 1 to 12 follow the column list in order, and bind() must fill them in
            // that same order. nullif(?, 0) turns an id of 0 into NULL, so a new record with id 0
            // is not stored with an explicit uid of 0, while an id of 7 is stored as 7. OR ABORT
            // makes a constraint conflict throw, which in insertAll skips setTransactionSuccessful
            // and so rolls back the whole batch.
            return "INSERT OR ABORT INTO `cat_table`(`uid`,`group_id`,`cat_id`,`cat_name`,`cat_type`,`cat_image`,`cat_level`,`cat_version`,`color_code`,`text_color_code`,`cat_seconds`,`access_time`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)";
         }

         @Override
         public final void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, Object item) {
            // The adapter is only given QuizRecord objects here; any other type would throw
            // ClassCastException at this cast.
            QuizRecord value = (QuizRecord) item;
            // id is bound as it is; the nullif in the SQL handles the 0 case.
            stmt.bindLong(1, value.id);
            // Each String field binds NULL explicitly when null, because bindString does not
            // accept a null value. The int and long fields always bind a number.
            if (value.groupId == null) {
               stmt.bindNull(2);
            } else {
               stmt.bindString(2, value.groupId);
            }
            if (value.catId == null) {
               stmt.bindNull(3);
            } else {
               stmt.bindString(3, value.catId);
            }
            if (value.catName == null) {
               stmt.bindNull(4);
            } else {
               stmt.bindString(4, value.catName);
            }
            if (value.catType == null) {
               stmt.bindNull(5);
            } else {
               stmt.bindString(5, value.catType);
            }
            if (value.catImage == null) {
               stmt.bindNull(6);
            } else {
               stmt.bindString(6, value.catImage);
            }
            // catLevel and catVersion are primitives, so this path never writes NULL into
            // cat_level or cat_version.
            stmt.bindLong(7, value.catLevel);
            stmt.bindLong(8, value.catVersion);
            if (value.colorCode == null) {
               stmt.bindNull(9);
            } else {
               stmt.bindString(9, value.colorCode);
            }
            if (value.textColorCode == null) {
               stmt.bindNull(10);
            } else {
               stmt.bindString(10, value.textColorCode);
            }
            // Index 12, access_time, is the column getRecentlyPlayed filters and sorts on.
            stmt.bindLong(11, value.catSeconds);
            stmt.bindLong(12, value.accessTime);
         }
      };
      this.updateLevelStatement = new androidx.room.SharedSQLiteStatement(database) {
         @Override
         public final String createQuery() {
            // Placeholder 1 is the new level and placeholder 2 the cat_id; updateLevel binds them
            // in that order.
            return "UPDATE cat_table SET cat_level = ? WHERE cat_id = ?";
         }
      };
      this.updateAccessTimeStatement = new androidx.room.SharedSQLiteStatement(database) {
         @Override
         public final String createQuery() {
            // Only access_time changes, so the row's level and version stay as they were.
            return "UPDATE cat_table SET access_time = ? WHERE cat_id = ?";
         }
      };
      this.resetLevelStatement = new androidx.room.SharedSQLiteStatement(database) {
         @Override
         public final String createQuery() {
            return "UPDATE cat_table SET cat_level = 0";
         }
      };
      this.updateVersionStatement = new androidx.room.SharedSQLiteStatement(database) {
         @Override
         public final String createQuery() {
            return "UPDATE cat_table SET cat_version = ? WHERE cat_id = ?";
         }
      };
   }

   /**
    * All records go through one beginTransaction/endTransaction bracket. An empty array reaches
    * the adapter with no rows.
    */
   @Override
   public final void insertAll(QuizRecord... categories) {
      // The check runs before beginTransaction, so a call from inside a suspending Room
      // transaction fails before any row is written.
      this.database.assertNotSuspendingTransaction();
      this.database.beginTransaction();
      try {
         // The adapter runs one INSERT per array element, in array order, on the same compiled
         // statement.
         this.insertionAdapter.insert(categories);
         // setTransactionSuccessful() is reached only if every row in the batch inserted without
         // throwing. endTransaction() runs in finally either way.
         this.database.setTransactionSuccessful();
      } finally {
         this.database.endTransaction();
      }
   }

   /**
    * The parameter order (level, catId) matches placeholders 1 and 2. A null catId binds NULL, and
    * cat_id = NULL is never true in SQL, so nothing changes. The row count from
    * executeUpdateDelete is dropped, so callers cannot tell whether any row matched.
    */
   @Override
   public final void updateLevel (int level, String catId) {
      this.database.assertNotSuspendingTransaction();
      androidx.sqlite.db.SupportSQLiteStatement stmt = this.updateLevelStatement.acquire();
      stmt.bindLong(1, level);
      if (catId == null) {
         stmt.bindNull(2);
      } else {
         stmt.bindString(2, catId);
      }

      this.database.beginTransaction();
      try {
         stmt.executeUpdateDelete();
         this.database.setTransactionSuccessful();
      } finally {
         this.database.endTransaction();
         // The statement is handed back in finally, after endTransaction(), also when execution throws.
         this.updateLevelStatement.release(stmt);
      }

   }

   /**
    * The Java parameters come as (id, accessTime), but the SQL wants the time first, so accessTime
    * binds at 1 and id at 2. Swapping the two would match rows on the time and store the id. A
    * null id updates no row.
    */
   @Override
   public final void updateLastPlayed (String id, long accessTime) {
      this.database.assertNotSuspendingTransaction();
      androidx.sqlite.db.SupportSQLiteStatement stmt = this.updateAccessTimeStatement.acquire();
      stmt.bindLong(1, accessTime);
      if (id == null) {
         stmt.bindNull(2);
      } else {
         stmt.bindString(2, id);
      }

      this.database.beginTransaction();
      try {
         stmt.executeUpdateDelete();
         this.database.setTransactionSuccessful();
      } finally {
         this.database.endTransaction();
         this.updateAccessTimeStatement.release(stmt);
      }

   }

   /**
    * No row is removed. Every row's cat_level is set to 0 and the other columns
    * are kept.
    */
   @Override
   public final void resetAllLevels() {
      this.database.assertNotSuspendingTransaction();
      // The reset SQL has no placeholders, so nothing is bound between acquire and execute.
      androidx.sqlite.db.SupportSQLiteStatement stmt = this.resetLevelStatement.acquire();
      this.database.beginTransaction();
      try {
         stmt.executeUpdateDelete();
         this.database.setTransactionSuccessful();
      } finally {
         this.database.endTransaction();
         this.resetLevelStatement.release(stmt);
      }
   }

   /**
    * Writes quizVersion into cat_version for this cat_id. getQuizVersion reads the same column back.
    */
   @Override
   public final void updateQuizVersion (String catId, int quizVersion) {
      this.database.assertNotSuspendingTransaction();
      androidx.sqlite.db.SupportSQLiteStatement stmt = this.updateVersionStatement.acquire();
      // The parameters arrive as (catId, quizVersion), the reverse of updateLevel, but both
      // methods bind the value at 1 and cat_id at 2. For example, updateQuizVersion("a", 3) sets
      // cat_version to 3 where cat_id is 'a'.
      stmt.bindLong(1, quizVersion);
      if (catId == null) {
         stmt.bindNull(2);
      } else {
         stmt.bindString(2, catId);
      }

      this.database.beginTransaction();
      try {
         stmt.executeUpdateDelete();
         this.database.setTransactionSuccessful();
      } finally {
         this.database.endTransaction();
         this.updateVersionStatement.release(stmt);
      }
   }

   @Override
   public final List<QuizRecord> getAll() {
      // The argument count of 0 matches the zero placeholders in the SQL. The query object comes
      // from a pool and goes back to it through release() in finally.
      androidx.room.RoomSQLiteQuery statement = androidx.room.RoomSQLiteQuery.acquire("SELECT * FROM cat_table", 0);
      this.database.assertNotSuspendingTransaction();
      Cursor cursor = this.database.query(statement);
      List<QuizRecord> result;
      try {
         // Column positions are looked up by name once, before the loop, so the column order of
         // SELECT * does not matter. A missing column makes getColumnIndexOrThrow throw
         // IllegalArgumentException.
         int columnIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "uid");
         int columnIndexOfGroupId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "group_id");
         int columnIndexOfCatId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "cat_id");
         int columnIndexOfCatName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "cat_name");
         int columnIndexOfCatType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "cat_type");
         int columnIndexOfCatImage = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "cat_image");
         int columnIndexOfCatLevel = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "cat_level");
         int columnIndexOfCatVersion = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "cat_version");
         int columnIndexOfColorCode = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "color_code");
         int columnIndexOfTextColorCode = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "text_color_code");
         int columnIndexOfCatSeconds = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "cat_seconds");
         int columnIndexOfAccessTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "access_time");
         // The list is presized to the row count. An empty table gives an empty list, never null.
         result = new ArrayList<>(cursor.getCount());

         // The cursor starts before the first row, so moveToNext visits each row exactly once.
         while(cursor.moveToNext()) {
            QuizRecord quizRecord = new QuizRecord();
            quizRecord.id = cursor.getInt(columnIndexOfId);
            quizRecord.groupId = cursor.getString(columnIndexOfGroupId);
            quizRecord.catId = cursor.getString(columnIndexOfCatId);
            quizRecord.catName = cursor.getString(columnIndexOfCatName);
            quizRecord.catType = cursor.getString(columnIndexOfCatType);
            quizRecord.catImage = cursor.getString(columnIndexOfCatImage);
            quizRecord.catLevel = cursor.getInt(columnIndexOfCatLevel);
            quizRecord.catVersion = cursor.getInt(columnIndexOfCatVersion);
            quizRecord.colorCode = cursor.getString(columnIndexOfColorCode);
            quizRecord.textColorCode = cursor.getString(columnIndexOfTextColorCode);
            quizRecord.catSeconds = cursor.getInt(columnIndexOfCatSeconds);
            // access_time is read as a long to match bindLong(12, ...) in the insert; reading it
            // as an int could cut off large values.
            quizRecord.accessTime = cursor.getLong(columnIndexOfAccessTime);
            result.add(quizRecord);
         }

         return result;
      } finally {
         // Both cleanups run in finally, so an exception while mapping rows still closes the
         // cursor and returns the query to the pool.
         cursor.close();
         statement.release();
      }
   }

   /**
    * Same mapping as getAll, filtered on group_id, the column that holds QuizRecord.groupId.
    */
   @Override
   public final List<QuizRecord> getByGroup(String groupId) {
      // The SQL has one placeholder, so the argument count passed to acquire is 1.
      androidx.room.RoomSQLiteQuery statement = androidx.room.RoomSQLiteQuery.acquire("SELECT * FROM cat_table WHERE group_id =?", 1);
      // A null groupId binds NULL, and group_id = NULL matches no row in SQL, so the list comes
      // back empty rather than listing rows with a null group.
      if (groupId == null) {
         statement.bindNull(1);
      } else {
         statement.bindString(1, groupId);
      }

      this.database.assertNotSuspendingTransaction();
      Cursor cursor = this.database.query(statement);
      List<QuizRecord> result;
      try {
         int columnIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "uid");
         int columnIndexOfGroupId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "group_id");
         int columnIndexOfCatId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "cat_id");
         int columnIndexOfCatName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "cat_name");
         int columnIndexOfCatType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "cat_type");
         int columnIndexOfCatImage = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "cat_image");
         int columnIndexOfCatLevel = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "cat_level");
         int columnIndexOfCatVersion = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "cat_version");
         int columnIndexOfColorCode = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "color_code");
         int columnIndexOfTextColorCode = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "text_color_code");
         int columnIndexOfCatSeconds = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "cat_seconds");
         int columnIndexOfAccessTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "access_time");
         result = new ArrayList<>(cursor.getCount());

         while(cursor.moveToNext()) {
            QuizRecord quizRecord = new QuizRecord();
            quizRecord.id = cursor.getInt(columnIndexOfId);
            quizRecord.groupId = cursor.getString(columnIndexOfGroupId);
            quizRecord.catId = cursor.getString(columnIndexOfCatId);
            quizRecord.catName = cursor.getString(columnIndexOfCatName);
            quizRecord.catType = cursor.getString(columnIndexOfCatType);
            quizRecord.catImage = cursor.getString(columnIndexOfCatImage);
            quizRecord.catLevel = cursor.getInt(columnIndexOfCatLevel);
            quizRecord.catVersion = cursor.getInt(columnIndexOfCatVersion);
            quizRecord.colorCode = cursor.getString(columnIndexOfColorCode);
            quizRecord.textColorCode = cursor.getString(columnIndexOfTextColorCode);
            quizRecord.catSeconds = cursor.getInt(columnIndexOfCatSeconds);
            quizRecord.accessTime = cursor.getLong(columnIndexOfAccessTime);
            result.add(quizRecord);
         }

         return result;
      } finally {
         cursor.close();
         statement.release();
      }
   }

   /**
    * Returns cat_level of the first row with this cat_id, or 0 when none matches. A
    * stored level of 0 and a missing row look the same to callers.
    */
   @Override
   public final int getLevel (String catId) {
      androidx.room.RoomSQLiteQuery statement = androidx.room.RoomSQLiteQuery.acquire("SELECT cat_level FROM cat_table WHERE cat_id = ?", 1);
      // With a null catId no row can match, so the method returns 0.
      if (catId == null) {
         statement.bindNull(1);
      } else {
         statement.bindString(1, catId);
      }

      this.database.assertNotSuspendingTransaction();
      Cursor cursor = this.database.query(statement);

      int value = 0;
      try {
         if (cursor.moveToFirst()) {
            // Index 0 is cat_level, the only column selected.
            value = cursor.getInt(0);
         }
      } finally {
         cursor.close();
         statement.release();
      }

      return value;
   }

   /**
    * Returns cat_name of the first row matching catId, or null when no row matches or catId is
    * null. Like getLevel, it reads only column 0.
    */
   @Override
   public final String getCategoryName (String catId) {
      androidx.room.RoomSQLiteQuery statement = androidx.room.RoomSQLiteQuery.acquire("SELECT cat_name FROM cat_table WHERE cat_id = ?", 1);
      if (catId == null) {
         statement.bindNull(1);
      } else {
         statement.bindString(1, catId);
      }

      this.database.assertNotSuspendingTransaction();
      Cursor cursor = this.database.query(statement);

      String value = null;
      try {
         if (cursor.moveToFirst()) {
            value = cursor.getString(0);
         }
      } finally {
         cursor.close();
         statement.release();
      }

      return value;
   }

   @Override
   public final List<QuizRecord> getRecentlyPlayed() {
      // Drops rows whose access_time is 1. It also drops rows where access_time is NULL, since the
      // comparison is then not true. It then keeps the five largest times, newest first. For times
      // 1, 50, 40, 30, 20, 10 and 5, it returns the rows with 50, 40, 30, 20 and 10.
      androidx.room.RoomSQLiteQuery statement = androidx.room.RoomSQLiteQuery.acquire("SELECT * FROM cat_table WHERE access_time!= 1 ORDER BY access_time DESC LIMIT 5", 0);
      this.database.assertNotSuspendingTransaction();
      Cursor cursor = this.database.query(statement);
      List<QuizRecord> result;
      try {
         int columnIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "uid");
         int columnIndexOfGroupId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "group_id");
         int columnIndexOfCatId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "cat_id");
         int columnIndexOfCatName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "cat_name");
         int columnIndexOfCatType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "cat_type");
         int columnIndexOfCatImage = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "cat_image");
         int columnIndexOfCatLevel = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "cat_level");
         int columnIndexOfCatVersion = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "cat_version");
         int columnIndexOfColorCode = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "color_code");
         int columnIndexOfTextColorCode = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "text_color_code");
         int columnIndexOfCatSeconds = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "cat_seconds");
         int columnIndexOfAccessTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "access_time");
         // Because of LIMIT 5, this list holds at most five records.
         result = new ArrayList<>(cursor.getCount());

         while(cursor.moveToNext()) {
            QuizRecord quizRecord = new QuizRecord();
            quizRecord.id = cursor.getInt(columnIndexOfId);
            quizRecord.groupId = cursor.getString(columnIndexOfGroupId);
            quizRecord.catId = cursor.getString(columnIndexOfCatId);
            quizRecord.catName = cursor.getString(columnIndexOfCatName);
            quizRecord.catType = cursor.getString(columnIndexOfCatType);
            quizRecord.catImage = cursor.getString(columnIndexOfCatImage);
            quizRecord.catLevel = cursor.getInt(columnIndexOfCatLevel);
            quizRecord.catVersion = cursor.getInt(columnIndexOfCatVersion);
            quizRecord.colorCode = cursor.getString(columnIndexOfColorCode);
            quizRecord.textColorCode = cursor.getString(columnIndexOfTextColorCode);
            quizRecord.catSeconds = cursor.getInt(columnIndexOfCatSeconds);
            quizRecord.accessTime = cursor.getLong(columnIndexOfAccessTime);
            result.add(quizRecord);

         }

         return result;
      } finally {
         cursor.close();
         statement.release();
      }
   }

   /**
    * Returns cat_level of every row. A NULL level becomes a null element, so callers that
    * unbox must check for it.
    */
   @Override
   public final List<Integer> getAllLevels() {
      // The SQL has no ORDER BY, so the levels come in whatever order SQLite returns and are not
      // guaranteed to line up with getAll by index.
      androidx.room.RoomSQLiteQuery statement = androidx.room.RoomSQLiteQuery.acquire("SELECT cat_level FROM cat_table", 0);
      this.database.assertNotSuspendingTransaction();
      Cursor cursor = this.database.query(statement);
      List<Integer> result;
      try {
         result = new ArrayList<>(cursor.getCount());

         while(cursor.moveToNext()) {
            Integer item;
            // isNull is checked first because a plain int cannot show NULL; storing a null element
            // keeps that case visible to callers.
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
         statement.release();
      }
   }

   /**
    * Reads cat_version for this cat_id. Returns 0 when no row matches, the
    * same as a stored 0.
    */
   @Override
   public final int getQuizVersion(String catId) {
      androidx.room.RoomSQLiteQuery statement = androidx.room.RoomSQLiteQuery.acquire("SELECT cat_version FROM cat_table WHERE cat_id = ?", 1);
      // A null catId matches no row, so 0 comes back.
      if (catId == null) {
         statement.bindNull(1);
      } else {
         statement.bindString(1, catId);
      }

      this.database.assertNotSuspendingTransaction();
      Cursor cursor = this.database.query(statement);

      int value = 0;
      try {
         if (cursor.moveToFirst()) {
            // Column 0 is cat_version, the only column selected.
            value = cursor.getInt(0);
         }
      } finally {
         cursor.close();
         statement.release();
      }

      return value;
   }
}
