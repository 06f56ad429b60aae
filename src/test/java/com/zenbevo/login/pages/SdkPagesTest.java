/*
 * Smoke tests for the SDK's activities: each screen is built through Robolectric, either as the
 * SDK launches it or directly, and is checked for its key views. setUp empties the SDK's activity
 * stack by reflection, then gives Oinkey a plain host along with its ids, language and login
 * platforms. next follows the launch chain from one activity to the next through the intent each
 * one starts. The terms-page test feeds made-up requests to the WebViewClient, and the last test
 * calls the protected onActivityResult through reflection.
 */
package com.zenbevo.login.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.zenbevo.SdkTestSupport;
import com.zenbevo.login.pages.accountinfopage.AccountInfoActivity;
import com.zenbevo.login.pages.accountpage.AccountPageActivity;
import com.zenbevo.login.pages.devicepage.DevicePageActivity;
import com.zenbevo.login.pages.loginpage.LoginPageActivity;
import com.zenbevo.login.pages.privacypage.CheckPrivacyActivity;
import com.zenbevo.login.pages.privacypage.PrivacyActivity;
import com.zenbevo.oinkey.Oinkey;
import com.zenbevo.oinkey.R;
import com.zenbevo.singletons.ActivityStack;
import com.zenbevo.singletons.OinKeyLoginHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Stack;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendStub;

/**
 * Smoke check of the SDK's screens: started the way the SDK starts them, each inflates its layout
 * into the base frame.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkPagesTest {
    private Activity host;

    @Before
    public void setUp() throws Exception {
        SdkTestSupport.reset();
        // pages left on the SDK's activity stack by an earlier test would start the next screens
        Field stack = ActivityStack.class.getDeclaredField("activities");
        // The stack is a static field, so it is read with get(null) once it is made accessible.
        stack.setAccessible(true);
        ((Stack<?>) stack.get(null)).clear();
        // A plain Activity is the host here, not the Unity one used by the other tests.
        host = Robolectric.buildActivity(Activity.class).setup().get();
        Oinkey.initial(host);
        Oinkey.setManufacturerId("1");
        Oinkey.setGameId("2");
        Oinkey.setLanguage(3);
        Oinkey.setLoginPlatform(new int[]{3, 103});
    }

    @After
    public void tearDown() {
        SdkTestSupport.stop();
    }

    /** Starts the next activity the SDK asked for, as Android would. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // Waits because the start can follow a background reply; peek leaves the intent queued, so
        // getNextStartedActivity can take it next.
        SdkTestSupport.await(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails if the SDK started a different screen from the one expected.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void showOpensPrivacyCheckThenLoginPage() {
        // the terms were agreed in version 1, the server has version 5
        OinKeyLoginHelper.savePrivacyVersion(1);
        BackendStub.privacyVersion = 5;
        Oinkey.show(-1);

        // A saved 1 below the server's 5 makes show open the check page first.
        CheckPrivacyActivity check = next(host, CheckPrivacyActivity.class);
        assertNotNull(check.findViewById(R.id.webView));
        ((Button) check.findViewById(R.id.btn_confirm)).performClick();

        LoginPageActivity page = next(check, LoginPageActivity.class);
        RecyclerView list = page.findViewById(R.id.rv_login);
        // Measuring and laying out at 1000 by 2000 gives the list room to create all three rows as
        // children.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // the two login types and the privacy agreement row
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(3, list.getChildCount());
        assertEquals(page.getString(R.string.PlayNowState), ((TextView) list.getChildAt(0)).getText().toString());
        TextView agreement = (TextView) ((ViewGroup) list.getChildAt(2)).getChildAt(1);
        assertTrue(agreement.getText().toString().contains(page.getString(R.string.TermsOfUse)));

        // the dialog layout: a tap before agreeing shows why nothing starts
        list.getChildAt(0).performClick();
        // The warning is a fragment on the page itself, found by its tag once it is shown.
        SdkTestSupport.await(() -> page.getFragmentManager().findFragmentByTag("showLoginWarring") != null);
        View dialog = page.getFragmentManager().findFragmentByTag("showLoginWarring").getView();
        assertEquals(page.getString(R.string.disagreeToTermsContent),
                ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
    }

    @Test
    public void otherPagesInflate() {
        assertNotNull(Robolectric.buildActivity(AccountPageActivity.class).setup().get().findViewById(R.id.rv_account));
        assertNotNull(Robolectric.buildActivity(AccountInfoActivity.class).setup().get().findViewById(R.id.cv_user_icon));
        assertNotNull(Robolectric.buildActivity(DevicePageActivity.class).setup().get().findViewById(R.id.rv_device));
        // Page 1 is the privacy policy, so the title reads PrivacyPolicy.
        Intent policy = new Intent().putExtra("PRIVACY_FLAG_INTENT_PAGE", 1);
        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class, policy).setup().get();
        assertEquals(privacy.getString(R.string.PrivacyPolicy),
                ((TextView) privacy.findViewById(R.id.tv_title)).getText().toString());
    }

    /** A failed picture of the terms page leaves the page shown; the page's own failure shows the error. */
    @Test
    public void termsPagesHideOnlyWhenThePageItselfFails() {
        Intent policy = new Intent().putExtra("PRIVACY_FLAG_INTENT_PAGE", 1);
        for (Activity page : new Activity[]{Robolectric.buildActivity(PrivacyActivity.class, policy).setup().get(),
                Robolectric.buildActivity(CheckPrivacyActivity.class).setup().get()}) {
            // The same check runs on both pages, which use different WebView ids.
            WebView web = page.findViewById(page instanceof PrivacyActivity ? R.id.webviewPrivatePolicy : R.id.webView);
            WebViewClient client = shadowOf(web).getWebViewClient();
            // A failure that is not for the main frame leaves the WebView shown; only a main-frame
            // failure hides it and shows ll_error.
            client.onReceivedError(web, failed(false), null);
            assertEquals(View.VISIBLE, web.getVisibility());
            client.onReceivedError(web, failed(true), null);
            assertEquals(View.GONE, web.getVisibility());
            assertEquals(View.VISIBLE, page.findViewById(R.id.ll_error).getVisibility());
        }
    }

    /**
     * A proxy that answers every call with mainFrame, so isForMainFrame reports the given value.
     */
    private static WebResourceRequest failed(boolean mainFrame) {
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> mainFrame);
    }

    @Test
    public void loginPageDropsAResultWithNoLoginTypeChosen() throws Exception {
        LoginPageActivity page = Robolectric.buildActivity(LoginPageActivity.class).setup().get();
        // onActivityResult is protected on Activity, so it is looked up there and invoked by
        // reflection.
        Method onResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        onResult.setAccessible(true);
        // returns without a platform to hand the result to
        onResult.invoke(page, 0, Activity.RESULT_OK, null);
    }
}
