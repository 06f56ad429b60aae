/*
 * A singleton wraps one KGXF object for speech recognition and text playback, and m_bXFInit gates
 * the calls made on it. InitXF succeeds at most once; later calls return false until UnInit clears
 * the flag. Recognize, finish, cancel, pause, resume and play reach KGXF only while the flag is
 * set. KGXF reports recognised text and result file paths back through IKGXFSdkCallback, and each
 * one is passed on to KGCallBack as a MODULE_XF_* message.
 */
package com.velberia.KGSpeakerEx;

import android.content.Context;

import com.velberia.KGSpeakerEx.CallBack.KGCallBack;
import com.velberia.KGSpeakerEx.Module.XF.IKGXFSdkCallback;
import com.velberia.KGSpeakerEx.Module.XF.KGXF;
import com.velberia.KGSpeakerEx.log.Logger;

public class KGSpeechEngin implements IKGXFSdkCallback
{
	public static boolean DEBUG = true;
	
	public static final String LOG_TAG = KGSpeechEngin.class.getSimpleName();
	
	private static KGSpeechEngin m_instance;
	private static Context m_Context = null;
	
	//讯飞语音
	private String m_strAppIdXF = null;
	private boolean m_bXFInit = false;
	/**
	 * Created together with the singleton, so the same KGXF object is reused across every UnInit
	 * and InitXF cycle.
	 */
	private KGXF m_KGXF = new KGXF();
	
	public static KGSpeechEngin getInstance() 
	{
		if (m_instance == null) 
		{
			synchronized (KGSpeechEngin.class) 
			{
				if (m_instance == null) 
				{
					m_instance = new KGSpeechEngin();
				}
			}
					
		}
		return m_instance;
	}
	
	public boolean InitXF(Context context, int nAudioFormat, String strAppId, String filePath)
	{
		// 已初始化或 context 为空时不再初始化
		if (context == null || m_bXFInit)
		{
			Logger.logWarning(LOG_TAG, "Context is null!");
			return false;
		}
		// Context and app id are stored before the attempt, so they stay set even when KGXF.Init
		// fails.
		m_Context = context;
		m_strAppIdXF = strAppId;
		try 
		{
			// If KGXF.Init throws, this assignment never runs, so the flag stays false and the
			// method returns false.
			m_bXFInit = m_KGXF.Init(context, nAudioFormat, this, m_strAppIdXF, filePath);
			if (m_bXFInit) 
			{
				Logger.logInfo(LOG_TAG, "InitXF init success!");
			} 
		} 
		catch (Exception e) 
		{
			Logger.logInfo(LOG_TAG, "InitXF init failure!");
			e.printStackTrace();
		}
		
		return m_bXFInit;
	}
	
	public void DoSpeechRecognize() 
	{
		if (m_bXFInit) 
		{
			m_KGXF.DoSpeechRecognize();
		}
	}

	public void SpeechFinish() 
	{
		if (m_bXFInit) 
		{
			m_KGXF.SpeechFinish();
		} 
	}

	public void Cancel() 
	{
		if (m_bXFInit) 
		{
			m_KGXF.Cancel();
		} 
	}
	
	public void pause() 
	{
		if (m_bXFInit) 
		{
			m_KGXF.pause();
		}
	}

	public void resume() 
	{
		if (m_bXFInit) 
		{
			m_KGXF.resume();
		}
	}
	
	public void UnInit()
	{
		// m_Context is set as soon as InitXF gets past its guard, even if KGXF.Init then failed;
		// the flag below decides whether KGXF is torn down.
		if (m_Context == null) 
		{
			Logger.logWarning(LOG_TAG, "SDK haven't been Init!");
			return;
		}
		
		if (m_bXFInit) 
		{
			m_KGXF.Unit();
			m_bXFInit = false;
		}
	}
	
	//------------------------------------------------------------------------讯飞
	public void SetRecognize(boolean bIsRecognize) 
	{
		// Not gated by m_bXFInit, so the setting reaches KGXF even before a successful InitXF.
		m_KGXF.SetRecognize(bIsRecognize);
	}
	
	public void Play(String strPlayBackText) 
	{
		if (m_bXFInit) 
		{
			m_KGXF.Play(strPlayBackText);
		}
	}

	@Override
	public void OnGetText(String msg) 
	{
		// Logged at warning level, then forwarded unchanged as the message payload.
		Logger.logWarning(LOG_TAG, "SDK OnGetText:" +msg);
		KGCallBack.KGSendMessage("MODULE_XF_GET_TEXT", msg);
	}

	@Override
	public void OnRecvFileA2T(String filePath) 
	{
		Logger.logWarning(LOG_TAG, "SDK OnGetAudioFileA2T:" +filePath);
		KGCallBack.KGSendMessage("MODULE_XF_A2T_FILE", filePath);
	}
}
