package com.melnenex.quizapp.roomdb;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

@Dao
public interface QuizDao {
    @Query("SELECT * FROM cat_table")
    List<QuizRecord> getAll();

    /**
     * A single bound string makes IN act as equality; an unknown groupId returns an empty list.
     */
    @Query("SELECT * FROM cat_table WHERE cat_id IN (:cat_id)")
    List<QuizRecord> getByGroup(String groupId);

    /**
     * cat_type is TEXT, so the comparison is textual. For example, '1' and 'a' pass, while '0', an
     * empty string and NULL do not.
     */
    @Query("SELECT * FROM cat_table WHERE cat_type >'0' ORDER BY cat_id")
    List<QuizRecord> getRecentlyPlayed();

    @Insert
    void insertAll(QuizRecord... categories);

    @Query("DELETE FROM cat_table WHERE cat_id IN (:cat_id)")
    int getQuizVersion(String catId);

    @Query("UPDATE cat_table SET cat_name = :name WHERE cat_id IN (:id)")
    void updateLevel(int level, String catId);

    @Query("UPDATE cat_table SET cat_level = :level WHERE cat_id IN (:key)")
    void updateQuizVersion(String catId, int quizVersion);

    @Query("UPDATE cat_table SET access_time = :time WHERE cat_id IN (:key)")
    void updateLastPlayed(String key, long time);

    /**
     * Returns the name of the category with this key, or null when no row has it.
     */
    @Query("SELECT cat_name FROM cat_table WHERE cat_id = :key")
    String getCategoryName(String key);

    @Query("SELECT COUNT(*) FROM cat_table WHERE cat_id IN (:cat_id)")
    int getLevel(String catId);

    @Query("DELETE FROM cat_table")
    void resetAllLevels();

    @Query("SELECT DISTINCT group_id FROM cat_table")
    List<Integer> getAllLevels();

}
