package com.zenbevo.login.api;

import static com.zenbevo.SdkTestSupport.await;
import static com.zenbevo.SdkTestSupport.guestLogin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.unity3d.player.UnityPlayerActivity;
import com.zenbevo.SdkTestSupport;
import com.zenbevo.oinkey.Oinkey;
import com.zenbevo.singletons.DeviceInfoHolder;
import com.zenbevo.singletons.LoginClientHolder;
import com.zenbevo.singletons.OinKeyLoginHelper;
import com.zenbevo.util.LoginStateChecker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendStub;

/**
 * Rules the login jobs rest on: a session error clears the saved login, and analytics carry the
 * saved device UUID.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountApiTest {
    @Before
    public void setUp() throws Exception {
        SdkTestSupport.reset();
        Oinkey.initial(Robolectric.buildActivity(UnityPlayerActivity.class).setup().get());
    }

    @After
    public void tearDown() {
        SdkTestSupport.stop();
    }

    @Test
    public void aSessionErrorClearsTheSavedLogin() {
        guestLogin();
        String mid = Oinkey.getMid();
        assertEquals(mid, OinKeyLoginHelper.getSavedLoginMid());
        assertFalse(OinKeyLoginHelper.getGuestSignIn().isEmpty());

        // A key the stand-in doesn't know answers error 10.
        LoginClientHolder.getInstance().requestVerifyCode(mid, "stale");
        await(() -> OinKeyLoginHelper.getSavedLoginMid().isEmpty());
        assertEquals("", OinKeyLoginHelper.getGuestSignIn());
        assertEquals(-1, OinKeyLoginHelper.getSavedLoginType());
    }

    @Test
    public void analyticsCarryTheSavedDeviceUuid() {
        // Without a saved UUID nothing is sent: one is made and saved for the next call.
        PrivacyApi.sendAnalysisAction("first");
        assertTrue(LoginStateChecker.hasSavedToken());
        String uuid = DeviceInfoHolder.getInstance().getUuid();

        PrivacyApi.sendAnalysisAction("second");
        PrivacyApi.sendAnalysisScreen("page");
        await(() -> BackendStub.analytics.size() == 2);
        assertTrue(BackendStub.analytics.contains("AnalysisAction|second"));
        assertTrue(BackendStub.analytics.contains("AnalysisScreen|page"));
        assertTrue(BackendStub.requests.get(0), BackendStub.requests.get(0).contains("uuid=" + uuid));
    }
}
