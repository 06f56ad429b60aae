// Stand-in for the UniWebView plug-in (the engine's web-view plug-in is not rebuilt here):
// it only logs the activity events the game hands on to it.
package com.zaldenex.jxsj.xsj;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

public class UniWebViewPlugin {
    private static final String TAG = "UniWebViewPlugin";

    public UniWebViewPlugin() {
    }

    public void onCreate(Activity activity) {
        Log.i(TAG, "onCreate " + activity.getClass().getName());
    }

    public void onPause() {
        Log.i(TAG, "onPause");
    }

    public void onResume() {
        Log.i(TAG, "onResume");
    }

    public void onConfigurationChanged(Configuration newConfig) {
        Log.i(TAG, "onConfigurationChanged " + newConfig.orientation);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult " + requestCode + " " + resultCode);
    }
}
