/*
 * Drives Facebook, Google, Twitter and Apple sign-in end to end under Robolectric. setUp clears
 * the SDK's and the platforms' static state and initialises Oinkey on a Unity host activity with
 * game "G7" and platforms 2, 6, 8 and 11. Each test then opens the login page with one type and
 * answers the activity it starts for a result: directly with a result intent for Facebook and
 * Google, or through webSignIn for Twitter and Apple, which replays the backend page's JavaScript
 * call. loggedIn, token and reusedWithoutScreen then check what the game received as messages and
 * what the backend stub recorded.
 */
package com.zenbevo.login.platform;

import static com.zenbevo.SdkTestSupport.await;
import static com.zenbevo.SdkTestSupport.message;
import static com.zenbevo.SdkTestSupport.messages;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.facebook.AccessToken;
import com.unity3d.player.UnityPlayerActivity;
import com.zenbevo.SdkTestSupport;
import com.zenbevo.login.pages.loginpage.LoginPageActivity;
import com.zenbevo.oinkey.Oinkey;
import com.zenbevo.oinkey.R;
import com.zenbevo.sdks.login.platform.apple.AppleSigInActivity;
import com.zenbevo.sdks.login.platform.twitter.TwitterActivity;
import com.zenbevo.singletons.ActivityStack;
import com.zenbevo.singletons.OinKeyConfig;
import com.zenbevo.singletons.OinKeyLoginHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.BackendStub;

/**
 * Facebook, Google, Twitter and Apple sign-in started by the login page (auto login of the
 * configured type), answered by the sign-in stand-ins or the backend's web pages, and ended in the
 * game's login message; then their tokens, sharing and logout.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInPlatformsTest {
    /**
     * One day in milliseconds, 24 × 60 × 60 × 1000 = 86,400,000. The long factor makes the product
     * a long, so later multiples such as DAY * 3 / 2 = 129,600,000 are computed in long
     * arithmetic.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    @Before
    public void setUp() throws Exception {
        SdkTestSupport.reset();
        // Platform statics are cleared before the host is built, so no sign-in or singleton from
        // an earlier test is seen by initial.
        forgetPlatforms();
        // ActivityStack holds its activities in a private static Stack. Clearing it through
        // reflection drops activities that earlier tests pushed and never removed.
        Field stack = ActivityStack.class.getDeclaredField("activities");
        stack.setAccessible(true);
        ((Stack<?>) stack.get(null)).clear();
        // Oinkey.initial needs a running activity, so a UnityPlayerActivity taken through its
        // whole lifecycle stands in for the game.
        Activity host = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        Oinkey.initial(host);
        Oinkey.setManufacturerId("1");
        Oinkey.setGameId("G7");
        // The order matters: the Google test clicks list child 1, which is the second entry, type
        // 6.
        Oinkey.setLoginPlatform(new int[]{2, 6, 8, 11});
        Oinkey.setFastLogin(true);
        OinKeyLoginHelper.saveAgreePrivacy(true);
    }

    @After
    public void tearDown() throws Exception {
        // The state is cleared again on the way out because SignInRulesTest calls forgetPlatforms
        // too and expects fresh statics.
        forgetPlatforms();
        SdkTestSupport.stop();
    }

    /** The platforms' own singletons and sign-ins outlive a test like the SDK's do. */
    static void forgetPlatforms() throws Exception {
        // Each entry names a class, one of its private static fields and the value that field has
        // before any sign-in: null for the singletons and false for the init flags.
        forget("com.zenbevo.singletons.LoginHandlerFactory", "instance", null);
        forget("com.zenbevo.login.platform.AppleLoginPlatform", "appleAuth", null);
        forget("com.zenbevo.sdks.login.platform.twitter.TwitterSdk", "initialized", false);
        forget("com.zenbevo.sdks.login.platform.twitter.TwitterSession", "instance", null);
        forget("com.zenbevo.sdks.login.platform.apple.AppleSdk", "initialized", false);
        forget("com.google.android.gms.auth.api.signin.GoogleSignIn", "lastAccount", null);
        AccessToken.setCurrentAccessToken(null);
    }

    /**
     * Works only for static fields, since the target passed to set is null. A renamed field throws
     * here and fails the test instead of being skipped.
     */
    private static void forget(String className, String field, Object value) throws Exception {
        Field f = Class.forName(className).getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Opens the login page with the type configured: it starts that sign-in on its own. */
    private static LoginPageActivity page(int type) {
        // The type must be stored before the activity is built, because the page acts on it during
        // setup. The tests pass -1 when no sign-in should start on its own.
        OinKeyConfig.getInstance().setLoginType(type);
        return Robolectric.buildActivity(LoginPageActivity.class).setup().get();
    }

    private static IntentForResult signInScreen(Activity page) {
        // The start can come later than setup, so the test polls for it. peek leaves the request
        // queued, so the get below still returns it.
        await(() -> shadowOf(page).peekNextStartedActivityForResult() != null);
        return shadowOf(page).getNextStartedActivityForResult();
    }

    /** The login reached the game as its type 1 message, with the account the backend made. */
    private static BackendStub.Account loggedIn(int type, String id) throws Exception {
        // Reading account 0 assumes this login created the first account since the stub was reset.
        // message(0) is likewise the first message the game received.
        await(Oinkey::isLogin);
        BackendStub.Account account = BackendStub.accounts().get(0);
        assertEquals(type, account.type);
        assertEquals(id, account.id);
        JSONObject login = message(0).getJSONObject("result");
        assertEquals(1, message(0).getInt("type"));
        assertEquals(type, login.getInt("loginType"));
        assertEquals(account.no, login.getString("no"));
        return account;
    }

    /** The game's type 2 answer to obtainToken. */
    private static Object token(int type) throws Exception {
        // Counting messages first gives the answer's index: with 3 messages already sent, the
        // answer is message(3).
        int before = messages().size();
        Oinkey.obtainToken(type);
        JSONObject result = message(before).getJSONObject("result");
        assertEquals(type, result.getInt("loginType"));
        // The token's type depends on the platform. It is a String for Facebook, Google and Apple
        // and a JSONObject for Twitter, so it is returned as Object.
        return result.get("token");
    }

    /**
     * Runs a web sign-in activity as its WebView would: loads the page from the backend, runs its
     * call to JSInterface.onLoginResult, and hands the activity's result back to the login page.
     */
    private static void webSignIn(Activity page, IntentForResult request, Class<? extends Activity> type) throws Exception {
        assertEquals(type.getName(), request.intent.getComponent().getClassName());
        // 1999 is the request code that CallbackManagerImpl accepts; SignInRulesTest shows that
        // code 7 is refused.
        assertEquals(1999, request.requestCode);
        // The sign-in activity is built with the very intent the page started, so it receives the
        // page's extras.
        Activity signIn = Robolectric.buildActivity(type, request.intent).setup().get();
        // The WebView is looked up as the first child of the activity's content view.
        WebView web = (WebView) ((ViewGroup) signIn.findViewById(android.R.id.content)).getChildAt(0);
        String url = shadowOf(web).getLastLoadedUrl();
        // The URL must start with the TEMP_PATH_WEB resource and end with the game number "G7" set
        // in setUp.
        assertTrue(url, url.startsWith(signIn.getString(R.string.TEMP_PATH_WEB)) && url.endsWith("/Login?gameNo=G7"));
        String html;
        // The page is fetched over HTTP from the backend stub, which serves the result registered
        // with BackendStub.webSignIn.
        try (InputStream in = new URL(url).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // The regex captures the single-quoted argument of the first onLoginResult call found in
        // the page; that argument contains no quotes.
        Matcher call = Pattern.compile("JSInterface\\.onLoginResult\\('([^']*)'\\)").matcher(html);
        assertTrue(html, call.find());
        // Robolectric's shadow returns the object the activity registered as "JSInterface". It is
        // called through reflection because its class is not named in this test.
        Object bridge = shadowOf(web).getJavascriptInterface("JSInterface");
        bridge.getClass().getMethod("onLoginResult", String.class).invoke(bridge, call.group(1));
        // Handling the result must finish the activity, or the login page would never see it.
        assertTrue(signIn.isFinishing());
        // Robolectric does not pass results between activities by itself, so the sign-in
        // activity's result code and intent are delivered to the page here.
        shadowOf(page).receiveResult(request.intent, shadowOf(signIn).getResultCode(), shadowOf(signIn).getResultIntent());
    }

    /** A second start logs in with what the platform kept, without its screen. */
    private static void reusedWithoutScreen(int type, String id) throws Exception {
        int before = messages().size();
        // The request log is cleared so that only requests made by this second start are searched.
        BackendStub.requests.clear();
        LoginPageActivity again = page(type);
        assertEquals(type, message(before).getJSONObject("result").getInt("loginType"));
        // A null here means the second page started no sign-in screen.
        assertNull(shadowOf(again).peekNextStartedActivityForResult());
        // The stream runs over a copy of the request log, so requests the stub records meanwhile
        // cannot disturb it. On failure, the assertion message lists every recorded request.
        assertTrue(String.valueOf(BackendStub.requests), new ArrayList<>(BackendStub.requests).stream()
                .anyMatch(r -> r.startsWith("/account/GetAccount ") && r.contains("id=" + id)));
    }

    private static String errorDialogText(Activity page) {
        // The dialog appears asynchronously and is found by its fragment tag "Error".
        await(() -> page.getFragmentManager().findFragmentByTag("Error") != null);
        ViewGroup dialog = (ViewGroup) page.getFragmentManager().findFragmentByTag("Error").getView();
        return ((android.widget.TextView) dialog.findViewById(R.id.tv_content)).getText().toString();
    }

    @Test
    public void facebookLoginAskedAnsweredThenTokenAndNearExpiryAsksAgain() throws Exception {
        LoginPageActivity page = page(2);
        IntentForResult login = signInScreen(page);
        assertEquals("com.facebook.login.LOGIN", login.intent.getAction());
        // The token expires in half a day (now + 43,200,000 ms), which is less than the one day
        // the next page requires.
        shadowOf(page).receiveResult(login.intent, Activity.RESULT_OK,
                new Intent().putExtra("token", "fb-1").putExtra("expires", System.currentTimeMillis() + DAY / 2));
        loggedIn(2, "fb-1");
        assertEquals("fb-1", token(2));

        // under a day left: logged out first and asked again
        LoginPageActivity again = page(2);
        // Because under a day is left, the second page clears the current AccessToken and starts
        // the Facebook login again.
        assertEquals("com.facebook.login.LOGIN", signInScreen(again).intent.getAction());
        assertNull(AccessToken.getCurrentAccessToken());
    }

    @Test
    public void facebookTokenWithDaysLeftIsReused() throws Exception {
        LoginPageActivity page = page(2);
        shadowOf(page).receiveResult(signInScreen(page).intent, Activity.RESULT_OK,
                new Intent().putExtra("token", "fb-2").putExtra("expires", System.currentTimeMillis() + DAY * 3 / 2));
        loggedIn(2, "fb-2");
        reusedWithoutScreen(2, "fb-2");
    }

    @Test
    public void facebookCancelAndErrorShowTheirText() throws Exception {
        LoginPageActivity page = page(2);
        shadowOf(page).receiveResult(signInScreen(page).intent, Activity.RESULT_CANCELED, null);
        // A canceled Facebook login shows the ErrorNumber1 text as a toast.
        assertEquals(page.getString(R.string.ErrorNumber1), ShadowToast.getTextOfLatestToast());

        LoginPageActivity again = page(2);
        // An "error" extra is shown as a toast exactly as given, and no login follows.
        shadowOf(again).receiveResult(signInScreen(again).intent, Activity.RESULT_OK,
                new Intent().putExtra("error", "Connection failure"));
        assertEquals("Connection failure", ShadowToast.getTextOfLatestToast());
        assertFalse(Oinkey.isLogin());
    }

    @Test
    public void facebookShareOpensTheDialogWithQuoteAndLink() {
        // With type -1 the page starts no sign-in; it only has to be open, because the share
        // activity is started from it.
        LoginPageActivity page = page(-1);
        Oinkey.share(2, "Come play", "http://127.0.0.1/game");
        Intent share = shadowOf(page).getNextStartedActivity();
        assertEquals("com.facebook.share.SHARE", share.getAction());
        assertEquals("Come play", share.getStringExtra("quote"));
        assertEquals("http://127.0.0.1/game", share.getStringExtra("link"));
    }

    @Test
    public void googleLoginThenReusedAndLogoutSignsOut() throws Exception {
        LoginPageActivity page = page(6);
        IntentForResult signIn = signInScreen(page);
        assertEquals(1999, signIn.requestCode);
        // The Google sign-in intent carries the web client id in its "clientId" extra.
        assertEquals("security-web-client-id", signIn.intent.getStringExtra("clientId"));
        shadowOf(page).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent().putExtra("idToken", "g-1"));
        loggedIn(6, "g-1");
        assertEquals("g-1", token(6));

        // the last signed-in account logs in without the screen
        reusedWithoutScreen(6, "g-1");

        // Logging out signs Google out, so the token asked for afterwards is empty.
        Oinkey.clear();
        assertEquals("", token(6));
    }

    @Test
    public void googleFailureShowsTheErrorTextAndCancelNothing() throws Exception {
        LoginPageActivity page = page(6);
        shadowOf(page).receiveResult(signInScreen(page).intent, Activity.RESULT_CANCELED, null);
        // A canceled Google sign-in shows no toast at all, unlike a canceled Facebook login.
        assertNull(ShadowToast.getTextOfLatestToast());

        // this time through the page's Google button (types 2, 6, 8, 11)
        LoginPageActivity again = page(-1);
        RecyclerView list = again.findViewById(R.id.rv_login);
        // The RecyclerView is measured and laid out by hand so that it creates the child views the
        // click needs. Child 1 is the second configured type, 6.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.getChildAt(1).performClick();
        // Status code 7 in the result shows the same ErrorNumber1 toast as Facebook's cancel.
        shadowOf(again).receiveResult(signInScreen(again).intent, Activity.RESULT_OK, new Intent().putExtra("statusCode", 7));
        assertEquals(page.getString(R.string.ErrorNumber1), ShadowToast.getTextOfLatestToast());
        assertFalse(Oinkey.isLogin());
    }

    @Test
    public void twitterLoginThroughTheWebPageThenCachedAndLogoutClears() throws Exception {
        // Registers the result the backend's Twitter/Login page passes to onLoginResult.
        BackendStub.webSignIn("Twitter/Login", "{\"success\":true,\"token\":\"tw-t\",\"secretToken\":\"tw-s\"}");
        LoginPageActivity page = page(8);
        webSignIn(page, signInScreen(page), TwitterActivity.class);
        // The backend account id for Twitter is the token and the secret joined by a comma.
        loggedIn(8, "tw-t,tw-s");
        JSONObject token = (JSONObject) token(8);
        assertEquals("tw-t", token.getString("token"));
        assertEquals("tw-s", token.getString("tokenSecret"));

        // after a restart the token kept in the preferences logs in without the page
        forget("com.zenbevo.sdks.login.platform.twitter.TwitterSdk", "initialized", false);
        forget("com.zenbevo.sdks.login.platform.twitter.TwitterSession", "instance", null);
        reusedWithoutScreen(8, "tw-t,tw-s");

        // A cookie is set here so the check after clear shows that logout removes WebView cookies.
        android.webkit.CookieManager.getInstance().setCookie("http://127.0.0.1", "session=1");
        Oinkey.clear();
        assertEquals("", ((JSONObject) token(8)).getString("token"));
        assertFalse(android.webkit.CookieManager.getInstance().hasCookies());
        // Logout also empties the preferences file in which the Twitter token was kept.
        assertTrue(page.getSharedPreferences("com.twitter.AccessTokenManager.SharedPreferences", 0).getAll().isEmpty());
    }

    @Test
    public void twitterCancelIsQuietAndAnErrorShowsTheDialog() throws Exception {
        BackendStub.webSignIn("Twitter/Login", "{\"success\":false,\"errorMessage\":\"user cancel\"}");
        LoginPageActivity page = page(8);
        webSignIn(page, signInScreen(page), TwitterActivity.class);

        BackendStub.webSignIn("Twitter/Login", "{\"success\":false,\"errorMessage\":\"denied\"}");
        LoginPageActivity again = page(8);
        webSignIn(again, signInScreen(again), TwitterActivity.class);
        // Any other error message shows the generic thirdPartyLoginError text, not the message
        // itself.
        assertEquals(again.getString(R.string.thirdPartyLoginError), errorDialogText(again));
        assertNull(page.getFragmentManager().findFragmentByTag("Error"));
        assertFalse(Oinkey.isLogin());
    }

    @Test
    public void twitterShareOpensTheTweetIntent() {
        page(-1);
        Oinkey.share(8, "hi there", "http://127.0.0.1/game");
        // The tweet intent is started from the application context, not from the page.
        Intent tweet = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tweet.getAction());
        // The text and the link are URL-encoded as query values, so spaces become '+' and ':' and
        // '/' are percent-encoded.
        assertEquals("https://twitter.com/intent/tweet?text=hi+there&url=http%3A%2F%2F127.0.0.1%2Fgame",
                tweet.getData().toString());
        // a link alone is shared with empty text
        Oinkey.share(8, null, "http://127.0.0.1/game");
        assertEquals("https://twitter.com/intent/tweet?text=&url=http%3A%2F%2F127.0.0.1%2Fgame",
                shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity().getData().toString());
    }

    @Test
    public void appleLoginThroughTheWebPageSavesTheIdAndLogoutClearsIt() throws Exception {
        BackendStub.webSignIn("Apple/Login", "{\"success\":true,\"id\":\"apple-9\"}");
        LoginPageActivity page = page(11);
        webSignIn(page, signInScreen(page), AppleSigInActivity.class);
        loggedIn(11, "apple-9");
        // The Apple id is stored through OinKeyLoginHelper, and that stored value is what the
        // reuse below logs in with.
        assertEquals("apple-9", OinKeyLoginHelper.getAppleSignIn());
        assertEquals("apple-9", token(11));

        reusedWithoutScreen(11, "apple-9");

        Oinkey.clear();
        // clear resets the stored Apple id to an empty string rather than null.
        assertEquals("", OinKeyLoginHelper.getAppleSignIn());
        assertEquals("", token(11));
    }
}
