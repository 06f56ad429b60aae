// Stand-in for the Crasheye crash-report SDK (a reporting service is not rebuilt here):
// it only logs that crash reporting was started and with which app key.
package com.zaldenex.crasheye;

import android.content.Context;
import android.util.Log;

public class Crasheye {
    public static void initWithMonoNativeHandle(Context context, String appKey) {
        Log.i("Crasheye", "crash reporting started for " + context.getPackageName() + " with key " + appKey);
    }
}
