/*
 * Names the account, login, device and phone endpoints, each constant holding the API string that
 * DefaultSource.buildUrl returns after casting its argument to PostType.
 */
package com.zenbevo.api.oinkey.types;

/**
 * Account, login, SMS, device and phone-binding endpoints of the default source.
 */
public enum PostType {
    GET_ACCOUNT("GetAccount"),
    GET_ACCOUNT_INFO("GetAccountInfo"),
    COMPLETE_VERIFICATION("CompleteVerification"),
    ACCOUNT_LOGIN("AccountLogin"),
    LOGIN_VERIFY("LoginVerify"),
    LOGIN_MODE_SMS("LoginModeSms"),
    LOGIN_MODE_SMS_COMPLETE("LoginModeSmsComplete"),
    SEND_SMS("SendSms"),
    GET_ALL_DEVICE("GetAllDevice"),
    DELETE_DEVICE("DeleteDevice"),
    UNBIND_PHONE_SMS("UnbindPhoneSms"),
    BIND_PHONE_SMS("BindPhoneSms"),
    UNBIND_PHONE_VERIFY("UnbindPhoneVerify"),
    BIND_PHONE_VERIFY("BindPhoneVerify"),
    GET_PHONE_BY_CODE("GetPhoneByCode"),
    BIND_PHONE_BY_CODE("BindPhoneByCode");

    /**
     * Set once per constant; buildUrl uses this string, not the constant name, so renaming a
     * constant leaves the endpoint unchanged.
     */
    private final String api;

    PostType(String api) {
        this.api = api;
    }

    public String getApi() {
        return api;
    }
}
