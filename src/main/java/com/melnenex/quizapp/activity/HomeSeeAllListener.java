/*
 * Opens the CategoryList screen from Home with the intent extra "category" set to "tvseries".
 */
package com.melnenex.quizapp.activity;

import android.content.Intent;
import android.view.View;

final class HomeSeeAllListener implements View.OnClickListener {

	HomeSeeAllListener(Home home1) {
		home = home1;
	}

	@Override
	public final void onClick(View view) {
		Intent intent = new Intent(home, CategoryList.class);
		intent.putExtra("category", "tvseries");
		home.startActivity(intent);
	}

	final Home home;
}
