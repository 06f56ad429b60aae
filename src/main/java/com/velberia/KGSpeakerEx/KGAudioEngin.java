/*
 * A process-wide singleton owns one recorder (KGAudioRecord) and one player (KGAudioTrack), and
 * receives their events as their callback. Init loads the native KGAudio library, adds mp3lame
 * when MP3 output is requested, then builds the player and recorder with itself as the callback
 * target. The recording and playback methods forward to those two objects, so Init must run first.
 * The callback methods turn each recorder or player event into a named message through
 * KGCallBack.KGSendMessage; the streamed recording buffers are ignored.
 */
package com.velberia.KGSpeakerEx;

import android.content.Context;

import com.velberia.KGSpeakerEx.CallBack.KGCallBack;
import com.velberia.KGSpeakerEx.Module.KGAudio.IAudioRecordCallback;
import com.velberia.KGSpeakerEx.Module.KGAudio.IAudioTrackCallback;
import com.velberia.KGSpeakerEx.Module.KGAudio.KGAudioRecord;
import com.velberia.KGSpeakerEx.Module.KGAudio.KGAudioSetting;
import com.velberia.KGSpeakerEx.Module.KGAudio.KGAudioTrack;
import com.velberia.KGSpeakerEx.log.Logger;

public class KGAudioEngin implements IAudioRecordCallback, IAudioTrackCallback
{
	public static final String LOG_TAG = KGAudioEngin.class.getSimpleName();
	
	/**
	 * Static, so the context outlives UnInit and is replaced only by a later Init with a non-null
	 * context.
	 */
	private static Context m_Context = null;
	private static KGAudioEngin m_instance;
	
	private KGAudioRecord m_kgRecording = null;										//录音类
	private KGAudioTrack m_kgAudioTrack = null;
	
	/**
	 * Lazily creates the single instance; the lock keeps two threads racing on the first call from
	 * each building their own engine.
	 */
	public static KGAudioEngin getInstance() 
	{
		if (m_instance == null) 
		{
			synchronized (KGAudioEngin.class) 
			{
				if (m_instance == null) 
				{
					m_instance = new KGAudioEngin();
				}
			}
					
		}
		return m_instance;
	}
	
	public boolean Init(Context context, int nAudioFormat)
	{
		if (context != null)
		{
			m_Context = context;
		}
		else
		{
			Logger.logWarning(LOG_TAG, "Context is null!");
			return false;
		}
		
		// 初始化jni音频模块	
		System.loadLibrary("KGAudio");
		// 4 = MP3 格式，需要 lame 编码库
		if(nAudioFormat == KGAudioSetting.RECORD_FILE_TO_MP3)
		{
			// Loaded only for the MP3 format; every other format needs just the KGAudio library.
			System.loadLibrary("mp3lame");
		}
		
		//播放音频类的初始化
		m_kgAudioTrack = new KGAudioTrack(this);
		//录音类的初始化
		m_kgRecording = new KGAudioRecord(m_Context, nAudioFormat,this);
		if (m_kgRecording == null) 
		{
			Logger.logError(LOG_TAG, "KGAudioRecord init error!");
		}
		// Once the context check passes, true is returned, so false means only a null context.
		// Each call builds a new player and recorder and replaces the earlier references.
		return true;
	}
	
	public void UnInit()
	{
		// Stops a recording or a playback under way; a later Init builds both again.
		if (m_kgRecording != null)
		{
			m_kgRecording.stopRecording();
		}
		if (m_kgAudioTrack != null)
		{
			m_kgAudioTrack.stopAudio();
		}
	}
	//录音------------------------------------------------------------start
	public boolean startRecording(String fileExt, String fullFileName)
	{
		// m_kgRecording and m_kgAudioTrack stay null until Init, so these forwarding methods need
		// a prior Init.
		return m_kgRecording.startRecording(fileExt, fullFileName);
	}
	
	public void stopRecording()
	{
		m_kgRecording.stopRecording();
	}

	public String getRecordFileName()
	{
		return m_kgRecording.getRecordFileName();
	}
	//录音------------------------------------------------------------end
	
	//播放音频-------------------------------------------------------start
	public boolean playAudio(String fileFullName)
	{
		return m_kgAudioTrack.playAudio(fileFullName);
	}
	public boolean playAudio()
	{
		return m_kgAudioTrack.playAudio();
	}
	public void stopAudio()
	{
		m_kgAudioTrack.stopAudio();
	}
	public boolean playAudioBuffer(byte[] byteBuffer)
	{
		// Uses the byte-array overload of the track's playAudio, so the bytes are played directly
		// and no file is read.
		return m_kgAudioTrack.playAudio(byteBuffer);
	}
	//播放音频-------------------------------------------------------end
	
	/**录音错误事件
	 * @param errorCode 错误码
	 */
	@Override
	public void OnError(int errorCode)
	{
		// The error code is sent as decimal text; a code of 3, for example, arrives as "3".
		KGCallBack.KGSendMessage("MODULE_RECORD_AUDIO_ERROR", Integer.toString(errorCode));
	}
	
	/**开始录音
	 */
	@Override
	public void OnStartRecording()
	{
		// The "1" payload is a fixed marker; the message name alone tells which event happened.
		KGCallBack.KGSendMessage("MODULE_RECORD_AUDIO_START", "1");
	}
	
	/**录音结束
	 * @param recordTimeMillis
	 */
	@Override
	public void OnEndRecording(long recordTimeMillis)
	{
		// The duration is sent as decimal text in milliseconds, for example 1.1 s becomes "1100".
		KGCallBack.KGSendMessage("MODULE_RECORD_AUDIO_END", Long.toString(recordTimeMillis));
	}
	
	/**录音的流式输出接口，不处理
	 * @param base64 录音buffer BASE64格式
	 */
	@Override
	public void OnRecordingBuffer(String base64)
	{
	}
	/**录音的流式输出接口，不处理
	 * @param recordBuffer 录音buffer
	 */
	@Override
	public void OnRecordingBuffer(byte[] recordBuffer)
	{
	}
	// Audio播放----------------------------------------------start
	/**开始播放
	 */
	@Override
	public void OnStartPlaying()
	{ 
		KGCallBack.KGSendMessage("MODULE_START_PLAY_AUDIO", "1");
	}
	
	/**结束播放
	 */
	@Override
	public void OnEndPlaying()
	{
		KGCallBack.KGSendMessage("MODULE_END_PLAY_AUDIO", "1");
	}
	// Audio播放----------------------------------------------end
}
