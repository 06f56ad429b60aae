/*
 * Tests the Twitter and Apple web sign-in callbacks directly, without opening a page. A
 * CallbackManagerImpl receives hand-made activity results, encrypted with the backend stub's app
 * key, and a Recorder counts which LoginCallback methods fire. A second test checks the avatar URL
 * OinKeyLoginHelper.loadAvatar picks for each login type, and that AccountUtils.showUserAvatar
 * sets a drawable. tearDown reuses SignInPlatformsTest.forgetPlatforms so the SDK init flags set
 * here do not reach other tests.
 */
package com.zenbevo.login.platform;

import static com.zenbevo.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import com.zenbevo.sdks.login.callback.CallbackManagerImpl;
import com.zenbevo.sdks.login.callback.LoginCallback;
import com.zenbevo.sdks.login.platform.apple.AppleSdk;
import com.zenbevo.sdks.login.platform.twitter.TwitterSdk;
import com.zenbevo.serializables.AccountData;
import com.zenbevo.serializables.ProfileResult;
import com.zenbevo.singletons.OinKeyLoginHelper;
import com.zenbevo.util.AccountUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import backend.BackendStub;
import tgio.rncryptor.RNCryptorNative;

/**
 * The rules under the web sign-ins (which results reach the platform, and how often) and the
 * avatar source each login type gets.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInRulesTest {

    @After
    public void tearDown() throws Exception {
        SignInPlatformsTest.forgetPlatforms();
    }

    /** Records what the SDK reports: "success" or "error". */
    private static final class Recorder implements LoginCallback<Object> {
        /**
         * Holds the callbacks in the order they arrive, so both the count and the sequence can be
         * checked.
         */
        final List<String> calls = new ArrayList<>();

        @Override
        public void onSuccess(Object result) {
            calls.add("success");
        }

        @Override
        public void onError() {
            calls.add("error");
        }
    }

    /**
     * The manager must claim the result. The test then waits until the expected count is reached
     * and drains the main looper, so a second, duplicate callback would run before the exact count
     * is checked.
     */
    private static void deliver(CallbackManagerImpl manager, Recorder recorder, String result, int calls) {
        assertTrue(manager.onActivityResult(1999, new Intent().putExtra("result", result)));
        await(() -> recorder.calls.size() >= calls);
        ShadowLooper.idleMainLooper();
        assertEquals(String.valueOf(recorder.calls), calls, recorder.calls.size());
    }

    private static String encrypted(String json) {
        // Results arrive in RNCryptor format under BackendStub.APP_KEY. The ciphertext bytes are
        // ASCII text, so they are turned into a String that way.
        return new String(new RNCryptorNative().encrypt(json, BackendStub.APP_KEY), StandardCharsets.US_ASCII);
    }

    private static void checkResults(CallbackManagerImpl manager, Recorder recorder, String success) {
        // A foreign request code is refused even when the result inside is a valid success.
        assertFalse(manager.onActivityResult(7, new Intent().putExtra("result", encrypted(success))));
        // the page was left: no data
        assertFalse(manager.onActivityResult(1999, new Intent()));
        // The text decrypts but is not JSON, giving one error. The next three deliveries take the
        // count to 1 (a cancel adds nothing), then 2, then 3.
        deliver(manager, recorder, encrypted("not json"), 1);
        deliver(manager, recorder, encrypted("{\"success\":false,\"errorMessage\":\"user cancel\"}"), 1);
        deliver(manager, recorder, "not encrypted", 2);
        deliver(manager, recorder, encrypted(success), 3);
        assertEquals("[error, error, success]", String.valueOf(recorder.calls));
    }

    @Test
    public void eachWebResultIsReportedOnceAndACancelNotAtAll() {
        Context context = RuntimeEnvironment.getApplication();
        TwitterSdk.init(context, () -> { });
        CallbackManagerImpl twitter = new CallbackManagerImpl();
        Recorder twitterRecorder = new Recorder();
        // The raw cast lets the Object-typed Recorder stand for whatever callback type login
        // declares.
        TwitterSdk.login(twitter, (LoginCallback) twitterRecorder);
        checkResults(twitter, twitterRecorder, "{\"success\":true,\"token\":\"t\",\"secretToken\":\"s\"}");

        AppleSdk.init(context, () -> { });
        CallbackManagerImpl apple = new CallbackManagerImpl();
        Recorder appleRecorder = new Recorder();
        AppleSdk.login(apple, (LoginCallback) appleRecorder);
        checkResults(apple, appleRecorder, "{\"success\":true,\"id\":\"a\"}");
    }

    @Test
    public void avatarUrlsByLoginType() {
        AccountData account = new AccountData();
        account.id = "1234";
        account.name = "hero";
        List<String> urls = new ArrayList<>();
        // The URL list is filled in loop order, so indexes 0 to 3 match types 2, 8, 11 and 3.
        for (int type : new int[]{2, 8, 11, 3}) {
            account.thirdParty = type;
            OinKeyLoginHelper.loadAvatar(account, urls::add);
        }
        // The Facebook URL is built from the account id and the Twitter URL from the account name.
        assertEquals("https://graph.facebook.com/1234/picture?width=180&height=180", urls.get(0));
        assertEquals("https://twitter.com/hero/profile_image?size=original", urls.get(1));
        // no avatar source: the default icon
        assertEquals("", urls.get(2));
        assertEquals("", urls.get(3));

        // shown: an account with a profile but no picture of its own gets the default icon
        account.thirdParty = 11;
        account.mid = "42";
        account.profile = new ProfileResult();
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        // Gives the view a real size before the avatar is loaded into it.
        view.layout(0, 0, 64, 64);
        AccountUtils.showUserAvatar(account, view);
        // Passes only once a drawable, here the default icon, has been set on the view.
        await(() -> view.getDrawable() != null);
    }
}
