/*
 * Drives the user-facing side of the login flow: it builds the confirmation, phone-number and
 * verification dialogs, opens the login and privacy pages, and forwards requests to three API
 * objects whose replies come back through listener objects that hold this controller. Dialogs
 * shown here name this controller as their listener and carry a request code plus, where needed,
 * an Intent with mid, mkey and phoneNumber extras. Account, session and timing state live in the
 * OinKeyLoginHelper and OinKeyConfig singletons, not here. Its only state of its own is the static
 * pending-phone-dialog pair, set when country codes are missing and consumed by
 * onPhoneCodesReceived.
 */
package com.zenbevo.login.controller;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.Toast;

import com.zenbevo.api.oinkey.OinKeyApi;
import com.zenbevo.api.oinkey.types.WebServiceType;
import com.zenbevo.login.api.AccountApi;
import com.zenbevo.login.api.LoginApiListener;
import com.zenbevo.login.api.LoginResultListener;
import com.zenbevo.login.api.PrivacyApi;
import com.zenbevo.login.api.PrivacyCheckListener;
import com.zenbevo.login.api.ProfileApi;
import com.zenbevo.login.controller.callback.LoginTypeCallback;
import com.zenbevo.login.pages.loginpage.LoginPageActivity;
import com.zenbevo.login.pages.privacypage.PrivacyActivity;
import com.zenbevo.login.platform2.LoginPlatform;
import com.zenbevo.oinkey.R;
import com.zenbevo.oinkey.enums.LoginType;
import com.zenbevo.sdks.dialog.DialogBuilder;
import com.zenbevo.sdks.dialog.DialogType;
import com.zenbevo.serializables.AccountData;
import com.zenbevo.serializables.PhoneCodeData;
import com.zenbevo.singletons.ActivityStack;
import com.zenbevo.singletons.DeviceInfoHolder;
import com.zenbevo.singletons.LoginClientHolder;
import com.zenbevo.singletons.LoginHandlerFactory;
import com.zenbevo.singletons.OinKeyConfig;
import com.zenbevo.singletons.OinKeyLoginHelper;
import com.zenbevo.util.AccountUtils;
import com.zenbevo.util.LoginStateChecker;
import com.zenbevo.util.Logger;
import com.zenbevo.util.TextHelper;

import java.util.List;

/**
 * The manager which is used for refresh UI.
 */

public final class LoginController extends LoginDialogHandler {

    /**
     * Each listener is built with this controller, so replies can call back into it. These fields
     * must stay above the API fields, because Java runs field initializers in declaration order;
     * moving an API field higher would hand its constructor a still-null listener.
     */
    private LoginResultListener resultListener = new LoginResultHandler(this);
    private LoginApiListener profileListener = new ProfileResultCallback(this);
    private PrivacyCheckListener privacyListener = new PrivacyPageLauncher(this);

    //登录接口
    private AccountApi loginRequester = new AccountApi(resultListener);
    private ProfileApi profileApi = new ProfileApi(profileListener);
    private PrivacyApi privacyApi = new PrivacyApi(privacyListener);

    /**
     * The phone dialog waiting for the country codes: the mid and key of a binding, or null for
     * the phone login. Shown by onPhoneCodesReceived.
     */
    private static boolean phoneDialogPending;
    /**
     * Both fields are static so that the static onPhoneCodesReceived can read them. A later
     * bindPhone or promptPhoneBind that also finds no codes overwrites them, so only the most
     * recent waiting dialog is replayed.
     */
    private static String[] pendingBinding;

    /**
     * The country codes have arrived: shows the phone dialog that was waiting for them.
     */
    public static void onPhoneCodesReceived() {
        // The flag is cleared before the replay because the replayed call runs its own checks
        // again. If the codes are still missing, that call sets the flag anew, and clearing it
        // afterwards would wipe that.
        if (phoneDialogPending) {
            phoneDialogPending = false;
            if (pendingBinding != null) {
                // Being static, the method reaches the login client through LoginClientHolder
                // rather than through this. Index 0 is the mid and index 1 the key, in the order
                // bindPhone stored them.
                LoginClientHolder.getInstance().bindPhone(pendingBinding[0], pendingBinding[1]);
            } else {
                LoginClientHolder.getInstance().promptPhoneBind();
            }
        }
    }

    public static void openLoginPage() {
        // With no current activity, the page is not opened and nothing reports it. The two zero
        // arguments turn off the enter and exit animations.
        Activity curAct = ActivityStack.getInstance().getCurrentActivity();
        if (curAct != null) {
            Intent intent = new Intent(curAct, LoginPageActivity.class);
            curAct.startActivity(intent);
            curAct.overridePendingTransition(0, 0);
        }
    }

    public static void openPrivacyPage(int eFlagIntentPage) {
        Activity curAct = ActivityStack.getInstance().getCurrentActivity();
        if (curAct != null) {
            Intent intent = new Intent(curAct, PrivacyActivity.class);
            // The caller's page flag travels as an int extra under this key; this method does not
            // check its value.
            intent.putExtra("PRIVACY_FLAG_INTENT_PAGE", eFlagIntentPage);
            curAct.startActivity(intent);
            curAct.overridePendingTransition(0, 0);
        }
    }

    public static void showToast(String error) {
        // The toast is tied to whatever activity the stack reports as current at the moment of the
        // call.
        Toast.makeText(ActivityStack.getInstance().getCurrentActivity(), error, Toast.LENGTH_SHORT)
                .show();
    }

    /**
     * Shows a wait dialog with an empty message whose countdown starts at interval seconds. Its
     * answer reaches this controller with request code 16 and tag showWaitDialog.
     */
    public final void showWaitDialog(long interval) {
        DialogBuilder.with(ActivityStack.getInstance()
                .getCurrentActivity())
                .setTitle(TextHelper.getLocalizedString(R.string.UnableLoginGameTitle))
                .setMessage("")
                .setType(DialogType.WAIT_TIME)
                .setCountdownSeconds(interval).enableCountdown()
                .setTag("showWaitDialog")
                .setRequestCode(16)
                .setListener(this)
                .show();
    }


    /**
     * Shows the unbind confirmation only when isTimeValid accepts the guest warning interval;
     * otherwise the call does nothing. mid, mkey and phoneNumber ride along as request data 9.
     */
    public final void confirmUnbindPhone(String mid, String key, String phone) {
        // The unbind check uses the guest warning interval, the same value bindPhone uses, while
        // promptPhoneBind and loginSelectedAccount use the login time value.
        long warningTimeInterval = OinKeyLoginHelper.getInstance().getGuestWarringTimeValue();
        boolean isConfirmationTimeOk = LoginStateChecker.isTimeValid(warningTimeInterval);
        // The Intent is created either way but is filled and attached only when the check passes.
        Intent intent = new Intent();
        if (isConfirmationTimeOk) {
            intent.putExtra("mid", mid);
            intent.putExtra("mkey", key);
            intent.putExtra("phoneNumber", phone);
            DialogBuilder
                    .with(ActivityStack.getInstance().getCurrentActivity())
                    .setTitle(TextHelper.getLocalizedString(R.string.CancelBinding))
                    .setMessage(TextHelper.getLocalizedString(R.string.CancelBindingContent))
                    .setConfirmText(TextHelper.getLocalizedString(R.string.CancelBinding))
                    .setType(DialogType.OK_CANCEL)
                    .setTag("onClickPhoneOnBind")
                    .setRequestData(9, intent)
                    .setListener(this)
                    .show();
            // The analytics action is sent only after the dialog is shown, so a blocked call
            // leaves no event.
            PrivacyApi.sendAnalysisAction(TextHelper.getLocalizedString(R.string.action_btn_unbind_phone));
        }
    }

    @Override
    public final void bindPhone(String mid, String key) {
        long warningTimeInterval = OinKeyLoginHelper.getInstance().getGuestWarringTimeValue();
        // Request data 6 carries only mid and mkey; the phone number is typed into the dialog
        // itself.
        Intent intent = new Intent();
        intent.putExtra("mid", mid);
        intent.putExtra("mkey", key);
        boolean isConfirmationTimeOk = LoginStateChecker.isTimeValid(warningTimeInterval);
        if (isConfirmationTimeOk) {
            List<PhoneCodeData> phoneCodes = OinKeyConfig.getInstance().getPhoneCodes();
            // With no phone codes loaded, this call only starts the phone-code request; the dialog
            // follows in onPhoneCodesReceived.
            if (phoneCodes == null) {
                // When the user doesn't download phone code
                phoneDialogPending = true;
                // The pair is saved in the order onPhoneCodesReceived reads it back: index 0 is
                // the mid, index 1 the key.
                pendingBinding = new String[]{mid, key};
                this.requestPhoneCodes();
            } else {
                //Normal binding procedure with dialog
                DialogBuilder
                        .with(ActivityStack.getInstance().getCurrentActivity())
                        .setTitle(TextHelper.getLocalizedString(R.string.BindingPhoneNumberTitle))
                        .setMessage(TextHelper.getLocalizedString(R.string.BindingContent))
                        .setConfirmText(TextHelper.getLocalizedString(R.string.Confirm))
                        .setType(DialogType.PHONENUMBER)
                        .setTag("onClickPhoneBind")
                        .setRequestData(6, intent)
                        .setInputHint(TextHelper.getLocalizedString(R.string.PhoneNumberSetContent))
                        .setListener(this)
                        .show();
            }
        }
    }

    /**
     * unlock selects both the tag and the request code: true gives 12 (unlock), false gives 11
     * (lock), as LoginDialogHandler reads them. The leading newline puts the number on its own
     * line in the message.
     */
    public final void showSmsVerifyDialog(String mid, String key, String phone,
                                          boolean unlock) {
        // The mid, key and phone return with the dialog result in this Intent; no field of this
        // controller keeps them.
        Intent intent = new Intent();
        intent.putExtra("mid", mid);
        intent.putExtra("mkey", key);
        intent.putExtra("phoneNumber", phone);
        String actionName = unlock ? "askSMSUnLockVerifyDialog" : "askSMSLockVerifyDialog";
        DialogBuilder.with(ActivityStack.getInstance().getCurrentActivity())
                .setTitle(TextHelper.getLocalizedString(R.string.VerificationCodeSetTitle))
                .setMessage(String.format(TextHelper.getLocalizedString(R.string.VerificationCodeContent),
                        "\n" + phone))
                .setType(DialogType.VERIFY_CODE)
                .setTag(actionName)
                .setRequestData(unlock ? 12 : 11, intent)
                .enableCountdown()
                .setInputHint(TextHelper.getLocalizedString(R.string.VerificationCodeSetContent))
                .setListener(this)
                .show();
    }

    /**
     * Same layout as showSmsVerifyDialog, but with request codes 7 (bind true) and 8
     * (unbind).
     */
    public final void showLoginBindVerifyDialog(String mid, String key, String phone,
                                                boolean bind) {
        Intent intent = new Intent();
        intent.putExtra("mid", mid);
        intent.putExtra("mkey", key);
        intent.putExtra("phoneNumber", phone);
        // bind true gives the tag showLoginBindPhoneVerifyDialog, and false gives
        // showUnBindPhoneVerifyDialog, so the tag and the request code always come from the same
        // flag.
        String actionName = bind ? "showLoginBindPhoneVerifyDialog" : "showUnBindPhoneVerifyDialog";
        DialogBuilder.with(ActivityStack.getInstance().getCurrentActivity())
                .setTitle(TextHelper.getLocalizedString(R.string.VerificationCodeSetTitle))
                .setMessage(String.format(TextHelper.getLocalizedString(R.string.VerificationCodeContent),
                        "\n" + phone))
                .setType(DialogType.VERIFY_CODE)
                .setTag(actionName)
                .setRequestData(bind ? 7 : 8, intent)
                .enableCountdown()
                .setInputHint(TextHelper.getLocalizedString(R.string.VerificationCodeSetContent))
                .setListener(this)
                .show();
    }

    public final void promptPhoneBind() {
        // The screen event is sent before the time check, so it is logged even when no dialog
        // follows.
        PrivacyApi.sendAnalysisScreen(TextHelper.getLocalizedString(R.string.screen_enter_phone));

        // This check uses the login time value, not the guest warning interval that bindPhone
        // uses.
        long warningTimeInterval = OinKeyLoginHelper.getInstance().getLoginTimeValue();
        boolean isConfirmationTimeOk = LoginStateChecker.isTimeValid(warningTimeInterval);

        if (isConfirmationTimeOk) {
            List<PhoneCodeData> phoneCodes = OinKeyConfig.getInstance().getPhoneCodes();
            if (phoneCodes == null) {
                // When the user doesn't download phone code
                phoneDialogPending = true;
                // Null marks a login prompt for onPhoneCodesReceived. Leaving an earlier binding's
                // pair here would replay that binding instead.
                pendingBinding = null;
                requestPhoneCodes();
            } else {
                //Normal login procedure with dialog
                DialogBuilder
                        .with(ActivityStack.getInstance().getCurrentActivity())
                        .setTitle(TextHelper.getLocalizedString(R.string.BindingPhoneNumberTitle))
                        .setMessage(TextHelper.getLocalizedString(R.string.BindingContent))
                        .setConfirmText(TextHelper.getLocalizedString(R.string.Confirm))
                        .setType(DialogType.PHONENUMBER)
                        .setTag("loginWithPhone")
                        .setRequestCode(4)
                        .setInputHint(TextHelper.getLocalizedString(R.string.PhoneNumberSetContent))
                        .setListener(this)
                        .show();
            }
        }

    }

    /**
     * loginActivity is a static field of LoginDialogHandler. When it is null or does not implement
     * LoginTypeCallback, the type is dropped silently.
     */
    public static void notifyLoginTypeCallback(LoginType loginType) {
        if (loginActivity instanceof LoginTypeCallback) {
            ((LoginTypeCallback) loginActivity).onLoginTypeSelected(loginType);
        }
    }

    @Override
    public final void startLogin() {
        // An explicit login type in the config wins. NONE falls back to the type saved from an
        // earlier login, converted through LoginType.getLoginType.
        LoginType loginType = OinKeyConfig.getInstance().getLoginType();
        if (loginType == LoginType.NONE) {
            loginType = LoginType.getLoginType(OinKeyLoginHelper.getInstance().getSavedLoginType());
        }
        // Example: a saved GOOGLE type with a handler, an existing Google login and auto login
        // enabled, but privacy not agreed, leaves bAuto false, so the login page opens.
        boolean bAuto = false;
        LoginPlatform handler = LoginHandlerFactory.getInstance().getHandler(loginType);
        // Auto login needs all four: a handler for the type, an existing login with it, the auto-login
        // switch (set by Oinkey.setAutoLogin), and agreed privacy. Any miss sends the user to the login page.
        if (handler != null && AccountUtils.isLoggedInWith(loginType) && OinKeyConfig
                .getInstance().isAutoLoginEnabled()) {
            if (OinKeyLoginHelper.getInstance().isPrivacyAgreed()) {
                bAuto = true;
            }
        }
        // The config flag is written on every call, so a true from an earlier start never outlives
        // a manual one. onLoginFailed reads this flag to decide on the error reply.
        OinKeyConfig.getInstance().setAutoLogin(bAuto);
        if (bAuto) {
            // The handler's own type is recorded before its login starts, because the result
            // handler reads the stored type on success and when clearing the login.
            OinKeyLoginHelper.getInstance().setLoginType(handler.getLoginType());
            handler.startLogin();
        } else {
            openLoginPage();
        }
    }

    public final void uploadAvatar(String mid, @NonNull String picture, @NonNull
            String upType) {
        // Avatar and nickname uploads take the same arguments; only the endpoint method differs.
        profileApi.uploadAvatar(OinKeyConfig.getInstance().getAppId(),
                OinKeyConfig.getInstance().getChannel(), mid, picture, upType);
    }

    public final void uploadNickname(String mid, @NonNull String name, @NonNull
            String upType) {
        profileApi.uploadNickname(OinKeyConfig.getInstance().getAppId(),
                OinKeyConfig.getInstance().getChannel(), mid, name, upType);
    }

    /**
     * Example: requestProfile("42", true) asks for type "g". Any call with bGuest false, including
     * the one from onAccountsLoaded, asks for "m".
     */
    public final void requestProfile(String account, boolean bGuest) {
        String type = bGuest ? "g" : "m";
        profileApi.getProfile(OinKeyConfig.getInstance().getAppId(),
                OinKeyConfig.getInstance().getChannel(), type, account);
    }

    public final void requestProfiles(List<String> accounts, boolean bGuest) {
        // Applies the same type rule as requestProfile to a whole list of accounts in one request.
        String type = bGuest ? "g" : "m";
        profileApi.getProfiles(OinKeyConfig.getInstance().getAppId(),
                OinKeyConfig.getInstance().getChannel(), type, accounts);
    }

    public final void checkPrivacy() {
        privacyApi.requestPrivacy();
    }

    /**
     * update the confirmationToken to server.
     */
    public final void postGetAccountData(String confirmationToken, LoginType type) {
        // Only guest logins (IMMEDIATELY) may go ahead with a null or empty token. Example:
        // PHONE_NUMBER with "" logs the error and sends nothing, while IMMEDIATELY with "" still
        // reaches the server.
        if (type != LoginType.IMMEDIATELY && TextUtils.isEmpty(confirmationToken)) {
            Logger.log("postGetAccountData error token is empty");
            return;
        }
        // The token is stored as the session id before the request, so it is in place whatever the
        // request returns.
        OinKeyLoginHelper.getInstance().setSessionId(confirmationToken);
        loginRequester.loginWithAccount(type.getValue(), confirmationToken);
    }

    @Override
    public final void loginSelectedAccount() {
        AccountData sel = OinKeyLoginHelper.getInstance().getSelectedAccount();
        long warningTimeInterval = OinKeyLoginHelper.getInstance().getLoginTimeValue();
        // An SMS-locked account whose isTimeValid check fails is dropped without any message.
        if (AccountUtils.isSmsLocked(sel) && !LoginStateChecker.isTimeValid(warningTimeInterval)) {
            return;
        }
        // The mid and key come from the helper's selected account, which onLoginModeResult sets
        // through selectAccount just before calling here.
        loginRequester.accountLogin(sel.mid, sel.mKey);
    }

    @Override
    public final void requestSms(String phone) {
        loginRequester.sendSms(phone);
    }

    @Override
    public final void submitVerifyCode(String phone, String verifyCode, String deviceName) {
        loginRequester.completeVerification(phone, verifyCode, deviceName);
    }

    public final void requestDeviceList() {
        String mid = OinKeyLoginHelper.getInstance().getSelectedMid();
        String key = OinKeyLoginHelper.getInstance().getSelectedKey();
        // The selected third-party value is sent as its decimal text.
        String loginType = String.valueOf(OinKeyLoginHelper.getInstance().getSelectedThirdParty());
        // The stored phone sign-in goes along as the fourth argument.
        String phoneBinded = OinKeyLoginHelper.getInstance().getPhoneSignIn();

        loginRequester.getAllDevices(loginType, mid, key, phoneBinded);
    }

    @Override
    public final void removeDevice(String serialNumber) {
        String mid = OinKeyLoginHelper.getInstance().getSelectedMid();
        String key = OinKeyLoginHelper.getInstance().getSelectedKey();
        String loginType = String.valueOf(OinKeyLoginHelper.getInstance().getSelectedThirdParty());
        loginRequester.deleteDevice(mid, key, loginType, serialNumber);
    }

    @Override
    public final void requestPhoneSms(String mid, String key, String phone, boolean bind) {
        // bind true sends the binding SMS request; false sends the unbinding one for the same mid,
        // key and phone.
        if (bind) {
            loginRequester.bindPhoneSms(mid, key, phone);
        } else {
            loginRequester.unbindPhoneSms(mid, key, phone);
        }
    }

    @Override
    public final void verifyPhone(String mid, String key, String verifyCode, boolean bind) {
        if (bind) {
            // Both branches attach the device name reported by AccountUtils.
            loginRequester.bindPhoneVerify(mid, key, verifyCode, AccountUtils.getDeviceName());
        } else {
            loginRequester.unbindPhoneVerify(mid, key, verifyCode, AccountUtils.getDeviceName());
        }
    }

    public final void requestPhoneByCode(String mid, String key, String phone) {
        // The literal text "null" is rejected like an empty or null phone, so a phone of "null"
        // sends no request.
        if (!TextUtils.isEmpty(phone) && !phone.equals("null")) {
            loginRequester.getPhoneByCode(mid, key, phone);
        }
    }

    @Override
    public final void bindPhoneWithCode(String mid, String key) {
        String phoneBinded = OinKeyLoginHelper.getInstance().getPhoneSignIn();
        // Same rule as requestPhoneByCode, applied to the stored phone sign-in.
        if (!TextUtils.isEmpty(phoneBinded) && !phoneBinded.equals("null")) {
            loginRequester.bindPhoneByCode(mid, key, phoneBinded);
        }
    }

    @Override
    public final void trackAction(String action) {
        // Forwards straight to the static analytics call and touches no controller state.
        PrivacyApi.sendAnalysisAction(action);
    }

    @Override
    public final void requestLoginVerify(String verifyCode) {
        // As in requestDeviceList, the credentials come from the helper's selected account, not
        // from the caller.
        String mid = OinKeyLoginHelper.getInstance().getSelectedMid();
        String key = OinKeyLoginHelper.getInstance().getSelectedKey();
        loginRequester.loginVerify(mid, key, verifyCode);
    }

    @Override
    public final void smsLogin(String mid, String key, String verifyCode) {
        loginRequester.startSmsLogin(mid, key, verifyCode);
    }

    @Override
    public final void smsLoginRetry(String mid, String key, String verifyCode) {
        // Takes the same arguments as smsLogin but sends the retry request.
        loginRequester.startSmsLoginRetry(mid, key, verifyCode);
    }

    @Override
    public final void smsLoginWithMode(String mid, String key, String phone, boolean lock) {
        // lock is passed through unchanged and chooses the SMS login mode.
        loginRequester.loginModeSms(mid, key, phone, lock);
    }

    /**
     * The config's int language is sent as decimal text together with the channel.
     */
    private void requestPhoneCodes() {
        String channelId = OinKeyConfig.getInstance().getChannel();
        String language = String.valueOf(OinKeyConfig.getInstance().getLanguage());
        profileApi.getPhoneCode(channelId, language);
    }

    public final void requestAccountInfo(String mid, String key) {
        loginRequester.getAccountInfo(mid, key);
    }

    public final void requestPlatformData() {
        // Platform data is fetched only while the config reports none, so calls made after it has
        // loaded send nothing.
        boolean bPlatformNull = OinKeyConfig.getInstance().isPlatformNull();
        if (bPlatformNull) {
            int language = OinKeyConfig.getInstance().getLanguage();
            profileApi.getPlatformData(String.valueOf(language));
        }
    }

    @Override
    public final void sendEvent(String event) {
        String uuid = DeviceInfoHolder.getInstance().getUuid();

        // Without a device uuid, the event text is not sent or kept. The call only asks PrivacyApi
        // to set up a uuid.
        if (TextUtils.isEmpty(uuid)) {
            PrivacyApi.ensureDeviceUuid();
        } else {
            // The uuid is read again from the holder for this parameter. deviceType is always "1",
            // and gameType is the channel.
            OinKeyApi.requestString(WebServiceType.ANALYSIS_EVENT)
                    .param("uuid", String.valueOf(DeviceInfoHolder.getInstance().getUuid()))
                    .param("deviceType", "1")
                    .param("gameType", String.valueOf(OinKeyConfig.getInstance().getChannel()))
                    .param("message", event)
                    .send();
        }
    }
}
