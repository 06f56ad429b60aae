/*
 * Passes a message to the speech callback stored in KGUserData, but only when the engine type
 * there is 2 and a callback has been set.
 */
package com.velberia.KGSpeakerEx.CallBack;

import com.velberia.KGSpeakerEx.KGUserData;

public class KGCallBackToCocos2d
{
    //调用回调消息
    public static void KGAndroidSendMessage(String msg)
    {
        if( 2 == KGUserData.getInstance().GetGameEnginTypes()) {
            IKGSpeechCallBack callBack = KGUserData.getInstance().GetKGSpeechCallBack();
            if( null != callBack ) {
                callBack.SpeechCallback(msg);
            }
        }
    }
}
