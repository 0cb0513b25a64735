/*
 * Plain holder with public fields, which InviteQuestionDaoImpl binds into and reads from
 * inviteQuestions_table.
 */
package com.melnenex.quizapp.roomdb;

public final class InviteQuestion {
    public int uid;

    public int qId;
    public int quesId;

    public String question;
    public String optionA;
    public String optionB;
    public int correctAnswer;
    public int isActive;
}
