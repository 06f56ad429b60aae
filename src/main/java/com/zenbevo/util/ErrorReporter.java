/*
 * Sets up crash handling for the whole process and sends error sheets. Before a sheet is sent, it
 * is filled with the current login and configuration values.
 */
package com.zenbevo.util;

import android.support.annotation.NonNull;

import com.zenbevo.OinkeyReport.ErrorSheet;
import com.zenbevo.OinkeyReport.Report;
import com.zenbevo.singletons.OinKeyConfig;
import com.zenbevo.singletons.OinKeyLoginHelper;

@SuppressWarnings("WeakerAccess")
public final class ErrorReporter {
    /**
     * Replaces the default handler for every thread that has none of its own, so a crash anywhere
     * ends in CrashHandler.
     */
    public static void installCrashHandler() {
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
    }

    public static void reportError(@NonNull ErrorSheet sheet) {
        // The sheet's mid is set from the login helper's access token. The rest comes from the
        // config and from the saved login type.
        sheet.setMid(OinKeyLoginHelper.getInstance().getAccessToken());
        sheet.setGameNumber(OinKeyConfig.getInstance().getChannel());
        sheet.setVendorNumber(OinKeyConfig.getInstance().getAppId());
        sheet.setSDKVersion(OinKeyConfig.getSdkVersion());
        sheet.setLoginType(OinKeyLoginHelper.getInstance().getLoginType().getValue());
        Report.Error(sheet);
    }
}
