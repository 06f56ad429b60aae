/*
 * Drives OinKeyApi's request builder against BackendStub. SdkTestSupport.reset gives each test
 * fresh SDK singletons and an empty backend, and stop waits until no call is running or queued and
 * the main looper is idle. A Recorder logs the listener's callbacks; onStart comes first, so a
 * second entry means the request has ended. The tests cover a retry on the other cloud path that
 * ends in onRetry, HTTP errors and unparsable JSON as retried failures, an empty body or a state
 * of zero or less as error codes, raw string results, an answer outliving garbage collection while
 * queued, and a dropped duplicate tag.
 */
package com.zenbevo.api.oinkey;

import static com.zenbevo.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenbevo.SdkTestSupport;
import com.zenbevo.api.http.RequestClient;
import com.zenbevo.api.oinkey.types.CloudType;
import com.zenbevo.api.oinkey.types.PostType;
import com.zenbevo.api.oinkey.types.WebServiceType;
import com.zenbevo.serializables.OinKeyResult;
import com.zenbevo.serializables.ProfileResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import backend.BackendStub;

/**
 * The request layer's rules: one retry on the other base URL, what counts as an error code, and
 * duplicate tags.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestLayerTest {

    /** Records the listener calls as "start", "success", "retry" and "error:<code>". */
    static final class Recorder<T> extends ApiListener<T> {
        /**
         * Callback names in the order they arrived.
         */
        final List<String> calls = new ArrayList<>();
        T result;

        @Override
        public void onSuccess(T message) {
            result = message;
            calls.add("success");
        }

        @Override
        public void onRetry() {
            calls.add("retry");
        }

        @Override
        public void onErrorCode(int errorCode) {
            calls.add("error:" + errorCode);
        }

        @Override
        public void onStart() {
            calls.add("start");
        }

        /**
         * "start" plus one outcome: the request has ended, whichever way it went.
         */
        boolean done() {
            return calls.size() > 1;
        }
    }

    @Before
    public void setUp() throws Exception {
        SdkTestSupport.reset();
        OinKeyApi.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        SdkTestSupport.stop();
    }

    /**
     * Each request carries the parameter mid=1, and the method returns only after the recorder is
     * done.
     */
    private <T> Recorder<T> send(Class<T> type, Object api) {
        Recorder<T> recorder = new Recorder<>();
        OinKeyApi.request(type, api).param("mid", "1").callback(recorder).send();
        await(recorder::done);
        return recorder;
    }

    /**
     * Entries look like "path body", as in "/privacy/GetPrivacy {}", so the path is the text
     * before the first space; a copy of the list is iterated.
     */
    private List<String> paths() {
        List<String> paths = new ArrayList<>();
        for (String r : new ArrayList<>(BackendStub.requests)) paths.add(r.substring(0, r.indexOf(' ')));
        return paths;
    }

    @Test
    public void failureRetriesOnceOnTheOtherCloudHostThenReportsRetry() {
        // Both cloud paths fail, so neither the first attempt nor the retry can succeed.
        BackendStub.setDown("/cloud1/", true);
        BackendStub.setDown("/cloud2/", true);
        Recorder<ProfileResult> recorder = send(ProfileResult.class, CloudType.GET_PROFILE);
        assertEquals("[start, retry]", recorder.calls.toString());
        List<String> paths = paths();
        // Exactly two requests reach the backend, one per cloud path, checked without regard to
        // their order: a failed retry is not tried again.
        assertEquals(2, paths.size());
        assertTrue(paths.toString(), paths.contains("/cloud1/GetProfile") && paths.contains("/cloud2/GetProfile"));
    }

    @Test
    public void httpErrorAndBadJsonAreFailuresThatRetry() {
        BackendStub.respond("AccountLogin", 500, "{\"state\":2}");
        // Status 500 is a failure even though its body parses; each such send makes two requests,
        // which gives 4 after both cases.
        assertEquals("[start, retry]", send(OinKeyResult.class, PostType.ACCOUNT_LOGIN).calls.toString());
        BackendStub.respond("AccountLogin", 200, "{state:");
        assertEquals("[start, retry]", send(OinKeyResult.class, PostType.ACCOUNT_LOGIN).calls.toString());
        assertEquals(4, BackendStub.requests.size());
    }

    @Test
    public void emptyBodyAndStateZeroOrLessAreErrorCodes() {
        BackendStub.respond("AccountLogin", 200, "");
        // An empty body with status 200 is reported as error code 255.
        assertEquals("[start, error:255]", send(OinKeyResult.class, PostType.ACCOUNT_LOGIN).calls.toString());
        BackendStub.respond("AccountLogin", 200, "{\"state\":0,\"errorCode\":7}");
        // State 0 or -1 reports the errorCode from the body (7, then 12) instead of a success.
        assertEquals("[start, error:7]", send(OinKeyResult.class, PostType.ACCOUNT_LOGIN).calls.toString());
        BackendStub.respond("AccountLogin", 200, "{\"state\":-1,\"errorCode\":12}");
        assertEquals("[start, error:12]", send(OinKeyResult.class, PostType.ACCOUNT_LOGIN).calls.toString());
        BackendStub.respond("AccountLogin", 200, "{\"state\":2,\"no\":\"N1\"}");
        Recorder<OinKeyResult> ok = send(OinKeyResult.class, PostType.ACCOUNT_LOGIN);
        // State 2 succeeds, and the body's "no" field arrives as result.no.
        assertEquals("[start, success]", ok.calls.toString());
        assertEquals("N1", ok.result.no);
    }

    @Test
    public void aStringResultIsTheRawBodyAndARequestWithoutFieldsIsAGet() {
        BackendStub.privacyVersion = 42;
        Recorder<String> recorder = new Recorder<>();
        OinKeyApi.requestString(WebServiceType.GETPRIVACY).callback(recorder).send();
        await(recorder::done);
        // A String result is the raw body: the privacy version 42 comes back as the text "42".
        assertEquals("42", recorder.result);
        // With no parameters added, the recorded body is "{}".
        assertEquals("/privacy/GetPrivacy {}", BackendStub.requests.get(0));
    }

    @Test
    public void anAnswerWaitingForTheMainThreadOutlivesAGarbageCollection() throws Exception {
        Recorder<OinKeyResult> recorder = new Recorder<>();
        OinKeyApi.request(OinKeyResult.class, PostType.SEND_SMS).param("門號", "0912345678").callback(recorder).send();
        // the call ends on its worker, its answer queued for the main thread, which has not run yet
        while (BackendStub.requests.isEmpty() || RequestClient.getClient().dispatcher().runningCallsCount() > 0) {
            Thread.sleep(5);
        }
        // Two collections run before the queued answer is delivered; the test passes only if that
        // answer still reaches the recorder.
        System.gc();
        System.gc();
        await(recorder::done);
        assertEquals("[start, success]", recorder.calls.toString());
    }

    @Test
    public void aSecondCallWithThePendingTagIsDropped() {
        Recorder<OinKeyResult> first = new Recorder<>();
        Recorder<OinKeyResult> second = new Recorder<>();
        Recorder<OinKeyResult> other = new Recorder<>();
        OinKeyApi.request(OinKeyResult.class, PostType.SEND_SMS).action("sms").param("門號", "0912345678").callback(first).send();
        // Same action "sms" while the first call is pending: this send is dropped, with no
        // callbacks at all.
        OinKeyApi.request(OinKeyResult.class, PostType.SEND_SMS).action("sms").param("門號", "0912345678").callback(second).send();
        // A different action is a different tag, so this call goes out.
        OinKeyApi.request(OinKeyResult.class, PostType.SEND_SMS).action("other").param("門號", "0912345678").callback(other).send();
        await(() -> first.done() && other.done());
        assertEquals("[start, success]", first.calls.toString());
        assertEquals("[]", second.calls.toString());
        // Only the first and the "other" request reach the backend.
        assertEquals(2, BackendStub.requests.size());
    }
}
