/*
 * Declares inserting, listing and name lookup for AuthRecord group rows.
 */
package com.melnenex.quizapp.roomdb;

import java.util.List;

public interface GroupDao {
   void insert(AuthRecord... groups);

    List<AuthRecord> getAll();

    String getName(String groupId);
}
