/*
 * Receives each outcome of the account API calls and applies it to stored state and to the current
 * screen. It keeps no state of its own beyond the controller reference. Selection, login mode and
 * saved sign-in data are read and written on the OinKeyLoginHelper singleton, and the current
 * screen is reached through the static LoginDialogHandler.loginActivity, which is used only after
 * an instanceof or null check. Success callbacks usually dismiss the open dialog first, then
 * update stored data, then refresh the screen and send an event. Failure callbacks show an error
 * dialog for the code and send a matching failure event.
 */
package com.zenbevo.login.controller;

import android.app.Activity;
import android.content.Intent;

import com.zenbevo.login.api.LoginResultListener;
import com.zenbevo.login.api.PrivacyApi;
import com.zenbevo.login.controller.callback.DeviceListCallback;
import com.zenbevo.login.controller.view.AccountInfoView;
import com.zenbevo.login.pages.accountpage.AccountPageActivity;
import com.zenbevo.login.pages.devicepage.DevicePageActivity;
import com.zenbevo.login.platform2.LoginPlatform;
import com.zenbevo.oinkey.R;
import com.zenbevo.oinkey.enums.LoginType;
import com.zenbevo.sdks.dialog.DialogBuilder;
import com.zenbevo.sdks.dialog.DialogType;
import com.zenbevo.serializables.AccountData;
import com.zenbevo.serializables.AccountsResult;
import com.zenbevo.serializables.DeviceDataResult;
import com.zenbevo.serializables.DeviceResult;
import com.zenbevo.singletons.ActivityStack;
import com.zenbevo.singletons.LoginHandlerFactory;
import com.zenbevo.singletons.OinKeyConfig;
import com.zenbevo.singletons.OinKeyLoginHelper;
import com.zenbevo.util.ErrorDialogs;
import com.zenbevo.util.LoginStateChecker;
import com.zenbevo.util.TextHelper;
import com.zenbevo.util.UnityMessenger;

/**
 * Turns login API results into dialogs, pages and analytics events. Dialogs opened here report
 * back to the owning LoginController through their request codes.
 */
final class LoginResultHandler implements LoginResultListener {

    /**
     * Set once by the constructor. It serves as the listener for every dialog opened here and as
     * the route for profile requests, logins and events.
     */
    final LoginController loginFlow;

    LoginResultHandler(LoginController loginFlow) {
        this.loginFlow = loginFlow;
    }

    @Override
    public final void onClearLogin() {
        // The handler is looked up from the stored login type. When none exists, only the saved
        // login data below is cleared.
        LoginPlatform loginClient = LoginHandlerFactory.getInstance().getHandler
                (OinKeyLoginHelper.getInstance().getLoginType());

        if (loginClient != null) {
            // Clear saved guest or phone sign in data, otherwise log out of the platform
            LoginType savedLogin = loginClient.getLoginType();
            // Guest and phone logins only have their stored sign-in wiped locally; every other
            // type asks its platform handler to log out.
            switch (savedLogin) {
                case IMMEDIATELY:
                    // Remove guest sign in data
                    OinKeyLoginHelper.getInstance().saveGuestSignIn(null);
                    break;
                case PHONE_NUMBER:
                    // Remove phone sign in data
                    OinKeyLoginHelper.getInstance().savePhoneSignIn(null);
                    break;
                default:
                    loginClient.logout();
                    break;
            }
        }
        // Runs whichever branch was taken, including when no handler was found.
        OinKeyLoginHelper.getInstance().clearSavedLogin();
    }

    @Override
    public final void onAccountsLoaded(AccountsResult accountsResult) {
        // Use the first account and request its profile
        if (accountsResult.arrAccountData != null && accountsResult.arrAccountData.size() > 0) {
            // A null or empty list leaves everything unchanged. With several accounts, only index
            // 0 replaces the stored one.
            AccountData sel = accountsResult.arrAccountData.get(0);
            OinKeyLoginHelper.getInstance().replaceAccount(sel);
            // false requests the profile as type "m".
            loginFlow.requestProfile(accountsResult.arrAccountData.get(0).mid, false);
        }
    }

    @Override
    public final void onLoginSuccess() {
        // The type here comes from the stored login type, while onLoginFailed uses the selected
        // third party.
        LoginType loginType = OinKeyLoginHelper.getInstance().getLoginType();
        OinKeyLoginHelper.LoginMode mode = OinKeyLoginHelper.getInstance().getLoginMode();

        StringBuilder builder = new StringBuilder();
        int localizedId = -1;
        // The event text is the type's success string followed by a mode suffix. Example: GOOGLE
        // in AUTO mode gives the Google success text followed by the auto-login text, and NORMAL
        // mode adds no suffix.
        switch (loginType) {
            case IMMEDIATELY:
                localizedId = R.string.event_login_guest_success;
                break;
            case GOOGLE:
                localizedId = R.string.event_login_google_success;
                break;
            case FACEBOOK:
                localizedId = R.string.event_login_facebook_success;
                break;
            case TWITTER:
                localizedId = R.string.event_login_twitter_success;
                break;
            case PHONE_NUMBER:
                localizedId = R.string.event_login_phone_success;
                break;
            case GAME_CENTER:
                localizedId = R.string.event_login_gamecenter_success;
                break;
            case APPLE:
                localizedId = R.string.event_login_apple_success;
                break;
            default:
                break;
        }
        builder.append(TextHelper.getLocalizedString(localizedId));
        if (mode == OinKeyLoginHelper.LoginMode.AUTO) {
            builder.append(TextHelper.getLocalizedString(R.string.event_auto_login));
        } else if (mode == OinKeyLoginHelper.LoginMode.FAST) {
            builder.append(TextHelper.getLocalizedString(R.string.event_fast_login));
        }
        String event = builder.toString();
        loginFlow.sendEvent(event);

        // The open dialog is dismissed and resetTimes runs on the helper before
        // ActivityStack.finishAll(false) is called.
        DialogBuilder.dismiss();

        OinKeyLoginHelper.getInstance().resetTimes();

        ActivityStack.getInstance().finishAll(false);
    }

    @Override
    public final void onLoginVerifyRequired() {
        String phoneNumber = OinKeyLoginHelper.getInstance().getSelectedPhone();
        // The dialog is shown only when isTimeValid accepts the login time value. Unlike the
        // other verify dialogs, the number is not moved to its own line.
        if (LoginStateChecker.isTimeValid(OinKeyLoginHelper.getInstance().getLoginTimeValue())) {
            String content = String.format(TextHelper.getLocalizedString(R.string.VerificationCodeContent),
                    phoneNumber);
            // The tag matches the one used in onVerifyCodeSent; only the request code differs, 1
            // here and 5 there.
            DialogBuilder.with(ActivityStack.getInstance().getCurrentActivity())
                    .setTitle(TextHelper.getLocalizedString(R.string.LoginGameVerificationCodeTitle))
                    .setMessage(content)
                    .setType(DialogType.VERIFY_CODE)
                    .setTag("smsVerify")
                    .setRequestCode(1)
                    .enableCountdown()
                    .setInputHint(TextHelper.getLocalizedString(R.string.VerificationCodeSetContent))
                    .setListener(loginFlow)
                    .show();
        }
    }

    @Override
    public final void onLoginModeResult(OinKeyLoginHelper.LoginMode mode, String mid) {
        // The dialog is closed and profiles for all stored mids are requested before the mode
        // picks the next screen.
        DialogBuilder.dismiss();

        loginFlow.requestProfiles(OinKeyLoginHelper.getInstance().getAccountMids(), false);
        // The mode is stored before branching, so onLoginSuccess and onLoginFailed later read this
        // value for their event suffix.
        OinKeyLoginHelper.getInstance().setLoginMode(mode);
        switch (mode) {
            case NORMAL:
                Activity currentActivity = ActivityStack.getInstance().getCurrentActivity();
                if (currentActivity != null) {
                    Intent intent = new Intent(currentActivity, AccountPageActivity.class);
                    // The account page is started for a result with request code 0 from the
                    // current activity; with no current activity, nothing opens.
                    currentActivity.startActivityForResult(intent, 0);
                    currentActivity.overridePendingTransition(0, 0);
                }
                break;
            case AUTO:
            case FAST:
            default:
                // Every mode other than NORMAL skips the account page. The loading flag is raised
                // if a login activity exists, the mid becomes the selected account, and its login
                // starts at once.
                if (LoginDialogHandler.loginActivity != null) {
                    LoginDialogHandler.loginActivity.setLoading(true);
                }
                OinKeyLoginHelper.getInstance().selectAccount(mid);
                loginFlow.loginSelectedAccount();
                break;
        }
    }

    /**
     * Saved login data is cleared before the error dialog appears. The dialog's answer returns to
     * the controller with request code 15.
     */
    @Override
    public final void onAutoLoginError() {
        //Clear all saved login data
        OinKeyLoginHelper.getInstance().clearSavedLogin();

        //Show auto login error dialog
        DialogBuilder
                .with(ActivityStack.getInstance()
                        .getCurrentActivity())
                .setTitle("Error")
                .setType(DialogType.OK)
                .setRequestCode(15)
                .setMessage(TextHelper.getLocalizedString(R.string.autoLoginError))
                .setListener(loginFlow)
                .show();
    }

    @Override
    public final void onLoginFailed(int errorCode) {
        // The selected third-party value is converted to a LoginType to choose the failure event.
        LoginType loginType = LoginType.getLoginType(OinKeyLoginHelper.getInstance().getSelectedThirdParty());

        OinKeyLoginHelper.LoginMode mode = OinKeyLoginHelper.getInstance().getLoginMode();

        // Built the same way as in onLoginSuccess, but from the failure strings.
        StringBuilder builder = new StringBuilder();
        int localizedId = -1;
        switch (loginType) {
            case IMMEDIATELY:
                localizedId = R.string.event_login_guest_failed;
                break;
            case GOOGLE:
                localizedId = R.string.event_login_google_failed;
                break;
            case FACEBOOK:
                localizedId = R.string.event_login_facebook_failed;
                break;
            case TWITTER:
                localizedId = R.string.event_login_twitter_failed;
                break;
            case PHONE_NUMBER:
                localizedId = R.string.event_login_phone_failed;
                break;
            case GAME_CENTER:
                localizedId = R.string.event_login_gamecenter_failed;
                break;
            case APPLE:
                localizedId = R.string.event_login_apple_failed;
                break;
            default:
                break;
        }
        builder.append(TextHelper.getLocalizedString(localizedId));
        if (mode == OinKeyLoginHelper.LoginMode.AUTO) {
            builder.append(TextHelper.getLocalizedString(R.string.event_auto_login));
        } else if (mode == OinKeyLoginHelper.LoginMode.FAST) {
            builder.append(TextHelper.getLocalizedString(R.string.event_fast_login));
        }
        String event = builder.toString();
        loginFlow.sendEvent(event);

        //Show error dialog
        ErrorDialogs.showError(ActivityStack.getInstance().getCurrentActivity(), errorCode);
        // The error reply goes out only when startLogin took the automatic path, and only after
        // the error dialog has been shown.
        if (OinKeyConfig.getInstance().isAutoLogin()) {
            UnityMessenger.sendErrorReply(errorCode);
        }
    }

    @Override
    public final void onSmsUnlockVerify(String mid, String key, String phoneNumber) {
        // true selects the unlock variant (request code 12).
        loginFlow.showSmsVerifyDialog(mid, key, phoneNumber, true);
    }

    @Override
    public final void onSmsLockVerify(String mid, String key, String phoneNumber) {
        // false selects the lock variant (request code 11).
        loginFlow.showSmsVerifyDialog(mid, key, phoneNumber, false);
    }

    @Override
    public final void onSmsUnlockSuccess() {
        DialogBuilder.dismiss();

        // The account refresh runs only if the login activity implements AccountInfoView;
        // the event is sent either way.
        if (LoginDialogHandler.loginActivity instanceof AccountInfoView) {
            ((AccountInfoView) LoginDialogHandler.loginActivity).reloadAccount();
        }
        String event = TextHelper.getLocalizedString(R.string.event_unsms_verify_success);
        loginFlow.sendEvent(event);
    }

    /**
     * Unlike the success path, failure does not dismiss the open dialog before the error is shown.
     */
    @Override
    public final void onSmsUnlockFailed(int errorCode) {
        //Show error dialog
        ErrorDialogs.showError(ActivityStack.getInstance().getCurrentActivity(), errorCode);
        String event = TextHelper.getLocalizedString(R.string.event_unsms_verify_failed);
        loginFlow.sendEvent(event);
    }

    /**
     * Mirrors onSmsUnlockSuccess but sends the lock success event.
     */
    @Override
    public final void onSmsLockSuccess() {
        DialogBuilder.dismiss();

        if (LoginDialogHandler.loginActivity instanceof AccountInfoView) {
            ((AccountInfoView) LoginDialogHandler.loginActivity).reloadAccount();
        }
        String event = TextHelper.getLocalizedString(R.string.event_sms_verify_success);
        loginFlow.sendEvent(event);
    }

    @Override
    public final void onSmsLockFailed(int errorCode) {
        //Show error dialog
        ErrorDialogs.showError(ActivityStack.getInstance().getCurrentActivity(), errorCode);

        String event = TextHelper.getLocalizedString(R.string.event_sms_verify_failed);
        loginFlow.sendEvent(event);
    }

    @Override
    public final void onVerifyCodeSent(String phoneNumber) {
        // The previous dialog is closed first so the code input replaces it. The new dialog gets
        // request code 5 and a countdown.
        DialogBuilder.dismiss();

        PrivacyApi.sendAnalysisScreen(TextHelper.getLocalizedString(R.string.screen_enter_verify_code));
        DialogBuilder.with(ActivityStack.getInstance().getCurrentActivity())
                .setTitle(TextHelper.getLocalizedString(R.string.VerificationCodeSetTitle))
                .setMessage(String.format(TextHelper.getLocalizedString(R.string.VerificationCodeContent),
                        "\n" + phoneNumber))
                .setType(DialogType.VERIFY_CODE)
                .setTag("smsVerify")
                .setRequestCode(5)
                .enableCountdown()
                .setInputHint(TextHelper.getLocalizedString(R.string.VerificationCodeSetContent))
                .setListener(loginFlow)
                .show();
    }

    @Override
    public final void onDeviceList(DeviceResult result) {
        // A null or empty list shows the no-device error and opens no page.
        if (result.arrDeviceData == null || result.arrDeviceData.size() == 0) {
            ErrorDialogs
                    .showErrorDialog(ActivityStack.getInstance().getCurrentActivity(),
                            TextHelper.getLocalizedString(R
                                    .string
                                    .NoDeviceList));
            return;
        }

        // The result is stored on the helper before the device page is started.
        OinKeyLoginHelper.getInstance().setDeviceResult(result);
        Activity currentActivity = ActivityStack.getInstance().getCurrentActivity();
        if (currentActivity != null) {
            Intent intent = new Intent(currentActivity, DevicePageActivity.class);
            currentActivity.startActivity(intent);
            currentActivity.overridePendingTransition(0, 0);
        }
    }

    @Override
    public final void onDeviceData(DeviceDataResult deviceDataResult) {
        // Device data reaches the screen only if the login activity implements DeviceListCallback;
        // otherwise it is dropped.
        if (LoginDialogHandler.loginActivity instanceof DeviceListCallback) {
            ((DeviceListCallback) LoginDialogHandler.loginActivity).onDeviceDataReceived(deviceDataResult);
        }
    }

    @Override
    public final void onUnbindPhoneVerify(String mid, String key, String phone) {
        // false gives request code 8 for unbinding; the true passed by onBindPhoneVerify gives 7.
        loginFlow.showLoginBindVerifyDialog(mid, key, phone, false);
    }

    @Override
    public final void onBindPhoneVerify(String mid, String key, String phone) {
        loginFlow.showLoginBindVerifyDialog(mid, key, phone, true);
    }

    @Override
    public final void onUnbindPhoneSuccess() {
        DialogBuilder.dismiss();

        if (LoginDialogHandler.loginActivity instanceof AccountInfoView) {
            ((AccountInfoView) LoginDialogHandler.loginActivity).reloadAccount();
        }
        String event = TextHelper.getLocalizedString(R.string.event_unbind_phone_success);
        loginFlow.sendEvent(event);
    }

    @Override
    public final void onUnbindPhoneFailed(int errorCode) {
        //Show error dialog
        ErrorDialogs.showError(ActivityStack.getInstance().getCurrentActivity(), errorCode);
        String event = TextHelper.getLocalizedString(R.string.event_unbind_phone_failed);
        loginFlow.sendEvent(event);
    }

    @Override
    public final void onBindPhoneSuccess(AccountsResult accountsResult) {
        DialogBuilder.dismiss();

        // Only the first account of the result is used, and keepAccount carries the previous
        // profile over to it.
        AccountData sel = keepAccount(accountsResult.arrAccountData.get(0));
        if (LoginDialogHandler.loginActivity instanceof AccountInfoView) {
            ((AccountInfoView) LoginDialogHandler.loginActivity).onAccountUpdated(sel);
        }
        String event = TextHelper.getLocalizedString(R.string.event_bind_phone_success);
        loginFlow.sendEvent(event);
    }

    @Override
    public final void onBindPhoneFailed(int errorCode) {
        //Show error dialog
        ErrorDialogs.showError(ActivityStack.getInstance().getCurrentActivity(), errorCode);
        String event = TextHelper.getLocalizedString(R.string.event_bind_phone_failed);
        loginFlow.sendEvent(event);
    }

    @Override
    public final void onAskBindPhone(String mid, String key, String phone) {
        // The phone appears in the message but is not put into the Intent, which carries only mid
        // and mkey with request data 3.
        Intent intent = new Intent();
        intent.putExtra("mid", mid);
        intent.putExtra("mkey", key);
        DialogBuilder.with(ActivityStack.getInstance().getCurrentActivity())
                .setTitle(TextHelper.getLocalizedString(R.string.BindingPhoneNumberTitle))
                .setMessage(String.format(TextHelper.getLocalizedString(R.string.BindingPhoneNumberContent),
                        phone))
                .setType(DialogType.OK_CANCEL)
                .setConfirmText(TextHelper.getLocalizedString(R.string.Binding))
                .setTag("askUserBindThisPhoneDialog")
                .setRequestData(3, intent)
                .setListener(loginFlow)
                .show();
    }

    @Override
    public final void onPhoneLoginError(int errorCode) {
        // Only error code 10 acts here: it clears the stored phone sign-in and asks an
        // AccountInfoView screen to request phone binding. Every other code is ignored.
        if (errorCode == 10) {

            // Remove phone sign in data
            OinKeyLoginHelper.getInstance().savePhoneSignIn(null);
            if (LoginDialogHandler.loginActivity instanceof AccountInfoView) {
                ((AccountInfoView) LoginDialogHandler.loginActivity).requestPhoneBind();
            }
        }
    }

    @Override
    public final void onPhoneAccountLoaded(AccountsResult accountsResult) {
        DialogBuilder.dismiss();
        // Handles the account the same way as onBindPhoneSuccess, but sends no event.
        AccountData sel = keepAccount(accountsResult.arrAccountData.get(0));
        if (LoginDialogHandler.loginActivity instanceof AccountInfoView) {
            ((AccountInfoView) LoginDialogHandler.loginActivity).onAccountUpdated(sel);
        }
    }

    /**
     * The answered account takes the stored one's place, as the selected account, with the profile
     * already loaded for it.
     */
    private static AccountData keepAccount(AccountData accountData) {
        // The stored account must be read before replaceAccount runs. Example: if the old
        // selection had a profile and the reply's account has none, updateProfile copies the old
        // profile onto the new selection; a null old profile leaves the reply's profile as it
        // came.
        AccountData stored = OinKeyLoginHelper.getInstance().getSelectedAccount();
        OinKeyLoginHelper.getInstance().replaceAccount(accountData);
        if (stored != null && stored.profile != null) {
            OinKeyLoginHelper.getInstance().updateProfile(stored.profile);
        }
        return accountData;
    }

    @Override
    public final void onLoadingStart() {
        // The loading start and end callbacks only toggle the login activity's flag; with no login
        // activity, they do nothing.
        if (LoginDialogHandler.loginActivity != null) {
            LoginDialogHandler.loginActivity.setLoading(true);
        }
    }

    @Override
    public final void onNetworkError() {
        //Has no network dialog
        ErrorDialogs
                .showErrorDialog(ActivityStack.getInstance().getCurrentActivity(),
                        TextHelper.getLocalizedString(R.string.CheckNetWorkError));
    }

    @Override
    public final void onError(int errorCode) {
        //Show error dialog
        ErrorDialogs.showError(ActivityStack.getInstance().getCurrentActivity(), errorCode);
    }

    @Override
    public final void onLoadingEnd() {
        if (LoginDialogHandler.loginActivity != null) {
            LoginDialogHandler.loginActivity.setLoading(false);
        }
    }
}
