/*
 * Handles Google sign-in through Play services. startLogin first makes sure a sign-in client
 * exists, then posts the last signed-in account's ID token if there is one; otherwise it launches
 * the sign-in activity with request code 1999. onActivityResult picks up that request and turns a
 * successful account into a GOOGLE account request on the login controller. On failure it shows a
 * toast, and an exception is also reported. logout signs the client out and only logs the outcome;
 * if the client cannot be built, startLogin and logout do nothing.
 */
package com.zenbevo.login.platform;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.zenbevo.OinkeyReport.ErrorSheetBuilder;
import com.zenbevo.login.controller.LoginController;
import com.zenbevo.login.api.PrivacyApi;
import com.zenbevo.login.platform2.LoginPlatform;
import com.zenbevo.oinkey.R;
import com.zenbevo.oinkey.enums.LoginType;
import com.zenbevo.singletons.ActivityStack;
import com.zenbevo.singletons.LoginClientHolder;
import com.zenbevo.util.ErrorReporter;
import com.zenbevo.util.Logger;
import com.zenbevo.util.TextHelper;

/**
 * The client is built lazily from the manifest meta-data "com.zenbevo.oinkey.GoogleWebClientID". The
 * last signed-in account's ID token is tried before showing the sign-in screen.
 */
public final class GoogleLoginPlatform extends LoginPlatform {
    /**
     * Stays null until isInitialized builds it successfully; after that it is reused and never
     * rebuilt.
     */
    private GoogleSignInClient googleSignInClient = null;
    /**
     * Matched in onActivityResult. It must not clash with other request codes used by the same
     * activity.
     */
    private final int googleRequestCode = 1999;

    @Override
    public final LoginType getLoginType() {
        return LoginType.GOOGLE;
    }

    @Override
    public final void startLogin() {
        // False when the client could not be built, in which case no request is made and no
        // message is shown.
        if (isInitialized()) {
            final String googleToken = getTokenJson();
            // TextUtils.isEmpty treats both the empty string from getTokenJson and a null ID token
            // as no saved sign-in.
            if (!TextUtils.isEmpty(googleToken)) {
                LoginClientHolder.getInstance().postGetAccountData(googleToken, LoginType.GOOGLE);
            } else {
                PrivacyApi.sendAnalysisAction(TextHelper.getLocalizedString(R.string.action_btn_login_google));
                Intent signInIntent = googleSignInClient.getSignInIntent();
                signInIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ActivityStack.getInstance().getCurrentActivity().startActivityForResult(signInIntent, googleRequestCode);
            }
        }
    }

    @Override
    public final void logout() {
        if (isInitialized()) {
            // The listener is bound to the current activity, so it is not called back after that
            // activity stops.
            googleSignInClient.signOut().addOnCompleteListener(ActivityStack.getInstance().getCurrentActivity(), new GoogleLogoutListener(GoogleLoginPlatform.this));
        }
    }

    @Override
    public final String getTokenJson() {
        // Stays empty when no account is signed in or when the lookup throws; the exception is
        // reported, not rethrown.
        String idTokenString = "";
        Activity mainActivity = ActivityStack.getInstance().getCurrentActivity();//get Activity
        try {
            GoogleSignInAccount acct = GoogleSignIn.getLastSignedInAccount(mainActivity);
            if (acct != null) {
                idTokenString = acct.getIdToken();
            }
        } catch (Exception e) {
            ErrorSheetBuilder errorSheet = new ErrorSheetBuilder()
                .setLocalMethod("getToken()")
                .setDescription("get google token error");
            ErrorReporter.reportError(errorSheet.createErrorSheet());
            Logger.log("get google token error " + e.getMessage());
        }
        return idTokenString;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == googleRequestCode) {
            // A cancelled sign-in is ignored without a message.
            if (resultCode != Activity.RESULT_CANCELED) {
                Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                try {
                    // A task that did not succeed shows the generic error toast. A successful task
                    // yields the account, and a null account is dropped without a message.
                    if (task.isSuccessful()) {
                        GoogleSignInAccount loginResult = task.getResult(ApiException.class);
                        if(loginResult!=null) {
                            LoginClientHolder.getInstance().postGetAccountData(loginResult.getIdToken(), LoginType.GOOGLE);
                        }
                    } else {
                        LoginController.showToast(TextHelper.getLocalizedString(R.string.ErrorNumber1));
                        Logger.log("Google Login Failed");
                    }
                } catch (ApiException e1) {
                    // getResult throws ApiException when the task holds a Play services failure;
                    // the user sees the same toast as for a failed task, and the message is also
                    // reported.
                    LoginController.showToast(TextHelper.getLocalizedString(R.string.ErrorNumber1));
                    Logger.log("Google Login ApiException : " + e1.getMessage());
                    ErrorSheetBuilder errorSheet = new ErrorSheetBuilder()
                        .setLocalMethod("onActivityResult()")
                        .setDescription("GoogleSign in ApiException errorCode is " + e1.getMessage());
                    ErrorReporter.reportError(errorSheet.createErrorSheet());
                }
            }
        }
    }

    /**
     * Builds the client on first use and returns whether it exists. If the meta-data lacks the web
     * client ID, it logs a message and returns false. Any exception, such as a null meta-data
     * bundle or an unknown package name, is reported and also gives false. Once the client is
     * built, later calls return true without touching the package manager.
     */
    private boolean isInitialized() {
        GoogleSignInOptions gso;
        boolean result = true;

        if (googleSignInClient == null) {
            try {
                Activity activity;
                activity = ActivityStack.getInstance().getCurrentActivity();//get Activity
                PackageManager pm = activity.getPackageManager();
                ApplicationInfo appInfo = pm.getApplicationInfo(ActivityStack.getInstance().getCurrentActivity().getPackageName(),
                    PackageManager.GET_META_DATA);
                Bundle metaData = appInfo.metaData;
                String key = metaData.getString("com.zenbevo.oinkey.GoogleWebClientID");
                // requestIdToken with the web client ID is what makes the signed-in account carry
                // the ID token sent to the controller.
                if (!TextUtils.isEmpty(key)) {
                    gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestIdToken(key)
                        .requestEmail()
                        .build();
                    googleSignInClient = GoogleSignIn.getClient(ActivityStack.getInstance().getCurrentActivity(), gso);
                } else {
                    Logger.log("failed to get webClientID");
                }
                if (googleSignInClient == null) {
                    result = false;
                }
            } catch (Exception e) {
                ErrorSheetBuilder errorSheet = new ErrorSheetBuilder()
                    .setLocalMethod("isInitial()")
                    .setDescription("Failed to initialize webClientID ");
                ErrorReporter.reportError(errorSheet.createErrorSheet());
                result = false;
            }
        }
        return result;
    }
}
