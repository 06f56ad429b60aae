/*
 * Defines the events a recorder reports to its owner: start, end with the elapsed time, error
 * codes, and recorded data. The data arrives either as bytes or as a file path, through two
 * overloads of OnRecordingBuffer. The nested ErrorCodeTransform turns the error constants below
 * into Chinese descriptions.
 */
package com.velberia.KGSpeakerEx.Module.KGAudio;

/** 
 * @Title: IAudioRecordCallback.java 
 */
public interface IAudioRecordCallback
{

    /** 开始录音 */
    void OnStartRecording();

    /** 结束录音 */
    void OnEndRecording(long lRecordTime);
    
    /** 错误回调 */
    void OnError(int iErrorCode);
    
    /** 录音数据 */
    void OnRecordingBuffer(byte []abAudioData);
    
    /** 录音文件路径 */
    void OnRecordingBuffer(String strAudioFilePath);
    
    static public class ErrorCodeTransform 
    {
        /** 将错误码转换为错误描述 */
        static public String getDescript(int iErrorCode) {
            String strErrorDescript = "未知错误";
            
            // Codes without a case, such as ERR_EMPTY_AUDIO_CONTENT (1002), keep the default
            // description set above.
            switch(iErrorCode) {
            case ERR_NO_PERMISSION_RECORD_AUDIO:
                strErrorDescript = "没有说话或请检查是否开启录音权限";
                break;
            case ERR_UNKOWN:
                strErrorDescript = "未知错误";
                break;
            }
            
            return strErrorDescript;
        }
    }
    
    
    /** 无法启动录音权限问题 */
    public static final int ERR_NO_PERMISSION_RECORD_AUDIO = 1001;
    /** 未知错误 */
    public static final int ERR_UNKOWN = 1000;
    /** 录音数据为空 */
    public static final int ERR_EMPTY_AUDIO_CONTENT = 1002;
}
