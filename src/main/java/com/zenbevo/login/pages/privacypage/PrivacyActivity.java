/*
 * Displays either the terms of use or the privacy policy in a web view, chosen by the
 * PRIVACY_FLAG_INTENT_PAGE intent extra. getTitleText reads that extra into pageType. initViews
 * then uses it to pick the analytics screen, and updateLoginState uses it as the page parameter of
 * the loaded URL. A failed main-frame load hides the web view and shows an error layout.
 */
package com.zenbevo.login.pages.privacypage;

import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.zenbevo.login.api.PrivacyApi;
import com.zenbevo.login.pages.BaseActivity;
import com.zenbevo.oinkey.R;
import com.zenbevo.singletons.OinKeyConfig;
import com.zenbevo.util.TextHelper;

public class PrivacyActivity extends BaseActivity {

    LinearLayout errorLayout;
    WebView webView;
    /**
     * 0 means terms of use and 1 privacy policy; it is set only in getTitleText, so initViews and
     * updateLoginState see the intent's value only if the title is fetched before them, otherwise
     * it stays 0.
     */
    private int pageType = 0;
    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // Subresource failures such as a missing image are ignored; only a failure of the page
            // itself replaces the web view with the error layout.
            if (request.isForMainFrame()) {
                webView.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    protected final int getLayoutRes() {
        return R.layout.activity_private_content;
    }

    @Override
    protected final String getTitleText() {
        // Any value other than 0 gets the privacy policy title, e.g. 2 is titled PrivacyPolicy.
        pageType = getIntent().getIntExtra("PRIVACY_FLAG_INTENT_PAGE", 0);
        String title = (pageType == 0) ?
                TextHelper.getLocalizedString(R.string.TermsOfUse) :
                TextHelper.getLocalizedString(R.string.PrivacyPolicy);
        return title;
    }

    @Override
    protected final void initViews() {
        hideIcon();
        webView = findViewById(R.id.webviewPrivatePolicy);
        errorLayout = findViewById(R.id.ll_error);

        // Values other than 0 and 1 send no screen event.
        switch (pageType) {
            case 0:
                PrivacyApi.sendAnalysisScreen(TextHelper.getLocalizedString(R.string.screen_privacy_condition));
                break;
            case 1:
                PrivacyApi.sendAnalysisScreen(TextHelper.getLocalizedString(R.string.screen_privacy_policy));
                break;
        }
    }

    @Override
    protected final boolean shouldFinishOnBack() {
        return true;
    }

    @Override
    public final void updateLoginState(boolean isPortrait) {

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        String gotoPage = String.valueOf(pageType);
        // For pageType 1 and language code "ja" the URL becomes the base followed by
        // "Terms?l=ja&p=1".
        StringBuilder html = new StringBuilder()
                .append(getString(R.string.TEMP_PATH_WEB) + "Terms?");
        html.append("l=" + OinKeyConfig.getInstance().getLanguageCode() + "&");
        if (!gotoPage.equals("")) {
            html.append("p=" + gotoPage);
        }

        webView.loadUrl(html.toString());
        webView.setWebViewClient(webViewClient);
    }
}
