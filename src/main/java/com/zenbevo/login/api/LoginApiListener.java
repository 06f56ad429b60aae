/*
 * Base class for receiving profile, phone-code and platform results. The optional callbacks
 * default to doing nothing, so a subclass overrides only the ones it needs.
 */
package com.zenbevo.login.api;

import com.zenbevo.serializables.PhoneCodeResult;
import com.zenbevo.serializables.PlatformResult;
import com.zenbevo.serializables.ProfileListResult;
import com.zenbevo.serializables.ProfileResult;

public abstract class LoginApiListener {
    public void onProfileListResult(ProfileListResult profileListResult) {
    }

    public void onProfileResult(ProfileResult profileResult) {
    }

    public void onError(int code) {
    }

    public void onProfileSaved(ProfileResult resultData) {
    }

    public void onSaveError(int code) {
    }

    public void onPhoneCodeResult(PhoneCodeResult phoneCodeResult) {
    }

    public void onPlatformResult(PlatformResult platformResult) {
    }

    /**
     * Subclasses must handle both network failures and result error codes.
     */
    public abstract void onNetworkError();

    public abstract void onResultError(int errorCode);
}
