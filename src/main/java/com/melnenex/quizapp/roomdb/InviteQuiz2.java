/*
 * Row object for inviteQuiz_table; InviteQuizDaoImpl binds each field to a column.
 */
package com.melnenex.quizapp.roomdb;

public final class InviteQuiz2 {
    int uid;
    public int qId;

    public String qName;
    public long qExpiry;
    public int isActive;
    public int isLive;
    public int isAccepting;
}
