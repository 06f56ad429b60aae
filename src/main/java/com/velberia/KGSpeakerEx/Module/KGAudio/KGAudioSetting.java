package com.velberia.KGSpeakerEx.Module.KGAudio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import com.velberia.KGSpeakerEx.KGXFAPI;

/**
 * 录音 Setting 配置  
 * */
public class KGAudioSetting {
    /** 录音源：麦克风 MediaRecorder.AudioSource.MIC */
    public final static int AUDIO_SOURCE = MediaRecorder.AudioSource.MIC;
     
    /** 采样率 */
    private static int SAMPLING_RATE = 16000;
    public static int getSamplingRate() {
        return SAMPLING_RATE;
    }
    
    /**
     * Changes only the value read by getSamplingRate. BUFFER_SIZE keeps the value computed from
     * 16000 when the class was loaded.
     */
    public static void setSamplingRate(int samplingRate) {
        SAMPLING_RATE = samplingRate;
    }
    
    /** 
         * 选择代表频道数据的位的数目, CHANNEL_IN_MONO 和 CHANNEL_IN_STEREO, 
         * 其中 CHANNEL_IN_MONO 是可以保证在所有设备能够使用的，详细见 AudioFormat
         *   单声道 mono(说话类)  立体声 stereo(音乐类)
    */                                                  
    public final static int  CHANNEL_IN_CONFIG = AudioFormat.CHANNEL_IN_MONO;
    public final static int  CHANNEL_OUT_CONFIG = AudioFormat.CHANNEL_OUT_MONO;
    
    /**
       * 指定音频量化位数 ,在AudioFormaat中都有提供的。16bit量化得到的声音
              没有采用 8bit 的大，16bit 是目前所有普通声卡的均支持的位数
              *                          使用 EncodingFormat(AudioFormat)
              * 所有的 Android 设备支持脉冲编码调制 (PCM) 16位编码.
    */
    public final static int  AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;
    
    /**
               * 获取缓冲区大小 (以字节为单位).
               * 根据赫兹、 声道数和编码确定最小缓冲区大小所需的
                      * 要创建 AudioRecord 对象。如果该方法返回 ERROR 
              * 或 BAD_VALUE, 没有支持 AudioRecord 对象可以 
              * 根据参数创建.
    */
    public final static int  BUFFER_SIZE = AudioRecord.getMinBufferSize(
            SAMPLING_RATE, CHANNEL_IN_CONFIG, AUDIO_FORMAT);
    
    /** 录音模式: 边录边创建pcm文件, 并记录数据写时文件 */
    public static final int MODE_STREAM             = 1;
    /** 文件存储路径 **/
    public static final String SOUND_FOLDER_NAME = "/SoundRecorder";
    /** 文件前缀 **/
    public static final String SOUND_PREFIX_NAME = "REC_";
    /** 文件格式 **/
    public static final String SOUND_SUFFIX_NAME = ".pcm";
    /** 命名格式 **/
    public static final String DATE_FORMAT       = "yyyyMMdd_HHmmss";
    /** 音乐类型 */
    public static final int STREAM_MUSIC = AudioManager.STREAM_MUSIC;
    
    /** 录音存储数据.
     *      RECORD_FILE: 录音生成文件
     *      RECORD_BUFFER: 录音结果通过回调函数的 byte[] 返回
     *      RECORD_BUFFER_FILE: 录音结果存储、回调函数返回 byte[]
     *      RECORD_FILE_TO_MP3: 录音结果为 MP3 格式，并存储到文件
     * */
    public static final int RECORD_FILE = 0x1;
    /**
     * The constructor accepts models 1 to 4. CreateDataHandler relies on models 1 and 2 having the
     * same values as DATA_HANDLER_FILE and DATA_HANDLER_BUFFER.
     */
    public static final int RECORD_BUFFER = 0x2;
    public static final int RECORD_BUFFER_FILE = 0x3;
    public static final int RECORD_FILE_TO_MP3 = 0x4;

    /** 录音数据处理方式
     *      DATA_HANDLER_FILE, 写文件
     *      DATA_HANDLER_BUFFER, 回调返回 byte[] 数据
     *      DATA_HANDLER_FILE_BUFFER, 写文件 + byte[] 数据
     * */
    public static final int DATA_HANDLER_FILE = 1;
    public static final int DATA_HANDLER_BUFFER = 2;
    public static final int DATA_HANDLER_FILE_BUFFER = 3;
    
    /**
     * 添加Speex 的变量: 
     * DEFAULT_COMPRESSION: Speex音频质量
     * */
    private static int DEFAULT_COMPRESSION = 4; // 4 - 8
    /**
     * Logs on every read.
     */
    public static int getSpeexCompression() {
       Log.i(KGXFAPI.LOG_TAG, String.format(
                "get : DEFAULT_COMPRESSION=%d", DEFAULT_COMPRESSION));
        return DEFAULT_COMPRESSION;
    }
    public static void setSpeexCompression(int compression) {
        // Only 4, 6 and 8 are kept, the three values that GetDecodeFrameSize has sizes for. Any
        // other value leaves the setting as it was but is still logged.
        if( (compression == 4) || (compression == 6) || (compression == 8) ) {
            DEFAULT_COMPRESSION = compression;
        }

        Log.i(KGXFAPI.LOG_TAG, String.format(
                "set : DEFAULT_COMPRESSION=%d", DEFAULT_COMPRESSION));
    }
    
    /** LAME preference */ 
    public final static int DEFAULT_LAME_MP3_QUALITY = 7;
    /**
     * One input channel, matching CHANNEL_IN_MONO.
     */
    public final static int DEFAULT_LAME_IN_CHANNEL = 1;
    public final static int DEFAULT_LAME_MP3_BIT_RATE = 32;
}
