/*
 * Cancel button of the logout dialog: it logs that the user chose not to log out and closes the
 * dialog only if the dialog exists and is showing.
 */
package com.melnenex.quizapp.activity;

import android.view.View;

import com.melnenex.quizapp.analytics.HomeAnalytics;

final class HomeLogoutCancelListener implements View.OnClickListener {

	HomeLogoutCancelListener(Home home) {
		this.home = home;
	}
	
	 @Override
	 public final void onClick(View v) {
		 HomeAnalytics.logLoggingOut(false);
		 if (home.logoutDialog != null && home.logoutDialog.isShowing()) home.logoutDialog.cancel();
	 }
		
	final Home home;
}
