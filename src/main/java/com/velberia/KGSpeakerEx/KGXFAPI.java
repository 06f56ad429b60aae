/*
 * Static entry points combine the speech engine and the audio engine for a Cocos2d or Unity host.
 * Each init method first initialises KGSpeechEngin, then stores the host type and callback target
 * in KGUserData, then initialises KGAudioEngin. UnInit stops audio first and tears down speech
 * second. Starting and finishing recognition run on one shared single-thread executor, so they run
 * off the caller's thread in the order they were submitted, and each has a flag that drops repeat
 * requests while one of its kind is queued or running. All other calls run straight through on the
 * caller's thread.
 */
package com.velberia.KGSpeakerEx;

import android.content.Context;
import android.util.Log;

import com.velberia.KGSpeakerEx.CallBack.IKGSpeechCallBack;
import com.velberia.KGSpeakerEx.Module.KGAudio.IAudioRecordCallback;
import com.velberia.KGSpeakerEx.Module.KGAudio.KGAudioSetting;
import com.velberia.KGSpeakerEx.Module.KGAudio.KGSpeexDecoder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class KGXFAPI 
{
	public static final String LOG_TAG = KGXFAPI.class.getSimpleName();
	
	/**
	 * Unlike InitAudioForCocos2d, there is no null check on the callback, so a null callback is
	 * stored. Only InitXF and KGAudioEngin.Init reject a null context.
	 */
	public static void InitXFForCocos2d(Context context, int nAudioFormat, String strAppId, IKGSpeechCallBack IKGSpeechCallBackInterface, String filePath)
	{
		
		
		// InitXF returns false when already initialised or when the context is null; that is only
		// logged, and the steps below still run.
		if(KGSpeechEngin.getInstance().InitXF(context, nAudioFormat, strAppId, filePath))
		{
			Log.i(LOG_TAG, "InitXFForCocos2d OK.");
		}
		else
		{
			Log.i(LOG_TAG, "InitXFForCocos2d Fail.");
		}
		
		// 2 = Cocos2d
		KGUserData.getInstance().SetGameEnginTypes(2);
		KGUserData.getInstance().SetKGSpeechCallBack(IKGSpeechCallBackInterface);
		
		//初始化录音/播放audio模块 (loads the codec; the replay needs the player)
		if(KGAudioEngin.getInstance().Init(context, nAudioFormat))
		{
			Log.i(LOG_TAG, "KGAudioEngin.getInstance().Init OK.");
		}
		else
		{
			Log.i(LOG_TAG, "KGAudioEngin.getInstance().Init Fail.");
		}
	}
	
	/**
	 * The sampling rate is set before either engine is initialised: 8000 Hz when isPhoneCallAudio
	 * is true, 16000 Hz otherwise. Like the Cocos2d path, this also initialises KGAudioEngin,
	 * after the speech engine.
	 */
	public static void InitXFForUnity(Context context, int nAudioFormat, String strAppId, String unityObj, String unityCallBack, String filePath, boolean isPhoneCallAudio)
	{
		if(isPhoneCallAudio == false)
		{
			//设置采样率 16000Hz
			KGAudioSetting.setSamplingRate(16000);
		}
		else
		{
			//设置采样率 8000Hz-模拟电话、手机通话
			KGAudioSetting.setSamplingRate(8000);
		}
		
		
		if(KGSpeechEngin.getInstance().InitXF(context, nAudioFormat, strAppId, filePath))
		{
			Log.i(LOG_TAG, "InitXFForUnity OK.");
		}
		else
		{
			Log.i(LOG_TAG, "InitXFForUnity Fail.");
		}
		
		// 1 = Unity3D
		KGUserData.getInstance().SetGameEnginTypes(1);
		KGUserData.getInstance().SetUnityObj(unityObj);
		KGUserData.getInstance().SetUnityFunName(unityCallBack);
		
		//初始化录音/播放audio模块
		if(KGAudioEngin.getInstance().Init(context, nAudioFormat))
		{
			Log.i(LOG_TAG, "KGAudioEngin.getInstance().Init OK.");
		}
		else
		{
			Log.i(LOG_TAG, "KGAudioEngin.getInstance().Init Fail.");
		}
	}
	
	/**
	 * Audio is stopped before the speech engine is shut down.
	 */
	public static void UnInit()
	{
		KGAudioEngin.getInstance().UnInit();
		KGSpeechEngin.getInstance().UnInit();
	}
	
	public static void setSamplingRate(int rate) 
	{ 
		KGAudioSetting.setSamplingRate(rate); 
	} 
	public static int getSamplingRate() 
	{ 
		return KGAudioSetting.getSamplingRate(); 
	} 	
	public static void setSpeexCompression(int speexCompression) 
	{ 
		KGAudioSetting.setSpeexCompression( speexCompression); 
	}  
	public static int getSpeexCompression() 
	{ 
		return KGAudioSetting.getSpeexCompression(); 
	}
	
	/**
	 * Fetches the decoded Speex data from KGSpeexDecoder, logs its length and passes the raw bytes
	 * to the audio engine's player.
	 */
	public static void playAudioBuffer()
	{	
		Log.i(LOG_TAG, "playAudioBuffer get buffer");
		byte[] speech = KGSpeexDecoder.GetDecoderData();
		Log.i(LOG_TAG, String.format( "playAudioBuffer len = %d", speech.length));
		KGAudioEngin.getInstance().playAudioBuffer(speech);
	}
	
	public static void StopPlayAudioBuffer()
	{
		KGAudioEngin.getInstance().stopAudio();
	}
	
	/**
	 * A fixed identifier for the speech engine in use, as noted below.
	 */
	public static int GetSpeechEngineID()
	{
		// 1 = 讯飞
		return 1;
	}
	
	/**
	 * Returns the current process id from android.os.Process.
	 */
	public static int getPID()
	{
		return android.os.Process.myPid();
	}
	
	/**
	 * Each flag is true from the moment its task is submitted until that task finishes; it is set
	 * under the class lock and cleared on the worker thread.
	 */
	private static boolean mRecordStartThread = false;
	private static boolean mRecordStopThread = false;
	/**
	 * A single worker shared by both tasks means a SpeechFinish submitted while a recognize is
	 * running waits for it. For example, DoSpeechRecognize and then SpeechFinish run one after the
	 * other, in that order.
	 */
	private static ExecutorService mExecutor = Executors.newSingleThreadExecutor();
	
	public static void DoSpeechRecognize()
	{
		synchronized(KGXFAPI.class)
		{
			// The flag is cleared in finally on the worker thread. Because the Throwable is
			// caught (logged, and sent as a recording error), a failing recognize still lets the
			// next call submit.
			if(false == mRecordStartThread)
			{
				mRecordStartThread = true;
				// The returned Future is discarded, so errors are caught inside the task and
				// reported as a recording error instead.
				mExecutor.submit(new Runnable() 
				{
				    @Override
				    public void run() 
				    {
				    	try
				    	{
							KGSpeechEngin.getInstance().DoSpeechRecognize();
				    	} 
				    	catch (Throwable e)
				    	{
				    		Log.e(LOG_TAG, "DoSpeechRecognize failed", e);
				    		// Reaches the host as MODULE_RECORD_AUDIO_ERROR with the ERR_UNKOWN
				    		// code, through the audio engine's callback method.
				    		KGAudioEngin.getInstance().OnError(IAudioRecordCallback.ERR_UNKOWN);
				    	}
				    	finally
				    	{
				    		mRecordStartThread = false;
				    	}
				    }
				});	
			}
		}
	}
	
	public static void SpeechFinish()
	{
		synchronized(KGXFAPI.class)
		{
			// A separate flag lets a finish be queued while a recognize is still pending; a second
			// finish while one is already queued is dropped.
			if(false == mRecordStopThread)
			{
				mRecordStopThread = true;
				mExecutor.submit(new Runnable() 
				{
				    @Override
				    public void run() 
				    {
				    	try
				    	{
				    		KGSpeechEngin.getInstance().SpeechFinish();
				    	} 
				    	catch (Throwable e)
				    	{
				    		Log.e(LOG_TAG, "SpeechFinish failed", e);
				    		KGAudioEngin.getInstance().OnError(IAudioRecordCallback.ERR_UNKOWN);
				    	}
				    	finally
				    	{
				    		mRecordStopThread = false;
				    	}
				    }
				});
			}
		}
	}

	/**
	 * Runs right away on the caller's thread and does not go through the executor, so it can reach
	 * KGXF before a queued recognize or finish has run.
	 */
	public static void  Cancel()
	{
		KGSpeechEngin.getInstance().Cancel();
	}
	
	public static void pause() 
	{
		KGSpeechEngin.getInstance().pause();
	}

	public static void resume() 
	{
		KGSpeechEngin.getInstance().resume();
	}
	
	public static void  SetRecognize(boolean bIsRecognize)
	{
		KGSpeechEngin.getInstance().SetRecognize(bIsRecognize);
	}
	
	public static void  Play(String strPlayBackText)
	{
		KGSpeechEngin.getInstance().Play(strPlayBackText);
	}
}
