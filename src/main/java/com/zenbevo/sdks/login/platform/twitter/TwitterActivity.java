package com.zenbevo.sdks.login.platform.twitter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenbevo.oinkey.R;

/**
 * Runs the web sign-in on the SDK's web base. The page hands its encrypted result JSON to
 * JSInterface.onLoginResult, which returns it to the caller under the extra "result".
 */
public class TwitterActivity extends Activity {
  WebView webView;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    webView = new WebView(this);
    setContentView(webView);
    WebSettings webSettings = webView.getSettings();
    webSettings.setJavaScriptEnabled(true);
    webView.setWebViewClient(new WebViewClient());
    webView.addJavascriptInterface(new JsBridge(), "JSInterface");
    webView.loadUrl(getString(R.string.TEMP_PATH_WEB) + getPage() + "/Login?gameNo="
        + getIntent().getStringExtra("gameNo"));
  }

  /** The web sign-in page under the web base. */
  protected String getPage() {
    return "Twitter";
  }

  public final class JsBridge {
    @JavascriptInterface
    public void onLoginResult(String encryptedResult) {
      Intent data = new Intent();
      data.putExtra("result", encryptedResult);
      setResult(RESULT_OK, data);
      finish();
    }
  }
}
