/*
 * Runnable that hands one message string to the config's listener under the name getMessage, then
 * to the Unity object AndroidResolver's getMessage method.
 */
package com.zenbevo.util;

import com.unity3d.player.UnityPlayer;
import com.zenbevo.singletons.OinKeyConfig;

final class UnityMessageTask implements Runnable {
    final String message;

    UnityMessageTask(String message) { this.message = message; }

    @Override
    public final void run() {
        OinKeyConfig.getInstance().notifyMessage("getMessage", message);
        UnityPlayer.UnitySendMessage("AndroidResolver", "getMessage", message);
    }
}
