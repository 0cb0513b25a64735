package com.melnenex.quizapp.roomdb;

/**
 * One row of question_table. A uid of 0 is inserted as NULL; a userAnswer of 0 means unanswered.
 */
public final class Question {
    public int uid;

    public String catId;
    public String testId;

    public String question;
    public String hint;
    public int correctAnswer;

    public String optionA;
    public String optionB;
    public String optionC;
    public String optionD;

    public int userAnswer;
    public String image;
}
