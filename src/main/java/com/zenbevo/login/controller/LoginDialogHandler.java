/*
 * Handles user actions on the login SDK's dialogs, dispatching on the integer dialog type carried
 * by each DialogEvent. validateDialogInput checks phone numbers and nicknames before a confirm.
 * onDialogConfirm and onDialogCancel route each type to flow operations such as requestSms,
 * verifyPhone, bindPhone and removeDevice, record an analytics action, and decide whether the
 * dialog may close. onDialogResult stores a countdown deadline for each dialog family. The number
 * entered in a type 4 or 6 dialog is kept in formattedPhone, so type 5 has nothing to send until
 * type 4 has been confirmed. The static loginActivity is shared by all instances and is kept
 * current by attachActivity and refreshActivity.
 */
package com.zenbevo.login.controller;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.zenbevo.login.api.PrivacyApi;
import com.zenbevo.login.controller.ui.LoadingCallback;
import com.zenbevo.login.platform2.LoginPlatform;
import com.zenbevo.oinkey.R;
import com.zenbevo.oinkey.enums.LoginType;
import com.zenbevo.serializables.PhoneCodeData;
import com.zenbevo.sdks.dialog.DialogActionListener;
import com.zenbevo.sdks.dialog.DialogBuilder;
import com.zenbevo.sdks.dialog.DialogEvent;
import com.zenbevo.sdks.dialog.DialogType;
import com.zenbevo.singletons.ActivityStack;
import com.zenbevo.singletons.LoginClientHolder;
import com.zenbevo.singletons.LoginHandlerFactory;
import com.zenbevo.singletons.OinKeyConfig;
import com.zenbevo.singletons.OinKeyLoginHelper;
import com.zenbevo.util.AccountUtils;
import com.zenbevo.util.ErrorDialogs;
import com.zenbevo.util.JsonParser;
import com.zenbevo.util.TextHelper;
import com.zenbevo.util.TimeUtils;
import com.zenbevo.util.UnityMessenger;

/**
 * All four listener callbacks are final, so subclasses supply the flow operations but cannot
 * change how dialog types are dispatched.
 */
public abstract class LoginDialogHandler implements LoginFlow, DialogActionListener {

    /**
     * Shared by every instance and written only by attachActivity and refreshActivity; null when
     * the activity on top of the ActivityStack is not a LoadingCallback.
     */
    static LoadingCallback loginActivity;
    /**
     * Phone number in E.164 form from the last confirmed type 4 or 6 dialog; it stays null until
     * then.
     */
    private String formattedPhone;
    /**
     * Intent extra keys; some cases read the same literals directly instead of these fields, so
     * renaming a key here means changing those literals too.
     */
    final String deviceNumberKey;
    final String midKey;
    final String mkeyKey;
    final String phoneNumberKey;

    public LoginDialogHandler() {
        deviceNumberKey = "device_number";
        midKey = "mid";
        mkeyKey = "mkey";
        phoneNumberKey = "phoneNumber";
    }

    /**
     * The argument must also be an Activity, or the cast throws ClassCastException; it becomes the
     * shared loginActivity and is pushed onto the ActivityStack.
     */
    public static void attachActivity(LoadingCallback activity) {
        loginActivity = activity;

        ActivityStack.push((Activity) activity);
    }

    /**
     * Removes the given activity from the stack only if it is finishing, then re-reads the current
     * activity. After a login screen closes, loginActivity therefore moves to the activity now on
     * top if it is a LoadingCallback, and otherwise becomes null.
     */
    public static void refreshActivity(LoadingCallback activity) {
        if (((Activity) activity).isFinishing()) {
            ActivityStack.remove((Activity) activity);
        }
        final Activity current = ActivityStack.getInstance().getCurrentActivity();
        if (current instanceof LoadingCallback) {
            loginActivity = (LoadingCallback) current;
        } else {
            loginActivity = null;
        }
    }

    /**
     * Returns false to reject the input and shows the error dialog itself. Type 4 and 6 text is
     * parsed as phone data, type 13 text is a nickname checked by length, and every other type
     * passes.
     */
    @Override
    public final boolean validateDialogInput(final DialogEvent event) {

        switch (event.getType()) {

            case 4:
            case 6:
            {
                final PhoneCodeData data = JsonParser.parsePhoneCodeData(event.getText());
                final boolean result = data.isValidNumber();

                // An invalid number shows a localized format error on the current activity and
                // blocks the confirm.
                if (!result) {
                    final Activity activity = ActivityStack.getInstance().getCurrentActivity();
                    final String message = TextHelper.getLocalizedString(R.string.PhoneNumberFormatError);
                    ErrorDialogs.showErrorDialog(activity, message);
                }

                return result;
            }

            case 13:
            {
                // The resource is picked from the length: 21 characters gives ExceedLength and an
                // empty name gives NotNamed. From 1 to 20 characters the case has no break, so it
                // falls through to default and returns true.
                final int value = event.getText().length();
                final int resId = value > 20 ? R.string.ExceedLength : R.string.NotNamed;
                String message = TextHelper.getLocalizedString(resId);

                if (value > 20 || value == 0) {
                    final Activity activity;
                    activity = ActivityStack.getInstance().getCurrentActivity();
                    final String title = TextHelper.getLocalizedString(R.string.OccurError);
                    // The error dialog is built on the current activity and has this handler as
                    // its listener.
                    DialogBuilder.with(activity)
                            .setTitle(title)
                            .setMessage(message)
                            .setType(DialogType.OK)
                            .setTag("Error")
                            .setListener(this)
                            .show();
                    return false;
                }
            }
            default:
                return true;

        }
    }

    /**
     * Saves when the countdown of a cancelled verification dialog ends, so it can go on after
     * reopening. Cases 1, 7/8 and 11/12 each write their own timer.
     */
    @Override
    public final void onDialogResult(DialogEvent event) {

        // Types that are not listed store nothing. The event value is narrowed to int seconds
        // before deadlineAfterSeconds turns it into the stored deadline.
        switch (event.getType()) {

            case 1:
            {
                final long value = TimeUtils.deadlineAfterSeconds((int) event.getValue());
                OinKeyLoginHelper.getInstance().setLoginTime(value);
                break;
            }
            case 7:
            case 8:
            {
                final long value = TimeUtils.deadlineAfterSeconds((int) event.getValue());
                OinKeyLoginHelper.getInstance().setGuestWarringTime(value);
                break;
            }
            case 11:
            case 12:
            {
                final long value = TimeUtils.deadlineAfterSeconds((int) event.getValue());
                OinKeyLoginHelper.getInstance().setPrivacyTime(value);
                break;
            }
        }
    }

    /**
     * Returns whether the dialog may be dismissed.
     */
    @Override
    public final boolean onDialogConfirm(DialogEvent event) {
        // Starts true. Only types 1, 5 and 13, and the code-entered paths of 7/8 and 11/12, set it
        // to false so their dialog stays open.
        boolean canDismissDialog = true;
        final Intent intent = event.getIntent();

        switch (event.getType()) {

            case 3:
            {
                // The literal keys here have the same values as midKey and mkeyKey.
                String mid = intent.getStringExtra("mid");
                String mkey = intent.getStringExtra("mkey");
                bindPhoneWithCode(mid, mkey);
                break;
            }
            case 15:
            {
                startLogin();
                break;
            }
            case 6:
            {
                final String text = event.getText();
                // An empty entry sends nothing and lets the dialog close. Otherwise the number is
                // stored in formattedPhone and an SMS is requested with true, the bind direction;
                // case 9 passes false for unbinding.
                if (!TextUtils.isEmpty(text)) {

                    final String mid = intent.getStringExtra("mid");
                    final String mkey = intent.getStringExtra("mkey");
                    formattedPhone = JsonParser.parsePhoneCodeData(text).formatToE164();


                    String action = TextHelper.getLocalizedString(R.string.action_btn_confirm_bind_phone);

                    PrivacyApi.sendAnalysisAction(action);
                    requestPhoneSms(mid, mkey, formattedPhone, true);
                }
                break;
            }
            case 4:
            {
                final String text = event.getText();
                final PhoneCodeData codeData = JsonParser.parsePhoneCodeData(text);
                // Stored so that the type 5 verification dialog shown next can send to the same
                // number; an SMS is then requested for it.
                formattedPhone = codeData.formatToE164();

                final String dialogName = TextHelper.getLocalizedString(R.string.action_btn_confirm_login_with_phone);
                trackAction(dialogName);

                requestSms(formattedPhone);
                break;
            }
            case 5:
            {
                // Empty code text tracks the re-confirm action and sends a new SMS to the same
                // number. Non-empty text is submitted as the code together with the device name.
                if (!TextUtils.isEmpty(formattedPhone)) {
                    final String text = event.getText();
                    if (TextUtils.isEmpty(text)) {
                        trackAction(TextHelper.getLocalizedString(R.string.action_btn_re_confirm_login_verify));
                        requestSms(formattedPhone);
                    } else {
                        trackAction(TextHelper.getLocalizedString(R.string.action_btn_confirm_login_verify));
                        submitVerifyCode(formattedPhone, text, AccountUtils.getDeviceName());
                    }
                }
                // The dialog is held open in every branch, including when formattedPhone is empty
                // and nothing is sent.
                canDismissDialog = false;
                break;
            }
            case 13:
            {
                // The nickname upload only runs when a mid extra is present; the dialog stays open
                // either way.
                if (intent != null && intent.hasExtra(midKey)) {

                    final String name = TextHelper.getLocalizedString(R.string.action_btn_confirm_edit_name);
                    trackAction(name);

                    final String mid = intent.getStringExtra("mid");
                    final LoginController loginClient = LoginClientHolder.getInstance();
                    final String upType = "m";
                    loginClient.uploadNickname(mid, event.getText(), upType);
                }
                canDismissDialog = false;
                break;
            }
            case 14:
            {
                if (intent != null) {
                    // An absent extra gives a null device number, which is passed to removeDevice
                    // as is.
                    String deviceNumber = intent.getStringExtra(deviceNumberKey);
                    removeDevice(deviceNumber);
                    final String name = TextHelper.getLocalizedString(R.string.action_btn_confirm_delete_device);
                    trackAction(name);
                }
                break;
            }
            case 10:
            {
                // Requires mid and mkey; phoneNumber is read too but is not required. The false
                // flag is the same value a type 12 resend passes to smsLoginWithMode.
                if (intent != null && intent.hasExtra(midKey) && intent.hasExtra(mkeyKey)) {
                    final String name;
                    name = TextHelper.getLocalizedString(R.string.action_btn_confirm_unsms);
                    trackAction(name);

                    final String mid = intent.getStringExtra(midKey);
                    final String mkey = intent.getStringExtra(mkeyKey);
                    final String phoneNumber = intent.getStringExtra(phoneNumberKey);
                    smsLoginWithMode(mid, mkey, phoneNumber, false);
                }
                break;
            }
            case 16:
            {
                // An error reply with code -3 is sent through UnityMessenger only when auto-login
                // is on; otherwise confirming just closes the dialog.
                if (OinKeyConfig.getInstance().isAutoLogin()) {
                    UnityMessenger.sendErrorReply(-3);
                }
                break;
            }
            case 17:
            {
                String action = TextHelper.getLocalizedString(R.string.action_btn_confirm_guest);
                PrivacyApi.sendAnalysisAction(action);

                // Saves the current time first, then takes the IMMEDIATELY handler from the
                // factory and starts its login directly rather than through this flow.
                OinKeyLoginHelper.saveGuestWarringTime(System.currentTimeMillis());
                final LoginHandlerFactory factory = LoginHandlerFactory.getInstance();
                LoginType type = LoginType.IMMEDIATELY;
                final LoginPlatform loginPlatform = factory.getHandler(type);
                loginPlatform.startLogin();
                break;
            }
            case 9:
            {
                // All three extras are required. The false flag marks the unbind direction of
                // requestPhoneSms, while case 6 passes true.
                if ((intent != null)
                        && intent.hasExtra(midKey)
                        && intent.hasExtra(mkeyKey)
                        && intent.hasExtra(phoneNumberKey)
                ) {
                    final String format;
                    format = TextHelper.getLocalizedString(R.string.action_btn_confirm_unbind_phone);
                    trackAction(format);

                    final String mid = intent.getStringExtra(midKey);
                    final String mkey = intent.getStringExtra(mkeyKey);
                    final String phoneNumber = intent.getStringExtra(phoneNumberKey);
                    requestPhoneSms(mid, mkey, phoneNumber, false);
                }
                break;
            }
            case 2:
            {
                loginSelectedAccount();
                break;
            }
            case 1:
            {
                // Empty text logs in with the selected account and any other text is sent for
                // login verification; the dialog stays open either way.
                final String text = event.getText();
                final boolean isEmptyText = TextUtils.isEmpty(text);
                if (isEmptyText) {
                    loginSelectedAccount();
                } else {
                    requestLoginVerify(text);
                }
                canDismissDialog = false;
                break;
            }
            case 7:
            case 8:
            {
                // Type 7 binds and type 8 unbinds. This flag selects both the tracked action and
                // the mode of the SMS or verification call.
                final boolean addPhone = event.getType() == 7;

                final String mid = intent.getStringExtra(midKey);
                final String mkey = intent.getStringExtra(mkeyKey);
                final String phoneNumber = intent.getStringExtra(phoneNumberKey);

                final String text = event.getText();
                // Empty text resends the SMS and breaks early, so canDismissDialog stays true and
                // the dialog may close. Entered text is verified and the dialog is kept open.
                if (TextUtils.isEmpty(text)) {

                    int resId =
                            addPhone
                                    ? R.string.action_btn_re_confirm_bind_phone_verify
                                    : R.string.action_btn_re_confirm_unbind_phone_verify;

                    final String action;
                    action = TextHelper.getLocalizedString(resId);
                    trackAction(action);
                    requestPhoneSms(mid, mkey, phoneNumber, addPhone);
                    break;

                } else {

                    int resId =
                            addPhone
                                    ? R.string.action_btn_confirm_bind_phone_verify
                                    : R.string.action_btn_confirm_unbind_phone_verify;

                    final String actionName;
                    actionName = TextHelper.getLocalizedString(resId);

                    trackAction(actionName);
                    verifyPhone(mid, mkey, event.getText(), addPhone);
                }
                canDismissDialog = false;
                break;
            }
            case 11:
            case 12:
            {
                // Type 11 enables SMS login and type 12 disables it. As in 7/8, an empty entry
                // resends and breaks before the dialog is held open.
                final boolean isEnableSMS = event.getType() == 11;
                final String mid = intent.getStringExtra(midKey);
                final String mkey = intent.getStringExtra(mkeyKey);
                final String phoneNumber = intent.getStringExtra(phoneNumberKey);

                if(TextUtils.isEmpty(event.getText())) {
                    final int resId;
                    resId =
                            isEnableSMS
                                    ? R.string.action_btn_re_confirm_sms_verify
                                    : R.string.action_btn_re_confirm_unsms_verify;

                    final String action;
                    action = TextHelper.getLocalizedString(resId);
                    trackAction(action);

                    smsLoginWithMode(mid, mkey, phoneNumber, isEnableSMS);
                    break;

                } else {
                    final String actionName;
                    actionName =
                            TextHelper.getLocalizedString(
                                    isEnableSMS
                                            ? R.string.action_btn_confirm_sms_verify
                                            : R.string.action_btn_confirm_unsms_verify
                            );

                    trackAction(actionName);

                    // With a code entered, enabling calls smsLogin and disabling calls
                    // smsLoginRetry.
                    if (isEnableSMS) {
                        smsLogin(mid, mkey, event.getText());
                    } else {
                        smsLoginRetry(mid, mkey, event.getText());
                    }
                }
                canDismissDialog = false;
                break;
            }
        }
        return canDismissDialog;
    }

    @Override
    public final boolean onDialogCancel(DialogEvent event) {
        // Cancel never blocks dismissal. Most types only record a cancel action; types 1, 2 and 3
        // take further steps.
        final Intent intent = event.getIntent();

        switch (event.getType()) {

            case 1:
            {
                // When auto-login is on, cancelling reports code -2 back through UnityMessenger.
                if (OinKeyConfig.getInstance().isAutoLogin()) {
                    UnityMessenger.sendErrorReply(-2);
                }
                break;
            }case 5:
            {
                trackAction(TextHelper.getLocalizedString(R.string.action_btn_cancel_login_verify));
                break;
            }
            case 6:
            {
                trackAction(TextHelper.getLocalizedString(R.string.action_btn_cancel_bind_phone));
                break;
            }
            case 7:
            {
                trackAction(TextHelper.getLocalizedString(R.string.action_btn_cancel_bind_phone_verify));
                break;
            }
            case 8:
            {
                String action = TextHelper.getLocalizedString(R.string.action_btn_cancel_unbind_phone_verify);
                                trackAction(action);
                break;
            }
            case 9:
            {
                trackAction(TextHelper.getLocalizedString(R.string.action_btn_cancel_unbind_phone));
                break;
            }
            case 3:
            {
                // Cancelling this dialog calls bindPhone when mid and mkey are present, while
                // confirming it calls bindPhoneWithCode.
                if (intent != null && intent.hasExtra(midKey) && intent.hasExtra(mkeyKey)) {
                    String mid = intent.getStringExtra(midKey);
                    String mkey = intent.getStringExtra(mkeyKey);
                    bindPhone(mid, mkey);
                }
                break;
            }
            case 2:
            {
                final String id = "";
                OinKeyLoginHelper.getInstance().selectAccount(id);
                break;
            }
            case 4:
            {
                trackAction(TextHelper.getLocalizedString(R.string.action_btn_cancel_login_with_phone));
                break;
            }
            case 17:
            {
                // Like the confirm branch of type 17, this is recorded through PrivacyApi instead
                // of trackAction.
                PrivacyApi.sendAnalysisAction(TextHelper.getLocalizedString(R.string.action_btn_cancel_guest));
                break;
            }
            case 14:
            {
                trackAction(TextHelper.getLocalizedString(R.string.action_btn_cancel_delete_device));
                break;
            }
            case 13:
            {
                trackAction(TextHelper.getLocalizedString(R.string.action_btn_cancel_edit_name));
                break;
            }
            case 10:
            {
                trackAction(TextHelper.getLocalizedString(R.string.action_btn_cancel_unsms));
                break;
            }
            case 11:
            {
                trackAction(TextHelper.getLocalizedString(R.string.action_btn_cancel_sms_verify));
                break;
            }
            case 12:
            {
                trackAction(TextHelper.getLocalizedString(R.string.action_btn_cancel_unsms_verify));
                break;
            }
        }
        return true;
    }
}
