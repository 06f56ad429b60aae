package com.zenbevo.login.api;

/**
 * Outcome of the privacy version check.
 */
public interface PrivacyCheckListener {
	void onPrivacyUpdateRequired(long serverVersion);

	void onPrivacyChecked();
}
