/*
 * Receives the outcomes of AccountApi's request callbacks, which call these methods on the
 * AccountApi's dialog. LoginController supplies the implementation by building a
 * LoginResultHandler from itself and passing it to AccountApi. The callbacks call onLoadingStart
 * from onStart and onLoadingEnd before each outcome they report.
 */
package com.zenbevo.login.api;

import com.zenbevo.serializables.AccountsResult;
import com.zenbevo.serializables.DeviceDataResult;
import com.zenbevo.serializables.DeviceResult;
import com.zenbevo.singletons.OinKeyLoginHelper;

/**
 * What AccountApi's callbacks report to the login screens.
 */
public interface LoginResultListener {
	void onLoadingStart();

	void onLoadingEnd();

	void onClearLogin();

	void onAccountsLoaded(AccountsResult accountsResult);

	void onLoginModeResult(OinKeyLoginHelper.LoginMode mode, String mid);

	void onAutoLoginError();

	void onLoginVerifyRequired();

	void onLoginSuccess();

	void onLoginFailed(int errorCode);

	void onVerifyCodeSent(String phoneNumber);

	void onNetworkError();

	void onError(int errorCode);

	void onDeviceList(DeviceResult result);

	void onDeviceData(DeviceDataResult deviceDataResult);

	void onBindPhoneVerify(String mid, String key, String phone);

	void onUnbindPhoneVerify(String mid, String key, String phone);

	void onUnbindPhoneSuccess();

	void onUnbindPhoneFailed(int errorCode);

	void onBindPhoneSuccess(AccountsResult accountsResult);

	/**
	 * BindPhoneVerifyCallback passes -1 here when a retry stands in place of a server code.
	 */
	void onBindPhoneFailed(int errorCode);

	/**
	 * PhoneByCodeCallback fills phone from the server's PhoneNumberResult, while mid and key come
	 * from its request.
	 */
	void onAskBindPhone(String mid, String key, String phone);

	void onPhoneLoginError(int errorCode);

	void onPhoneAccountLoaded(AccountsResult accountsResult);

	void onSmsLockVerify(String mid, String key, String phoneNumber);

	void onSmsUnlockVerify(String mid, String key, String phoneNumber);

	void onSmsLockSuccess();

	void onSmsLockFailed(int errorCode);

	void onSmsUnlockSuccess();

	void onSmsUnlockFailed(int errorCode);
}
