package com.melnenex.quizapp.roomdb;

/**
 * Reads and writes of inviteQuiz_table rows keyed by qId. setAccepting takes the qId first.
 */
public interface SettingsDao {
	void insert(InviteQuiz2... quizzes);


	String getQuizName(int qId);

	int getAccepting(int qId);

	int countByQuizId(int qId);

	void setAccepting(int qId, int accepting);
}
