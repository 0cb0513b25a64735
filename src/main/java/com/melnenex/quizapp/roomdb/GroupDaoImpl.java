/*
 * Stores AuthRecord rows in group_table and reads them back. insert binds each record through one
 * insertion adapter inside a single transaction. getAll maps every row to a new AuthRecord, sorted
 * by gid, and getName looks up one name by gid. Reads acquire a pooled RoomSQLiteQuery, then close
 * the cursor and release the query in finally.
 */
package com.melnenex.quizapp.roomdb;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * AuthRecord fields map to group_table as groupId to gid, name to name and image to img. Insert
 * and getAll must keep this pairing.
 */
public final class GroupDaoImpl implements GroupDao {
   private final androidx.room.RoomDatabase database;

   private final androidx.room.EntityInsertionAdapter insertionAdapter;

   public GroupDaoImpl(androidx.room.RoomDatabase database) {
      this.database = database;
      this.insertionAdapter = new androidx.room.EntityInsertionAdapter(database) {
         @Override
         public final String createQuery() {
            // Placeholders follow uid, gid, name and img. nullif(?, 0) turns an id of 0 into NULL,
            // so a new record with id 0 is not stored with uid 0. OR ABORT makes a conflict throw,
            // which leaves the surrounding transaction unmarked, so it rolls back.
            return "INSERT OR ABORT INTO `group_table`(`uid`,`gid`,`name`,`img`) VALUES (nullif(?, 0),?,?,?)";
         }

         @Override
         public final void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, Object item) {
            AuthRecord value = (AuthRecord) item;
            stmt.bindLong(1, value.id);
            // Each String field binds NULL explicitly when null, because bindString does not
            // accept null.
            if (value.groupId == null) {
               stmt.bindNull(2);
            } else {
               stmt.bindString(2, value.groupId);
            }
            if (value.name == null) {
               stmt.bindNull(3);
            } else {
               stmt.bindString(3, value.name);
            }
            if (value.image == null) {
               stmt.bindNull(4);
            } else {
               stmt.bindString(4, value.image);
            }
         }
      };
   }

   /**
    * One bracket covers the whole batch. setTransactionSuccessful() runs only after every row
    * succeeded, and endTransaction() always runs in finally.
    */
   @Override
   public final void insert(AuthRecord... groups) {
      this.database.assertNotSuspendingTransaction();
      this.database.beginTransaction();
      try {
         this.insertionAdapter.insert(groups);
         this.database.setTransactionSuccessful();
      } finally {
         this.database.endTransaction();
      }
   }

   @Override
   public final List<AuthRecord> getAll() {
      // Rows come back sorted by gid ascending. Columns are then found by name, so the column
      // order of SELECT * does not matter.
      androidx.room.RoomSQLiteQuery statement = androidx.room.RoomSQLiteQuery.acquire("SELECT * FROM group_table ORDER BY gid ASC", 0);
      this.database.assertNotSuspendingTransaction();
      Cursor cursor = this.database.query(statement);
      List<AuthRecord> result;
      try {
         int columnIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "uid");
         int columnIndexOfGid = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "gid");
         int columnIndexOfName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "name");
         int columnIndexOfImg = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "img");
         // The list is presized to the row count; an empty table yields an empty list.
         result = new ArrayList<>(cursor.getCount());

         while(cursor.moveToNext()) {
            AuthRecord authRecord = new AuthRecord();
            authRecord.id = cursor.getInt(columnIndexOfId);
            authRecord.groupId = cursor.getString(columnIndexOfGid);
            authRecord.name = cursor.getString(columnIndexOfName);
            authRecord.image = cursor.getString(columnIndexOfImg);
            result.add(authRecord);
         }

         return result;
      } finally {
         cursor.close();
         statement.release();
      }
   }

   /**
    * Returns the name of the first row whose gid matches, or null when none does. A null gid binds
    * NULL, and gid = NULL never matches.
    */
   @Override
   public final String getName (String gid) {
      androidx.room.RoomSQLiteQuery statement = androidx.room.RoomSQLiteQuery.acquire("SELECT name FROM group_table WHERE gid =?", 1);
      if (gid == null) {
         statement.bindNull(1);
      } else {
         statement.bindString(1, gid);
      }

      this.database.assertNotSuspendingTransaction();
      Cursor cursor = this.database.query(statement);

      String name = null;
      try {
         if (cursor.moveToFirst()) {
            // Column 0 is name, the only column selected.
            name = cursor.getString(0);
         }
      } finally {
         cursor.close();
         statement.release();
      }

      return name;
   }
}
