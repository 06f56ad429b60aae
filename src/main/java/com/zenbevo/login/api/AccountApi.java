/*
 * Sends account, login, SMS and device requests to the login server and turns the replies into
 * calls on one LoginResultListener. Every request method starts from buildCommonForm, adds its own
 * fields, and attaches a new callback object that holds this AccountApi and reports through its
 * dialog field. Some callbacks also hold request values, such as mid, mKey or a phone number,
 * because the next dialog step needs them. The static helpers take the AccountApi as an argument
 * and are package-visible, so code in this package can reach the dialog from outside an instance
 * method. onAccountsReceived and onLoginResult read and write shared state in the
 * OinKeyLoginHelper and OinKeyConfig singletons.
 */
package com.zenbevo.login.api;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.zenbevo.api.oinkey.ApiListener;
import com.zenbevo.api.oinkey.OinKeyApi;
import com.zenbevo.api.oinkey.types.PostType;
import com.zenbevo.serializables.AccountsResult;
import com.zenbevo.serializables.DeviceDataResult;
import com.zenbevo.serializables.DeviceResult;
import com.zenbevo.serializables.OinKeyResult;
import com.zenbevo.serializables.PhoneNumberResult;
import com.zenbevo.singletons.OinKeyConfig;
import com.zenbevo.singletons.OinKeyLoginHelper;
import com.zenbevo.util.Logger;
import com.zenbevo.util.UnityMessenger;

import okhttp3.FormBody;

public final class AccountApi {
	LoginResultListener dialog;

	/**
	 * 錯誤碼 -2、1、10 時通知登入資料失效
	 */
	static void checkSessionError(AccountApi accountApi, int code) {
		// Only these three codes clear the saved login. For example, code 10 calls onClearLogin,
		// while code 2 or 0 does nothing here.
		if (code == -2 || code == 1 || code == 10) {
			accountApi.dialog.onClearLogin();
		}
	}

	public AccountApi(@NonNull LoginResultListener uiCallback) {
		this.dialog = uiCallback;
	}

	/**
	 * Builds a new builder on each call and reads the OinKeyConfig singleton at that moment, so a
	 * config change applies from the next request on. The platform field is always "1", and the
	 * language number is sent as its decimal text.
	 */
	private static FormBody.Builder buildCommonForm() {
		FormBody.Builder paramsBuilder = new FormBody.Builder();
		paramsBuilder.add("廠商編號", OinKeyConfig.getInstance().getAppId());
		paramsBuilder.add("遊戲編號", OinKeyConfig.getInstance().getChannel());
		paramsBuilder.add("遊戲名稱", OinKeyConfig.getInstance().getAppSecret());
		paramsBuilder.add("語系", String.valueOf(OinKeyConfig.getInstance().getLanguage()));
		paramsBuilder.add("平台", "1");
		paramsBuilder.add("版本", OinKeyConfig.getInstance().getSdkVersion());
		return paramsBuilder;
	}

	/**
	 * 帳號登入
	 */
	public final void loginWithAccount(int type, String id) {
		// Uses action "login" with the account type and id. The reply is parsed as AccountsResult
		// and handled by GetAccountCallback.
		OinKeyApi.request(AccountsResult.class, PostType.GET_ACCOUNT)
				.action("login")
				.form(buildCommonForm())
				.param("帳號型態", String.valueOf(type))
				.param("id", id)
				.callback(new GetAccountCallback(this))
				.send();
	}

	/**
	 * 取得帳號資料
	 */
	public final void getAccountInfo(String mid, String mKey) {
		// Unlike most login requests, this one sets no action and relies on its PostType alone.
		OinKeyApi.request(AccountsResult.class, PostType.GET_ACCOUNT_INFO)
				.form(buildCommonForm())
				.param("mid", mid)
				.param("mKey", mKey)
				.callback(new AccountInfoCallback(this))
				.send();
	}

	/**
	 * 門號驗證
	 *
	 * @param verifyCode 驗證碼
	 * @param deviceName 裝置名稱
	 */
	public final void completeVerification(String accountNumber, String verifyCode, String deviceName) {
		// The phone number, the code the user typed and the device name go out together in one
		// request.
		OinKeyApi.request(AccountsResult.class, PostType.COMPLETE_VERIFICATION)
				.action("postPhoneVerify")
				.form(buildCommonForm())
				.param("門號", accountNumber)
				.param("驗證碼", verifyCode)
				.param("裝置名稱", deviceName)
				.callback(new VerificationCallback(this))
				.send();
	}

	/**
	 * 登入
	 */
	public final void accountLogin(String mid, String mKey) {
		// Uses the same action "login" as loginWithAccount but a different PostType, sends mid and
		// mKey instead of type and id, and parses the reply as OinKeyResult.
		OinKeyApi.request(OinKeyResult.class, PostType.ACCOUNT_LOGIN)
				.action("login")
				.form(buildCommonForm())
				.param("mid", mid)
				.param("mKey", mKey)
				.callback(new LoginCallback(this))
				.send();
	}

	/**
	 * 登入驗證
	 */
	public final void loginVerify(String mid, String mKey, String verifyCode) {
		OinKeyApi.request(OinKeyResult.class, PostType.LOGIN_VERIFY)
				.action("loginVerify")
				.form(buildCommonForm())
				.param("mid", mid)
				.param("mKey", mKey)
				.param("驗證碼", verifyCode)
				.callback(new LoginVerifyCallback(this))
				.send();
	}

	/**
	 * 送出簡訊驗證碼完成登入
	 */
	public final void startSmsLogin(String mid, String mKey, String code) {
		// Sends the same request as startSmsLoginRetry. Only the callback differs.
		completeSmsLogin(mid, mKey, code, new SmsLoginCallback(this));
	}

	/**
	 * 送出簡訊驗證碼完成登入(重試)
	 */
	public final void startSmsLoginRetry(String mid, String mKey, String code) {
		// The retry callback reports onSmsUnlockSuccess or onSmsUnlockFailed instead of the normal
		// SMS login outcome.
		completeSmsLogin(mid, mKey, code, new SmsLoginRetryCallback(this));
	}

	/**
	 * 選擇模式
	 */
	public final void loginModeSms(String mid, String mKey, String phoneNumber, boolean lock) {
		// The phone number is not sent here; it is handed to the callback so the verify dialog
		// can show it.
		OinKeyApi.request(OinKeyResult.class, PostType.LOGIN_MODE_SMS)
				.form(buildCommonForm())
				.param("mid", mid)
				.param("mKey", mKey)
				.callback(new SmsLoginModeCallback(this,lock, mid, mKey, phoneNumber))
				.send();
	}

	/**
	 * Shared by both SMS completion paths. The caller chooses which callback receives the
	 * AccountsResult.
	 */
	private static void completeSmsLogin(String mid, String mKey, String code, ApiListener<AccountsResult> callback) {
		OinKeyApi.request(AccountsResult.class, PostType.LOGIN_MODE_SMS_COMPLETE)
				.form(buildCommonForm())
				.param("mid", mid)
				.param("mKey", mKey)
				.param("驗證碼", code)
				.callback(callback)
				.send();
	}

	/**
	 * 寄送驗證碼至門號
	 */
	public final void sendSms(String accountNumber) {
		// The number is also handed to SendSmsCallback so that onVerifyCodeSent can report which
		// number the code went to.
		OinKeyApi.request(OinKeyResult.class, PostType.SEND_SMS)
				.form(buildCommonForm())
				.param("門號", accountNumber)
				.callback(new SendSmsCallback(this, accountNumber))
				.send();
	}

	/**
	 * 取得所有已登入裝置
	 */
	public final void getAllDevices(String accountType, String mid, String mKey, String machineCode) {
		OinKeyApi.request(DeviceResult.class, PostType.GET_ALL_DEVICE)
				.form(buildCommonForm())
				.param("帳號型態", accountType)
				.param("mid", mid)
				.param("mKey", mKey)
				.param("機碼", machineCode)
				.callback(new DeviceListCallback(this))
				.send();
	}

	/**
	 * 刪除已登入裝置列表中指定的「裝置」
	 */
	public final void deleteDevice(String mid, String mKey, String accountType, String serial) {
		OinKeyApi.request(DeviceDataResult.class, PostType.DELETE_DEVICE)
				.form(buildCommonForm())
				.param("mid", mid)
				.param("mKey", mKey)
				.param("帳號型態", accountType)
				.param("流水號", serial)
				.callback(new DeleteDeviceCallback(this))
				.send();
	}

	/**
	 * 填入要解除綁定的電話號碼
	 */
	public final void unbindPhoneSms(String mid, String mKey, String accountNumber) {
		// mid, mKey and the number are kept in the callback and passed on to onUnbindPhoneVerify
		// for the next step.
		OinKeyApi.request(OinKeyResult.class, PostType.UNBIND_PHONE_SMS)
				.form(buildCommonForm())
				.param("mid", mid)
				.param("mKey", mKey)
				.param("門號", accountNumber)
				.callback(new UnbindPhoneCallback(this, mid, mKey, accountNumber))
				.send();
	}

	/**
	 * 填入要綁定的電話號碼
	 */
	public final void bindPhoneSms(String mid, String mKey, String phoneNumber) {
		// mid, mKey and the number ride along in the callback for the verify step that follows.
		OinKeyApi.request(OinKeyResult.class, PostType.BIND_PHONE_SMS)
				.form(buildCommonForm())
				.param("mid", mid)
				.param("mKey", mKey)
				.param("門號", phoneNumber)
				.callback(new BindPhoneSmsCallback(this, mid, mKey, phoneNumber))
				.send();
	}

	/**
	 * 解除綁定手機號碼驗證
	 */
	public final void unbindPhoneVerify(String mid, String mKey, String verifyCode, String deviceName) {
		// Sends the same fields as bindPhoneVerify and differs only in its PostType and callback.
		OinKeyApi.request(AccountsResult.class, PostType.UNBIND_PHONE_VERIFY)
				.form(buildCommonForm())
				.param("mid", mid)
				.param("mKey", mKey)
				.param("驗證碼", verifyCode)
				.param("裝置名稱", deviceName)
				.callback(new UnbindPhoneVerifyCallback(this))
				.send();
	}

	/**
	 * 綁定手機號碼驗證
	 */
	public final void bindPhoneVerify(String mid, String mKey, String verifyCode, String deviceName) {
		OinKeyApi.request(AccountsResult.class, PostType.BIND_PHONE_VERIFY)
				.form(buildCommonForm())
				.param("mid", mid)
				.param("mKey", mKey)
				.param("驗證碼", verifyCode)
				.param("裝置名稱", deviceName)
				.callback(new BindPhoneVerifyCallback(this))
				.send();
	}

	/**
	 * 以機碼取得電話號碼
	 */
	public final void getPhoneByCode(String mid, String mKey, String code) {
		// The callback keeps mid and mKey because the reply carries only the phone number.
		OinKeyApi.request(PhoneNumberResult.class, PostType.GET_PHONE_BY_CODE)
				.form(buildCommonForm())
				.param("mid", mid)
				.param("mKey", mKey)
				.param("機碼", code)
				.callback(new PhoneByCodeCallback(this, mid, mKey))
				.send();
	}

	/**
	 * 以機碼綁定手機號碼
	 */
	public final void bindPhoneByCode(String mid, String mKey, String code) {
		OinKeyApi.request(AccountsResult.class, PostType.BIND_PHONE_BY_CODE)
				.form(buildCommonForm())
				.param("mid", mid)
				.param("mKey", mKey)
				.param("機碼", code)
				.callback(new BindPhoneByCodeCallback(this))
				.send();
	}

	/**
	 * 依登入方式儲存帳號資訊, 再決定登入模式
	 */
	static void onAccountsReceived(AccountApi accountApi, AccountsResult result) {
		// The current login type decides which sign-in record is saved.
		switch (OinKeyLoginHelper.getInstance().getLoginType()) {
			case PHONE_NUMBER:
				// Saves the machine code only when it is non-empty and not the literal text
				// "null". A reply of "null" therefore leaves the saved phone sign-in unchanged.
				if (!TextUtils.isEmpty(result.ioMachineCode) && !result.ioMachineCode.equals("null")) {
					OinKeyLoginHelper.getInstance().savePhoneSignIn(result.ioMachineCode);
				}
				break;
			case IMMEDIATELY:
				// Needs at least one entry in arrAccountData, because it reads the id at index 0.
				OinKeyLoginHelper.getInstance().saveGuestSignIn(result.arrAccountData.get(0).id);
				break;
			case APPLE:
				OinKeyLoginHelper.getInstance().saveAppleSignIn(result.arrAccountData.get(0).id);
				break;
			// Other login types save no sign-in record.
			default:
				break;
		}
		OinKeyLoginHelper.getInstance().setLoginType(OinKeyLoginHelper.getInstance().getLoginType());
		// Stores the whole result in the helper before the login mode is chosen.
		OinKeyLoginHelper.getInstance().setAccountsResult(result);
		String lastMid = OinKeyLoginHelper.getInstance().getSavedLoginMid();
		// If auto-login is on, the mode is AUTO with the last saved mid when the helper has that
		// account, and onAutoLoginError otherwise. If single-account mode is on, the mode is FAST
		// with the first account's mid. In all other cases the mode is NORMAL with a null mid.
		if (OinKeyConfig.getInstance().isAutoLogin()) {
			if (OinKeyLoginHelper.getInstance().hasAccount(lastMid)) {
				accountApi.dialog.onLoginModeResult(OinKeyLoginHelper.LoginMode.AUTO, lastMid);
			} else {
				accountApi.dialog.onAutoLoginError();
			}
		} else if (OinKeyConfig.getInstance().hasSingleAccount()) {
			// Needs the helper to hold at least one account.
			accountApi.dialog.onLoginModeResult(OinKeyLoginHelper.LoginMode.FAST,
					OinKeyLoginHelper.getInstance().getAccounts().get(0).mid);
		} else {
			accountApi.dialog.onLoginModeResult(OinKeyLoginHelper.LoginMode.NORMAL, null);
		}
	}

	/**
	 * state 1：需要驗證, state 2：登入成功
	 */
	static void onLoginResult(AccountApi accountApi, OinKeyResult result) {
		// State 1 asks for verification and state 2 completes the login. Any other state reports
		// nothing to the dialog.
		if (result.state == 1) {
			accountApi.dialog.onLoginVerifyRequired();
		} else if (result.state == 2) {
			// The credentials come from the helper's selected account, not from the reply. The
			// reply supplies only its no field.
			String mid = OinKeyLoginHelper.getInstance().getSelectedMid();
			String mKey = OinKeyLoginHelper.getInstance().getSelectedKey();
			String accountName = OinKeyLoginHelper.getInstance().getSelectedPhone();
			Logger.log("<=====================Login Success========================>");
			// Tokens and login info are stored and Unity is notified before onLoginSuccess tells
			// the dialog.
			OinKeyLoginHelper.getInstance().setTokens(mid, mKey);
			OinKeyLoginHelper.getInstance().saveLoginInfo(mid, OinKeyLoginHelper.getInstance().getLoginType().getValue());
			UnityMessenger.sendPhoneAccountJson(OinKeyLoginHelper.getInstance().getLoginType().getValue(), mid, result.no,
					accountName);
			accountApi.dialog.onLoginSuccess();
		}
	}
}
