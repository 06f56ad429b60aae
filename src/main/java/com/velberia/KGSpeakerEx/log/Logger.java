/*
 * Static pass-throughs to android.util.Log at info, warning and error levels; the caller chooses
 * the tag.
 */
package com.velberia.KGSpeakerEx.log;

import android.util.Log;

public class Logger
{
    public static void logInfo(String tag, String msg)
    {
        Log.i(tag, msg);
    }

    public static void logWarning(String tag, String msg)
    {
        Log.w(tag, msg);
    }

    public static void logError(String tag, String msg)
    {
        Log.e(tag, msg);
    }
}
