/*
 * Catches exceptions that nothing else handled. It turns the stack trace into text, hands it to a
 * CrashReportTask on a new thread, and then ends the process.
 */
package com.zenbevo.util;

import java.io.PrintWriter;
import java.io.StringWriter;

final class CrashHandler implements Thread.UncaughtExceptionHandler {
    @Override
    public final void uncaughtException(Thread thread, Throwable throwable) {
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        String error = writer.toString();
        try {
            new Thread(new CrashReportTask(this, error)).start();
            // Waits one second so the report thread can run. The finally block calls
            // System.exit(2) on every path, and if the wait is interrupted the trace is written to
            // the log instead.
            Thread.sleep(1000L);
        } catch (InterruptedException e) {
            Logger.log(error);
        } finally {
            System.exit(2);
        }
    }
}
