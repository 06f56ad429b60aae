/*
 * Holds one message and, when run is called, passes it to UnityPlayer.UnitySendMessage, using the
 * target object and method names stored in the KGUserData singleton.
 */
package com.velberia.KGSpeakerEx.CallBack;

import com.velberia.KGSpeakerEx.KGUserData;
import com.unity3d.player.UnityPlayer;

public class KGCallBackRunnable
{
    private String          m_strMsg = null; 

    public KGCallBackRunnable(String strMsg) {
        m_strMsg = strMsg;
    }

    public void run() {
        UnityPlayer.UnitySendMessage(KGUserData.getInstance().GetUnityObj(), 
                KGUserData.getInstance().GetUnityFunName(), m_strMsg);
    }
}
