package com.melnenex.quizapp.roomdb;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * AuthRecord fields map to group_table as userId to gid, authKey to name and email to img. Insert
 * and getAll must keep this pairing.
 */
public final class GroupDaoImpl implements GroupDao {
   private final androidx.room.i database;

   private final androidx.room.b_2 insertionAdapter;

   public GroupDaoImpl(androidx.room.i database) {
      this.database = database;
      this.insertionAdapter = new androidx.room.b_2(database) {
         @Override
         public final String a() {
            // An id of 0 is sent as NULL for uid. A constraint conflict aborts the insert with an
            // error.
            return "INSERT OR ABORT INTO `group_table`(`uid`,`gid`,`name`,`img`) VALUES (nullif(?, 0),?,?,?)";
         }

         @Override
         public final void a(androidx.g.a.f_2 stmt, Object item) {
            AuthRecord value = (AuthRecord) item;
            stmt.a(1, value.id);
            if (value.userId == null) {
               stmt.a(2);
            } else {
               stmt.a(2, value.userId);
            }
            if (value.authKey == null) {
               stmt.a(3);
            } else {
               stmt.a(3, value.authKey);
            }
            if (value.email == null) {
               stmt.a(4);
            } else {
               stmt.a(4, value.email);
            }
         }
      };
   }

   /**
    * One bracket covers the whole batch. g() runs only after every row succeeded, and f() always
    * runs in finally.
    */
   @Override
   public final void insert(AuthRecord... groups) {
      this.database.d();
      this.database.e();
      try {
         this.insertionAdapter.a(groups);
         this.database.g();
      } finally {
         this.database.f();
      }
   }

   @Override
   public final List<AuthRecord> getAll() {
      // Sorted by gid ascending. An empty table yields an empty list.
      androidx.room.l statement = androidx.room.l.a("SELECT * FROM group_table ORDER BY gid ASC", 0);
      this.database.d();
      Cursor cursor = this.database.a(statement);
      List<AuthRecord> result;
      try {
         int columnIndexOfId = androidx.room.a.a_2.a(cursor, "uid");
         int columnIndexOfUid = androidx.room.a.a_2.a(cursor, "gid");
         int columnIndexOfAuthKey = androidx.room.a.a_2.a(cursor, "name");
         int columnIndexOfName = androidx.room.a.a_2.a(cursor, "img");
         result = new ArrayList<>(cursor.getCount());

         while(cursor.moveToNext()) {
            AuthRecord authRecord = new AuthRecord();
            authRecord.id = cursor.getInt(columnIndexOfId);
            authRecord.userId = cursor.getString(columnIndexOfUid);
            authRecord.authKey = cursor.getString(columnIndexOfAuthKey);
            authRecord.email = cursor.getString(columnIndexOfName);
            result.add(authRecord);
         }

         return result;
      } finally {
         cursor.close();
         statement.a();
      }
   }

   /**
    * There is no ORDER BY, so if several rows share a gid, which name comes back is not defined.
    * Returns null when none match.
    */
   @Override
   public final String getName (String gid) {
      androidx.room.l statement = androidx.room.l.a("SELECT name FROM group_table WHERE gid =?", 1);
      if (gid == null) {
         statement.e[1] = 1;
      } else {
         statement.a(1, gid);
      }

      this.database.d();
      Cursor cursor = this.database.a(statement);

      String name;
      try {
         boolean hasResult = cursor.moveToFirst();
         String result = null;
         if (hasResult) {
            result = cursor.getString(0);
         }

         name = result;
      } finally {
         cursor.close();
         statement.a();
      }

      return name;
   }
}
