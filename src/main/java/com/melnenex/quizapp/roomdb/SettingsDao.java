package com.melnenex.quizapp.roomdb;

/**
 * Settings reads and writes keyed by an int id. setFlag takes the id first.
 */
public interface SettingsDao {
	void insert(InviteQuiz2... flags);


	String getText(int id);

	int getNumber(int id);

	int getFlag(int id);

	void setFlag(int id, int flag);
}
