/*
 * Receives the completion of the Google sign-out task started by GoogleLoginPlatform.logout and
 * writes a log line saying whether sign-out succeeded; nothing else changes.
 */
package com.zenbevo.login.platform;

import android.support.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.zenbevo.util.Logger;

final class GoogleLogoutListener implements OnCompleteListener<Void> {
    final GoogleLoginPlatform loginPlatform;

    GoogleLogoutListener(GoogleLoginPlatform loginPlatform) {this.loginPlatform = loginPlatform;}

    @Override
    public final void onComplete(@NonNull Task<Void> task) {

        // A failed sign-out is only logged, so the caller never learns of it.
        if (task.isSuccessful()) {
            Logger.log("Google login out complete");
        } else {
            Logger.log("Google login out failed");
        }
    }
}
