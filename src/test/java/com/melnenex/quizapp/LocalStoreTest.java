/*
 * Uses the local database directly through AppDatabase.getInstance and its DAOs, without any
 * activity. The test stores a category, a question and a test result, and checks the queries the
 * screens rely on: level, random unanswered question, correct count and unsynced tests. It then
 * calls freshDatabase again and gets a new instance, showing the rows survive a reopen.
 */
package com.melnenex.quizapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.melnenex.quizapp.roomdb.AppDatabase;
import com.melnenex.quizapp.roomdb.Question;
import com.melnenex.quizapp.roomdb.QuizRecord;
import com.melnenex.quizapp.roomdb.SyncRecord;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J30: the local store through AppDatabase.getInstance and the DAO implementations, as the screens use them. */
@RunWith(RobolectricTestRunner.class)
public class LocalStoreTest {
    private Context context;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshDatabase();
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void storesCategoriesQuestionsAndResultsAndKeepsThemAcrossReopen() throws Exception {
        AppDatabase db = AppDatabase.getInstance(context);
        QuizRecord category = new QuizRecord();
        category.groupId = "1";
        category.catId = "101";
        category.catName = "World Capitals";
        db.quizDao().insertAll(category);
        db.quizDao().updateLevel(2, "101");
        assertEquals("World Capitals", db.quizDao().getCategoryName("101"));
        assertEquals(2, db.quizDao().getLevel("101"));
        assertEquals(1, db.quizDao().getByGroup("1").size());

        Question q = new Question();
        q.catId = "101";
        q.testId = "t1";
        q.question = "Capital of France?";
        q.correctAnswer = 2;
        db.questionDao().insertQuestions(q);
        // The only question in t1 is unanswered, so the random pick must return it; its generated
        // uid is read from the stored row because q was built without one.
        Question stored = db.questionDao().getRandomUnanswered("t1");
        // Answer 2 matches correctAnswer 2, so the correct count becomes 1 and no unanswered
        // question is left.
        db.questionDao().updateUserAnswer(2, stored.uid);
        assertEquals(1, db.questionDao().countCorrectInTest("t1"));
        assertNull(db.questionDao().getRandomUnanswered("t1"));

        SyncRecord test = new SyncRecord();
        test.testId = "t1";
        test.testName = "Level 1";
        test.catId = "101";
        db.testDao().insertTests(test);
        // Records 7 correct answers at 1000; getUnsyncedTests(0L) lists the test until markSynced
        // records it at 2000.
        db.testDao().updateAnswer("t1", 7, 1000L);
        assertEquals(1, db.testDao().getUnsyncedTests(0L).size());
        db.testDao().markSynced("t1", 7, 2000L);
        assertEquals(0, db.testDao().getUnsyncedTests(0L).size());
        assertEquals(7, db.testDao().getCorrectAnswer("t1"));

        // This second call acts as a reopen: the rows written above are still found through the
        // new instance.
        TestSupport.freshDatabase();
        AppDatabase reopened = AppDatabase.getInstance(context);
        assertEquals("Level 1", reopened.testDao().getTestName("t1"));
        assertEquals(1, reopened.questionDao().countAnswered());
        reopened.testDao().resetAllTests(3000L);
        // resetAllTests sets the stored correct count of t1, the only test stored, back to -1.
        assertEquals(-1, reopened.testDao().getCorrectAnswer("t1"));
    }
}
