package com.velberia.KGSpeakerEx.CallBack;

/**
 * Sends one key/value message to the game engine. The message is "KEY:value": the key never holds
 * a ':', so the engine splits at the first ':' and the value may hold any text. Each engine's
 * sender checks the engine type itself, so only the initialised engine receives it.
 */
public class KGCallBack
{
    public static void KGSendMessage(String key, String value)
    {
        String strMsg = key + ":" + value;
        KGCallBackToUnity3D.KGUnitySendMessage(strMsg);
        KGCallBackToCocos2d.KGAndroidSendMessage(strMsg);
    }
}
