/*
 * Drives Apple sign-in for the login flow. startLogin records an analytics action and initializes
 * the Apple SDK. The SDK's init callback then either reuses a stored Apple sign-in value or
 * launches the SDK sign-in screen. Activity results go to a callback manager held in a static
 * field, and a successful result's ID is posted to the login controller as an APPLE account
 * request. logout only clears the stored value, so the next login goes through the sign-in screen
 * again.
 */
package com.zenbevo.login.platform;

import android.content.Intent;
import android.text.TextUtils;

import com.zenbevo.login.controller.LoginController;
import com.zenbevo.login.api.PrivacyApi;
import com.zenbevo.login.platform2.LoginPlatform;
import com.zenbevo.oinkey.R;
import com.zenbevo.oinkey.enums.LoginType;
import com.zenbevo.sdks.login.callback.CallbackManager;
import com.zenbevo.sdks.login.callback.CallbackManagerImpl;
import com.zenbevo.sdks.login.callback.LoginCallback;
import com.zenbevo.sdks.login.platform.apple.AppleSdk;
import com.zenbevo.sdks.login.results.AppleResult;
import com.zenbevo.singletons.ActivityStack;
import com.zenbevo.singletons.LoginClientHolder;
import com.zenbevo.singletons.OinKeyConfig;
import com.zenbevo.singletons.OinKeyLoginHelper;
import com.zenbevo.util.ErrorDialogs;
import com.zenbevo.util.TextHelper;

public final class AppleLoginPlatform extends LoginPlatform implements LoginCallback, AppleSdk.InitCallback {
    /**
     * Static, so every instance shares it and it is created once, on the first onInitialized;
     * until then it is null and onActivityResult skips forwarding.
     */
    private static CallbackManager appleAuth;

    @Override
    public final void onSuccess(final Object result) {
        // The result must be an AppleResult or the cast throws; what the controller receives is
        // the result's ID.
        final AppleResult appleResult = (AppleResult) result;
        LoginClientHolder.getInstance().postGetAccountData(appleResult.getId(), LoginType.APPLE);
    }

    @Override
    public final LoginType getLoginType() {
        return LoginType.APPLE;
    }

    @Override
    public final void onInitialized() {
        // AppleSdk.login pairs the manager with this instance only when the manager is first
        // created; later instances reuse that pairing.
        if (appleAuth == null) {
            appleAuth = new CallbackManagerImpl();
            AppleSdk.login(appleAuth, this);
        }

        OinKeyLoginHelper holder = OinKeyLoginHelper.getInstance();
        String savedToken = holder.getAppleSignIn();
        // Without a saved sign-in, start the Apple sign-in flow.
        if (TextUtils.isEmpty(savedToken)) {
            AppleSdk.startLogin(ActivityStack.getInstance().getCurrentActivity(), OinKeyConfig.getInstance().getChannel());
        } else {
            // Use the saved sign-in directly.
            final LoginController loginController = LoginClientHolder.getInstance();
            savedToken = OinKeyLoginHelper.getInstance().getAppleSignIn();
            loginController.postGetAccountData(savedToken, LoginType.APPLE);
        }
    }

    @Override
    public final void onError() {
        ErrorDialogs.showErrorDialog(ActivityStack.getInstance().getCurrentActivity(),
            TextHelper.getLocalizedString(R.string.thirdPartyLoginError));
    }

    @Override
    public final void startLogin() {
        PrivacyApi.sendAnalysisAction(TextHelper.getLocalizedString(R.string.action_btn_login_apple));
        AppleSdk.init(ActivityStack.getInstance().getCurrentActivity(), this);
    }

    @Override
    public final void logout() {
        OinKeyLoginHelper.saveAppleSignIn(null);
    }

    @Override
    public final String getTokenJson() {
        return OinKeyLoginHelper.getInstance().getAppleSignIn();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (appleAuth != null) appleAuth.onActivityResult(requestCode, data);
    }
}
