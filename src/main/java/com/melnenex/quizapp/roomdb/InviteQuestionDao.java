package com.melnenex.quizapp.roomdb;

import java.util.List;

public interface InviteQuestionDao {
   void insert(InviteQuestion... questions);

   int getQuestionCount(int qId);

   int countInactive(int qId);

   /**
    * deactivateByQId filters on the qId column, and deactivateByQuesId on the quesId column.
    */
   void deactivateByQId(int qId);

   void deactivateByQuesId(int quesId);

   /** Sets isActive to 0 for the one row with this uid (questions added on the device all have quesId 0). */
   void deactivateByUid(int uid);

   void updateQuestion(int uid, String question, String optionA, String optionB, int answer);

    List<InviteQuestion> getQuestions(int qId);
}
