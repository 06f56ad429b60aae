/*
 * Compares the server's privacy version with the one stored locally. It then either asks for the
 * privacy page or records the version and lets the check pass.
 */
package com.zenbevo.login.api;

import com.zenbevo.api.oinkey.ApiListener;
import com.zenbevo.singletons.OinKeyLoginHelper;

final class PrivacyCallback extends ApiListener<String> {
	final PrivacyApi privacyApi;

	PrivacyCallback(PrivacyApi privacyApi) {
		this.privacyApi = privacyApi;
	}

	@Override
	public final void onStart() {}

	@Override
	public final void onSuccess(String result) {
		OinKeyLoginHelper helper = OinKeyLoginHelper.getInstance();
		long localVersion = helper.getPrivacyVersion();
		long version = Long.valueOf(result);
		// A stored value of 0 counts as no stored version. For example, local 3 and server 5
		// requires an update. Local 0 and server 5 saves 5 and passes. Local 5 and server 5 also
		// saves and passes.
		if (localVersion != 0 && localVersion < version){
			privacyApi.listener.onPrivacyUpdateRequired(version);
		}else{
			helper.savePrivacyVersion(version);
			privacyApi.listener.onPrivacyChecked();
		}
	}

	@Override
	public final void onErrorCode(int errorCode) {
		// Error codes and retries both let the check pass, so a failed request does not block
		// login.
		privacyApi.listener.onPrivacyChecked();
	}

	@Override
	public final void onRetry() {
		privacyApi.listener.onPrivacyChecked();
	}
}
