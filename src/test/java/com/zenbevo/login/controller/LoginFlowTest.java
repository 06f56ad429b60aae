/*
 * Drives each login path end to end. Oinkey.show opens the pages, the test taps rows and dialog
 * buttons as a user would, BackendStub answers the network calls, and message(i) reads the JSON
 * that the SDK sends to the game, in send order. Every test starts from a reset, a fresh Unity
 * host and login platforms 3 and 103; the assertions expect 3 for guest logins and 103 for phone
 * logins. The helpers find the login list's rows by position: 0 is the guest button, 1 the phone
 * button, and 2 the agreement row with its checkbox and linked text. Dialogs are found by tag, and
 * anything answered asynchronously is awaited.
 */
package com.zenbevo.login.controller;

import static com.zenbevo.SdkTestSupport.await;
import static com.zenbevo.SdkTestSupport.dialog;
import static com.zenbevo.SdkTestSupport.dialogView;
import static com.zenbevo.SdkTestSupport.laidOut;
import static com.zenbevo.SdkTestSupport.message;
import static com.zenbevo.SdkTestSupport.messages;
import static com.zenbevo.SdkTestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.unity3d.player.UnityPlayerActivity;
import com.zenbevo.SdkTestSupport;
import com.zenbevo.login.pages.accountpage.AccountPageActivity;
import com.zenbevo.login.pages.loginpage.LoginPageActivity;
import com.zenbevo.login.pages.privacypage.CheckPrivacyActivity;
import com.zenbevo.login.pages.privacypage.PrivacyActivity;
import com.zenbevo.oinkey.Oinkey;
import com.zenbevo.oinkey.R;
import com.zenbevo.singletons.OinKeyLoginHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import backend.BackendStub;

/**
 * The login jobs, each run from Oinkey.show as the game calls it, by a user on the real pages and
 * dialogs, answered by the backend stand-in and read from the game's messages.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {
    private Activity host;

    @Before
    public void setUp() throws Exception {
        SdkTestSupport.reset();
        host = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        Oinkey.initial(host);
        // These two platforms give the login page its two login type rows, ahead of the agreement
        // row.
        Oinkey.setLoginPlatform(new int[]{3, 103});
    }

    @After
    public void tearDown() {
        SdkTestSupport.stop();
    }

    /** The game opens the login page; the user ticks the agreement unless told not to. */
    private LoginPageActivity loginPage(boolean agree) {
        // With -1 no login type is asked for, so show only opens the page; a real type would make
        // the page start that login itself.
        Oinkey.show(-1);
        LoginPageActivity page = next(LoginPageActivity.class);
        // Row 2 is the agreement, and its first child is the checkbox; ticking it is what
        // isPrivacyAgreed later reports.
        if (agree) ((CheckBox) ((ViewGroup) row(page, 2)).getChildAt(0)).setChecked(true);
        return page;
    }

    private static View row(LoginPageActivity page, int index) {
        // laidOut lays the list out first, so that its rows exist as children before getChildAt.
        return laidOut((RecyclerView) page.findViewById(R.id.rv_login)).getChildAt(index);
    }

    private static String text(View dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static void type(View dialog, String text) {
        ((EditText) dialog.findViewById(R.id.MessageEditText)).setText(text);
    }

    private static void ok(View dialog) {
        // Enablement is checked here because performClick runs the click listener whether or not
        // the view is enabled.
        assertTrue(dialog.findViewById(R.id.btn_ok).isEnabled());
        dialog.findViewById(R.id.btn_ok).performClick();
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** The game's login message for this account. */
    private static void assertLoggedIn(int index, BackendStub.Account account, int loginType) throws Exception {
        // Type 1 is a login result; it is checked against the account's mid, no and phone and
        // against the SDK's own login state.
        JSONObject login = message(index);
        assertEquals(1, login.getInt("type"));
        JSONObject result = login.getJSONObject("result");
        assertEquals(loginType, result.getInt("loginType"));
        assertEquals(account.mid, result.getString("mid"));
        assertEquals(account.no, result.getString("no"));
        assertEquals(account.phone, result.getString("phone"));
        assertTrue(Oinkey.isLogin());
        assertEquals(account.mid, Oinkey.getMid());
    }

    @Test
    public void newerPrivacyVersionIsAgreedBeforeTheLoginPage() {
        // A saved 2 below the server's 3 brings the check page first; confirming stores 3, so a
        // second show with 3 against 3 goes straight to the login page.
        OinKeyLoginHelper.savePrivacyVersion(2);
        BackendStub.privacyVersion = 3;
        Oinkey.show(-1);
        CheckPrivacyActivity check = next(CheckPrivacyActivity.class);
        check.findViewById(R.id.btn_confirm).performClick();
        next(LoginPageActivity.class);
        assertEquals(3, OinKeyLoginHelper.getPrivacyVersion());

        // the same version again: straight to the login page
        Oinkey.show(-1);
        next(LoginPageActivity.class);
    }

    @Test
    public void loginPageShowsTheTypesAndNeedsTheAgreement() {
        LoginPageActivity page = loginPage(false);
        assertEquals(string(R.string.PlayNowState), ((Button) row(page, 0)).getText().toString());
        assertEquals(string(R.string.PhoneNumberState), ((Button) row(page, 1)).getText().toString());

        row(page, 0).performClick();
        // Without the agreement the guest tap only warns, and nothing is sent to /account/.
        ok(dialog("showLoginWarring"));
        assertFalse(OinKeyLoginHelper.isPrivacyAgreed());
        assertFalse(BackendStub.requests.toString(), BackendStub.requests.toString().contains("/account/"));

        ((CheckBox) ((ViewGroup) row(page, 2)).getChildAt(0)).setChecked(true);
        assertTrue(OinKeyLoginHelper.isPrivacyAgreed());
        // Once the box is ticked, the same tap gets past the warning to the guest notice.
        row(page, 0).performClick();
        dialog("guestRemind");

        // the links open the terms (page 0) and the privacy policy (page 1)
        TextView agreement = (TextView) ((ViewGroup) row(page, 2)).getChildAt(1);
        // The agreement text holds two ClickableSpans in order; span n opens PrivacyActivity with
        // PRIVACY_FLAG_INTENT_PAGE set to n.
        ClickableSpan[] links = ((Spanned) agreement.getText()).getSpans(0, agreement.length(), ClickableSpan.class);
        for (int n = 0; n < 2; n++) {
            links[n].onClick(agreement);
            PrivacyActivity privacy = next(PrivacyActivity.class);
            assertEquals(n, privacy.getIntent().getIntExtra("PRIVACY_FLAG_INTENT_PAGE", -1));
        }
    }

    @Test
    @Config(qualifiers = "land")
    public void loginPageIsTwoColumnsInLandscape() {
        RecyclerView list = laidOut((RecyclerView) loginPage(false).findViewById(R.id.rv_login));
        GridLayoutManager grid = (GridLayoutManager) list.getLayoutManager();
        assertEquals(2, grid.getSpanCount());
        // the first and the last row (the agreement) take the whole width
        assertEquals(2, grid.getSpanSizeLookup().getSpanSize(0));
        // Only the middle row takes one span, so the phone button fills half the width of its
        // line.
        assertEquals(1, grid.getSpanSizeLookup().getSpanSize(1));
        assertEquals(2, grid.getSpanSizeLookup().getSpanSize(2));
    }

    @Test
    public void autoLoginSkipsTheLoginPage() throws Exception {
        // Auto login needs a saved mid and type, the saved agreement and setAutoLogin together;
        // with all four, show logs in directly.
        BackendStub.Account account = BackendStub.addAccount(3, "g7", "");
        Oinkey.setGuestId("g7");
        OinKeyLoginHelper.saveLoginInfo(account.mid, 3);
        OinKeyLoginHelper.saveAgreePrivacy(true);
        Oinkey.setAutoLogin(true);
        Oinkey.show(-1);
        assertLoggedIn(0, account, 3);
        // No activity was started, so the login page never appeared.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void guestSeesTheNoticeOnceAndLogsIn() throws Exception {
        // Fast login lets a single account found for the guest log in without the account page.
        Oinkey.setFastLogin(true);
        LoginPageActivity page = loginPage(true);
        row(page, 0).performClick();
        View notice = dialog("guestRemind");
        assertEquals(string(R.string.PlayNowFristNoticeTitle), text(notice, R.id.tv_title));
        // Cancelling the first-time guest notice creates no account; the next tap brings the
        // notice back, and its OK creates the account.
        notice.findViewById(R.id.btn_cancel).performClick();
        await(() -> dialogView("guestRemind") == null);
        assertTrue(BackendStub.accounts().isEmpty());

        row(page, 0).performClick();
        ok(dialog("guestRemind"));
        await(() -> !BackendStub.accounts().isEmpty());
        BackendStub.Account account = BackendStub.accounts().get(0);
        assertLoggedIn(0, account, 3);

        // later: no notice, the same guest straight in
        Oinkey.clear();
        page = loginPage(true);
        row(page, 0).performClick();
        assertLoggedIn(1, account, 3);
        assertEquals(1, BackendStub.accounts().size());
    }

    @Test
    public void phoneLoginWithCountryListAndCode() throws Exception {
        Oinkey.setFastLogin(true);
        LoginPageActivity page = loginPage(true);
        row(page, 1).performClick();
        View phone = dialog("loginWithPhone");
        Spinner countries = phone.findViewById(R.id.MessageSpinner);
        // The spinner lists four countries, and the test picks index 2.
        assertEquals(4, countries.getCount());
        countries.setSelection(2);      // Japan

        // A number that is too short shows the format error and sends no code; after the error's
        // OK the same phone dialog is used again.
        type(phone, "12");
        ok(phone);
        assertEquals(string(R.string.PhoneNumberFormatError), text(dialog("Error"), R.id.tv_content));
        ok(dialog("Error"));
        type(phone, "090-1234-5678");
        ok(phone);

        View code = dialog("smsVerify");
        // The code is keyed by the number in international form: the typed local number loses its
        // dashes and leading zero and gets the country's prefix.
        String first = BackendStub.smsCode("+819012345678");
        assertTrue(text(code, R.id.tv_content).contains("+819012345678"));
        // the resend waits for the countdown
        assertEquals(View.VISIBLE, code.findViewById(R.id.MessageTime).getVisibility());
        assertFalse(code.findViewById(R.id.btn_ok).isEnabled());
        // Moving the main looper past the 60-second countdown enables the resend button.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(61));
        ok(code);
        // A resend gives the number a new code, so the old one no longer matches.
        await(() -> !first.equals(BackendStub.smsCode("+819012345678")));

        // the answer replaces the code dialog with a new one
        View sent = code;
        await(() -> dialogView("smsVerify") != null && dialogView("smsVerify") != sent);
        code = dialogView("smsVerify");
        // Types a code that is certainly wrong: 111111 if the real code happens to be 000000, and
        // 000000 otherwise.
        type(code, "000000".equals(BackendStub.smsCode("+819012345678")) ? "111111" : "000000");
        ok(code);
        // A wrong code shows ErrorNumber4 and keeps the code dialog open for another try.
        assertEquals(string(R.string.ErrorNumber4), text(dialog("Error"), R.id.tv_content));
        ok(dialog("Error"));
        type(code, BackendStub.smsCode("+819012345678"));
        ok(code);

        await(() -> !BackendStub.accounts().isEmpty());
        BackendStub.Account account = BackendStub.accounts().get(0);
        assertLoggedIn(0, account, 103);

        // later: the saved machine code logs the phone's account in without a dialog
        Oinkey.clear();
        row(loginPage(true), 1).performClick();
        assertLoggedIn(1, account, 103);
        assertEquals(1, BackendStub.accounts().size());
    }

    @Test
    public void leavingTheLoginPageTellsTheGame() throws Exception {
        Oinkey.show(-1);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Robolectric only records the started intent, so the page is built from it by hand, which
        // lets the test press back and destroy the page.
        ActivityController<LoginPageActivity> page = Robolectric.buildActivity(LoginPageActivity.class, intent).setup();
        page.get().onBackPressed();
        page.pause().stop().destroy();
        // Leaving without a login gives the game type 0, from 0, with an empty result.
        JSONObject left = message(0);
        assertEquals(0, left.getInt("type"));
        assertEquals(0, left.getInt("from"));
        assertEquals(0, left.getJSONObject("result").length());
    }

    @Test
    public void severalAccountsAreChosenOnTheAccountPage() throws Exception {
        BackendStub.addAccount(3, "g1", "Old").loginTime = "2024/01/02 10:00:00 +08:00";
        BackendStub.Account newer = BackendStub.addAccount(3, "g1", "New");
        newer.loginTime = "2024/03/01 08:00:00 +08:00";
        Oinkey.setGuestId("g1");
        // A saved guest warning time skips the first-time notice, so the tap goes straight to the
        // account fetch.
        OinKeyLoginHelper.saveGuestWarringTime(1);
        // Without fast login, two accounts for g1 open the account page instead of logging either
        // one in.
        row(loginPage(true), 0).performClick();

        AccountPageActivity accounts = next(AccountPageActivity.class);
        RecyclerView list = laidOut((RecyclerView) accounts.findViewById(R.id.rv_account));
        assertEquals(2, list.getChildCount());
        // The second child of each account row holds the name, the login type text and the login
        // time, with the newest account first.
        ViewGroup first = (ViewGroup) ((ViewGroup) list.getChildAt(0)).getChildAt(1);
        assertEquals("New", ((TextView) first.getChildAt(0)).getText().toString());
        assertEquals(string(R.string.PlayNowState), ((TextView) first.getChildAt(1)).getText().toString());
        // The time is shown to the minute, without the seconds or the zone offset.
        assertTrue(((TextView) first.getChildAt(2)).getText().toString().endsWith("2024/03/01 08:00"));
        list.getChildAt(0).performClick();
        assertLoggedIn(0, newer, 3);
    }

    @Test
    public void loginVerificationByCode() throws Exception {
        BackendStub.Account account = BackendStub.addAccount(3, "g2", "");
        account.phone = "+886912345678";
        // With verifyOnLogin the login first asks for an SMS code, and the code dialog names the
        // account's phone.
        account.verifyOnLogin = true;
        Oinkey.setGuestId("g2");
        Oinkey.setFastLogin(true);
        OinKeyLoginHelper.saveGuestWarringTime(1);
        row(loginPage(true), 0).performClick();

        View verify = dialog("smsVerify");
        assertTrue(text(verify, R.id.tv_content).contains(account.phone));
        type(verify, BackendStub.smsCode(account.phone));
        ok(verify);
        assertLoggedIn(0, account, 3);
    }

    @Test
    public void backendDownRetriesOnceThenShowsTheNetworkError() {
        OinKeyLoginHelper.saveGuestWarringTime(1);
        LoginPageActivity page = loginPage(true);
        // The backend goes down only after the page is open, so only the guest tap's account calls
        // fail.
        BackendStub.setDown("/account/", true);
        row(page, 0).performClick();
        assertEquals(string(R.string.CheckNetWorkError), text(dialog("Error"), R.id.tv_content));
        // GetAccount must be sent exactly twice, the first try and one retry, and no message may
        // reach the game.
        assertEquals(2, new java.util.ArrayList<>(BackendStub.requests).stream().filter(r -> r.startsWith("/account/GetAccount")).count());
        assertTrue(messages().isEmpty());
    }
}
