/*
 * Passes a message to Unity, but only when the engine type in KGUserData is 1 and the message is
 * not null. The message goes into a private instance whose NotifyUI posts a Runnable to the UI
 * thread of the current Unity activity. That Runnable then calls UnitySendMessage with the stored
 * object and method names.
 */
package com.velberia.KGSpeakerEx.CallBack;

import com.velberia.KGSpeakerEx.KGUserData;
import com.unity3d.player.UnityPlayer;

public class KGCallBackToUnity3D
{
    private String    m_strMsg = null;

    private KGCallBackToUnity3D (String strMsg)
    {
        m_strMsg = strMsg;
    }

    public static void KGUnitySendMessage(String strMsg)
    {
        if( 1 == KGUserData.getInstance().GetGameEnginTypes()) {
            if( strMsg != null ) {
                KGCallBackToUnity3D callBack = new KGCallBackToUnity3D(strMsg);
                callBack.NotifyUI();
            }
        }
    }
    
     private void NotifyUI() {
         UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
             @Override
             public void run()
             {
                 UnityPlayer.UnitySendMessage(
                     KGUserData.getInstance().GetUnityObj(),
                     KGUserData.getInstance().GetUnityFunName(), m_strMsg);
             }
         });
     }
    

}
