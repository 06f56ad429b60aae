/*
 * Checks that crash, error and event reports reach the backend stub's report log. setUp
 * initialises Oinkey, which installs a CrashHandler as the default handler for uncaught
 * exceptions. Each test triggers one kind of report, and awaitReport waits for exactly one entry
 * of the form "classify|body" whose body is Base64.
 */
package com.zenbevo.util;

import static com.zenbevo.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.unity3d.player.UnityPlayerActivity;
import com.zenbevo.OinkeyReport.ErrorSheetBuilder;
import com.zenbevo.OinkeyReport.EventSheetBuilder;
import com.zenbevo.OinkeyReport.Report;
import com.zenbevo.SdkTestSupport;
import com.zenbevo.oinkey.Oinkey;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendStub;

/**
 * Crash, error and event reports reach the report stand-in, each under its own path and
 * encrypted.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportTest {
    @Before
    public void setUp() throws Exception {
        SdkTestSupport.reset();
        Oinkey.initial(Robolectric.buildActivity(UnityPlayerActivity.class).setup().get());
    }

    @After
    public void tearDown() {
        // initial replaced the process-wide default handler, so it is reset here before it can
        // outlive the test.
        Thread.setDefaultUncaughtExceptionHandler(null);
        SdkTestSupport.stop();
    }

    private String awaitReport(String classify) {
        // Waits for exactly one report; a second one would stop the wait from ever passing.
        await(() -> BackendStub.reports.size() == 1);
        String report = BackendStub.reports.get(0);
        assertTrue(report, report.startsWith(classify + "|"));
        // The body is Base64 ciphertext, never the sheet's JSON.
        String body = report.substring(classify.length() + 1);
        // The body must be at least 40 characters, all from the Base64 alphabet.
        assertTrue(body, body.matches("[A-Za-z0-9+/=]{40,}"));
        return body;
    }

    @Test
    public void anUncaughtExceptionIsReportedAsACrash() {
        // initial installs the handler; its task (the handler itself then ends the process) posts
        // the stack.
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        assertEquals(CrashHandler.class, handler.getClass());
        // The task is run directly on this thread, with a stack text in place of a real exception.
        new CrashReportTask((CrashHandler) handler, "java.lang.IllegalStateException: boom").run();
        awaitReport("Crash");
    }

    @Test
    public void reportErrorPostsAnErrorReport() {
        // An error sheet with only a description is enough to post a report classified "Error".
        ErrorReporter.reportError(new ErrorSheetBuilder().setDescription("bad").createErrorSheet());
        awaitReport("Error");
    }

    @Test
    public void anEventPostsAnEventReport() {
        // An event sheet with only its method set is posted under "Event".
        Report.Event(new EventSheetBuilder().setEventMethod("open").createEventSheet());
        awaitReport("Event");
    }
}
