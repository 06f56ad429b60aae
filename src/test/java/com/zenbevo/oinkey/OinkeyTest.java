/*
 * Calls the Oinkey facade as the game would and checks the results: the game's messages, the
 * requests the backend stub recorded and the state kept in OinKeyConfig and OinKeyLoginHelper.
 * Each test builds a Unity host activity after SdkTestSupport.reset, and all but the first call
 * initial on it straight away. Messages are read by index in the order they were sent; cloud tests
 * record the count first and read from that index onwards. Message types seen here are 1 (login),
 * 2 (token), 3 (profile saved) and 4 (profile read).
 */
package com.zenbevo.oinkey;

import static com.zenbevo.SdkTestSupport.guestLogin;
import static com.zenbevo.SdkTestSupport.message;
import static com.zenbevo.SdkTestSupport.messages;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.unity3d.player.UnityPlayerActivity;
import com.zenbevo.SdkTestSupport;
import com.zenbevo.singletons.OinKeyConfig;
import com.zenbevo.singletons.OinKeyLoginHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import backend.BackendStub;

/**
 * The facade's non-screen jobs, called as the game calls them, answered by the backend stand-in
 * and read from the game's messages.
 */
@RunWith(RobolectricTestRunner.class)
public class OinkeyTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        SdkTestSupport.reset();
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        SdkTestSupport.stop();
    }

    @Test
    public void callsBeforeInitialFailThenInitialAndSettersApply() throws Exception {
        // Before initial, show, getCloudData and clear all throw IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> Oinkey.show(3));
        assertThrows(IllegalArgumentException.class, Oinkey::getCloudData);
        assertThrows(IllegalArgumentException.class, Oinkey::clear);

        Oinkey.initial(activity);
        assertTrue(Oinkey.isSdkInitialized());
        Oinkey.setManufacturerId("M7");
        Oinkey.setGameId("G9");
        Oinkey.setLanguage(2);
        OinKeyConfig.getInstance().setPhoneCodes(new ArrayList<>());
        // Setting the same language again keeps the phone codes that were already loaded.
        Oinkey.setLanguage(2);
        assertNotNull(OinKeyConfig.getInstance().getPhoneCodes());
        // Another language drops the country codes loaded for the old one.
        Oinkey.setLanguage(1);
        assertNull(OinKeyConfig.getInstance().getPhoneCodes());
        Oinkey.setLanguage(2);
        Oinkey.setLoginPlatform(new int[]{3, 103});
        Oinkey.setAutoLogin(true);
        Oinkey.setGuestId("guest-1");
        assertTrue(Oinkey.isAutoLogin());
        assertEquals("guest-1", OinKeyLoginHelper.getGuestSignIn());
        // Both entries of the platform array are kept, in this case 3 and 103.
        assertEquals(2, OinKeyConfig.getInstance().getLoginTypes().length);

        // The ids and the language go out with every account request.
        guestLogin();
        // The login is the first request recorded. It carries the "M7", "G9" and language 2 values
        // set above under their Chinese keys.
        String login = BackendStub.requests.get(0);
        assertTrue(login, login.startsWith("/account/GetAccount ")
                && login.contains("廠商編號=M7") && login.contains("遊戲編號=G9") && login.contains("語系=2"));
    }

    @Test
    public void loginStateAndTokens() throws Exception {
        Oinkey.initial(activity);
        assertFalse(Oinkey.isLogin());
        List<String> subscribed = new ArrayList<>();
        // The subscriber stores each call as "action|message" so it can be compared with the
        // message text.
        Oinkey.addSubscriber((action, message) -> subscribed.add(action + "|" + message));
        guestLogin();

        BackendStub.Account account = BackendStub.accounts().get(0);
        assertEquals(account.mid, Oinkey.getMid());
        // A guest login reports platform type 3.
        assertEquals(3, Oinkey.getLoginPlatformType());
        JSONObject login = message(0);
        assertEquals(1, login.getInt("type"));
        // A subscriber gets each message the game gets.
        assertEquals("[getMessage|" + login + "]", subscribed.toString());
        assertEquals(account.no, login.getJSONObject("result").getString("no"));

        // The token answer is message 1, the next one after the login message.
        Oinkey.obtainToken(3);
        JSONObject token = message(1);
        assertEquals(2, token.getInt("type"));
        assertEquals(3, token.getJSONObject("result").getInt("loginType"));

        // clear resets the mid to "", the platform type to -1 and the privacy agreement, not only
        // the login flag.
        Oinkey.clear();
        assertFalse(Oinkey.isLogin());
        assertEquals("", Oinkey.getMid());
        assertEquals(-1, Oinkey.getLoginPlatformType());
        assertFalse(OinKeyLoginHelper.isPrivacyAgreed());
    }

    @Test
    public void cloudProfileReadAndWrite() throws Exception {
        Oinkey.initial(activity);
        guestLogin();
        String mid = Oinkey.getMid();
        // A second profile, member "555" named "Other", is stored so that the list query below has
        // two entries.
        BackendStub.setProfile("g", "555", "Other", "");
        int before = messages().size();

        Oinkey.updateName("Hero");
        JSONObject named = message(before);
        assertEquals(3, named.getInt("type"));
        assertEquals("Hero", named.getJSONObject("result").getString("nick"));
        assertEquals(mid, named.getJSONObject("result").getString("mid"));
        assertEquals("Hero", BackendStub.profileNick("g", mid));

        // The avatar is sent as a Base64 string. The answer's imgUrl points at the avatar path for
        // this member.
        Oinkey.updateAvatar("iVBORw0KGgo=");
        JSONObject avatar = message(before + 1);
        assertEquals(3, avatar.getInt("type"));
        assertTrue(avatar.getJSONObject("result").getString("imgUrl").contains("/Avatar/g/" + mid + "?"));
        assertNotNull(BackendStub.profileImage("g", mid));

        // A single read still answers with a JSON array, holding one profile.
        Oinkey.getCloudData();
        JSONObject one = message(before + 2);
        assertEquals(4, one.getInt("type"));
        assertEquals("Hero", one.getJSONArray("result").getJSONObject(0).getString("nick"));

        Oinkey.getCloudDataList(new String[]{mid, "555"});
        // The list follows the order the ids were asked in, so index 1 is "555".
        JSONArray list = message(before + 3).getJSONArray("result");
        assertEquals(2, list.length());
        assertEquals("Other", list.getJSONObject(1).getString("nick"));
        // Exactly four messages for four calls: no call answered twice.
        assertEquals(before + 4, messages().size());
    }

    @Test
    public void cloudErrorsReachTheGameAsTheirErrorCode() throws Exception {
        Oinkey.initial(activity);
        guestLogin();
        int before = messages().size();

        // No profile yet: the stand-in answers error 4.
        Oinkey.getCloudData();
        // The answer keeps type 4, so the game can tell which call failed from errorCode.
        JSONObject query = message(before);
        assertEquals(4, query.getInt("type"));
        assertEquals(4, query.getInt("errorCode"));

        // Both cloud hosts down: one retry, then network error 5 on the save channel.
        BackendStub.setDown("/cloud1/", true);
        // Both hosts have to be down to reach the error, since one retry happens before it is
        // reported.
        BackendStub.setDown("/cloud2/", true);
        Oinkey.updateName("Hero");
        JSONObject save = message(before + 1);
        assertEquals(3, save.getInt("type"));
        assertEquals(5, save.getInt("errorCode"));
    }
}
