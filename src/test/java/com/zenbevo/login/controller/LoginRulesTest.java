/*
 * Pins down the decisions behind the login jobs rather than whole journeys. These are how a stored
 * privacy version compares with the server's, when show logs in by itself, how a cancelled SMS
 * check blocks the next one for the rest of its countdown, and which text and game error code each
 * failure gets. The setup matches the flow tests: a reset, a Unity host given to Oinkey.initial,
 * and platforms 3 and 103. autoLoginGuest prepares the saved mid, type, agreement and auto-login
 * setting that let show skip the login page; each test then changes one of them or the server's
 * answer.
 */
package com.zenbevo.login.controller;

import static com.zenbevo.SdkTestSupport.await;
import static com.zenbevo.SdkTestSupport.dialog;
import static com.zenbevo.SdkTestSupport.dialogView;
import static com.zenbevo.SdkTestSupport.laidOut;
import static com.zenbevo.SdkTestSupport.message;
import static com.zenbevo.SdkTestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.unity3d.player.UnityPlayerActivity;
import com.zenbevo.SdkTestSupport;
import com.zenbevo.login.pages.accountpage.AccountPageActivity;
import com.zenbevo.login.pages.loginpage.LoginPageActivity;
import com.zenbevo.login.pages.privacypage.CheckPrivacyActivity;
import com.zenbevo.oinkey.Oinkey;
import com.zenbevo.oinkey.R;
import com.zenbevo.singletons.OinKeyLoginHelper;
import com.zenbevo.util.ErrorDialogs;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import backend.BackendStub;

/**
 * Rules the login jobs rest on: the privacy version compare, the login mode choice, the
 * verification cooldown and the error codes' texts.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginRulesTest {
    /**
     * Some checks read dialogs from this host's fragment manager and pass the host to
     * ErrorDialogs.
     */
    private Activity host;

    @Before
    public void setUp() throws Exception {
        SdkTestSupport.reset();
        host = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        Oinkey.initial(host);
        Oinkey.setLoginPlatform(new int[]{3, 103});
    }

    @After
    public void tearDown() {
        SdkTestSupport.stop();
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static String content(View dialog) {
        return ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString();
    }

    /** A guest with a saved login who logs in on the game's show without the login page. */
    private static BackendStub.Account autoLoginGuest() {
        // The account exists at BackendStub and its mid is saved with type 3.
        BackendStub.Account account = BackendStub.addAccount(3, "g5", "");
        Oinkey.setGuestId("g5");
        OinKeyLoginHelper.saveLoginInfo(account.mid, 3);
        OinKeyLoginHelper.saveAgreePrivacy(true);
        Oinkey.setAutoLogin(true);
        return account;
    }

    @Test
    public void privacyVersionCompare() {
        // never agreed (0): the server's version is taken without asking
        BackendStub.privacyVersion = 4;
        Oinkey.show(-1);
        next(LoginPageActivity.class);
        // The server's 4 is stored without any check page.
        assertEquals(4, OinKeyLoginHelper.getPrivacyVersion());

        // a stored version above the server's goes straight on too
        OinKeyLoginHelper.savePrivacyVersion(6);
        Oinkey.show(-1);
        next(LoginPageActivity.class);

        // the check unreachable: the login is not held up
        BackendStub.setDown("/privacy/", true);
        Oinkey.show(-1);
        next(LoginPageActivity.class);
        // The privacy path is brought back, so the next case gets a real version.
        BackendStub.setDown("/privacy/", false);

        // older: the check page, which a cancel closes without a login
        BackendStub.privacyVersion = 7;
        Oinkey.show(-1);
        CheckPrivacyActivity check = next(CheckPrivacyActivity.class);
        // The server's version reaches the check page as the long extra PRIVACY_FLAG_VERSION.
        assertEquals(7, check.getIntent().getLongExtra("PRIVACY_FLAG_VERSION", 0));
        check.findViewById(R.id.btn_cancel).performClick();
        assertTrue(check.isFinishing());
        // The main looper is idled first, so any follow-up start would already be recorded before
        // the test checks that none happened.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(4, OinKeyLoginHelper.getPrivacyVersion());
    }

    @Test
    public void fastLoginTakesOnlyASingleAccount() {
        BackendStub.addAccount(3, "g3", "A");
        BackendStub.addAccount(3, "g3", "B");
        Oinkey.setGuestId("g3");
        Oinkey.setFastLogin(true);
        OinKeyLoginHelper.saveGuestWarringTime(1);
        OinKeyLoginHelper.saveAgreePrivacy(true);
        Oinkey.show(3);
        // the login page starts the guest login of show's type by itself
        next(LoginPageActivity.class);
        // Two accounts for g3 are not taken by fast login: the account page opens, and nobody is
        // logged in.
        AccountPageActivity accounts = next(AccountPageActivity.class);
        assertEquals(2, laidOut((RecyclerView) accounts.findViewById(R.id.rv_account)).getChildCount());
        assertFalse(Oinkey.isLogin());
    }

    @Test
    public void autoLoginNeedsTheAgreementAndTheSetting() {
        autoLoginGuest();
        // Each missing piece, first the agreement and then the setting, sends show to the login
        // page, and neither case calls /account/.
        OinKeyLoginHelper.saveAgreePrivacy(false);
        Oinkey.show(-1);
        next(LoginPageActivity.class);

        OinKeyLoginHelper.saveAgreePrivacy(true);
        Oinkey.setAutoLogin(false);
        Oinkey.show(-1);
        next(LoginPageActivity.class);
        assertFalse(BackendStub.requests.toString(), BackendStub.requests.toString().contains("/account/"));
    }

    @Test
    public void autoLoginWithTheSavedAccountGoneAsksForANewLogin() throws Exception {
        autoLoginGuest();
        // The saved mid now names no account at BackendStub, so the auto login fails.
        OinKeyLoginHelper.saveLoginInfo("1", 3);
        Oinkey.show(-1);
        // The failure dialog has no tag, so it is found as the host's only fragment, and the saved
        // mid has been cleared.
        await(() -> host.getFragmentManager().getFragments().size() == 1);
        View error = host.getFragmentManager().getFragments().get(0).getView();
        assertEquals(string(R.string.autoLoginError), content(error));
        assertEquals("", OinKeyLoginHelper.getSavedLoginMid());

        // the game asks for its cloud data meanwhile: that error shows above the untagged dialog
        Oinkey.getCloudData();
        // Asking for cloud data while logged out gives the game error code 4 and opens its own
        // CloudError dialog.
        assertEquals(4, message(0).getInt("errorCode"));
        dialog("CloudError").findViewById(R.id.btn_ok).performClick();
        await(() -> dialogView("CloudError") == null);

        // Only the OK of the auto-login error opens the login page, and the user is still logged
        // out.
        error.findViewById(R.id.btn_ok).performClick();
        next(LoginPageActivity.class);
        assertFalse(Oinkey.isLogin());
    }

    @Test
    public void aCancelledVerificationMakesTheNextLoginWait() throws Exception {
        BackendStub.Account account = autoLoginGuest();
        account.phone = "+886912345678";
        account.verifyOnLogin = true;
        Oinkey.show(-1);
        View verify = dialog("smsVerify");
        TextView countdown = verify.findViewById(R.id.MessageTime);
        // The countdown starts at 60 seconds; 55 pass before the cancel, which leaves about 5.
        assertEquals(String.format(string(R.string.VerificationCodeReciprocal), 60), countdown.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(55));
        verify.findViewById(R.id.btn_cancel).performClick();
        await(() -> dialogView("smsVerify") == null);
        // an auto login tells the game of the cancel (-2)
        assertEquals(-2, message(0).getInt("errorCode"));

        // within the 5 seconds left: the wait dialog instead of a new code; its OK tells the game (-3)
        Oinkey.show(-1);
        View wait = dialog("showWaitDialog");
        assertEquals(string(R.string.UnableLoginGameTitle), ((TextView) wait.findViewById(R.id.tv_title)).getText().toString());
        // The digits are taken from the countdown text; the 1-to-5 range allows for time passing
        // between the cancel and this read.
        long left = Long.parseLong(((TextView) wait.findViewById(R.id.MessageTime)).getText().toString().replaceAll("\\D", ""));
        assertTrue("left " + left, left >= 1 && left <= 5);
        assertNull(dialogView("smsVerify"));
        wait.findViewById(R.id.btn_ok).performClick();
        // It is message(1) because message(0) holds the -2 from the cancel.
        assertEquals(-3, message(1).getInt("errorCode"));
        await(() -> dialogView("showWaitDialog") == null);

        // the wait dialog closes itself when the wait is over, and then a code is sent again
        Oinkey.show(-1);
        dialog("showWaitDialog");
        // Six seconds on the looper outlast the wait, and the dialog closes on its own.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        await(() -> dialogView("showWaitDialog") == null);
        // Five real seconds also pass before the next show, which is expected to open a fresh code
        // dialog.
        Thread.sleep(5000);
        Oinkey.show(-1);
        dialog("smsVerify");
    }

    @Test
    public void serverErrorCodesShowTheirTextAndReachTheGameInAutoLogin() throws Exception {
        autoLoginGuest();
        // Each row holds GetAccount's reply body, the code the game should get, and the dialog
        // text. Code 9 has no text of its own and shows "Error Code : 9", and an empty body counts
        // as 255.
        String[][] answers = {{"{\"state\":0,\"errorCode\":7}", "7", string(R.string.ErrorNumber7)},
                {"{\"state\":0,\"errorCode\":9}", "9", "Error Code : 9"},
                {"", "255", string(R.string.ErrorNumber255)}};
        for (int i = 0; i < answers.length; i++) {
            BackendStub.respond("GetAccount", 200, answers[i][0]);
            Oinkey.show(-1);
            View error = dialog("Error");
            assertEquals(answers[i][2], content(error));
            // Each round's failed auto login adds one type 1 message carrying the server's error
            // code.
            JSONObject reply = message(i);
            assertEquals(1, reply.getInt("type"));
            assertEquals(Integer.parseInt(answers[i][1]), reply.getInt("errorCode"));
            error.findViewById(R.id.btn_ok).performClick();
            // Waits for the dialog to close, so the next round reads a new Error dialog.
            await(() -> dialogView("Error") == null);
        }

        // the SDK's own codes: no network, and a failed auto login
        ErrorDialogs.showError(host, -1);
        assertEquals(string(R.string.CheckNetWorkError), content(dialog("Error")));
        dialog("Error").findViewById(R.id.btn_ok).performClick();
        await(() -> dialogView("Error") == null);
        // -2 maps to the auto-login failure text.
        ErrorDialogs.showError(host, -2);
        assertEquals(string(R.string.autoLoginError), content(dialog("Error")));
    }
}
