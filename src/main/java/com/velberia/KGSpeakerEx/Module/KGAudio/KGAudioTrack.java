/*
 * Plays Speex-encoded audio through an Android AudioTrack on a background thread.
 * playAudio(byte[]) copies the data and starts a mono 16-bit stream track. Its thread then reads
 * length-prefixed frames, decodes each one, reports the volume at most every 200 ms and writes the
 * PCM to the track. playAudio() instead decodes the stored data in a single call and plays it in
 * BUFFER_SIZE chunks. Both threads stop, release and clear the track when the data ends or
 * m_IsPlaying turns false, then call OnEndPlaying. A new playback is refused while the flag or the
 * track is still set.
 */
package com.velberia.KGSpeakerEx.Module.KGAudio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

import com.velberia.KGSpeakerEx.CallBack.KGCallBack;
import com.velberia.KGSpeakerEx.Util.KGVolumeUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Date;

public class KGAudioTrack
{
	private static final String TAG = KGAudioTrack.class.getSimpleName();
	
	private AudioTrack m_AudioTrack = null;
	/**
	 * Volatile because the player thread reads it in its loop while stopAudio clears it from
	 * another thread.
	 */
	private volatile boolean m_IsPlaying = false;
	private Thread m_PlayingThread = null;
	/**
	 * Holds a private copy of the data last given to playAudio(byte[]), which playAudio() plays
	 * again.
	 */
	private byte[] m_audioData = null;
	private IAudioTrackCallback m_AudioTrackCallback = null;

	/**
	 * Constructor
	 */
	public KGAudioTrack(IAudioTrackCallback audioTrackCallback)
	{
		if (audioTrackCallback != null) {
			m_AudioTrackCallback = audioTrackCallback;
		}
	}

	private void createPlayingThread() {
		m_PlayingThread = new Thread(new Runnable() {
			@Override
			public void run()  {
				// DecodeEx decodes the whole buffer in one call; a null result skips the loop and
				// goes straight to cleanup.
				short[] audioDataResult = KGAudioSpeex.getInstance().DecodeEx(m_audioData);
				int nCurPos = 0;
				int index = 0;
				while (m_IsPlaying && audioDataResult != null)
				{
					try {
						Thread.sleep(0);
						
						// BUFFER_SIZE is used here as a count of shorts: with a BUFFER_SIZE of
						// 1024, chunk index 2 starts at sample 2048.
						nCurPos = index * KGAudioSetting.BUFFER_SIZE;
						
						if(nCurPos < audioDataResult.length)
						{
							int v = KGVolumeUtil.computeVolume(audioDataResult, nCurPos, KGAudioSetting.BUFFER_SIZE);
							Log.d(TAG, "onVolumeChanged:v1="+v);
							KGCallBack.KGSendMessage("MODULE_ON_PLAY_CHANGED_VOLUME", String.valueOf(v));
							// the last chunk may be shorter than BUFFER_SIZE
							playAudioTrack(audioDataResult, nCurPos, Math.min(KGAudioSetting.BUFFER_SIZE, audioDataResult.length - nCurPos));

							index++; 
							continue;
						}
					} catch (Exception e) {
						Log.e(TAG, "Error playing ", e);
					}
					// all decoded data played, or playing failed
					break;
				}
				
				// Cleanup runs on this thread, so m_AudioTrack stays non-null until playback ends,
				// and playAudio refuses a new start until then.
				m_AudioTrack.stop();
				m_AudioTrack.release();
				m_AudioTrack = null;
				
				if (m_IsPlaying)
				{
					m_IsPlaying = false;
				}
				
				if(m_AudioTrackCallback != null) {
					// Called on the player thread, not on the thread that started playback.
					m_AudioTrackCallback.OnEndPlaying();
				}
				
			}
		});
	}

	private void createPlayingThreadEx() {
		Log.e(TAG, "createPlayingThreadEx is working!");
		m_PlayingThread = new Thread(new Runnable() {
			private long mLastVolumeChanged = 0;

			@Override
			public void run()  {
				// Expects each frame as a 2-byte little-endian length followed by its bytes.
				IKGFrameReader reader = KGSpeexFrameReader.wrap(m_audioData);
				byte[] oneFrame = reader.nextFrame();
				while (m_IsPlaying && (oneFrame != null))
				{
					short[] audioDataResult = KGAudioSpeex.getInstance().Decode(oneFrame);
					// frames that fail to decode are skipped
					if (audioDataResult != null) {
						long current = new Date().getTime();
						// Sends at most one volume message per 200 ms of wall-clock time; because
						// mLastVolumeChanged starts at 0, the first decoded frame always reports.
						if (current - mLastVolumeChanged >= 200) {

							mLastVolumeChanged = current;

							int v = KGVolumeUtil.computeVolume(audioDataResult, 0, audioDataResult.length);
							KGCallBack.KGSendMessage("MODULE_ON_PLAY_CHANGED_VOLUME", String.valueOf(v));
						}
						playAudioTrack(audioDataResult, 0, audioDataResult.length);
					}
					oneFrame = reader.nextFrame();

				}

				m_AudioTrack.stop();
				m_AudioTrack.release();
				m_AudioTrack = null;

				if (m_IsPlaying)
				{
					m_IsPlaying = false;
				}

				if(m_AudioTrackCallback != null) {
					m_AudioTrackCallback.OnEndPlaying();
				}

			}
		});
	}
    
	/**
	 * Writes nBufferSize shorts starting at offset. In stream mode AudioTrack.write blocks until
	 * the data is queued, which paces the player loops to real time. Exceptions are only logged,
	 * so the loops go on.
	 */
	private void playAudioTrack(short[] buffer, int offset, int nBufferSize)
	{
		if (buffer == null || buffer.length == 0){
			return;
		}
		
		try
		{
			m_AudioTrack.write(buffer, offset, nBufferSize);
		}
		catch (Exception e)
		{
			Log.i("MyAudioTrack", "catch exception...");
		}
		

	}
    
	/**
	 * play audio
	 */
	public boolean playAudio()
	{
		// Returns false without starting anything if a playback is running, its track has not
		// been released yet, or no buffer has been played before.
		boolean bFlag = true;

		if(m_IsPlaying){
			Log.e(TAG, "m_IsPlaying! Plase call stop function!");
			bFlag = false;
		}
		else if (m_AudioTrack != null){
			Log.e(TAG, "m_AudioTrack! Plase call stop function!");
			bFlag = false;
		}
		else if(m_audioData == null){
			Log.e(TAG, "byte[] m_audioData is null!");
			bFlag = false;
		}
		else{
			/* Create an AudioTrack instance to play PCM data */
			m_AudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
										  KGAudioSetting.getSamplingRate(),
										  AudioFormat.CHANNEL_OUT_MONO, 
										  AudioFormat.ENCODING_PCM_16BIT, 
										  KGAudioSetting.BUFFER_SIZE, 
										  AudioTrack.MODE_STREAM
										  );

			
			/* Start playing */
			m_AudioTrack.play();
			
			m_IsPlaying = true;
			
			createPlayingThread();
			
			m_PlayingThread.start();
		}
		

		return bFlag;
	}
	
	public boolean playAudio(String strFileName)
	{
		boolean bFlag = false;
		
		// Reads the whole file into memory with a single read call and passes it to
		// playAudio(byte[]); returns false if the file is missing or cannot be opened or read.
		File file = new File(strFileName);
		if(!file.exists()){
			Log.e(TAG, "file:" + strFileName + " is not exist!");
		}
		else {
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(file);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return bFlag;
			}
			
			byte[] audioData  = new byte[(int)(file.length())];
			try {
				fis.read(audioData);
			} catch (IOException e) {
				e.printStackTrace();
				try {
					fis.close();
				} catch (IOException e1) {
					e1.printStackTrace();
					return bFlag;
				}
				return bFlag;
			}
			
			try {
				fis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			bFlag = playAudio(audioData);
		}
		
		return bFlag;
	}
	
	
	/**
	 * play audio
	 */
	public boolean playAudio(byte[] audioData)
	{
		boolean bFlag = true;
		
		if(m_IsPlaying){
			Log.e(TAG, "m_IsPlaying! Plase call stop function!");
			bFlag = false;
		}
		else if (m_AudioTrack != null){
			Log.e(TAG, "m_AudioTrack! Plase call stop function!");
			bFlag = false;
		}
		else if(audioData == null){
			Log.e(TAG, "byte[] audioData is null!");
			bFlag = false;
		}
		else{
			// Cloned so that later changes to the caller's array do not affect playback.
			m_audioData = audioData.clone();
			Log.e(TAG, "m_audioData = " + m_audioData.length);
			/* Create an AudioTrack instance to play PCM data */
			try {
				m_AudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
						KGAudioSetting.getSamplingRate(),
						AudioFormat.CHANNEL_OUT_MONO, 
						AudioFormat.ENCODING_PCM_16BIT, 
						KGAudioSetting.BUFFER_SIZE, 
						AudioTrack.MODE_STREAM
						);
				
				/* Start playing */
				m_AudioTrack.play();
			}
			catch (IllegalStateException e1) {
				// The track that failed to start is released and cleared, so a later playAudio is
				// not refused because a track is still set.
				Log.e(TAG, "IlleagleStateException in m_AudioTrack.play()");
				if (m_AudioTrack != null) {
					m_AudioTrack.release();
				}
				m_AudioTrack = null;
				return false;
			}

			
			// Set before the thread starts, because the thread's loop ends at once while the flag
			// is false.
			m_IsPlaying = true;
			
			createPlayingThreadEx();
			
			m_PlayingThread.start();
			
			if(m_AudioTrackCallback != null){
				m_AudioTrackCallback.OnStartPlaying();
			}
		}
		
		return bFlag;
	}
    
	/**
	 * stop the playing thread
	 */
	public void stopAudio()
	{
		// Does nothing when no track exists. Otherwise it waits in 100 ms steps until the player
		// thread ends, so on return the track is released and OnEndPlaying has run.
		if (m_AudioTrack != null){
			m_IsPlaying = false;
			while (m_PlayingThread.isAlive()) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					Log.e(TAG, "Error : ", e);
				}
			}
			m_PlayingThread = null;
		}
	}
}
