/*
 * Drives the account settings page end to end under Robolectric, as a user and the game would.
 * Each test resets SdkTestSupport, starts a UnityPlayerActivity as the game and gives Oinkey fixed
 * ids. It then seeds BackendStub with an account and signs it in, because the page opens only for
 * a logged-in account. open builds AccountInfoActivity from the intent the game started and waits
 * until the account data is on screen. Dialogs are found by fragment tag and answered through
 * their edit text and buttons. Results are checked in the page's views, in BackendStub's account
 * fields, request log and analytics, and in the messages SdkTestSupport records.
 */
package com.zenbevo.login.pages.accountinfopage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.unity3d.player.UnityPlayerActivity;
import com.zenbevo.SdkTestSupport;
import com.zenbevo.oinkey.Oinkey;
import com.zenbevo.oinkey.R;
import com.zenbevo.oinkey.enums.LoginType;
import com.zenbevo.singletons.LoginClientHolder;
import com.zenbevo.singletons.OinKeyLoginHelper;
import com.zenbevo.ui.dialog.PermissionDialog;
import com.zenbevo.widget.CircleView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;

import javax.imageio.ImageIO;

import backend.BackendStub;

/**
 * The account settings page as the game opens it (Oinkey.showSettingAccount / AutoBind) for a
 * logged-in account: a user taps the page's rows and answers its dialogs; the backend stand-in
 * holds the result.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingsTest {
    /**
     * The full number with its country prefix; bindAPhoneBySmsAfterAWrongCode types only the local
     * part and expects the page to build exactly this string, so the two must stay in step with
     * the first country of the list.
     */
    private static final String PHONE = "+886912345678";
    private Activity game;
    /**
     * Set by each open call; tests that leave the page drive it through pause, stop and destroy
     * before reading the message the game receives.
     */
    private ActivityController<AccountInfoActivity> controller;

    @Before
    public void setUp() throws Exception {
        // Runs before any Oinkey call; tearDown's stop is its counterpart.
        SdkTestSupport.reset();
        // The game activity has to exist before Oinkey.initial takes it, and the page's start
        // intent is later read from this activity's shadow.
        game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        Oinkey.initial(game);
        Oinkey.setManufacturerId("1");
        Oinkey.setGameId("2");
        Oinkey.setLanguage(3);
        Oinkey.setLoginPlatform(new int[]{3, 103});
    }

    @After
    public void tearDown() {
        SdkTestSupport.stop();
    }

    /** An account of this type (with this bound phone) signs in, as its platform hands it on. */
    public static BackendStub.Account login(LoginType type, String id, String phone) {
        // The empty phone argument means "no phone"; tests compare account.phone with "" to mean
        // unbound.
        BackendStub.Account account = BackendStub.addAccount(type.getValue(), id, "");
        account.phone = phone;
        // Signing in only after the phone is set lets the account data fetched at login carry that
        // phone.
        signIn(type, id);
        return account;
    }

    static void signIn(LoginType type, String id) {
        // Fast login and the login type are set before the account-data request, which reads them.
        Oinkey.setFastLogin(true);
        OinKeyLoginHelper.getInstance().setLoginType(type);
        LoginClientHolder.getInstance().postGetAccountData(id, type);
        // The request is answered asynchronously, so without this wait a page opened next would
        // find no logged-in account and start nothing.
        SdkTestSupport.await(Oinkey::isLogin);
    }

    /** Starts the page the game asked for and waits until it shows the account. */
    private AccountInfoActivity open(boolean autoBind) {
        if (autoBind) Oinkey.showSettingAccountAutoBind(); else Oinkey.showSettingAccount();
        // getNextStartedActivity removes the intent from the shadow's queue, so a second open call
        // reads the next page the game starts, not this one.
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(AccountInfoActivity.class.getName(), intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(AccountInfoActivity.class, intent).setup();
        AccountInfoActivity page = controller.get();
        // The last-login row is filled only from the fetched account, so it being non-empty marks
        // the page as loaded; assertions made before this could see empty rows.
        SdkTestSupport.await(() -> !text(page, R.id.tv_last_game_time).isEmpty());
        return page;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** A user's tap: only on a view that is shown and enabled. */
    static void tap(View view) {
        // performClick alone would also fire on a hidden or disabled view, which a user can't tap,
        // so these checks keep the tests honest.
        assertTrue(view.isShown());
        assertTrue(view.isEnabled());
        view.performClick();
    }

    static View dialog(Activity a, String tag) {
        // A dialog fragment can be registered before its view is created, so both are awaited
        // before the view is handed back.
        SdkTestSupport.await(() -> {
            Fragment f = a.getFragmentManager().findFragmentByTag(tag);
            return f != null && f.getView() != null;
        });
        return a.getFragmentManager().findFragmentByTag(tag).getView();
    }

    static boolean showing(Activity a, String tag) {
        // True as soon as the fragment is registered, even before its view exists, so it is used
        // both to confirm a dialog and to prove it is gone.
        return a.getFragmentManager().findFragmentByTag(tag) != null;
    }

    /** Types the input (if any) into the dialog and taps its confirm button. */
    static void answer(View dialog, String input) {
        // A null input skips typing, for dialogs that have only buttons such as error and
        // confirmation dialogs.
        if (input != null) ((EditText) dialog.findViewById(R.id.MessageEditText)).setText(input);
        tap(dialog.findViewById(R.id.btn_ok));
    }

    static String content(View dialog) {
        return ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString();
    }

    static ImageView avatar(Activity page) {
        // The CircleView wraps the ImageView that pictures are loaded into; shownPicture reads
        // that view's tag.
        return ((CircleView) page.findViewById(R.id.cv_user_icon)).getMainView();
    }

    private static int switchState(Activity page) {
        // The switch state is read from the resource its background drawable was made from:
        // switch_button_normal for off, switch_button_pressed for on.
        return shadowOf(page.findViewById(R.id.iv_sms_lock_switch).getBackground()).getCreatedFromResId();
    }

    @Test
    public void gameOpensThePageOfTheLoggedInAccount() throws Exception {
        BackendStub.Account account = login(LoginType.IMMEDIATELY, "guest-1", "");
        AccountInfoActivity page = open(false);

        assertEquals(page.getString(R.string.NotNamed), text(page, R.id.tv_user_name));
        // The page joins the login type's name and the signed-in text with two tabs.
        assertEquals(LoginType.IMMEDIATELY.getName() + "\t\t" + page.getString(R.string.SigningIn), text(page, R.id.tv_login_type_status));
        assertEquals(page.getString(R.string.app_name), text(page, R.id.tv_game_name));
        // Only the first 16 characters of the account's login time are shown after the label.
        assertEquals(page.getString(R.string.LastLoginDate) + "\t:\t\t" + account.loginTime.substring(0, 16),
                text(page, R.id.tv_last_game_time));
        assertEquals(page.getString(R.string.BindingPhoneNumberTitle), text(page, R.id.tv_bind_phone));
        assertTrue(page.findViewById(R.id.ll_bind_phone).isEnabled());
        // A guest without a phone gets no SMS lock row.
        assertEquals(View.GONE, page.findViewById(R.id.ll_lock_sms).getVisibility());
        // without autoBind no binding starts
        assertFalse(showing(page, "onClickPhoneBind"));

        // back: the game hears which account the page leaves
        page.onBackPressed();
        assertTrue(page.isFinishing());
        controller.pause().stop().destroy();
        // The recorded message at index 1 must name the account's mid in its result object.
        JSONObject left = SdkTestSupport.message(1);
        assertEquals(0, left.getInt("type"));
        assertEquals(2, left.getInt("from"));
        assertEquals(account.mid, left.getJSONObject("result").getString("mid"));
    }

    @Test
    public void noPageBeforeLoginAndTheAccountStaysAcrossRotation() {
        Oinkey.showSettingAccount();
        // Before any login the call starts no activity.
        assertNull(shadowOf(game).getNextStartedActivity());

        login(LoginType.APPLE, "apple-1", PHONE);
        AccountInfoActivity page = open(false);
        // Snapshot of the request log before rotating, to compare against afterwards.
        String asked = BackendStub.requests.toString();
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        assertFalse(page.isPortrait());
        // the landscape layout shows the kept account without asking the server again
        assertEquals(page.getString(R.string.NotNamed), text(page, R.id.tv_user_name));
        assertEquals(page.getString(R.string.CancelBinding), text(page, R.id.tv_bind_phone));
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_lock_sms).getVisibility());
        // Splitting the joined log on "/account/" gives one more piece than there are matches, for
        // example "x/account/a/account/b" gives 3 pieces for 2 matches, so equal lengths mean no
        // new account request went out.
        assertEquals(asked.split("/account/").length, BackendStub.requests.toString().split("/account/").length);
    }

    @Test
    public void autoBindAsksForAPhoneAtOnce() {
        login(LoginType.IMMEDIATELY, "guest-1", "");
        AccountInfoActivity page = open(true);
        View phone = dialog(page, "onClickPhoneBind");
        assertEquals(page.getString(R.string.BindingContent), content(phone));
        // The phone-binding dialog's country list request has already been sent.
        assertTrue(BackendStub.requests.toString().contains("/GetCode"));
    }

    @Test
    public void autoBindLeavesAnAccountWithAPhoneAlone() throws Exception {
        login(LoginType.APPLE, "apple-1", PHONE);
        AccountInfoActivity page = open(true);
        // time for a country list request to reach the stand-in, had one gone out
        for (int i = 0; i < 50; i++) {
            SdkTestSupport.await(() -> true);
            Thread.sleep(10);
        }
        assertFalse(showing(page, "onClickPhoneBind"));
        assertFalse(BackendStub.requests.toString().contains("/GetCode"));
    }

    @Test
    public void editNameShowsTheNewName() {
        BackendStub.Account account = login(LoginType.IMMEDIATELY, "guest-1", "");
        AccountInfoActivity page = open(false);
        tap(page.findViewById(R.id.ll_user_detail));
        // Confirming the name dialog uploads the name; the page then shows it and the dialog
        // closes.
        answer(dialog(page, "editName"), "Hero");

        SdkTestSupport.await(() -> text(page, R.id.tv_user_name).equals("Hero"));
        // Reads the nickname BackendStub stored for this mid under upType "m".
        assertEquals("Hero", BackendStub.profileNick("m", account.mid));
        assertFalse(showing(page, "editName"));
    }

    @Test
    public void emptyOrTooLongNameGivesItsTextAndUploadsNothing() {
        BackendStub.Account account = login(LoginType.IMMEDIATELY, "guest-1", "");
        AccountInfoActivity page = open(false);
        tap(page.findViewById(R.id.ll_user_detail));
        View edit = dialog(page, "editName");

        // blanks trim to an empty name
        answer(edit, "   ");
        View error = dialog(page, "Error");
        assertEquals(page.getString(R.string.NotNamed), content(error));
        // The error is dismissed and awaited gone, because the name dialog stays open and is
        // answered again below.
        answer(error, null);
        SdkTestSupport.await(() -> !showing(page, "Error"));

        // A 21-letter name is rejected as too long, and the name dialog stays open.
        answer(edit, "abcdefghijklmnopqrstu");
        assertEquals(page.getString(R.string.ExceedLength), content(dialog(page, "Error")));
        assertTrue(showing(page, "editName"));
        // Neither rejected name reached BackendStub: the nickname is still empty and no upload
        // request was logged.
        assertEquals("", BackendStub.profileNick("m", account.mid));
        assertFalse(BackendStub.requests.toString().contains("UploadProfile"));
    }

    /** The user taps the avatar, grants the storage permission, picks a picture and crops it (or cancels the crop). */
    private static void changeAvatar(AccountInfoActivity page, boolean cropped) throws Exception {
        tap(page.findViewById(R.id.cv_user_icon));

        // the storage permission is granted
        ShadowActivity.PermissionsRequest asked = shadowOf(page).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        // Clears earlier started activities so the next one read is the gallery opened by the
        // grant, not an older intent.
        shadowOf(page).clearNextStartedActivities();
        page.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});

        // the gallery, then the system crop to 128 x 128
        ShadowActivity.IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
        assertNotNull("the gallery opens", pick);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The gallery's answer is a content URI; the page reacts by starting the crop intent
        // checked next.
        shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        ShadowActivity.IntentForResult crop = shadowOf(page).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(128, crop.intent.getIntExtra("outputX", 0));
        assertEquals(128, crop.intent.getIntExtra("outputY", 0));

        // A cancelled crop writes no file and returns at once, leaving the page to ignore the
        // result.
        if (!cropped) {
            shadowOf(page).receiveResult(crop.intent, Activity.RESULT_CANCELED, null);
            return;
        }
        // the crop app writes its picture where it was asked to
        Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A real 128 x 128 JPEG is written to the crop intent's EXTRA_OUTPUT path before
        // RESULT_OK, so the page finds an image there to upload.
        ImageIO.write(new BufferedImage(128, 128, BufferedImage.TYPE_INT_RGB), "jpg", new File(output.getPath()));
        shadowOf(page).receiveResult(crop.intent, Activity.RESULT_OK, null);
    }

    /** What the avatar view was last given to show: Glide keeps its request in the view's tag. */
    private static Object shownPicture(Activity page) throws Exception {
        // Glide stores its request in the target view's tag; a null tag would mean nothing was
        // loaded and the next line would throw.
        Object request = avatar(page).getTag();
        // Reflection ties this helper to the request class having a declared field named model,
        // which holds what was asked to load.
        Field model = request.getClass().getDeclaredField("model");
        model.setAccessible(true);
        return model.get(request);
    }

    private static long avatarFetches(BackendStub.Account account) {
        // Counts avatar fetches for this mid on a copy of the request log, so later requests don't
        // change the list while it is streamed.
        return new ArrayList<>(BackendStub.requests).stream().filter(r -> r.contains("/Avatar/m/" + account.mid)).count();
    }

    @Test
    public void avatarIsPickedCroppedShownAndUploaded() throws Exception {
        BackendStub.Account account = login(LoginType.IMMEDIATELY, "guest-1", "");
        AccountInfoActivity page = open(false);
        // a cancelled crop changes nothing
        changeAvatar(page, false);
        // The cancelled crop just before uploads nothing; the count of two uploads at the end
        // proves it.
        changeAvatar(page, true);

        SdkTestSupport.await(() -> BackendStub.profileImage("m", account.mid) != null);
        byte[] jpeg = BackendStub.profileImage("m", account.mid);
        // 0xFF 0xD8 is the JPEG start-of-image marker, so the uploaded bytes are a JPEG image.
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
        // once saved, the page shows the account's new cloud avatar
        SdkTestSupport.await(() -> avatarFetches(account) == 1);
        Object first = shownPicture(page);
        // The shown model is the failure message, to show what was loaded instead.
        assertTrue(String.valueOf(first), String.valueOf(first).contains("/Avatar/m/" + account.mid));

        // a second picture shows at once: it is fetched, not the first one's cached copy
        changeAvatar(page, true);
        SdkTestSupport.await(() -> avatarFetches(account) == 2);
        // A different model after the second upload shows the new picture was fetched from a new
        // source rather than served from Glide's cache.
        assertNotEquals(first, shownPicture(page));
        // Two uploads, one per completed crop; the cancelled crop added none.
        assertEquals(2, new ArrayList<>(BackendStub.requests).stream().filter(r -> r.contains("UploadProfile")).count());
    }

    @Test
    public void refusedPermissionOpensNoGalleryAndRefusedForGoodPointsToSettings() {
        login(LoginType.IMMEDIATELY, "guest-1", "");
        AccountInfoActivity page = open(false);
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        int[] refused = {PackageManager.PERMISSION_DENIED};

        // refused, the system may ask again: nothing more
        tap(page.findViewById(R.id.cv_user_icon));
        // The same request code is reused for the second refusal below, on the expectation that
        // the page asks with one fixed code.
        int code = shadowOf(page).getLastRequestedPermission().requestCode;
        shadowOf(page).clearNextStartedActivities();
        // With the rationale flag true the system may still ask again, so the page must neither
        // start an activity nor show the permission dialog.
        shadowOf(page.getPackageManager()).setShouldShowRequestPermissionRationale(storage[0], true);
        page.onRequestPermissionsResult(code, storage, refused);
        // An always-true condition only lets pending work run once before the negative checks.
        SdkTestSupport.await(() -> true);
        assertNull(shadowOf(page).getNextStartedActivity());
        assertFalse(showing(page, "permission"));

        // refused for good: the permission dialog
        tap(page.findViewById(R.id.cv_user_icon));
        // With the rationale flag false the refusal is final, and the page points the user to the
        // permission dialog instead.
        shadowOf(page.getPackageManager()).setShouldShowRequestPermissionRationale(storage[0], false);
        page.onRequestPermissionsResult(code, storage, refused);
        SdkTestSupport.await(() -> showing(page, "permission"));
        assertTrue(page.getFragmentManager().findFragmentByTag("permission") instanceof PermissionDialog);
    }

    /** The machine code a phone login on this device saved (the stand-in's COMPLETE_VERIFICATION). */
    private static String phoneLoginMachineCode(String phone) throws Exception {
        // Runs a phone login straight against BackendStub: send the SMS, then complete
        // verification with the code BackendStub generated for that phone.
        post("/account/SendSms", "門號", phone);
        String body = post("/account/CompleteVerification", "門號", phone, "驗證碼", BackendStub.smsCode(phone), "裝置名稱", "Pad");
        return new JSONObject(body).getString("ioMachineCode");
    }

    private static String post(String path, String... form) throws Exception {
        StringBuilder body = new StringBuilder();
        // Arguments are read as name/value pairs, so their count must be even: an odd count throws
        // at form[i + 1]. For example ("a", "1", "b", "2") gives "a=1&b=2".
        for (int i = 0; i < form.length; i += 2) {
            // Both name and value are URL-encoded as UTF-8, so non-ASCII field names arrive
            // percent-encoded.
            body.append(i == 0 ? "" : "&").append(URLEncoder.encode(form[i], "UTF-8"))
                    .append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + BackendStub.PORT + path).openConnection();
        // Enabling output turns the request into a POST with the form as its body.
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
        // The whole response body is read as UTF-8; a non-success status makes getInputStream
        // throw, failing the test.
        return new String(c.getInputStream().readAllBytes(), "UTF-8");
    }

    @Test
    public void bindThePhoneOfTheSavedMachineCode() throws Exception {
        // The machine code is saved before login so that tapping the bind row offers that phone
        // instead of asking for a number.
        OinKeyLoginHelper.savePhoneSignIn(phoneLoginMachineCode(PHONE));
        BackendStub.Account account = login(LoginType.IMMEDIATELY, "guest-1", "");
        AccountInfoActivity page = open(false);
        tap(page.findViewById(R.id.ll_bind_phone));

        View ask = dialog(page, "askUserBindThisPhoneDialog");
        assertTrue(content(ask), content(ask).contains(PHONE));
        answer(ask, null);

        SdkTestSupport.await(() -> text(page, R.id.tv_bind_phone).equals(page.getString(R.string.CancelBinding)));
        // Confirming binds the offered phone on the BackendStub account without an SMS step.
        assertEquals(PHONE, account.phone);
        // a guest keeps its phone: the row can't be tapped, the SMS lock shows
        assertFalse(page.findViewById(R.id.ll_bind_phone).isEnabled());
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_lock_sms).getVisibility());
        // the game hears the bound phone when the page is left
        page.onBackPressed();
        controller.pause().stop().destroy();
        assertEquals(PHONE, SdkTestSupport.message(1).getJSONObject("result").getString("phone"));
    }

    @Test
    public void decliningTheSavedPhoneAsksForAnotherNumber() throws Exception {
        OinKeyLoginHelper.savePhoneSignIn(phoneLoginMachineCode(PHONE));
        BackendStub.Account account = login(LoginType.IMMEDIATELY, "guest-1", "");
        AccountInfoActivity page = open(false);
        tap(page.findViewById(R.id.ll_bind_phone));
        // Cancelling the offer falls through to the number-entry dialog, and no bind-by-code
        // request is sent.
        tap(dialog(page, "askUserBindThisPhoneDialog").findViewById(R.id.btn_cancel));
        dialog(page, "onClickPhoneBind");
        assertEquals("", account.phone);
        assertFalse(BackendStub.requests.toString().contains("BindPhoneByCode"));
    }

    /** The account's name and picture, as the user set them at an earlier login. */
    private static void nameAndPicture(BackendStub.Account account) throws Exception {
        // The name and a 40 x 30 PNG are uploaded straight to BackendStub, before sign-in, so the
        // page loads them when it opens.
        post("/cloud1/UploadProfile", "upType", "m", "mid", account.mid, "dataType", "暱稱", "data", "Hero");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
        post("/cloud1/UploadProfile", "upType", "m", "mid", account.mid, "dataType", "頭貼",
                "data", Base64.getEncoder().encodeToString(png.toByteArray()));
    }

    @Test
    public void bindAPhoneBySmsAfterAWrongCode() throws Exception {
        // The account is created without login so its profile can be filled before signing in.
        BackendStub.Account account = BackendStub.addAccount(LoginType.IMMEDIATELY.getValue(), "guest-1", "");
        nameAndPicture(account);
        signIn(LoginType.IMMEDIATELY, "guest-1");
        AccountInfoActivity page = open(false);
        // The first avatar fetch must have happened before the picture is captured, or the
        // avatar's tag could still be empty.
        SdkTestSupport.await(() -> avatarFetches(account) == 1);
        Object picture = shownPicture(page);
        tap(page.findViewById(R.id.ll_bind_phone));

        // Taiwan is the first country of the list
        answer(dialog(page, "onClickPhoneBind"), "912345678");
        View verify = dialog(page, "showLoginBindPhoneVerifyDialog");
        assertTrue(content(verify), content(verify).contains(PHONE));
        // the resend waits for the countdown
        assertEquals(View.VISIBLE, verify.findViewById(R.id.MessageTime).getVisibility());

        // A code that can't match gives the ErrorNumber4 text and binds nothing.
        answer(verify, "000000x");
        View error = dialog(page, "Error");
        assertEquals(page.getString(R.string.ErrorNumber4), content(error));
        assertEquals("", account.phone);
        answer(error, null);

        answer(verify, BackendStub.smsCode(PHONE));
        SdkTestSupport.await(() -> text(page, R.id.tv_bind_phone).equals(page.getString(R.string.CancelBinding)));
        assertEquals(PHONE, account.phone);
        assertFalse(showing(page, "showLoginBindPhoneVerifyDialog"));
        // the page keeps the account's name and picture; the SDK keeps its phone
        assertEquals("Hero", text(page, R.id.tv_user_name));
        // The same Glide model shows the bind did not reload the avatar from another source.
        assertEquals(picture, shownPicture(page));
        page.onBackPressed();
        controller.pause().stop().destroy();
        assertEquals(PHONE, SdkTestSupport.message(1).getJSONObject("result").getString("phone"));
        // Reopening after leaving reads the game's next started intent; the new page must still
        // show the bound phone and the name.
        AccountInfoActivity again = open(false);
        assertEquals(page.getString(R.string.CancelBinding), text(again, R.id.tv_bind_phone));
        assertEquals("Hero", text(again, R.id.tv_user_name));
    }

    @Test
    public void malformedPhoneNumberGivesItsTextAndSendsNothing() {
        login(LoginType.IMMEDIATELY, "guest-1", "");
        AccountInfoActivity page = open(false);
        tap(page.findViewById(R.id.ll_bind_phone));
        // A two-digit number fails the format check before any SMS is requested.
        answer(dialog(page, "onClickPhoneBind"), "12");
        assertEquals(page.getString(R.string.PhoneNumberFormatError), content(dialog(page, "Error")));
        assertTrue(showing(page, "onClickPhoneBind"));
        assertFalse(BackendStub.requests.toString().contains("BindPhoneSms"));
    }

    @Test
    public void unbindThePhone() {
        BackendStub.Account account = login(LoginType.APPLE, "apple-1", PHONE);
        AccountInfoActivity page = open(false);
        assertEquals(page.getString(R.string.CancelBinding), text(page, R.id.tv_bind_phone));
        tap(page.findViewById(R.id.ll_bind_phone));

        // Unbinding first asks for confirmation, then verifies with the SMS code sent to the bound
        // phone.
        answer(dialog(page, "onClickPhoneOnBind"), null);
        answer(dialog(page, "showUnBindPhoneVerifyDialog"), BackendStub.smsCode(PHONE));

        SdkTestSupport.await(() -> text(page, R.id.tv_bind_phone).equals(page.getString(R.string.BindingPhoneNumberTitle)));
        assertEquals("", account.phone);
        // With the phone gone the SMS lock row hides again.
        assertEquals(View.GONE, page.findViewById(R.id.ll_lock_sms).getVisibility());
    }

    @Test
    public void lockThenUnlockSmsLogin() {
        BackendStub.Account account = login(LoginType.IMMEDIATELY, "guest-1", PHONE);
        AccountInfoActivity page = open(false);
        // The switch starts off for a phone-bound account that has not locked SMS login.
        assertEquals(R.drawable.switch_button_normal, switchState(page));

        // lock: the lock verification, then the switch shows it on
        tap(page.findViewById(R.id.iv_sms_lock_switch));
        answer(dialog(page, "askSMSLockVerifyDialog"), BackendStub.smsCode(PHONE));
        SdkTestSupport.await(() -> switchState(page) == R.drawable.switch_button_pressed);
        // BackendStub records 255 for the lock and 0 after unlocking.
        assertEquals(255, account.smsLock);
        assertTrue(BackendStub.analytics.contains("AnalysisEvent|" + page.getString(R.string.event_sms_verify_success)));

        // unlock asks first, then verifies
        BackendStub.analytics.clear();
        tap(page.findViewById(R.id.iv_sms_lock_switch));
        answer(dialog(page, "onClickUnLockSMS"), null);
        answer(dialog(page, "askSMSUnLockVerifyDialog"), BackendStub.smsCode(PHONE));
        SdkTestSupport.await(() -> switchState(page) == R.drawable.switch_button_normal);
        assertEquals(0, account.smsLock);
        assertTrue(BackendStub.analytics.contains("AnalysisEvent|" + page.getString(R.string.event_unsms_verify_success)));
        // The unlock button action must be logged exactly once per tap.
        assertEquals(1, Collections.frequency(BackendStub.analytics,
                "AnalysisAction|" + page.getString(R.string.action_btn_unsms)));
    }

    @Test
    public void wrongLockCodeGivesItsTextAndLocksNothing() {
        BackendStub.Account account = login(LoginType.APPLE, "apple-1", PHONE);
        AccountInfoActivity page = open(false);
        tap(page.findViewById(R.id.iv_sms_lock_switch));
        answer(dialog(page, "askSMSLockVerifyDialog"), "000000x");
        assertEquals(page.getString(R.string.ErrorNumber4), content(dialog(page, "Error")));
        // A failed verification leaves the lock value at 0 and the switch off, and logs the
        // failed-verification event.
        assertEquals(0, account.smsLock);
        assertEquals(R.drawable.switch_button_normal, switchState(page));
        assertTrue(BackendStub.analytics.contains("AnalysisEvent|" + page.getString(R.string.event_sms_verify_failed)));
    }
}
