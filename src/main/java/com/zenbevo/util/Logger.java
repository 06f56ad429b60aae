/*
 * Writes debug-level messages to the Android log under a changeable tag, unless switched off.
 */
package com.zenbevo.util;

import android.util.Log;

@SuppressWarnings("WeakerAccess")
public final class Logger {
    public static boolean enabled = true;

    public static String tag = "Oinkey";

    public static void log(String message) {
        if (enabled) {
            Log.d(tag, message);
        }
    }
}
