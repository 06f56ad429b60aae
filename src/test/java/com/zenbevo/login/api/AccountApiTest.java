/*
 * Checks three rules of the login layer against BackendStub under Robolectric. First, a request
 * rejected for a bad session key wipes the stored mid, guest sign-in and login type. Second, the
 * accounts fetched for one guest id come back sorted by loginTime, latest first. Third, analytics
 * calls carry the UUID held by DeviceInfoHolder. Each test starts from SdkTestSupport.reset and a
 * fresh, fully set-up Unity host activity handed to Oinkey.initial. Replies arrive in the
 * background, so the tests poll with await instead of checking right after the call.
 */
package com.zenbevo.login.api;

import static com.zenbevo.SdkTestSupport.await;
import static com.zenbevo.SdkTestSupport.guestLogin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.unity3d.player.UnityPlayerActivity;
import com.zenbevo.SdkTestSupport;
import com.zenbevo.oinkey.Oinkey;
import com.zenbevo.oinkey.enums.LoginType;
import com.zenbevo.serializables.AccountData;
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

import java.util.List;

import backend.BackendStub;

/**
 * Rules the login jobs rest on: a session error clears the saved login, an identity's accounts are
 * kept newest first, and analytics carry the saved device UUID.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountApiTest {
    @Before
    public void setUp() throws Exception {
        SdkTestSupport.reset();
        // The host activity goes through setup before Oinkey.initial gets it, and each test builds
        // its own.
        Oinkey.initial(Robolectric.buildActivity(UnityPlayerActivity.class).setup().get());
    }

    @After
    public void tearDown() {
        SdkTestSupport.stop();
    }

    @Test
    public void aSessionErrorClearsTheSavedLogin() {
        guestLogin();
        // The saved mid must match the live one first, so the empty value seen later can only come
        // from the error reply.
        String mid = Oinkey.getMid();
        assertEquals(mid, OinKeyLoginHelper.getSavedLoginMid());
        assertFalse(OinKeyLoginHelper.getGuestSignIn().isEmpty());

        // A key the stand-in doesn't know answers error 10.
        LoginClientHolder.getInstance().requestAccountInfo(mid, "stale");
        // The clearing happens when the reply arrives, so the test polls for the empty mid; after
        // the clear the saved type reads back as -1.
        await(() -> OinKeyLoginHelper.getSavedLoginMid().isEmpty());
        assertEquals("", OinKeyLoginHelper.getGuestSignIn());
        assertEquals(-1, OinKeyLoginHelper.getSavedLoginType());
    }

    @Test
    public void anIdentitysAccountsAreKeptNewestFirst() {
        // The accounts are added out of order, oldest, then newest, then middle, so a list kept in
        // insertion order fails the checks below.
        BackendStub.addAccount(3, "g1", "Old").loginTime = "2024/01/02 10:00:00 +08:00";
        BackendStub.addAccount(3, "g1", "New").loginTime = "2024/03/01 08:00:00 +08:00";
        BackendStub.addAccount(3, "g1", "Mid").loginTime = "2024/02/11 23:59:59 +08:00";
        OinKeyLoginHelper.getInstance().setLoginType(LoginType.IMMEDIATELY);
        // The helper's login type is set to the same IMMEDIATELY type that is passed to
        // postGetAccountData.
        LoginClientHolder.getInstance().postGetAccountData("g1", LoginType.IMMEDIATELY);
        await(() -> OinKeyLoginHelper.getInstance().getAccounts().size() == 3);
        List<AccountData> accounts = OinKeyLoginHelper.getInstance().getAccounts();
        assertEquals("New", accounts.get(0).name);
        assertEquals("Mid", accounts.get(1).name);
        assertEquals("Old", accounts.get(2).name);
    }

    @Test
    public void analyticsCarryTheSavedDeviceUuid() {
        // Without a saved UUID nothing is sent: one is made and saved for the next call.
        PrivacyApi.sendAnalysisAction("first");
        // The first call only leaves a token saved; the UUID is read afterwards so that the later
        // requests can be matched against it.
        assertTrue(LoginStateChecker.hasSavedToken());
        String uuid = DeviceInfoHolder.getInstance().getUuid();

        PrivacyApi.sendAnalysisAction("second");
        PrivacyApi.sendAnalysisScreen("page");
        // Only the two later calls are expected at BackendStub, so the first recorded request must
        // already carry the saved uuid.
        await(() -> BackendStub.analytics.size() == 2);
        assertTrue(BackendStub.analytics.contains("AnalysisAction|second"));
        assertTrue(BackendStub.analytics.contains("AnalysisScreen|page"));
        assertTrue(BackendStub.requests.get(0), BackendStub.requests.get(0).contains("uuid=" + uuid));
    }
}
