package com.zenbevo.util;

import com.zenbevo.OinkeyReport.CrashSheetBuilder;
import com.zenbevo.OinkeyReport.Report;
import com.zenbevo.singletons.OinKeyConfig;
import com.zenbevo.singletons.OinKeyLoginHelper;

/**
 * Sends the crash report of an uncaught exception, filled from the login helper and config like
 * ErrorReporter fills an error sheet.
 */
final class CrashReportTask implements Runnable {
    final CrashHandler handler;
    final String stack;

    CrashReportTask(CrashHandler handler, String stack) {
        this.handler = handler;
        this.stack = stack;
    }

    @Override
    public final void run() {
        Report.Crash(new CrashSheetBuilder()
                .setVendorNumber(OinKeyConfig.getInstance().getAppId())
                .setGameNumber(OinKeyConfig.getInstance().getChannel())
                .setMid(OinKeyLoginHelper.getInstance().getAccessToken())
                .setLoginType(OinKeyLoginHelper.getInstance().getLoginType().getValue())
                .setSDKVersion(OinKeyConfig.getSdkVersion())
                .setDescriptionContent(stack)
                .createCrashSheet());
    }
}
