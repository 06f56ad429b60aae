/*
 * Starts phone-number login. With no stored phone sign-in it asks the login controller to prompt
 * for a phone binding; otherwise it posts the stored value as a PHONE_NUMBER account request.
 * logout does nothing and getTokenJson returns an empty string.
 */
package com.zenbevo.login.platform;

import android.text.TextUtils;

import com.zenbevo.login.api.PrivacyApi;
import com.zenbevo.login.platform2.LoginPlatform;
import com.zenbevo.oinkey.R;
import com.zenbevo.oinkey.enums.LoginType;
import com.zenbevo.singletons.LoginClientHolder;
import com.zenbevo.singletons.OinKeyLoginHelper;
import com.zenbevo.util.TextHelper;

public final class PhoneLoginPlatform extends LoginPlatform {
    @Override
    public final LoginType getLoginType() {
        return LoginType.PHONE_NUMBER;
    }

    @Override
    public final void startLogin() {
        PrivacyApi.sendAnalysisAction(TextHelper.getLocalizedString(R.string.action_btn_login_phone));

        OinKeyLoginHelper holder = OinKeyLoginHelper.getInstance();
        String savedPhone = holder.getPhoneSignIn();

        // isEmpty treats a null stored value the same as an empty one, so both lead to the bind
        // prompt.
        if (TextUtils.isEmpty(savedPhone)) {
            LoginClientHolder.getInstance().promptPhoneBind();
        } else {
            LoginClientHolder.getInstance().postGetAccountData(savedPhone, LoginType.PHONE_NUMBER);
        }
    }

    @Override
    public final void logout() {

    }

    @Override
    public final String getTokenJson() {
        return "";
    }
}
