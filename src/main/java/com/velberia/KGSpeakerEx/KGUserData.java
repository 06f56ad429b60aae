package com.velberia.KGSpeakerEx;

import com.velberia.KGSpeakerEx.CallBack.IKGSpeechCallBack;

/**
 * Where the engine's messages go: the engine type (1 = Unity3D, 2 = Cocos2d), the Unity object and
 * method, or the Cocos2d callback. Written by the init calls, read from worker threads.
 */
public class KGUserData
{
    private static final KGUserData m_instance = new KGUserData();

    private volatile int m_nGameEnginTypes = 0;
    private volatile IKGSpeechCallBack m_KGSpeechCallBack = null;
    private volatile String m_strUnityObj = null;
    private volatile String m_strUnityFunName = null;

    public static KGUserData getInstance()
    {
        return m_instance;
    }

    public void SetGameEnginTypes(int nTypes) { m_nGameEnginTypes = nTypes; }
    public int GetGameEnginTypes() { return m_nGameEnginTypes; }

    public void SetKGSpeechCallBack(IKGSpeechCallBack callBack) { m_KGSpeechCallBack = callBack; }
    public IKGSpeechCallBack GetKGSpeechCallBack() { return m_KGSpeechCallBack; }

    public void SetUnityObj(String strObj) { m_strUnityObj = strObj; }
    public String GetUnityObj() { return m_strUnityObj; }

    public void SetUnityFunName(String strFunName) { m_strUnityFunName = strFunName; }
    public String GetUnityFunName() { return m_strUnityFunName; }
}
