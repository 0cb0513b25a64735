/*
 * Contract for test_table rows held as SyncRecord: inserting tests, storing a test's result and
 * sync state, resetting or clearing results, and reading tests, counts and names.
 */
package com.melnenex.quizapp.roomdb;

import java.util.List;

// Test Dao
public interface TestDao {
    void insertTests(SyncRecord... syncRecords);

    void updateAnswer(String testId, int correctAnswer, long updateTime);

    void markSynced(String testId, int correctAnswer, long syncedTime);

    void resetAllTests(long resetTime);

    void clearAnswer(String testId);

    int getCorrectAnswer(String testId);

    int countTestsByCategory(String categoryId);

    List<SyncRecord> getUnsyncedTests(long since);

    List<SyncRecord> getTestsByCategory(String categoryId);

    String getTestName(String testId);
}
