/*
 * Shows the terms agreement page in a web view and records whether the user accepts it. initViews
 * wires the confirm and cancel buttons, hides the back button and reports the screen.
 * updateLoginState then configures the web view, loads the agreement page for the current language
 * and installs an error handler that swaps the page for an error layout. Both buttons route
 * through handlePrivacyChoice, which reports the action and then either saves the accepted privacy
 * version and hands control to LoginFlow, or backs out.
 */
package com.zenbevo.login.pages.privacypage;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zenbevo.login.controller.LoginFlow;
import com.zenbevo.login.api.PrivacyApi;
import com.zenbevo.login.pages.BaseActivity;
import com.zenbevo.oinkey.R;
import com.zenbevo.singletons.OinKeyConfig;
import com.zenbevo.singletons.OinKeyLoginHelper;
import com.zenbevo.util.TextHelper;

public class CheckPrivacyActivity extends BaseActivity
{
    /**
     * Package-private together with errorLayout so the anonymous WebViewClient can toggle their
     * visibility; both are assigned in initViews, so updateLoginState needs initViews to have run
     * first or webView is still null.
     */
    WebView webView;
    LinearLayout errorLayout;

    private Button confirmButton;
    private Button cancelButton;

    private View.OnClickListener confirmListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            handlePrivacyChoice(CheckPrivacyActivity.this, true);
        }
    };

    private View.OnClickListener cancelListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v) {
            handlePrivacyChoice(CheckPrivacyActivity.this, false);
        }
    };

    @Override
    protected final int getLayoutRes() {
        return R.layout.activity_check_privacy;
    }

    @Override
    protected final String getTitleText() {
        return OinKeyConfig.getAppName();
    }
    @Override
    protected final boolean shouldFinishOnBack() {
        return true;
    }

    @Override
    protected final void initViews()
    {
        errorLayout = findViewById(R.id.ll_error);
        confirmButton = findViewById(R.id.btn_confirm);
        cancelButton = findViewById(R.id.btn_cancel);
        webView = findViewById(R.id.webView);

        // add button on click listener
        cancelButton.setOnClickListener(cancelListener);
        confirmButton.setOnClickListener(confirmListener);

        // HIDE BACK BUTTON
        hideBackButton();

        PrivacyApi.sendAnalysisScreen(TextHelper.getLocalizedString(R.string.screen_confirm_privacy_again));
    }

    @Override
    protected final void updateLoginState(boolean isPortrait)
    {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Builds the URL from the TEMP_PATH_WEB base string, e.g. language code "en" gives the
        // base followed by "Terms/AgreePage?dev=android&l=en".
        StringBuilder html = new StringBuilder()
                .append(getString(R.string.TEMP_PATH_WEB) + "Terms/AgreePage?dev=android");
        html.append("&l=" + OinKeyConfig.getInstance().getLanguageCode());
        webView.loadUrl(html.toString());
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(new WebChromeClient());
        // Exposes a JsBridge instance to page scripts under the name JSInterface.
        webView.addJavascriptInterface(new JsBridge(), "JSInterface");
    }

    private WebViewClient webViewClient = new WebViewClient()
    {
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // This callback fires for any failed request; only the page's own failure hides it.
            if (request.isForMainFrame()) {
                webView.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
            }
        }
    };

    // reports the choice; on agreement stores the accepted privacy version and continues
    static void handlePrivacyChoice(CheckPrivacyActivity activity, boolean agreed) {
        // The analytics action is sent before the branch, so both confirm and cancel are reported.
        PrivacyApi.sendAnalysisAction(activity.getString(agreed ? R.string.action_btn_confirm_privacy : R.string.action_btn_cancel_privacy));
        if (agreed) {
            activity.finish();
            // The version comes from the PRIVACY_FLAG_VERSION extra of the launching intent and is
            // 0 when the launcher did not set it; getIntent still works after finish() above
            // because finishing takes effect later.
            long privacyVersion = activity.getIntent().getLongExtra("PRIVACY_FLAG_VERSION", 0L);
            OinKeyLoginHelper.savePrivacyVersion(privacyVersion);
            LoginFlow.onPrivacyAgreed();
        } else {
            // Cancel goes through the normal back handling, the same path as the system back key,
            // instead of finishing directly.
            activity.onBackPressed();
        }
    }

    public final class JsBridge {
    }
}
