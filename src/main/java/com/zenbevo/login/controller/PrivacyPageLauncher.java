/*
 * Opens CheckPrivacyActivity on the current activity and passes the server version as an extra. It
 * hands control back to LoginController when the check passes.
 */
package com.zenbevo.login.controller;

import android.app.Activity;
import android.content.Intent;

import com.zenbevo.login.api.PrivacyCheckListener;
import com.zenbevo.login.pages.privacypage.CheckPrivacyActivity;
import com.zenbevo.singletons.ActivityStack;

/**
 * Bridges privacy-check results to LoginController: opens the privacy page when the server version is
 * newer, otherwise lets login continue.
 */
final class PrivacyPageLauncher implements PrivacyCheckListener {
	final LoginController controller;

	PrivacyPageLauncher(LoginController controller) {
		this.controller = controller;
	}

	@Override
	public final void onPrivacyUpdateRequired(long serverVersion){
		// With no current activity, nothing opens and login is not started.
		Activity currentActivity = ActivityStack.getInstance().getCurrentActivity();
		if (currentActivity != null){
			Intent intent = new Intent(currentActivity, CheckPrivacyActivity.class);
			intent.putExtra("PRIVACY_FLAG_VERSION",serverVersion);
			currentActivity.startActivity(intent);
			// Passing 0 for both animations turns off the transition.
			currentActivity.overridePendingTransition(0, 0);
		}
	}

	@Override
	public final void onPrivacyChecked() {
		// Login starts only from here, after the privacy check has passed.
		controller.startLogin();
	}
}
