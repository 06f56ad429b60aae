/*
 * Records microphone audio with Android AudioRecord on a background thread and sends each block to
 * a data handler chosen by the record model. startRecording works out the output file, opens and
 * starts the recorder, sets the volatile recording flag, and then starts the thread. The thread
 * reads blocks of BUFFER_SIZE bytes, reports the volume through KGCallBack, pushes the data to the
 * handler, and stores the elapsed time. stopRecording clears the flag, waits for the thread to
 * end, releases the recorder and reports that time. Errors go to the IAudioRecordCallback, and a
 * recorder that is still set makes any new start fail until stopRecording runs.
 */
package com.velberia.KGSpeakerEx.Module.KGAudio;

import android.content.Context;
import android.media.AudioRecord;
import android.util.Log;

import com.velberia.KGSpeakerEx.CallBack.KGCallBack;
import com.velberia.KGSpeakerEx.Module.KGAudio.DataHandler.IDataHandler;
import com.velberia.KGSpeakerEx.Module.KGAudio.DataHandler.KGAudioHandler;
import com.velberia.KGSpeakerEx.Module.KGAudio.DataHandler.KGMp3Handler;
import com.velberia.KGSpeakerEx.Module.XF.KGXF;
import com.velberia.KGSpeakerEx.Util.KGVolumeUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Android 录音封装组件
 * 支持两种模式：1、记录并存储成 pcm 文件; 2、不存储文件, 以数据 byte[] 的形式传给回调处理函数
 * */

public class KGAudioRecord 
{
    private static final String TAG = "KGAudioRecord";
    
    /** 采集声音线程 */
    private Thread         m_RecordingThread          = null;
    /** 录音对象 */
    private AudioRecord    m_AudioRecord              = null;
    /** 是否开始录音：是否已经调用了 startRecording() */
    private volatile boolean m_IsRecording            = false;
    /** 录制的数据 */
    private byte []        m_AudioData                = null;
    /** 录制模式 */
    private int            m_RecordModel              = 0;
    /** 录音回调 */
    private IAudioRecordCallback m_AudioRecordCallback = null;
    /** 录音文件路径 */
    private String         m_FilePath                 = null;
    
    /** 上下文 */
    private Context        m_context                  = null;
    
    /** 录音最后一次录制时间 */
    private long           m_lLastElapsedTime         = 0;

    /**
     * 构造函数
     * @param context 上下文环境
     * @param model 录音存储模式。支持两种模式：1、记录并存储成 pcm 文件; 2、不存储文件, 以数据 byte[]
     *              的形式传给回调函数处理. 详细可以查看  KGAudioSetting 类的常量
     * @param audioRecordCallback 录音回调接口类 
     * */
    public KGAudioRecord(Context context, int model,
            IAudioRecordCallback audioRecordCallback) 
    {
        // On invalid arguments the constructor only logs, so m_context stays null and every later
        // startRecording returns false. The model must be 1 to 4, that is RECORD_FILE through
        // RECORD_FILE_TO_MP3.
        if( (null == context) ) {
            Log.e(TAG, "context is null!");
        } else if ( (model <= 0) || (model > KGAudioSetting.RECORD_FILE_TO_MP3) ) {
            Log.e(TAG, "RecordModel error!");
        } else {
            // A null callback is still accepted; each direct call to it in this class checks for
            // null first, so those events are simply dropped.
            if( null == audioRecordCallback ) {
                Log.e(TAG, "audioRecordCallback is null!");
            }
            
            m_AudioRecordCallback = audioRecordCallback;
            m_RecordModel = model;
            m_context     = context;
        }
    }
    
    /**
     * 录音数据统一处理模块选择
     * @param defineTypes 录音存储模式, 详细见: KGAudioSetting. RECORD_XXX
     * */
    private IDataHandler CreateDataHandler(int defineTypes)
    {
        boolean isInit = false;
        IDataHandler ret = null;
        
        // The model picks the handler. RECORD_FILE (1) and RECORD_BUFFER (2) give a KGAudioHandler
        // in file mode or buffer mode, and RECORD_FILE_TO_MP3 (4) gives a KGMp3Handler in file
        // mode. Any other value, which after the constructor's check can only be
        // RECORD_BUFFER_FILE (3), gives a KGAudioHandler in file-plus-buffer mode.
        if( KGAudioSetting.DATA_HANDLER_FILE == defineTypes ) {
            ret = new KGAudioHandler();
            isInit = ret.Init(KGAudioSetting.DATA_HANDLER_FILE, 
                    m_AudioRecordCallback, m_FilePath);
        } else if( KGAudioSetting.RECORD_FILE_TO_MP3 == defineTypes ) {
            ret = new KGMp3Handler();
            isInit = ret.Init(KGAudioSetting.DATA_HANDLER_FILE, 
                    m_AudioRecordCallback, m_FilePath);
        } else if( KGAudioSetting.DATA_HANDLER_BUFFER == defineTypes ) {
            ret = new KGAudioHandler();
            isInit = ret.Init(KGAudioSetting.DATA_HANDLER_BUFFER, 
                    m_AudioRecordCallback, m_FilePath);
        } else {
            ret = new KGAudioHandler();
            isInit = ret.Init(KGAudioSetting.DATA_HANDLER_FILE_BUFFER, 
                    m_AudioRecordCallback, m_FilePath);
        }
        
        // If Init fails, the handler is dropped and null is returned, and the recording thread
        // then exits before reading any audio.
        if( false == isInit ) {
            ret = null;
        }
        
        return ret;
    }
    
    /**
     * 录音数据统一处理模块销毁
     * */
    private void DestroyDataHandler(IDataHandler pIDataHandler) 
    {
        if( null != pIDataHandler ) {
            pIDataHandler.UnInit();
        }
    }
    
    /** 创建录音采集线程 */
    private void createRecordingThread() {
        // Only builds the thread; startRecording starts it right after setting m_IsRecording, so
        // the loop's first check already sees true.
        m_RecordingThread = new Thread(new Runnable() {
            @Override
            public void run() {
                long lStartTime = 0;
                long lEndTime = 0;
                int  readLen  = 0;
                int  totalReadLen = 0;
                IDataHandler pIDataHandler = null;
                int  iVolume = 0;
                
                // Cleared first because the early returns below skip the timing at the end. For a
                // session whose handler could not be created, or that hit a read error,
                // stopRecording then reports 0.
                m_lLastElapsedTime = 0;
                lStartTime = System.currentTimeMillis();

                try {
                    // The handler is created on the recording thread and uses m_RecordModel and
                    // m_FilePath, which startRecording has already set.
                    pIDataHandler = CreateDataHandler(m_RecordModel);
                    if( null == pIDataHandler ) {
                        Log.e(TAG, "Error By CreateDataHandler Call!");
                        return;
                    }
                    
                    // Loops until stopRecording clears the volatile flag. Each pass blocks in read
                    // for up to BUFFER_SIZE bytes into the single shared m_AudioData array, so the
                    // next read overwrites what was just pushed.
                    while (true == m_IsRecording) {
                        // 调用 AudioRecord 的 read 函数读取数据到 m_AudioData[]
                        readLen = m_AudioRecord.read(m_AudioData, 0, KGAudioSetting.BUFFER_SIZE);
                        // Either error code ends the session as ERR_NO_PERMISSION_RECORD_AUDIO;
                        // the finally block below still uninitialises the handler.
                        if (readLen == AudioRecord.ERROR_BAD_VALUE
                                || readLen == AudioRecord.ERROR_INVALID_OPERATION) {
                            Log.e(TAG, "Error reading audio data!");
                            if( null != m_AudioRecordCallback ) {
                                m_AudioRecordCallback.OnError(IAudioRecordCallback.ERR_NO_PERMISSION_RECORD_AUDIO);
                            }
                            return;
                        }
                        
                        // Reads that return zero bytes are ignored. Only positive counts add to
                        // totalReadLen, get their volume measured and are pushed to the handler.
                        if( readLen > 0 ) {
                            totalReadLen += readLen;
                            Log.e(TAG, String.format("read len : %d", readLen));
                            // The volume is computed over only the readLen valid bytes, and a
                            // result of 0 sends no volume message.
                            iVolume = KGVolumeUtil.computeVolume(m_AudioData, readLen);
                            if( iVolume > 0 ) {
                                KGCallBack.KGSendMessage("MODULE_ON_RECORD_CHANGED_VOLUME", String.valueOf(iVolume));
                            }
                            pIDataHandler.PushData(m_AudioData, readLen);
                        }
                    }
                    
                    // If not a single byte arrived before the flag was cleared,
                    // ERR_EMPTY_AUDIO_CONTENT is reported, even though the loop itself ended
                    // normally.
                    if( totalReadLen < 1 ) {
                        if( null != m_AudioRecordCallback ) {
                            m_AudioRecordCallback.OnError(IAudioRecordCallback.ERR_EMPTY_AUDIO_CONTENT);
                        }
                    }
                    
                    // 不再录音, 停止
                } catch (Exception e) {
                    // An exception stops the reading but, unlike the early returns, still falls
                    // through to the timing code after the finally block.
                    Log.e(TAG, "createRecordingThread() ", e);
                } finally {
                    // Runs on every exit path, including the early returns, so a handler that was
                    // created is always uninitialised.
                    if( null != pIDataHandler ) {
                        DestroyDataHandler(pIDataHandler);
                    }
                }

                // The elapsed time is wall-clock milliseconds from the start of the thread to its
                // end. For example, a start at 1000 and an end at 4500 give 3500, which
                // stopRecording reads after waiting for the thread.
                lEndTime = System.currentTimeMillis();
                m_lLastElapsedTime = (lEndTime - lStartTime);
            }
        });
    }
    
    @Override
    protected void finalize() {}

    /**
     * 生成录音文件
     * @param strPath 路径
     * @param strName 文件名称
     * @return  返回对应的文件, 若返回 null 说明 生成文件失败
     */
    private File generateAudioFile(String strPath, String strName) 
    {
        // Returns null on failure: no context, a directory that cannot be created, or an explicit
        // name that already exists.
        File retFile = null;
        
        // The do-while(false) lets each failure break out to the single return below.
        do {
            if( null == m_context ) {
                Log.e(TAG, "m_context is null!");
                break;
            }
            
            // A null path defaults to the app's files directory plus SOUND_FOLDER_NAME.
            if( null == strPath ) {
                strPath = m_context.getFilesDir().getAbsolutePath() + KGAudioSetting.SOUND_FOLDER_NAME;
            }
            
            File pathFile = new File(strPath);
            if( (false == pathFile.exists()) ) {
                if( false == pathFile.mkdirs() ) {
                    Log.e(TAG, "Error failed to create_dir");
                    break;
                }
            }
            
            // An explicit name is used exactly as given, with no prefix or suffix added.
            if( null != strName ) {
                retFile = new File(pathFile, strName);
                if( retFile.exists() ) {
                    Log.e(TAG, "file ["+strName+"] is not exist!");
                    retFile = null;
                    break;
                }
                
                break;
            }
            
            // 时间转换
            SimpleDateFormat df = new SimpleDateFormat(
                    KGAudioSetting.DATE_FORMAT, Locale.ENGLISH);
            // REC_+时间格式.pcm
            String timestamp = df.format(new Date());
            // Generated names follow the pattern SOUND_PREFIX_NAME, then the current time in
            // DATE_FORMAT, then SOUND_SUFFIX_NAME, e.g. REC_<yyyyMMdd_HHmmss>.pcm.
            retFile = new File(pathFile, KGAudioSetting.SOUND_PREFIX_NAME + timestamp
                    + KGAudioSetting.SOUND_SUFFIX_NAME);
             
            // On a name clash a counter is appended: REC_<stamp>_1.pcm, then _2, and so on until a
            // free name is found. This keeps two starts within the same second from sharing a
            // file.
            int iCount = 1;
            // 如果存在  则修改
            while (retFile.exists()) {
                int renameCount = iCount++;
                String timestampEx = timestamp + "_" + String.valueOf(renameCount);
                retFile = new File(pathFile, KGAudioSetting.SOUND_PREFIX_NAME + 
                        timestampEx + KGAudioSetting.SOUND_SUFFIX_NAME);
            }
        } while(false);
        
        return retFile;
    }
    
    /** 获取录音文件的路径 */
    public String getRecordFileName() {
        return m_FilePath;
    }
    
    /** 判断是否正在录音 */
    public boolean isRecording() {
        return m_IsRecording;
    }
    
    /**
     * 开始录音。
     *
     * @param strPath               存储路径（若为null，则为应用私有目录下的 SoundRecorder/）
     * @param strName               存储文件的名字 （若为null，则为当前时间命名）
     *
     * @return                      返回true表示成功，false表示失败
     */
	public boolean startRecording(String strPath, String strName)
    {
		// The three checks below reject a start while a previous session has not been stopped, or
		// when the constructor rejected its arguments. Each returns false without changing any
		// state.
		boolean bRetRecording = true;
		File recordFile = null;

        if (m_AudioRecord != null) {
            Log.e(TAG, "Recording! Plase call stopRecording function!");
            bRetRecording = false;
        } else if (m_IsRecording) {
            Log.e(TAG, "m_IsRecording! Plase call stopRecording function!");
            bRetRecording = false;
        } else if (null == m_context) {
            Log.e(TAG, "m_context is null!");
            bRetRecording = false;
        } else {
        		// Buffer-only mode ignores the requested name, so a timestamped file path is still
        		// generated and stored in m_FilePath.
        		if( KGAudioSetting.RECORD_BUFFER == m_RecordModel ) {
        			strName = null;
        		}
        		
            try {
                recordFile = generateAudioFile(strPath, strName);
                if( null == recordFile ) {
                    return false;
                }
            } catch (Exception e) {
                Log.e(TAG, "generateAudioFile() error", e);
                return false;
            }
            // m_FilePath must be set before the thread is created, because CreateDataHandler reads
            // it there.
            m_FilePath = recordFile.getAbsolutePath();
            Log.e(TAG, String.format("record : %s", m_FilePath));
            
            // 录音 判断vphone
            long start = System.currentTimeMillis();
            // The recorder's internal buffer is twice BUFFER_SIZE, the minimum from
            // getMinBufferSize, while each read in the loop takes at most BUFFER_SIZE bytes.
            m_AudioRecord = new AudioRecord(KGAudioSetting.AUDIO_SOURCE,
                KGAudioSetting.getSamplingRate(), KGAudioSetting.CHANNEL_IN_CONFIG,
                    KGAudioSetting.AUDIO_FORMAT, (KGAudioSetting.BUFFER_SIZE * 2));

            // Allocated once per session and reused by every read on the recording thread.
            m_AudioData = new byte[KGAudioSetting.BUFFER_SIZE];
            try {
                m_AudioRecord.startRecording();
                // A start that blocks for over 30000 ms sets the VPhone flag, releases the recorder
                // and reports failure. While that flag is set, stopRecording returns at once.
                long elapsed = System.currentTimeMillis() - start;
                if (elapsed > 30000) {
                    KGXF.m_isVPhone = true;
                    m_AudioRecord.release();
                    m_AudioRecord = null;
                    return false;
                }
            } catch (Exception e) {
                // Releasing and clearing the recorder lets a later startRecording try again.
                m_AudioRecord.release();
                m_AudioRecord = null;
                Log.e(TAG, "startRecording : error.");
                if( null != m_AudioRecordCallback ) {
                    m_AudioRecordCallback.OnError(IAudioRecordCallback.ERR_NO_PERMISSION_RECORD_AUDIO);
                }
                return false;
            }
           
            // 若需要中途停止录音，可调用m_AudioRecord.stop()
            m_IsRecording = true;
            // OnStartRecording fires on the caller's thread before the recording thread exists, so
            // it always comes before any error or data reported by that thread.
            if( null != m_AudioRecordCallback ) {
                m_AudioRecordCallback.OnStartRecording();
            }
            createRecordingThread();
            m_RecordingThread.start();
        }
		
        return bRetRecording;
    }

	/**
	 * 停止录音
	 */
    public void stopRecording() 
    {
    		if( KGXF.m_isVPhone ) {
    			return;
    		}
    		
    		// Clearing the flag first lets the recording loop finish its current read and exit.
    		m_IsRecording = false;
        
        // With no recorder set, either because recording never started or because the start
        // failed, the wait, the release and OnEndRecording are all skipped.
        if ( null != m_AudioRecord ) {
            if ( null != m_RecordingThread ) {
                // 等待线程运行结束
                while (true == m_RecordingThread.isAlive()) {
                    // Polls every 100 ms until the thread ends; an interrupt is only logged and
                    // the polling goes on.
                    try {
 					       Thread.sleep(100);
 				    } catch (InterruptedException e) {
 					       Log.e(TAG, "Error : ", e);
 				    }
                }
            }
            
            // 释放录音对象
            if (m_AudioRecord.getState() != AudioRecord.STATE_UNINITIALIZED) {
                m_AudioRecord.release();
                m_AudioRecord = null;
            }
            
            // 把录音线程设置为null
            m_RecordingThread = null;
            
            // 通知录音结束
            if( null != m_AudioRecordCallback ) {
                // Reports the time stored by the recording thread, which is 0 when that thread
                // returned early.
                m_AudioRecordCallback.OnEndRecording(m_lLastElapsedTime);
            }
        }
        
        // If no file exists at the stored path, m_FilePath is cleared, so getRecordFileName
        // returns null afterwards.
        if ( null != m_FilePath ) {
            File f = new File(m_FilePath);
            if (false == f.exists()) {
                m_FilePath = null;
            }
        }
    }
}
