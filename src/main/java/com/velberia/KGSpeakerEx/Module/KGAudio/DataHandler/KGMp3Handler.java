/*
 * Encodes recorded 16-bit little-endian PCM into MP3 with the shared LAME wrapper and writes each
 * encoded chunk straight to a file. Init checks the mode, opens the file when the mode is not
 * buffer-only, sizes the MP3 output buffer and initialises LAME. PushData encodes and writes only
 * in file mode. UnInit flushes LAME's remaining bytes, closes the file and shuts LAME down. Unlike
 * in the parent, no copy of the data reaches the callback and the Speex encoder is not used.
 */
package com.velberia.KGSpeakerEx.Module.KGAudio.DataHandler;

import android.util.Log;

import com.velberia.KGSpeakerEx.Module.KGAudio.IAudioRecordCallback;
import com.velberia.KGSpeakerEx.Module.KGAudio.KGAudioRecord;
import com.velberia.KGSpeakerEx.Module.KGAudio.KGAudioSetting;
import com.velberia.KGSpeakerEx.Module.KGAudio.KGLameMp3;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class KGMp3Handler extends KGAudioHandler
{
	private static final String TAG = KGAudioRecord.class.getSimpleName();
	
	/**
	 * Declared again here, so this class's methods read and write these fields and not the ones
	 * KGAudioHandler's own methods use.
	 */
	protected FileOutputStream m_outBuffer = null;
	protected IAudioRecordCallback m_audioRecordCallback = null;
	protected int m_Module = -1;

	/**
	 * Set only after LAME init succeeds; it guards both the flush and the close in UnInit.
	 */
	private boolean m_bInitLameMp3 = false;
	byte[] m_byMp3Buffer = null;
	
	public boolean Init(int nModule, IAudioRecordCallback audioRecordCallback, String strFileFullname) {
		boolean bFlag = false;
		
		if(audioRecordCallback == null) {
			Log.e(TAG, "audioRecordCallback is null!");
			return bFlag;
		}
		
		// valid modes are 2, 1 and 3; only mode 2 works without an output file
		if( !(nModule == KGAudioSetting.DATA_HANDLER_BUFFER || 
				nModule == KGAudioSetting.DATA_HANDLER_FILE ||
				nModule == KGAudioSetting.DATA_HANDLER_FILE_BUFFER)
			) {
			Log.e(TAG, "nModel is illegal!");
			return bFlag;
		}
		
		if(nModule != KGAudioSetting.DATA_HANDLER_BUFFER){
			if(strFileFullname == null || strFileFullname.equals("")){
				Log.e(TAG, "fileFullName is null or empty!");
				return bFlag;
			}
			else {
				try {
					m_outBuffer = new FileOutputStream(strFileFullname);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					return bFlag;
				}
			}
		}
		
		m_Module = nModule;
		m_audioRecordCallback = audioRecordCallback;
		
		// Sized by the usual LAME worst-case rule of 1.25 times the input plus 7200 bytes; encode
		// and flush both write into this one buffer.
		m_byMp3Buffer =  new byte[(int)(7200 + (KGAudioSetting.BUFFER_SIZE * 1.25))];
		// libmp3lame 初始化
		try {
			// Input and output sample rates are the same, so LAME does not resample. If init
			// throws, Init returns false and m_bInitLameMp3 stays false.
			KGLameMp3.getInstance().init(KGAudioSetting.getSamplingRate(),
					KGAudioSetting.DEFAULT_LAME_IN_CHANNEL,
					KGAudioSetting.getSamplingRate(),
					KGAudioSetting.DEFAULT_LAME_MP3_BIT_RATE,
					KGAudioSetting.DEFAULT_LAME_MP3_QUALITY);
		} catch (Exception e) {
			return bFlag;
		}
		
		m_bInitLameMp3 = true;
		
		bFlag = true;
		
		return bFlag;
	}
    
	
	public void PushData(byte[] buffer, int bufferReadResult)
	{
		// Nothing is encoded without an open file, so buffer-only mode never reaches the encoder.
		if( buffer == null 			||
			bufferReadResult <= 0	||
			m_outBuffer == null ||
			m_Module == -1)
		{
			return;
		}
		else {
			try {
				// only mode 1 encodes the recorded data to MP3
				if(m_Module == KGAudioSetting.DATA_HANDLER_FILE){
					
					short[] samples = new short[bufferReadResult / 2];
					ByteBuffer.wrap(buffer).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(samples);
				
					// The same array is passed as both left and right input, with bufferReadResult
					// / 2 samples; for example, 4096 bytes give 2048 samples.
					int ncMP3 = KGLameMp3.getInstance().encode(samples, samples, bufferReadResult/2, m_byMp3Buffer); 

					// A result of zero or less means LAME produced no output for this chunk, and
					// nothing is written.
					if (0 < ncMP3)
					{
						m_outBuffer.write(m_byMp3Buffer, 0, ncMP3);
					}
					else
					{
						Log.e(TAG, "Lame encoded size: " + ncMP3);
						return;
					}
				}	
			} catch (IOException e) {
				e.printStackTrace();
				// the failure reaches the recorder's callback, and no later chunk is written
				m_audioRecordCallback.OnError(IAudioRecordCallback.ERR_UNKOWN);
				m_Module = -1;
			}
		}
	}
	
	
	public void UnInit() {
		// Flushes only when both a file and an initialised encoder exist; the flushed tail is the
		// last MP3 data the file gets.
		if(m_outBuffer != null && m_bInitLameMp3) {
			int ncFlush = KGLameMp3.getInstance().flush(m_byMp3Buffer);   
			if(0 < ncFlush){
				try {
					m_outBuffer.write(m_byMp3Buffer, 0, ncFlush);
				} catch (IOException e) {
					e.printStackTrace();
					m_audioRecordCallback.OnError(IAudioRecordCallback.ERR_UNKOWN);
				}
			}
		}
		if(m_outBuffer != null) {
			try {
				m_outBuffer.close();
			} catch (IOException e) {
				// A failure to close is only logged and is not reported to the callback.
				e.printStackTrace();
			}       			
		}
		if(m_bInitLameMp3) {
			KGLameMp3.getInstance().close();
			// Resetting the flag keeps a second UnInit from closing LAME again.
			m_bInitLameMp3 = false;
		}
	}
}
