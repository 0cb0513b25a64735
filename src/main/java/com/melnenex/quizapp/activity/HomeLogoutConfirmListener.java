package com.melnenex.quizapp.activity;

import android.view.View;

import com.melnenex.quizapp.R;
import com.melnenex.quizapp.analytics.HomeAnalytics;
import com.melnenex.quizapp.roomdb.AppDatabase;

/**
 * Confirm button of the logout dialog: clears the login state in prefs and closes the dialog.
 */
final class HomeLogoutConfirmListener implements View.OnClickListener {

	HomeLogoutConfirmListener(Home home1) {
		home = home1;
	}
	
	 @Override
	 public final void onClick(View v) {
		HomeAnalytics.logLoggingOut(true);
		 // The database may not be assigned yet, so it is fetched here before the user is marked
		 // as logged out.
		 if (home.database == null) home.database = AppDatabase.getInstance(home.getApplicationContext());
		 home.prefs.edit().putBoolean(home.getString(R.string.sharedpref_auth), false).apply();
		 if (home.logoutDialog != null && home.logoutDialog.isShowing()) home.logoutDialog.cancel();
	 }
	    
	final Home home;
}
