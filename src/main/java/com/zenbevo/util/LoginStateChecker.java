/*
 * Static checks used around login. One fails fast when the SDK has not been initialized, one
 * reports whether a saved token exists, and one turns a remaining wait time into either a wait
 * dialog or an expired result.
 */
package com.zenbevo.util;

import android.text.TextUtils;

import com.zenbevo.oinkey.Oinkey;
import com.zenbevo.singletons.DeviceInfoHolder;
import com.zenbevo.singletons.LoginClientHolder;

public final class LoginStateChecker {
    public static void checkSdkInitialized(){
        if(!Oinkey.isSdkInitialized())
            throw new IllegalArgumentException("If you want to make it run successful,call the method initial");
    }

    public static boolean hasSavedToken(){
        return !TextUtils.isEmpty(DeviceInfoHolder.getInstance().getSavedToken());
    }

    /**
     * Returns true when remainingSeconds is zero or negative. Only a positive value opens the wait
     * dialog.
     */
    public static boolean isTimeValid(long remainingSeconds){
        boolean expired = false;
        // Example: 30 opens the dialog with 30 and returns false; 0 or -5 returns true with no
        // dialog.
        if(remainingSeconds > 0)
            LoginClientHolder.getInstance().showWaitDialog(remainingSeconds);
        else
            expired = true;
        return expired;
    }
}
