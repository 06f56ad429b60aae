/*
 * Declares the requests that the login dialogs send: account choice, SMS codes, phone binding and
 * verification, device removal and event tracking. Its one static method carries on the login
 * after the privacy terms are agreed, by calling startLogin on whatever LoginClientHolder returns.
 */
package com.zenbevo.login.controller;

import com.zenbevo.singletons.LoginClientHolder;

/**
 * The requests that the login dialogs start.
 */
public interface LoginFlow {

    /**
     * The privacy terms were agreed: the login goes on.
     */
    static void onPrivacyAgreed() {
        // Static, so a caller needs no LoginFlow reference; the instance is looked up each time it
        // is called.
        LoginClientHolder.getInstance().startLogin();
    }

    void startLogin();

    void trackAction(String action);

    void sendEvent(String event);

    void loginSelectedAccount();

    void requestSms(String phone);

    void submitVerifyCode(String phone, String verifyCode, String deviceName);

    void removeDevice(String serialNumber);

    void requestPhoneSms(String mid, String mKey, String phone, boolean bind);

    void verifyPhone(String mid, String mKey, String verifyCode, boolean bind);

    void bindPhoneWithCode(String mid, String mKey);

    void bindPhone(String mid, String mKey);

    void requestLoginVerify(String verifyCode);

    void smsLogin(String mid, String mKey, String verifyCode);

    void smsLoginRetry(String mid, String mKey, String verifyCode);

    void smsLoginWithMode(String mid, String mKey, String phone, boolean lock);
}
