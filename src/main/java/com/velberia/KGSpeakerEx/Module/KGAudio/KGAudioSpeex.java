package com.velberia.KGSpeakerEx.Module.KGAudio;

import com.velberia.KGSpeakerEx.KGAudioEngin;

import java.nio.ShortBuffer;

/**
 * Speex 编码和解码
 * */
public class KGAudioSpeex {
	
    private static volatile KGAudioSpeex m_instance = null;
    
    private KGSpeexEncoder       m_KGSpeexEncoder = null;
    private KGSpeexDecoder       m_KGSpeexDecoder = null;
    private ShortBuffer          rawFrameHolder   = null;
    
    /**
     * Lazy singleton. The frame holder is allocated here, after construction, because its size
     * comes from the encoder.
     */
    public static KGAudioSpeex getInstance() {
        if (m_instance == null) {
            synchronized(KGAudioEngin.class) {
                if (m_instance == null) {
                    KGAudioSpeex instance = new KGAudioSpeex();
                    instance.rawFrameHolder = ShortBuffer.allocate(instance.GetEncodeFrameSize());
                    m_instance = instance;
                }
            }
        }

        return m_instance;
    }
    
    /**
     * Speex 编码和解码 构造函数
     * */
    public KGAudioSpeex() {
        // Rate and compression are read once, when the object is built.
        m_KGSpeexEncoder = new KGSpeexEncoder(KGAudioSetting.getSamplingRate(), 
                KGAudioSetting.getSpeexCompression());
        m_KGSpeexDecoder = new KGSpeexDecoder(KGAudioSetting.getSamplingRate());
    }
    
    /**
     * 解码（一次调用解码一帧数据）
     * 
     * @param bytesTemp
     *            需要解析的 byte[]
     * @return if bytesTemp.length is bounds, full cut.
     * *** NOTE: bytesTemp，本函数不管，必须保证输入的 byte[] 为一个或者多个 frame.
     */
    public short[] Decode(byte[] bytesTemp) {
        return m_KGSpeexDecoder.decode(bytesTemp);
    }
    
    /**
     * 调用解码，支持任意长度的数据流输入，可能有丢帧，但发生几率一般来说是在0.1%以下
     * @param bytesTemp 任意长度的数据流
     * @return 解码后拼接在一起的数据
     */
    public short[] DecodeEx(byte[] bytesTemp) {
    	// Cuts the input into compressed frames of GetDecodeFrameSize bytes, with the last frame
    	// taking the rest. For example, at compression 4, 50 bytes give frames of 20, 20 and 10.
    	short [] shorts = null;
    	byte []frame = null;
        
        // 分割包：每次截去一包给 Decode 函数解码。
        int iFrameSize = GetDecodeFrameSize();
        int readSize = 0;
        int len = bytesTemp.length;
        while (readSize < len) {
            // 不足一包数据
        		if( readSize + iFrameSize >= len  ) {
        			int leave = len - readSize;
        			frame = new byte [leave];
                System.arraycopy(bytesTemp, readSize, frame, 0, leave);
        		} else {
        			frame = new byte [iFrameSize];
                System.arraycopy(bytesTemp, readSize, frame, 0, iFrameSize);
        		}
        		
            short []tos = Decode(frame);
            if( null != tos ) {
                // Each decoded frame is appended by copying everything into a new array.
                if( null != shorts ) {
                    short []temp = new short[shorts.length];
                    System.arraycopy(shorts, 0, temp, 0, temp.length);
                    shorts = new short[temp.length + tos.length];
                    System.arraycopy(temp, 0, shorts, 0, temp.length);
                    System.arraycopy(tos, 0, shorts, temp.length, tos.length);
                } else {
                    shorts = tos;
                }
            } 
            // a frame that fails to decode is skipped
            readSize += frame.length;
        }
        
        return shorts;
    }
    
    /**
     * 编码 （一次调用编码一帧数据）
     * @param shortsTemp
     *            需要编码的 short[]
     * @return if bytesTemp.length is bounds, full cut
     * *** NOTE: shortsTemp, 本函数不管, 必须保证输入的 short[] 为一个或者多个 frame.
     */
    public int Encode(short[] shortsTemp) {
        return m_KGSpeexEncoder.encode(shortsTemp);
    }
    
    /**
     * 调用编码，支持任意长度的数据流输入
     * @param shortTemp 任意长度字段流
     * @return 编码帧的 byte 长度
     */
    public int EncodeEx(short[] shortTemp) {
       // Samples collect in rawFrameHolder across calls, and a partial frame waits there for the
       // next call. With a 320-sample frame, 500 samples encode one frame and leave 180 buffered.
       // Returns only the bytes encoded during this call.
       int encodeBytes = 0;

        // 需要编码的 short[] 的长度。
        int readSize = 0;
        int iReadLen  = shortTemp.length;
        
        // 分割包：填满一帧后交给 Encode 函数编码。
        int iFrameSize = 0;
        while( readSize < iReadLen )
        {
            iFrameSize = rawFrameHolder.remaining();
            if ( (iReadLen - readSize) < rawFrameHolder.remaining() ) {
                iFrameSize = (iReadLen - readSize);
            }

            rawFrameHolder.put(shortTemp, readSize, iFrameSize);
            readSize   = readSize + iFrameSize;
            if (rawFrameHolder.remaining() == 0) {
                // Encodes the whole backing array, then rewinds for the next frame.
                encodeBytes += Encode(rawFrameHolder.array());
                rawFrameHolder.position(0);
            }
        }

        return encodeBytes;
    }
    
    /**
     * Speex 解码时，单次压缩帧的长度（根据 speex 的压缩比来获取）
     * @return Compression 压缩比
     */
    public int GetDecodeFrameSize() {
    		// Compressed bytes per frame for each allowed quality: 4 gives 20, 6 gives 28, and 8
    		// gives 38 in narrowband (8000 Hz); wideband (16000 Hz) frames are 32, 52 and 70. Any
    		// other value falls back to the encoder frame size.
    		int iCompression = KGAudioSetting.getSpeexCompression();
    		int iFrameSize = 0;
    		boolean bWide = m_KGSpeexEncoder.rate >= 16000;
    		
    		switch( iCompression ) {
    		case 4:
    			iFrameSize = bWide ? 32 : 20;
    			break;
    		case 6:
    			iFrameSize = bWide ? 52 : 28;
    			break;
    		case 8:
    			iFrameSize = bWide ? 70 : 38;
    			break;
    	    default:
    	    	iFrameSize = GetEncodeFrameSize();
    	    	break;
    		}
    	
    		return iFrameSize;
    }
    
    /**
     * Speex 编码时，单次压缩帧的长度
     * @return Encode 压缩比
     */
    public int GetEncodeFrameSize() {
        return m_KGSpeexEncoder.getFrameSize();
    }
    
    /**
     * 编码 byte 缓存区重置
     * */
    public void ResetBuffer() {
        m_KGSpeexEncoder.ResetBuffer();
    }
    
    /**
     * Speex 编码质量重置，并重置内嵌 speex 编码库
     * 备注: 每调用 GetEncodeFrameSize()。都调用本函数，或者设置了 SpeexCompression
     */
    public void ResetQuality() {
        // Reallocating the holder discards any partly filled frame.
        m_KGSpeexEncoder.ResetQuality();
        // 重新设置 m_instance 对象的 rawFrameHolder
        rawFrameHolder = ShortBuffer.allocate(m_instance.GetEncodeFrameSize());
    }
}
