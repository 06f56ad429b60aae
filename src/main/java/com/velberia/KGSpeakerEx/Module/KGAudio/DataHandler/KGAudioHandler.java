/*
 * Feeds recorded 16-bit little-endian PCM chunks into the shared Speex encoder and, depending on
 * the mode chosen in Init, also hands a copy of each chunk to the recording callback. Init must
 * run first: it checks the mode, opens the output file when the mode needs one, resets the
 * encoder's buffer, and stores the mode and callback that PushData reads. UnInit fetches the
 * encoded data through KGSpeexDecoder.GetDecoderData, writes it to the file and closes the file,
 * so the file is filled only at the end.
 */
package com.velberia.KGSpeakerEx.Module.KGAudio.DataHandler;

import android.util.Log;

import com.velberia.KGSpeakerEx.Module.KGAudio.IAudioRecordCallback;
import com.velberia.KGSpeakerEx.Module.KGAudio.KGAudioRecord;
import com.velberia.KGSpeakerEx.Module.KGAudio.KGAudioSetting;
import com.velberia.KGSpeakerEx.Module.KGAudio.KGAudioSpeex;
import com.velberia.KGSpeakerEx.Module.KGAudio.KGSpeexDecoder;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class KGAudioHandler implements IDataHandler
{
	private static final String TAG = KGAudioRecord.class.getSimpleName();
	
	protected FileOutputStream m_outBuffer = null;
	protected IAudioRecordCallback m_audioRecordCallback = null;
	/**
	 * -1 means not initialised; PushData drops all data until Init succeeds and stores a valid
	 * mode.
	 */
	protected int m_Module = -1;

	/**
	 * Returns false on any failure and then leaves the mode and callback at their previous values;
	 * if the file cannot be opened, m_outBuffer keeps its previous value too.
	 */
	public boolean Init(int nModule, IAudioRecordCallback audioRecordCallback, String strFileFullname) {
		boolean bFlag = false;
		
		if(audioRecordCallback == null) {
			Log.e(TAG, "audioRecordCallback is null!");
			return bFlag;
		}
		
		// valid modes are 2, 1 and 3; only mode 2 works without an output file
		if(!(nModule == KGAudioSetting.DATA_HANDLER_BUFFER || 
			nModule == KGAudioSetting.DATA_HANDLER_FILE ||
			nModule == KGAudioSetting.DATA_HANDLER_FILE_BUFFER)) {
			Log.e(TAG, "nModel is illegal!");
			return bFlag;
		}
		else if(nModule != KGAudioSetting.DATA_HANDLER_BUFFER) {
			if(strFileFullname == null || strFileFullname.equals("")){
				Log.e(TAG, "fileFullName is null or empty!");
				return bFlag;
			}
			else {
				try {
					// FileOutputStream(String) truncates an existing file of that name.
					m_outBuffer = new FileOutputStream(strFileFullname);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					return bFlag;
				}
			}
		}
		
		// Each recording starts the encoder's buffer afresh; it keeps the recording after UnInit.
		KGAudioSpeex.getInstance().ResetBuffer();
		m_Module = nModule;
		m_audioRecordCallback = audioRecordCallback;
		bFlag = true;
		
		return bFlag;
	}
    
	/**
	 * Writes the encoded frames (each a 2-byte little-endian length and the frame) to the output
	 * file if one was opened, and closes it.
	 */
	public void UnInit() {
		if(m_outBuffer != null) {
			try {
				m_outBuffer.write(KGSpeexDecoder.GetDecoderData());
				m_outBuffer.close();
			} catch (IOException e) {
				e.printStackTrace();
				// m_outBuffer is only non-null after Init has passed the callback check, so the
				// callback is set here.
				m_audioRecordCallback.OnError(IAudioRecordCallback.ERR_UNKOWN);
			}       			
		}   
	}
	
	public void PushData(byte[] buffer, int bufferReadResult)
	{
		// Chunks that arrive before Init, or with a null buffer or no bytes read, are ignored.
		if( buffer == null 			||
			bufferReadResult <= 0	||
			m_Module == -1)
		{
			return;
		}
		else {
			Log.d("KGAudioHandler", String.format("in KGAudioHandler. m_Module = %d",  m_Module));
			if(m_Module == KGAudioSetting.DATA_HANDLER_BUFFER){
				// bufferReadResult counts bytes, so 320 bytes give 160 samples; an odd trailing
				// byte is not encoded.
				short[] samples  = new short[bufferReadResult / 2];

				ByteBuffer.wrap(buffer).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(samples);
				
				KGAudioSpeex.getInstance().EncodeEx(samples);
				
				// The callback gets only the bytes actually read, as a new array, not the whole
				// reusable buffer.
				m_audioRecordCallback.OnRecordingBuffer(Arrays.copyOf(buffer, bufferReadResult));
			}
			
			// File mode only encodes: no copy reaches the callback, and the encoded bytes reach
			// the file in UnInit.
			if(m_Module == KGAudioSetting.DATA_HANDLER_FILE && m_outBuffer != null){
				
				short[] samples  = new short[bufferReadResult / 2];
				ByteBuffer.wrap(buffer).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(samples);
				KGAudioSpeex.getInstance().EncodeEx(samples);
			}	

			if(m_Module == KGAudioSetting.DATA_HANDLER_FILE_BUFFER && m_outBuffer != null){
				short[] samples  = new short[bufferReadResult / 2];
				ByteBuffer.wrap(buffer).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(samples);
				KGAudioSpeex.getInstance().EncodeEx(samples);
				
				m_audioRecordCallback.OnRecordingBuffer(Arrays.copyOf(buffer, bufferReadResult));
			}
		}
	}
    
}
