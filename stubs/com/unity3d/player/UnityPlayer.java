// Stand-in for the Unity engine's UnityPlayer (the host program is not rebuilt here):
// it holds the current activity and records and logs each message the Java side sends to the engine.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
    public static Activity currentActivity;

    /** Every message received, as "object|method|text", in order. */
    public static final List<String> messages = new ArrayList<>();

    public static void UnitySendMessage(String obj, String method, String msg) {
        String line = obj + "|" + method + "|" + msg;
        synchronized (messages) {
            messages.add(line);
        }
        Log.i("UnityPlayer", line);
        System.out.println("UnitySendMessage " + line);
    }
}
