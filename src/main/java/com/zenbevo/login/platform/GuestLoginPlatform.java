/*
 * Starts guest (IMMEDIATELY) login. The first time, when no guest warning time is stored and the
 * user is not logged in as a guest, it shows a confirm dialog whose answer goes to the login
 * controller. Otherwise it posts the stored guest sign-in value straight to the controller. There
 * is no provider session, so logout does nothing and getTokenJson returns an empty string.
 */
package com.zenbevo.login.platform;

import android.view.Gravity;

import com.zenbevo.login.controller.LoginController;
import com.zenbevo.login.api.PrivacyApi;
import com.zenbevo.login.platform2.LoginPlatform;
import com.zenbevo.oinkey.R;
import com.zenbevo.oinkey.enums.LoginType;
import com.zenbevo.sdks.dialog.DialogBuilder;
import com.zenbevo.sdks.dialog.DialogType;
import com.zenbevo.singletons.ActivityStack;
import com.zenbevo.singletons.LoginClientHolder;
import com.zenbevo.singletons.OinKeyLoginHelper;
import com.zenbevo.util.AccountUtils;
import com.zenbevo.util.TextHelper;

public final class GuestLoginPlatform extends LoginPlatform {
    @Override
    public final LoginType getLoginType() {
        return LoginType.IMMEDIATELY;
    }

    @Override
    public final void startLogin() {
        PrivacyApi.sendAnalysisAction(TextHelper.getLocalizedString(R.string.action_btn_login_guest));
        // Any non-zero value, or an existing guest login, skips the dialog.
        long warningTime = OinKeyLoginHelper.getInstance().getGuestWarringTime();

        // No guest login yet: show the first-time notice.
        if (warningTime == 0 && !AccountUtils.isLoggedInWith(LoginType.IMMEDIATELY)) {
            final LoginController loginController = LoginClientHolder.getInstance();
            // The controller receives the dialog's answer as its listener; request code 17 and the
            // tag guestRemind identify this dialog to it.
            DialogBuilder.with(ActivityStack.getInstance().getCurrentActivity())
                .setTitle(TextHelper.getLocalizedString(R.string.PlayNowFristNoticeTitle))
                .setMessage(String.format(TextHelper.getLocalizedString(R.string.PlayNowFristNoticeContent)))
                .setConfirmText(TextHelper.getLocalizedString(R.string.Yes))
                .setType(DialogType.OK_CANCEL)
                .setTag("guestRemind")
                .setRequestCode(17)
                .setListener(loginController)
                .show();
        } else {
            final OinKeyLoginHelper holder = OinKeyLoginHelper.getInstance();
            final String guestToken = holder.getGuestSignIn();
            LoginClientHolder.getInstance().postGetAccountData(guestToken, LoginType.IMMEDIATELY);
        }
    }

    @Override
    public final void logout() {
        // Nothing to do
    }

    @Override
    public final String getTokenJson() {
        return "";
    }
}
