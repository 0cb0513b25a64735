/*
 * Supplies the concrete Room database behind AppDatabase. It builds the SQLite open helper whose
 * delegate creates, drops and checks seven entity tables, wires an invalidation tracker over those
 * same tables, empties them on request, and hands out one DAO implementation per accessor. On
 * open, the delegate records the database and starts invalidation tracking before any registered
 * callbacks run. The seven table names appear in five places (create, drop, validate, tracker,
 * clear), and these lists must stay in step. Each DAO object is created on first request and then
 * reused for the life of this database object.
 */
package com.melnenex.quizapp.roomdb;

import android.database.Cursor;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class AppDatabase_Impl extends AppDatabase {
    /**
     * The DAO caches are volatile because the accessors read them outside the lock. A thread that
     * sees a non-null value also sees the fully constructed DAO.
     */
    private volatile TestDao testDao;

    private volatile QuestionDao questionDao;

    private volatile QuizDao quizDao;

    private volatile GroupDao groupDao;

    private volatile UserDao userDao;

    private volatile SettingsDao inviteQuizDao;

    private volatile InviteQuestionDao inviteQuestionDao;

    @Override
    public final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The delegate declares schema version 1. RoomOpenHelper calls createAllTables for a new
        // file and validateMigration after a migration. The two strings passed after the delegate
        // are the identity hash and the legacy hash, and the first matches the value
        // createAllTables stores.
        RoomOpenHelper openHelperCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public final void createAllTables(SupportSQLiteDatabase db) {
                // Each uid is an AUTOINCREMENT primary key. INTEGER NOT NULL columns reject null,
                // while TEXT columns accept it. validateMigration expects exactly these types and
                // null flags, so any change here must be mirrored there.
                db.execSQL("CREATE TABLE IF NOT EXISTS `test_table` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `test_id` TEXT, `test_name` TEXT, `cat_id` TEXT, `correct_answer` INTEGER NOT NULL, `synced` INTEGER NOT NULL, `updatedTime` INTEGER NOT NULL)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `question_table` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `cat_id` TEXT, `test_id` TEXT, `question` TEXT, `hint` TEXT, `correct_answer` INTEGER NOT NULL, `optiona` TEXT, `optionb` TEXT, `optionc` TEXT, `optiond` TEXT, `user_answer` INTEGER NOT NULL, `image` TEXT)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `cat_table` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `group_id` TEXT, `cat_id` TEXT, `cat_name` TEXT, `cat_type` TEXT, `cat_image` TEXT, `cat_level` INTEGER NOT NULL, `cat_version` INTEGER NOT NULL, `color_code` TEXT, `text_color_code` TEXT, `cat_seconds` INTEGER NOT NULL, `access_time` INTEGER NOT NULL)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `group_table` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `gid` TEXT, `name` TEXT, `img` TEXT)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `user_table` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `user_id` INTEGER NOT NULL, `auth_key` TEXT, `remove_ads` INTEGER NOT NULL)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `inviteQuiz_table` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `qId` INTEGER NOT NULL, `qName` TEXT, `qExpiry` INTEGER NOT NULL, `isLive` INTEGER NOT NULL, `isAccepting` INTEGER NOT NULL, `isActive` INTEGER NOT NULL)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `inviteQuestions_table` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `qId` INTEGER NOT NULL, `quesId` INTEGER NOT NULL, `question` TEXT, `optiona` TEXT, `optionb` TEXT, `correctAnswer` INTEGER NOT NULL, `isActive` INTEGER NOT NULL)");
                // Row id 42 of room_master_table holds the identity hash. On later opens
                // RoomOpenHelper compares the stored hash with its own to detect a schema that
                // does not match this code.
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '382df2be87750319586fa11dc3c52f13')");
            }

            @Override
            public final void dropAllTables(SupportSQLiteDatabase db) {
                // Only the seven entity tables are dropped. room_master_table is left in place.
                db.execSQL("DROP TABLE IF EXISTS `test_table`");
                db.execSQL("DROP TABLE IF EXISTS `question_table`");
                db.execSQL("DROP TABLE IF EXISTS `cat_table`");
                db.execSQL("DROP TABLE IF EXISTS `group_table`");
                db.execSQL("DROP TABLE IF EXISTS `user_table`");
                db.execSQL("DROP TABLE IF EXISTS `inviteQuiz_table`");
                db.execSQL("DROP TABLE IF EXISTS `inviteQuestions_table`");
            }

            @Override
            public final void onCreate(SupportSQLiteDatabase db) {
                // mCallbacks is null when no callbacks were added to the builder, so the null
                // check skips the loop.
                if (mCallbacks != null) {
                    int size = mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        mCallbacks.get(i).onCreate(db);
                    }
                }
            }

            @Override
            public final void onOpen(SupportSQLiteDatabase db) {
                // mDatabase is assigned before the invalidation tracker is set up on it and before
                // user onOpen callbacks run, so those callbacks see a database already tracked for
                // changes.
                mDatabase = db;
                internalInitInvalidationTracker(db);
                if (mCallbacks != null) {
                    int size = mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        mCallbacks.get(i).onOpen(db);
                    }
                }
            }

            @Override
            public final void validateMigration(SupportSQLiteDatabase db) {
                // Each Column takes a name, a type, a NOT NULL flag and a primary-key position.
                // For example, uid gets (INTEGER, true, 1), meaning it is the first primary-key
                // column. correct_answer gets (INTEGER, true, 0), meaning it is NOT NULL and not
                // part of the key. test_id gets (TEXT, false, 0).
                HashMap<String, TableInfo.Column> testColumns = new HashMap<>(7);
                testColumns.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1));
                testColumns.put("test_id", new TableInfo.Column("test_id", "TEXT", false, 0));
                testColumns.put("test_name", new TableInfo.Column("test_name", "TEXT", false, 0));
                testColumns.put("cat_id", new TableInfo.Column("cat_id", "TEXT", false, 0));
                testColumns.put("correct_answer", new TableInfo.Column("correct_answer", "INTEGER", true, 0));
                testColumns.put("synced", new TableInfo.Column("synced", "INTEGER", true, 0));
                testColumns.put("updatedTime", new TableInfo.Column("updatedTime", "INTEGER", true, 0));
                // The foreign-key and index sets are empty. An index or foreign key added to the
                // real table by a migration makes the comparison below fail.
                HashSet<TableInfo.ForeignKey> testForeignKeys = new HashSet<>(0);
                HashSet<TableInfo.Index> testIndices = new HashSet<>(0);
                TableInfo testInfo = new TableInfo("test_table", testColumns, testForeignKeys, testIndices);
                // The actual schema is read from the open database. Any difference in table name,
                // columns, foreign keys or indices makes equals false and aborts the open with
                // both descriptions in the message.
                TableInfo testExisting = TableInfo.read(db, "test_table");
                if (!testInfo.equals(testExisting)) {
                    throw new IllegalStateException("Migration didn't properly handle test_table(com.melnenex.quizapp.roomdb.test_table).\n Expected:\n"
                            + testInfo + "\n Found:\n" + testExisting);
                }
                // The same check runs for question_table's 12 columns, in the order of its CREATE
                // statement.
                HashMap<String, TableInfo.Column> questionColumns = new HashMap<>(12);
                questionColumns.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1));
                questionColumns.put("cat_id", new TableInfo.Column("cat_id", "TEXT", false, 0));
                questionColumns.put("test_id", new TableInfo.Column("test_id", "TEXT", false, 0));
                questionColumns.put("question", new TableInfo.Column("question", "TEXT", false, 0));
                questionColumns.put("hint", new TableInfo.Column("hint", "TEXT", false, 0));
                questionColumns.put("correct_answer", new TableInfo.Column("correct_answer", "INTEGER", true, 0));
                questionColumns.put("optiona", new TableInfo.Column("optiona", "TEXT", false, 0));
                questionColumns.put("optionb", new TableInfo.Column("optionb", "TEXT", false, 0));
                questionColumns.put("optionc", new TableInfo.Column("optionc", "TEXT", false, 0));
                questionColumns.put("optiond", new TableInfo.Column("optiond", "TEXT", false, 0));
                questionColumns.put("user_answer", new TableInfo.Column("user_answer", "INTEGER", true, 0));
                questionColumns.put("image", new TableInfo.Column("image", "TEXT", false, 0));
                HashSet<TableInfo.ForeignKey> questionForeignKeys = new HashSet<>(0);
                HashSet<TableInfo.Index> questionIndices = new HashSet<>(0);
                TableInfo questionInfo = new TableInfo("question_table", questionColumns, questionForeignKeys, questionIndices);
                TableInfo questionExisting = TableInfo.read(db, "question_table");
                if (!questionInfo.equals(questionExisting)) {
                    throw new IllegalStateException("Migration didn't properly handle question_table(com.melnenex.quizapp.roomdb.question_table).\n Expected:\n"
                            + questionInfo + "\n Found:\n" + questionExisting);
                }
                // The same check runs for cat_table's 12 columns, which are the columns QuizDao
                // queries.
                HashMap<String, TableInfo.Column> catColumns = new HashMap<>(12);
                catColumns.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1));
                catColumns.put("group_id", new TableInfo.Column("group_id", "TEXT", false, 0));
                catColumns.put("cat_id", new TableInfo.Column("cat_id", "TEXT", false, 0));
                catColumns.put("cat_name", new TableInfo.Column("cat_name", "TEXT", false, 0));
                catColumns.put("cat_type", new TableInfo.Column("cat_type", "TEXT", false, 0));
                catColumns.put("cat_image", new TableInfo.Column("cat_image", "TEXT", false, 0));
                catColumns.put("cat_level", new TableInfo.Column("cat_level", "INTEGER", true, 0));
                catColumns.put("cat_version", new TableInfo.Column("cat_version", "INTEGER", true, 0));
                catColumns.put("color_code", new TableInfo.Column("color_code", "TEXT", false, 0));
                catColumns.put("text_color_code", new TableInfo.Column("text_color_code", "TEXT", false, 0));
                catColumns.put("cat_seconds", new TableInfo.Column("cat_seconds", "INTEGER", true, 0));
                catColumns.put("access_time", new TableInfo.Column("access_time", "INTEGER", true, 0));
                HashSet<TableInfo.ForeignKey> catForeignKeys = new HashSet<>(0);
                HashSet<TableInfo.Index> catIndices = new HashSet<>(0);
                TableInfo catInfo = new TableInfo("cat_table", catColumns, catForeignKeys, catIndices);
                TableInfo catExisting = TableInfo.read(db, "cat_table");
                if (!catInfo.equals(catExisting)) {
                    throw new IllegalStateException("Migration didn't properly handle cat_table(com.melnenex.quizapp.roomdb.cat_table).\n Expected:\n"
                            + catInfo + "\n Found:\n" + catExisting);
                }
                // The same check runs for group_table's 4 columns.
                HashMap<String, TableInfo.Column> groupColumns = new HashMap<>(4);
                groupColumns.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1));
                groupColumns.put("gid", new TableInfo.Column("gid", "TEXT", false, 0));
                groupColumns.put("name", new TableInfo.Column("name", "TEXT", false, 0));
                groupColumns.put("img", new TableInfo.Column("img", "TEXT", false, 0));
                HashSet<TableInfo.ForeignKey> groupForeignKeys = new HashSet<>(0);
                HashSet<TableInfo.Index> groupIndices = new HashSet<>(0);
                TableInfo groupInfo = new TableInfo("group_table", groupColumns, groupForeignKeys, groupIndices);
                TableInfo groupExisting = TableInfo.read(db, "group_table");
                if (!groupInfo.equals(groupExisting)) {
                    throw new IllegalStateException("Migration didn't properly handle group_table(com.melnenex.quizapp.roomdb.group_table).\n Expected:\n"
                            + groupInfo + "\n Found:\n" + groupExisting);
                }
                // The same check runs for user_table's 4 columns. user_id and remove_ads are NOT
                // NULL integers.
                HashMap<String, TableInfo.Column> userColumns = new HashMap<>(4);
                userColumns.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1));
                userColumns.put("user_id", new TableInfo.Column("user_id", "INTEGER", true, 0));
                userColumns.put("auth_key", new TableInfo.Column("auth_key", "TEXT", false, 0));
                userColumns.put("remove_ads", new TableInfo.Column("remove_ads", "INTEGER", true, 0));
                HashSet<TableInfo.ForeignKey> userForeignKeys = new HashSet<>(0);
                HashSet<TableInfo.Index> userIndices = new HashSet<>(0);
                TableInfo userInfo = new TableInfo("user_table", userColumns, userForeignKeys, userIndices);
                TableInfo userExisting = TableInfo.read(db, "user_table");
                if (!userInfo.equals(userExisting)) {
                    throw new IllegalStateException("Migration didn't properly handle user_table(com.melnenex.quizapp.roomdb.user_table).\n Expected:\n"
                            + userInfo + "\n Found:\n" + userExisting);
                }
                // The same check runs for inviteQuiz_table's 7 columns.
                HashMap<String, TableInfo.Column> inviteQuizColumns = new HashMap<>(7);
                inviteQuizColumns.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1));
                inviteQuizColumns.put("qId", new TableInfo.Column("qId", "INTEGER", true, 0));
                inviteQuizColumns.put("qName", new TableInfo.Column("qName", "TEXT", false, 0));
                inviteQuizColumns.put("qExpiry", new TableInfo.Column("qExpiry", "INTEGER", true, 0));
                inviteQuizColumns.put("isLive", new TableInfo.Column("isLive", "INTEGER", true, 0));
                inviteQuizColumns.put("isAccepting", new TableInfo.Column("isAccepting", "INTEGER", true, 0));
                inviteQuizColumns.put("isActive", new TableInfo.Column("isActive", "INTEGER", true, 0));
                HashSet<TableInfo.ForeignKey> inviteQuizForeignKeys = new HashSet<>(0);
                HashSet<TableInfo.Index> inviteQuizIndices = new HashSet<>(0);
                TableInfo inviteQuizInfo = new TableInfo("inviteQuiz_table", inviteQuizColumns, inviteQuizForeignKeys, inviteQuizIndices);
                TableInfo inviteQuizExisting = TableInfo.read(db, "inviteQuiz_table");
                if (!inviteQuizInfo.equals(inviteQuizExisting)) {
                    throw new IllegalStateException("Migration didn't properly handle inviteQuiz_table(com.melnenex.quizapp.roomdb.InviteQuiz_table).\n Expected:\n"
                            + inviteQuizInfo + "\n Found:\n" + inviteQuizExisting);
                }
                // The same check runs for inviteQuestions_table's 8 columns, which is the last
                // table checked.
                HashMap<String, TableInfo.Column> inviteQuestionsColumns = new HashMap<>(8);
                inviteQuestionsColumns.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1));
                inviteQuestionsColumns.put("qId", new TableInfo.Column("qId", "INTEGER", true, 0));
                inviteQuestionsColumns.put("quesId", new TableInfo.Column("quesId", "INTEGER", true, 0));
                inviteQuestionsColumns.put("question", new TableInfo.Column("question", "TEXT", false, 0));
                inviteQuestionsColumns.put("optiona", new TableInfo.Column("optiona", "TEXT", false, 0));
                inviteQuestionsColumns.put("optionb", new TableInfo.Column("optionb", "TEXT", false, 0));
                inviteQuestionsColumns.put("correctAnswer", new TableInfo.Column("correctAnswer", "INTEGER", true, 0));
                inviteQuestionsColumns.put("isActive", new TableInfo.Column("isActive", "INTEGER", true, 0));
                HashSet<TableInfo.ForeignKey> inviteQuestionsForeignKeys = new HashSet<>(0);
                HashSet<TableInfo.Index> inviteQuestionsIndices = new HashSet<>(0);
                TableInfo inviteQuestionsInfo = new TableInfo("inviteQuestions_table", inviteQuestionsColumns, inviteQuestionsForeignKeys, inviteQuestionsIndices);
                TableInfo inviteQuestionsExisting = TableInfo.read(db, "inviteQuestions_table");
                if (!inviteQuestionsInfo.equals(inviteQuestionsExisting)) {
                    throw new IllegalStateException("Migration didn't properly handle inviteQuestions_table(com.melnenex.quizapp.roomdb.InviteQuestions_table).\n Expected:\n"
                            + inviteQuestionsInfo + "\n Found:\n" + inviteQuestionsExisting);
                }
            }

            @Override
            public final void onPreMigrate(SupportSQLiteDatabase db) {
                // Drop FTS content sync triggers before migrating
                List<String> triggers = new ArrayList<>();
                // All trigger names are gathered and the cursor is closed before any DROP runs, so
                // the schema is not changed while the query over sqlite_master is still open.
                Cursor cursor = db.query("SELECT name FROM sqlite_master WHERE type = 'trigger'");
                try {
                    while (cursor.moveToNext()) {
                        triggers.add(cursor.getString(0));
                    }
                } finally {
                    cursor.close();
                }
                for (String trigger : triggers) {
                    // Only triggers with the room_fts_content_sync_ prefix are dropped. Any other
                    // trigger in the file is kept.
                    if (trigger.startsWith("room_fts_content_sync_")) {
                        db.execSQL("DROP TRIGGER IF EXISTS ".concat(String.valueOf(trigger)));
                    }
                }
            }
        }, "382df2be87750319586fa11dc3c52f13", "2efb6304a21bf993007e1404500061ba");
        // The helper configuration reuses the context and database name from the
        // DatabaseConfiguration that Room built from AppDatabase's builder, and routes open events
        // to the RoomOpenHelper above.
        SupportSQLiteOpenHelper.Configuration sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(openHelperCallback)
                .build();
        return configuration.sqliteOpenHelperFactory.create(sqliteConfig);
    }

    @Override
    public final InvalidationTracker createInvalidationTracker() {
        // Both maps are empty because the schema declares no FTS shadow tables and no views.
        HashMap<String, String> shadowTablesMap = new HashMap<>(0);
        HashMap<String, Set<String>> viewTables = new HashMap<>(0);
        // Writes to these seven tables are what the tracker reports to observers. A table left out
        // of this list would change without notifying any observer.
        return new InvalidationTracker(this, shadowTablesMap, viewTables, "test_table", "question_table", "cat_table", "group_table",
                "user_table", "inviteQuiz_table", "inviteQuestions_table");
    }

    @Override
    public final void clearAllTables() {
        // This throws on the main thread unless allowMainThreadQueries was set, which
        // AppDatabase.getInstance does.
        super.assertNotMainThread();
        SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        try {
            // All seven deletes share one transaction. If any of them throws,
            // setTransactionSuccessful is skipped and endTransaction rolls everything back,
            // leaving no table half cleared.
            super.beginTransaction();
            // No foreign keys link the tables, so the delete order does not matter.
            db.execSQL("DELETE FROM `test_table`");
            db.execSQL("DELETE FROM `question_table`");
            db.execSQL("DELETE FROM `cat_table`");
            db.execSQL("DELETE FROM `group_table`");
            db.execSQL("DELETE FROM `user_table`");
            db.execSQL("DELETE FROM `inviteQuiz_table`");
            db.execSQL("DELETE FROM `inviteQuestions_table`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // The checkpoint runs after the transaction has ended and even when a delete failed.
            // Its cursor is closed at once because only the side effect is needed.
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction. When the caller already holds an outer
            // transaction, the file is not compacted.
            if (!db.inTransaction()) {
                db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public final TestDao testDao() {
        // The fast path returns the cached DAO without taking the lock.
        if (testDao != null) {
            return testDao;
        }
        // The lock on this, together with the second null check, makes two threads racing on the
        // first call create only one TestDaoImpl.
        synchronized (this) {
            if (testDao == null) {
                testDao = new TestDaoImpl(this);
            }
            return testDao;
        }
    }

    @Override
    public final QuestionDao questionDao() {
        // This uses the same double-checked creation as testDao.
        if (questionDao != null) {
            return questionDao;
        }
        synchronized (this) {
            if (questionDao == null) {
                questionDao = new QuestionDaoImpl(this);
            }
            return questionDao;
        }
    }

    @Override
    public final QuizDao quizDao() {
        // This uses the same double-checked creation as testDao.
        if (quizDao != null) {
            return quizDao;
        }
        synchronized (this) {
            if (quizDao == null) {
                // The QuizDao accessor is backed by CategoryDaoImpl.
                quizDao = new CategoryDaoImpl(this);
            }
            return quizDao;
        }
    }

    @Override
    public final GroupDao groupDao() {
        // This uses the same double-checked creation as testDao.
        if (groupDao != null) {
            return groupDao;
        }
        synchronized (this) {
            if (groupDao == null) {
                groupDao = new GroupDaoImpl(this);
            }
            return groupDao;
        }
    }

    @Override
    public final UserDao userDao() {
        // This uses the same double-checked creation as testDao.
        if (userDao != null) {
            return userDao;
        }
        synchronized (this) {
            if (userDao == null) {
                userDao = new UserDaoImpl(this);
            }
            return userDao;
        }
    }

    @Override
    public final SettingsDao inviteQuizDao() {
        // This uses the same double-checked creation as testDao.
        if (inviteQuizDao != null) {
            return inviteQuizDao;
        }
        synchronized (this) {
            if (inviteQuizDao == null) {
                // The SettingsDao accessor is backed by InviteQuizDaoImpl.
                inviteQuizDao = new InviteQuizDaoImpl(this);
            }
            return inviteQuizDao;
        }
    }

    @Override
    public final InviteQuestionDao inviteQuestionDao() {
        // This uses the same double-checked creation as testDao, for the last of the seven
        // accessors.
        if (inviteQuestionDao != null) {
            return inviteQuestionDao;
        }
        synchronized (this) {
            if (inviteQuestionDao == null) {
                inviteQuestionDao = new InviteQuestionDaoImpl(this);
            }
            return inviteQuestionDao;
        }
    }
}
