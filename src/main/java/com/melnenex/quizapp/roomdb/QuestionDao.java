/*
 * Contract for question_table rows, implemented by QuestionDaoImpl: inserting questions, recording
 * or clearing a user's answers, counting questions by category, test or answer state, and fetching
 * single questions.
 */
package com.melnenex.quizapp.roomdb;

import java.util.List;

// Question Dao
public interface QuestionDao {
    void insertQuestions(Question... questions);

    void updateUserAnswer(int userAnswer, int uid);

    void resetAllAnswers();

    void resetTestAnswers(String testId);

    int countByCategory(String categoryId);

    int countAnsweredInTest(String testId);

    List<Integer> getUserAnswers(String testId);

    List<Integer> getCorrectAnswers(String testId);

    Question getRandomUnanswered(String testId);

    Question getQuestionById(int uid);

    int countCorrectInTest(String testId);

    int countCorrectAnswers();

    int countAnswered();

    int countAll();
}
