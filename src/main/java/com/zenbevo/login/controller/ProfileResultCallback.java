/*
 * Profile results update the OinKeyLoginHelper profiles and then refresh the login activity when
 * it implements the matching view interface. Phone codes and platform data are stored in
 * OinKeyConfig. Fetch and save errors show a cloud error dialog and send the code to Unity. Result
 * errors only show the dialog, and network errors show a localized message.
 */
package com.zenbevo.login.controller;

import android.app.Activity;

import com.zenbevo.login.api.LoginApiListener;
import com.zenbevo.login.controller.view.AccountInfoView;
import com.zenbevo.login.controller.listener.ProfileListListener;
import com.zenbevo.oinkey.R;
import com.zenbevo.sdks.dialog.DialogBuilder;
import com.zenbevo.serializables.PhoneCodeResult;
import com.zenbevo.serializables.PlatformResult;
import com.zenbevo.serializables.ProfileListResult;
import com.zenbevo.serializables.ProfileResult;
import com.zenbevo.singletons.ActivityStack;
import com.zenbevo.singletons.OinKeyConfig;
import com.zenbevo.singletons.OinKeyLoginHelper;
import com.zenbevo.util.ErrorDialogs;
import com.zenbevo.util.TextHelper;
import com.zenbevo.util.UnityMessenger;

import java.util.Collections;

/**
 * Receives profile, phone-code and platform results for LoginController and forwards them to the shared
 * helpers and to whichever listener the controller currently holds.
 */
final class ProfileResultCallback extends LoginApiListener {
	final LoginController controller;

	ProfileResultCallback(LoginController controller){
		this.controller = controller;
	}

	@Override
	public final void onProfileResult(ProfileResult profileResult){
		// A null profile is ignored.
		if (profileResult != null){
			OinKeyLoginHelper helper = OinKeyLoginHelper.getInstance();
			helper.updateProfiles(Collections.singletonList(profileResult));
			// The refresh happens only when the current login activity implements AccountInfoView.
			if (LoginDialogHandler.loginActivity instanceof AccountInfoView) {
				profileResult.getMid();
				((AccountInfoView) LoginDialogHandler.loginActivity).onAccountRefreshed();
			}
		}

	}

	@Override
	public final void onProfileListResult(ProfileListResult result) {
		// A reply with null data changes nothing.
		if (result.getData() != null) {
			OinKeyLoginHelper helper = OinKeyLoginHelper.getInstance();
			helper.updateProfiles(result.getData());
			if (LoginDialogHandler.loginActivity instanceof ProfileListListener) {
				((ProfileListListener) LoginDialogHandler.loginActivity).onProfileListUpdated();
			}
		}
	}

	@Override
	public final void onError(int errCode){
		// Fetch errors are sent to Unity as a query error. onSaveError sends a cloud error
		// instead.
		Activity activity = ActivityStack.getInstance().getCurrentActivity();
		ErrorDialogs.showCloudError(activity, errCode);
		UnityMessenger.sendQueryErrorReply(errCode);
	}

	@Override
	public final void onProfileSaved(ProfileResult profileData) {
		// Closes the open dialog before it stores the saved profile and refreshes the view.
		DialogBuilder.dismiss();
		OinKeyLoginHelper helper = OinKeyLoginHelper.getInstance();
		helper.updateProfile(profileData);
		if (LoginDialogHandler.loginActivity instanceof AccountInfoView) {
			profileData.getMid();
			((AccountInfoView) LoginDialogHandler.loginActivity).onAccountRefreshed();
		}
	}

	@Override
	public final void onSaveError(int code){
		Activity activity = ActivityStack.getInstance().getCurrentActivity();
		ErrorDialogs.showCloudError(activity, code);
		UnityMessenger.sendCloudErrorReply(code);
	}

	@Override
	public final void onPhoneCodeResult(PhoneCodeResult phoneCodeResult){
		// A null or empty code list is ignored, so the codes already in the config stay.
		if (phoneCodeResult != null && phoneCodeResult.data != null && phoneCodeResult.data.size() > 0){
			OinKeyConfig config = OinKeyConfig.getInstance();
			config.setPhoneCodes(phoneCodeResult.data);
			LoginController.onPhoneCodesReceived();
		}

	}

	@Override
	public final void onPlatformResult(PlatformResult platformResult){
		// Stores the result as given, null included.
		OinKeyConfig config = OinKeyConfig.getInstance();
		config.setPlatformResult(platformResult);
	}

	@Override
	public final void onResultError(int errCode){
		// Unlike onError, this does not send the code to Unity.
		Activity activity = ActivityStack.getInstance().getCurrentActivity();
		ErrorDialogs.showCloudError(activity, errCode);
	}

	@Override
	public final void onNetworkError() {
		Activity activity = ActivityStack.getInstance().getCurrentActivity();
		ErrorDialogs.showErrorDialog(activity, TextHelper.getLocalizedString(R.string.CheckNetWorkError));
	}
}
