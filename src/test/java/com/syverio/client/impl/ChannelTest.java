/*
 * Drives the game's channel the way the engine does, through the SYVERIO singleton, on top of the
 * login SDK's pages and a backend stub, and checks what reaches the engine's UserCallBack.
 * startGame resets the SDK support and its static activity stack, builds the game activity and
 * records every callback as a short string in engine, so tests can compare against lists such as
 * "[init 200, logout 200]". Most tests first call loginScreen, which opens the login page and
 * agrees to the terms. They then act on that page with tap or with UnityMessenger replies, and use
 * SdkTestSupport.await to wait until the expected callbacks or screens show up. stopBackend stops
 * the support after each test.
 */
package com.syverio.client.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.syverio.client.api.SYVERIO;
import com.syverio.client.api.callback.UserCallBack;
import com.syverio.client.api.callback.XGGenericCallBack;
import com.syverio.client.api.entity.ShareInfo;
import com.unity3d.player.UnityPlayer;
import com.zaldenex.jxsj.xsj.JxqyActivity;
import com.zenbevo.SdkTestSupport;
import com.zenbevo.login.pages.accountinfopage.AccountInfoActivity;
import com.zenbevo.login.pages.loginpage.LoginPageActivity;
import com.zenbevo.oinkey.R;
import com.zenbevo.oinkey.enums.LoginType;
import com.zenbevo.singletons.ActivityStack;
import com.zenbevo.singletons.OinKeyLoginHelper;
import com.zenbevo.util.UnityMessenger;

import backend.BackendStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/** The channel as the engine drives it through SYVERIO, on the login SDK and its backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ChannelTest {
    /**
     * Callbacks in arrival order, as "init <code>", "login <code> <authInfo>" or "logout <code>";
     * the tests expect "init 200" as the first entry, so a login is at index 1.
     */
    final List<String> engine = new ArrayList<>();
    JxqyActivity game;

    @Before
    public void startGame() throws Exception {
        // Runs before anything touches the SDK, so no test sees backend accounts or helper state
        // from the one before.
        SdkTestSupport.reset();
        // pages left on the SDK's activity stack by an earlier test would start the next screens
        Field stack = ActivityStack.class.getDeclaredField("activities");
        // The field is private and static, so it is opened reflectively and read with a null
        // instance.
        stack.setAccessible(true);
        ((Stack<?>) stack.get(null)).clear();
        // The device configuration is set before the activity is built, so anything the activity
        // reads from ActivityManager during setup already sees it.
        ConfigurationInfo gl = new ConfigurationInfo();
        gl.reqGlEsVersion = 0x30000;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setDeviceConfigurationInfo(gl);
        // setup() takes the activity through create, start and resume, so the game is running
        // before the callback below is installed.
        game = Robolectric.buildActivity(JxqyActivity.class).setup().get();
        // Only the three callbacks the tests check are overridden; each one appends its code and,
        // for login, the auth string verbatim.
        game.setUserCallBack(new UserCallBack() {
            public void onInitSuccess(int code, String msg, String channelCode) { engine.add("init " + code); }
            public void onLoginSuccess(int code, String authInfo) { engine.add("login " + code + " " + authInfo); }
            public void onLogoutFinish(int code, String msg) { engine.add("logout " + code); }
        });
    }

    @After
    public void stopBackend() {
        SdkTestSupport.stop();
    }

    /** The next screen the game opens, once the SDK's requests have come back. */
    private String opened() {
        // Waits because the SDK answers its requests asynchronously; getNextStartedActivity then
        // removes the intent, so the next call to opened() sees the screen after this one.
        SdkTestSupport.await(() -> shadowOf(game).peekNextStartedActivity() != null);
        return shadowOf(game).getNextStartedActivity().getComponent().getClassName();
    }

    /** Login through the channel: the SDK's login screen opens; the privacy terms are agreed there. */
    private Activity loginScreen() {
        // The empty string is the expands argument; every SYVERIO call in these tests passes "".
        SYVERIO.getInstance().login(game, "");
        SdkTestSupport.await(() -> shadowOf(game).peekNextStartedActivity() != null);
        Intent shown = shadowOf(game).getNextStartedActivity();
        assertEquals(LoginPageActivity.class.getName(), shown.getComponent().getClassName());
        // The page is built from the intent the game started, so it receives the same extras as it
        // would on a device.
        Activity page = Robolectric.buildActivity(LoginPageActivity.class, shown).setup().get();
        RecyclerView list = page.findViewById(R.id.rv_login);
        // A RecyclerView creates no child views until it is measured and laid out, so without
        // these two calls getChildCount would be 0 and nothing could be clicked.
        list.measure(0, 0);
        list.layout(0, 0, 800, 2000);
        ((ViewGroup) list.getChildAt(list.getChildCount() - 1)).getChildAt(0).performClick();
        return page;
    }

    /**
     * Clicks every visible row whose tag is the given LoginType; the identity check works because
     * enum constants are unique, and a type with no row clicks nothing.
     */
    private static void tap(Activity page, LoginType type) {
        RecyclerView list = page.findViewById(R.id.rv_login);
        for (int i = 0; i < list.getChildCount(); i++) {
            View button = list.getChildAt(i);
            if (button.getTag() == type) button.performClick();
        }
    }

    @Test
    public void guestLoginReachesTheEngineWithTheAccountAndOpensTheUserCenter() {
        Activity page = loginScreen();
        OinKeyLoginHelper.saveGuestWarringTime(1); // the guest notice was answered before
        tap(page, LoginType.IMMEDIATELY);
        // Two entries means the init report and the guest login have both arrived.
        SdkTestSupport.await(() -> engine.size() == 2);
        List<BackendStub.Account> accounts = BackendStub.accounts();
        // The last account in the stub is taken to be the one the guest login just created.
        BackendStub.Account account = accounts.get(accounts.size() - 1);
        // Expected shape, for example "login 200
        // channelId=oinkey&planId=1&uid=<no>&mid=<mid>&sign=" followed by exactly 40 lowercase hex
        // digits.
        String login = engine.get(1);
        assertTrue(login, login.matches("login 200 channelId=oinkey&planId=1&uid=" + account.no
                + "&mid=" + account.mid + "&sign=[0-9a-f]{40}"));

        // a page closing after the login reports the account again, under its id
        UnityMessenger.sendAccountJson(2);
        // A third entry, so the second account report is a separate login callback and does not
        // replace the first.
        SdkTestSupport.await(() -> engine.size() == 3);
        // This time the uid is account.id rather than account.no; the signature is present but its
        // value is not checked.
        assertTrue(engine.get(2), engine.get(2).startsWith("login 200 channelId=oinkey&planId=1&uid="
                + account.id + "&mid=" + account.mid + "&sign="));

        // With a login done, the user center opens the account page instead of a login page.
        SYVERIO.getInstance().openUserCenter(game, "");
        assertEquals(AccountInfoActivity.class.getName(), opened());
    }

    @Test
    public void aPageClosedWithNobodyLoggedInIsNoLogin() {
        loginScreen();
        // Zero is the "nobody logged in" reply that a closing page sends.
        UnityMessenger.sendAccountJson(0);
        // No engine callback is expected, so the test waits for the Unity message instead, which
        // shows the reply was handled.
        SdkTestSupport.await(() -> !UnityPlayer.messages.isEmpty());
        assertEquals("[init 200]", engine.toString());
    }

    @Test
    public void aFailedLoginReachesTheEngineWithItsCode() {
        loginScreen();
        UnityMessenger.sendErrorReply(-2);
        SdkTestSupport.await(() -> engine.size() == 2);
        // The trailing space after -2 is the empty authInfo of a failed login.
        assertEquals("[init 200, login -2 ]", engine.toString());
    }

    @Test
    public void logoutAndSwitchAccountReportAndShowTheLoginScreenAgain() {
        loginScreen();
        // Each of logout and switchAccount reports "logout 200" and reopens the login page, which
        // gives the three entries checked below.
        SYVERIO.getInstance().logout(game, "");
        assertEquals(LoginPageActivity.class.getName(), opened());
        SYVERIO.getInstance().switchAccount(game, "");
        assertEquals(LoginPageActivity.class.getName(), opened());
        assertEquals("[init 200, logout 200, logout 200]", engine.toString());
    }

    @Test
    public void shareGoesThroughThePlatformOfTheLogin() {
        Activity page = loginScreen();
        // Logging in with Facebook picks the platform that share() goes through.
        tap(page, LoginType.FACEBOOK);
        ShareInfo info = new ShareInfo();
        info.setShareContent("Come and play");
        info.setShareLinkUrl("http://127.0.0.1/invite");
        // share reports true when it has handed the content to the platform.
        assertTrue(SYVERIO.getInstance().share(game, info, null));
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Other activities may have been started on the application before the share, so the loop
        // skips intents until it finds the Facebook share action.
        while (share != null && !"com.facebook.share.SHARE".equals(share.getAction())) {
            share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals("Come and play", share.getStringExtra("quote"));
        assertEquals("http://127.0.0.1/invite", share.getStringExtra("link"));
    }

    @Test
    public void exitHasNoChannelExiterAndOpenCallsReachOnlyDeclaredMethods() {
        // There is no channel exiter, so the game's own exit callback runs right away and "exit"
        // is recorded.
        SYVERIO.getInstance().exit(game, () -> engine.add("exit"), "");
        // handleOpenCall answers only names the channel declares: getChannelId gives "oinkey",
        // while getUserState and handleOpenCall itself give null.
        assertEquals("oinkey", SYVERIO.getInstance().handleOpenCall("getChannelId", null, null, null));
        assertNull(SYVERIO.getInstance().handleOpenCall("getUserState", null, null, null));
        assertNull(SYVERIO.getInstance().handleOpenCall("handleOpenCall", null, null, null));
        assertEquals("[init 200, exit]", engine.toString());

        // of two three-parameter overloads only the first found runs
        new TwoOpens().handleOpenCall("open", engine, null, null);
        // Three entries are init, exit and exactly one "open" entry; the test does not check which
        // of the two overloads ran.
        assertEquals(3, engine.size());
    }

    /**
     * Declares two three-parameter open overloads, so handleOpenCall("open") finds two methods
     * with that name.
     */
    public static class TwoOpens extends XGChannelImpl {
        public void open(Object engine, XGGenericCallBack back, String expands) { ((List<String>) engine).add("open"); }
        public void open(List<String> engine, XGGenericCallBack back, String expands) { engine.add("open list"); }
    }
}
