/*
 * Static entry points let a Cocos2d or Unity host set up and drive audio recording and playback.
 * Both init methods check their arguments, initialise the shared KGAudioEngin singleton, then
 * store in KGUserData which host type is in use and where its callbacks go: a callback object for
 * Cocos2d, an object name and function name for Unity. The other methods forward to the
 * KGAudioEngin singleton or to the static KGAudioSetting values. Recording and playback calls must
 * come after an init, because KGAudioEngin.Init is where the recorder and player are created.
 */
package com.velberia.KGSpeakerEx;

import android.content.Context;
import android.util.Log;

import com.velberia.KGSpeakerEx.CallBack.IKGSpeechCallBack;
import com.velberia.KGSpeakerEx.Module.KGAudio.KGAudioSetting;

public class KGAudioAPI {
	public static final String LOG_TAG = KGAudioAPI.class.getSimpleName();
	
	public static void InitAudioForCocos2d(Context context, int nAudioFormat, IKGSpeechCallBack IKGSpeechCallBackInterface)
	{
		// A null callback or context returns before any engine setup, so neither the engine nor
		// KGUserData is changed.
		if(IKGSpeechCallBackInterface == null || context == null)
		{
			Log.i(LOG_TAG, "InitAudioForCocos2d Parameter Error.");
			return;
		}
		
		// A false result is only logged; the host type and callback below are stored either way.
		if(KGAudioEngin.getInstance().Init(context, nAudioFormat))
		{
			Log.i(LOG_TAG, "InitAudioForCocos2d OK.");
		}
		else
		{
			Log.i(LOG_TAG, "InitAudioForCocos2d Fail.");
		}
		
		// 2 = Cocos2d
		KGUserData.getInstance().SetGameEnginTypes(2);
		KGUserData.getInstance().SetKGSpeechCallBack(IKGSpeechCallBackInterface);
	}
	
	public static void InitAudioForUnity(Context context, int nAudioFormat, String unityObj, String unityCallBack)
	{
		// Unity needs both names, so either one being null rejects the call just like a null
		// context.
		if(unityObj == null || unityCallBack == null || context == null)
		{
			Log.i(LOG_TAG, "InitAudioForUnity Parameter Error.");
			return;
		}
		
		if(KGAudioEngin.getInstance().Init(context, nAudioFormat))
		{
			Log.i(LOG_TAG, "InitAudioForUnity OK.");
		}
		else
		{
			Log.i(LOG_TAG, "InitAudioForUnity Fail.");
		}
		
		// 1 = Unity3D
		KGUserData.getInstance().SetGameEnginTypes(1);
		KGUserData.getInstance().SetUnityObj(unityObj);
		KGUserData.getInstance().SetUnityFunName(unityCallBack);
		
	}
	
	public static void UnInitAudio()
	{
		KGAudioEngin.getInstance().UnInit();
	}
	
	/**
	 * These setters and getters act on static KGAudioSetting state shared across the process;
	 * KGXFAPI reaches the same values.
	 */
	public static void setSamplingRate(int rate) 
	{ 
		KGAudioSetting.setSamplingRate(rate); 
	} 
	public static int getSamplingRate() 
	{ 
		return KGAudioSetting.getSamplingRate(); 
	} 	
	/**
	 * Returns the KGAudioSetting.BUFFER_SIZE field as it stands; nothing is queried from the
	 * device here.
	 */
	public static int getMinBufferSize() 
	{ 
	    return KGAudioSetting.BUFFER_SIZE; 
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
	 * The engine's boolean result is dropped; the outcome reaches the host as
	 * MODULE_RECORD_AUDIO_* messages.
	 */
	public static void startRecording(String fileExt, String fullFileName)
	{
		KGAudioEngin.getInstance().startRecording(fileExt, fullFileName);
	}
	
	public static void stopRecording()
	{
		KGAudioEngin.getInstance().stopRecording();
	}
	
	public static String getRecordFileName()
	{
		return KGAudioEngin.getInstance().getRecordFileName();
	}
	
	public static void playAudio(String fileFullName)
	{
		KGAudioEngin.getInstance().playAudio(fileFullName);
	}
	
	public static void stopAudio()
	{
		KGAudioEngin.getInstance().stopAudio();
	}
	
	public static void playAudioBuffer(byte[] byteBuffer)
	{
		KGAudioEngin.getInstance().playAudioBuffer(byteBuffer);
	}
}
