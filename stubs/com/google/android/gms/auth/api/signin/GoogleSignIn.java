// Stand-in for Google sign-in's GoogleSignIn (sign-in service; see README). The sign-in screen's
// result data is the tester's answer: the extra "idToken" signs in (and is remembered as the last
// account), the extra "statusCode" fails with that code, no data fails as a cancel (12501).
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {
    static GoogleSignInAccount lastAccount;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return lastAccount;
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data != null && data.hasExtra("idToken")) {
            lastAccount = new GoogleSignInAccount(data.getStringExtra("idToken"));
            return new Task<>(lastAccount, null);
        }
        int statusCode = data != null ? data.getIntExtra("statusCode", 12501) : 12501;
        return new Task<>(null, new ApiException(statusCode));
    }
}
