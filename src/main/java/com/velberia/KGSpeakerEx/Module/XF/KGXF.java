/*
 * Wraps the iFlytek cloud SDK for speech-to-text and text-to-speech, feeding the recognizer from
 * KGAudioRecord instead of the SDK's own microphone. Init must run first: it builds the SDK
 * parameter string, creates the synthesizer, recognizer and recorder, and uploads a user lexicon.
 * Public calls and recorder callbacks are each submitted to one single-thread executor, so
 * playback control, session start/stop and audio writes run in submission order on one worker. A
 * session starts in DoSpeechRecognize, streams recorder buffers through write2xf, ends when the
 * SDK reports end of speech, and delivers the joined text to IKGXFSdkCallback.OnGetText; status,
 * volume and errors go out as KGCallBack messages.
 */
package com.velberia.KGSpeakerEx.Module.XF;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.iflytek.cloud.LexiconListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.SynthesizerListener;
import com.velberia.KGSpeakerEx.CallBack.KGCallBack;
import com.velberia.KGSpeakerEx.Module.KGAudio.IAudioRecordCallback;
import com.velberia.KGSpeakerEx.Module.KGAudio.KGAudioRecord;
import com.velberia.KGSpeakerEx.Module.KGAudio.KGAudioSetting;
import com.velberia.KGSpeakerEx.Module.KGAudio.KGAudioSpeex;

import java.io.File;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KGXF implements IAudioRecordCallback {
    private Context m_oContext = null;

    private SpeechUtility m_oSpeechUtility = null;
    private IKGXFSdkCallback m_IXFSdkCallback = null;

    private String m_strMsg = "";
    /**
     * When false, a session records audio but never starts the recognizer and writes no buffers to
     * it.
     */
    private boolean m_bRecognize = true;

    public static final String TAG = "KXFSdk";
    /**
     * Static, so it applies to every instance; when true, _DoSpeechRecognize marks recording and
     * clears the text but starts neither the recognizer nor the recorder.
     */
    public static boolean m_isVPhone;
    /**
     * Latched by the first recorder error of a session and cleared only when the next session
     * starts; while set, audio writes, volume, recognizer-error and end-of-recording messages are
     * suppressed.
     */
    public boolean m_bFoundErr = false;

    SpeechRecognizer m_oSpeechRecognizer = null;
    RecognizerListener m_oRecoListener = null;

    private KGAudioRecord m_KGAudioRecord = null;
    /**
     * Return code of the last startListening; write2xf only writes audio while it is 0, so the
     * non-zero start value blocks writes until a session has started successfully.
     */
    private int m_nListeningResult = 10100;
    /**
     * Set when a session starts and cleared in _OnEndRecording; a DoSpeechRecognize while it is
     * true does nothing.
     */
    public boolean bRecording = false;

    private SpeechSynthesizer m_oTts = null;
    private SynthesizerListener m_oSynListener = null;

    /**
     * Single worker thread; every public operation and recorder callback is queued here, so they
     * never run concurrently with each other.
     */
    private ExecutorService mExecutor;

    public KGXF() {
        m_oSpeechUtility = null;      // 科大讯飞实例

        // 单线程化的Executor
        mExecutor = Executors.newSingleThreadExecutor();
    }

    public boolean Init(Context oContext,
                        int nAudioSource,
                        IKGXFSdkCallback oXFSdkCallback,
                        String xfAppId, String lexiconContent) {
        // Init must precede every other call; each call replaces the context, the result callback
        // and the recorder.
        m_oContext = oContext;
        m_IXFSdkCallback = oXFSdkCallback;
        // Unit shut the worker down; an Init after it starts a new one.
        if (mExecutor.isShutdown()) {
            mExecutor = Executors.newSingleThreadExecutor();
        }

        // The recorder reports back through this object's IAudioRecordCallback methods, which
        // re-queue onto the worker.
        m_KGAudioRecord = new KGAudioRecord(oContext, nAudioSource, this);

        // Builds comma-separated key=value pairs such as
        // appid=<id>,engine_type=cloud,voice_name=xiaoyan,...; the last entry has no trailing
        // comma.
        StringBuffer param = new StringBuffer();
        param.append("appid=" + xfAppId);
        param.append(",");
        param.append("engine_type=cloud,");

        // 设置发音人
        param.append("voice_name=xiaoyan,");
        // 设置合成语速
        param.append("speed=50,");
        // 设置合成音调
        param.append("pitch=50,");
        // 设置合成音量
        param.append("volume=100,");
        // 设置听写引擎
        param.append("domain=iat,");
        param.append("language=zh_cn,");
        param.append("accent=mandarin,");
        // 设置文本编码格式
        param.append("text_encoding=utf-8");

        m_oSpeechUtility = SpeechUtility.createUtility(m_oContext, param.toString());

        m_oTts = SpeechSynthesizer.createSynthesizer(m_oContext, null);
        m_oSynListener = new SynthesizerListenerEx();

        m_oSpeechRecognizer = SpeechRecognizer.createRecognizer(m_oContext, null);
        m_oRecoListener = new RecognizerListenerEx();
        // Only encoding and engine are fixed here; audio source, vad_eos and sample rate are set
        // per session in _DoSpeechRecognize.
        m_oSpeechRecognizer.setParameter("text_encoding", "utf-8");
        m_oSpeechRecognizer.setParameter("engine_type", "cloud");
        // The upload completes asynchronously and its outcome arrives in LexiconListenerImp, not
        // in Init's return value, which is true on every path that returns.
        m_oSpeechRecognizer.updateLexicon("userword", lexiconContent, new LexiconListenerImp());

        Log.d(TAG, "Init : OK");
        return true;
    }

    /**
     * Reports the lexicon upload as a "code:description" string, with code 0 and a fixed text on
     * success and the SDK's error code and description otherwise.
     */
    private class LexiconListenerImp implements LexiconListener {
        @Override
        public void onLexiconUpdated(String lexiconId, SpeechError error) {
            if (error == null) {
                KGCallBack.KGSendMessage("MODULE_ON_LEXICON_UPDATE_RESULT", "0:更新词条成功");
            } else {
                KGCallBack.KGSendMessage("MODULE_ON_LEXICON_UPDATE_RESULT", String.format("%d:%s", error.getErrorCode(), error.getErrorDescription()));
            }
        }
    }

    /**
     * Only logs synthesis progress and completion; nothing is reported to callers.
     */
    private class SynthesizerListenerEx implements SynthesizerListener
    {
        @Override
        public void onSpeakBegin() {
            Log.d(TAG, "onSpeakBegin");
        }

        @Override
        public void onSpeakPaused() {
            Log.d(TAG, "onSpeakPaused");
        }

        @Override
        public void onSpeakResumed() {
            Log.d(TAG, "onSpeakResumed");
        }

        @Override
        public void onBufferProgress(int percent, int beginPos, int endPos, String info) {
            String progress = Integer.toString(percent) + "," + Integer.toString(beginPos) + "," + Integer.toString(endPos) + "," + info;
            Log.d(TAG, "onBufferProgress:" + progress);
        }

        @Override
        public void onSpeakProgress(int percent, int beginPos, int endPos) {
            Log.d(TAG, "onSpeakProgress");
        }

        @Override
        public void onCompleted(SpeechError speechError) {
            if (speechError == null) {
                Log.d(TAG, "onCompleted:");
            } else {
                Log.d(TAG, "onCompleted:" + speechError.getErrorDescription());
            }

        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
            Log.d(TAG, "onEvent");
        }
    }

    private class RecognizerListenerEx implements RecognizerListener
    {
        /**
         * Time of the last forwarded volume change in epoch milliseconds; starting at 0 lets the
         * first change through.
         */
        private long mLastVolumeChanged = 0;

        @Override
        public void onBeginOfSpeech() {
            Log.d(TAG, "onBeginOfSpeech");
        }

        /**
         * Ends the session as soon as the SDK detects end of speech, stopping both the recorder
         * and the recognizer on the worker.
         */
        @Override
        public void onEndOfSpeech() {
            Log.d(TAG, "onEndOfSpeech");

            // 语音识别完成
            SpeechFinish();
        }

        /**
         * Results arrive in pieces; each is joined and appended to m_strMsg, and only the piece
         * flagged last delivers the whole text, e.g. pieces "今天" then "天气" (last) deliver "今天天气".
         */
        @Override
        public void onResult(RecognizerResult result, boolean bLast) {
            Log.d("Result:", result.getResultString());

            m_strMsg = m_strMsg + joinWords(result.getResultString());

            if (bLast) {
                m_IXFSdkCallback.OnGetText(m_strMsg);
            }
        }

        /**
         * Recognizer errors are forwarded only if no recorder error has already been reported this
         * session.
         */
        @Override
        public void onError(SpeechError error) {
            if (!m_bFoundErr) {
                Log.d(TAG, "onError : " + error.getPlainDescription(true));
                KGCallBack.KGSendMessage("MODULE_XF_ON_ERROR", String.format("XunFei Audio->Text:errorcode=%d,%s", error.getErrorCode(), error.getErrorDescription()));
            }
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
            Log.d(TAG, "onEvent");
        }

        /**
         * Forwards at most one volume per 200 ms: with changes at t, t+100 and t+250 ms, the first
         * and third are sent and the second is dropped because its gap from the last sent one is
         * 100 ms.
         */
        @Override
        public void onVolumeChanged(int volume, byte[] bytes) {

            // 对ON_VOLUME_CHANGED函数进行节流
            if( true != m_bFoundErr )
            {
                long lCurrentTime = new Date().getTime();
                long lDiffTime    = lCurrentTime - mLastVolumeChanged;
                if( lDiffTime >= 200 )
                {
                    mLastVolumeChanged = lCurrentTime;
                    KGCallBack.KGSendMessage("MODULE_ON_RECORD_CHANGED_VOLUME", String.valueOf(volume));
                }
            }
        }
    }

    public void SetRecognize(boolean bRecognize) {
        m_bRecognize = bRecognize;
    }

    /**
     * Destroys the SDK objects and shuts the worker down after already queued tasks; until the
     * next Init, any further submit to the executor throws RejectedExecutionException.
     */
    public void Unit() {
        if (null != m_oSpeechUtility) {
            m_oSpeechUtility.destroy();
        }
        if (null != m_oTts) {
            m_oTts.destroy();
        }
        if (null != m_oSpeechRecognizer) {
            m_oSpeechRecognizer.destroy();
        }
        mExecutor.shutdown();
    }

    /**
     * Returns false both when the path is absent and when the check throws.
     */
    public boolean FileExist(String path) {
        boolean bExist = false;
        try {
            File file = new File(path);
            if (file.exists()) {
                bExist = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bExist;
    }

    /**
     * The result of delete is ignored; exceptions only print a stack trace.
     */
    public void DeleteFile(String path) {
        if (FileExist(path)) {
            try {
                File myFile = new File(path);
                myFile.delete();
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    }

    /**
     * Parses result JSON of the form {"ws":[{"cw":[{"w":...}]}]} and concatenates every candidate
     * of every word in order, e.g. ws=[{cw:[{w:"你"}]},{cw:[{w:"好"}]}] gives "你好". On malformed
     * JSON it logs the input and returns whatever was joined before the error.
     */
    private String joinWords(String jsonStr) {
        String result = "";
        try {
            JSONArray words = new JSONObject(jsonStr).getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                JSONObject word = (JSONObject) words.opt(i);
                JSONArray candidates = word.getJSONArray("cw");
                for (int j = 0; j < candidates.length(); j++) {
                    JSONObject candidate = (JSONObject) candidates.opt(j);
                    String w = candidate.getString("w");
                    result += w;
                }
            }
        } catch (JSONException e) {
            Log.e(TAG, "json:" + jsonStr);
        }
        return result;
    }


    // 暂停播放
    public void pause() {

        // Queued like every other call, so it takes effect only after earlier Play or Cancel
        // requests have run.
        mExecutor.submit(new Runnable() {
            @Override
            public void run() {
                _pause();
            }
        });
    }

    /**
     * _pause and _resume only log when called before Init has created the synthesizer.
     */
    private void _pause() {
        if (null == m_oTts) {
            Log.d(TAG, "pauseSpeaking fail. m_oTts is null.");
        }
        else
        {
            m_oTts.pauseSpeaking();
            Log.d(TAG, "pauseSpeaking OK");
        }
    }

    // 恢复播放
    public void resume() {

        mExecutor.submit(new Runnable() {
            @Override
            public void run() {
                _resume();
            }
        });
    }

    private void _resume() {
        if (null == m_oTts) {
            Log.d(TAG, "resumeSpeaking fail. m_oTts is null.");
        }
        else
        {
            m_oTts.resumeSpeaking();
            Log.d(TAG, "resumeSpeaking OK");
        }
    }

    // 通知语音识别完毕
    public void SpeechFinish() {
        mExecutor.submit(new Runnable() {
            @Override
            public void run() {
                _SpeechFinish();
            }
        });
    }

    /**
     * Stops the recorder first, then the recognizer; each step is skipped with an error log if
     * Init has not created its object.
     */
    private void _SpeechFinish() {
        Log.d(TAG, "SpeechFinish : stopRecording");
        // 停止音频录制
        if (null == m_KGAudioRecord) {
            Log.e(TAG, "stopListening fail. m_KGAudioRecord is null.");
        } else {
            m_KGAudioRecord.stopRecording();
        }

        Log.d(TAG, "SpeechFinish : stopListening");
        if (null == m_oSpeechRecognizer)
        {
            Log.e(TAG, "stopListening fail. m_oSpeechRecognizer is null.");
        }
        else
        {
            m_oSpeechRecognizer.stopListening();
            Log.d(TAG, "stopListening");
        }
    }

    /**
     * strText is captured for the queued task; speaking starts only when the worker reaches it.
     */
    public void Play(final String strText) {
        mExecutor.submit(new Runnable() {
            @Override
            public void run() {
                _Play(strText);
            }
        });
    }


    private void _Play(String strText)
    {
        if (null == m_oTts) {
            Log.d(TAG, "startSpeaking fail. m_oTts is null.");
        }
        else
        {
            // Progress and completion go to SynthesizerListenerEx, which only logs them.
            m_oTts.startSpeaking(strText, m_oSynListener);
            Log.d(TAG, "startSpeaking OK");
        }
    }

    public void DoSpeechRecognize() {
        mExecutor.submit(new Runnable() {
            @Override
            public void run() {
                _DoSpeechRecognize();
            }
        });
    }

    private void _DoSpeechRecognize() {
        // Guards against overlapping sessions; a second request while one is recording is ignored.
        if (!bRecording) {
            bRecording = true;
            m_strMsg = "";

            if( !m_isVPhone )
            {
                // Shared Speex state and the error latch are reset so a new session carries none
                // of the previous one's buffers or errors.
                KGAudioSpeex.getInstance().ResetBuffer();
                KGAudioSpeex.getInstance().ResetQuality();
                m_bFoundErr = false;
                if (null == m_oSpeechRecognizer)
                {
                    Log.e(TAG, "startListening fail. m_oSpeechRecognizer is null.");
                }
                else
                {
                    // 音频由外部写入
                    m_oSpeechRecognizer.setParameter("audio_source", "-1");
                    // Session settings are reapplied each time; the sample rate comes from
                    // KGAudioSetting so the recognizer expects the recorder's rate.
                    m_oSpeechRecognizer.setParameter("vad_eos", "10000");
                    m_oSpeechRecognizer.setParameter("sample_rate", Integer.toString(KGAudioSetting.getSamplingRate()));
                    if (m_bRecognize) {
                        // startListening runs before startRecording; because the recorder's
                        // callbacks are queued on this same worker, no buffer reaches write2xf
                        // until m_nListeningResult holds this call's result.
                        m_nListeningResult = m_oSpeechRecognizer.startListening(m_oRecoListener);
                    }
                    // Recording starts even when recognition is off, so audio is still captured.
                    m_KGAudioRecord.startRecording(null, null);
                    Log.d(TAG, "startListening");
                }
            }
        }
    }

    /**
     * Recorder callbacks are re-queued onto the worker, so ones triggered by startRecording run
     * only after the current _DoSpeechRecognize task has finished.
     */
    @Override
    public void OnStartRecording() {
        mExecutor.submit(new Runnable() {
            @Override
            public void run() {
                _OnStartRecording();
            }
        });
    }

    private void _OnStartRecording() {
        KGCallBack.KGSendMessage("MODULE_RECORD_AUDIO_START", "1");
    }

    @Override
    public void OnRecordingBuffer(String asrRecord) {

    }

    /**
     * Buffers are written to the recognizer later, on the worker, and only while no error is
     * latched and recognition is on.
     */
    @Override
    public void OnRecordingBuffer(final byte[] byBuffer) {

        mExecutor.submit(new Runnable() {
            @Override
            public void run() {
                _OnRecordingBuffer(byBuffer);
            }
        });
    }

    private void _OnRecordingBuffer(byte[] byBuffer) {
        if (!m_bFoundErr) {
            if (m_bRecognize) {
                write2xf(byBuffer);
            }
        }
    }

    @Override
    public void OnEndRecording(final long lCurrentSizeMs) {
        mExecutor.submit(new Runnable() {
            @Override
            public void run() {
                _OnEndRecording(lCurrentSizeMs);
            }
        });
    }

    /**
     * Clearing bRecording here, not in _SpeechFinish, means a new session can start only after the
     * recorder reports its end; lCurrentSizeMs is forwarded as text.
     */
    private void _OnEndRecording(long lCurrentSizeMs) {
        bRecording = false;
        if (!m_bFoundErr) {
            KGCallBack.KGSendMessage("MODULE_RECORD_AUDIO_END", Long.toString(lCurrentSizeMs));
        }
    }

    @Override
    public void OnError(final int nResult) {
        mExecutor.submit(new Runnable() {
            @Override
            public void run() {
                _OnError(nResult);
            }
        });
    }

    /**
     * Only the first recorder error per session is reported; the latch then mutes later audio
     * writes and messages until the next DoSpeechRecognize.
     */
    private void _OnError(int nResult) {
        if (!m_bFoundErr) {
            m_bFoundErr = true;
            KGCallBack.KGSendMessage("MODULE_RECORD_AUDIO_ERROR", nResult + "");
        }
    }

    private void _Cancel() {
        if (null == m_oTts) {
            Log.d(TAG, "stopSpeaking fail. m_oTts is null.");
        }
        else
        {
            m_oTts.stopSpeaking();
            Log.d(TAG, "stopSpeaking OK");
        }
    }

    /**
     * Stops speech playback only; recording and recognition are left running.
     */
    public void Cancel()
    {
        mExecutor.submit(new Runnable() {
            @Override
            public void run() {
                _Cancel();
            }
        });
    }


    // 音频写入讯飞缓存
    private void write2xf(byte[] buffer) {
        // 空指针判定
        if(null == m_oSpeechRecognizer)
        {
            Log.e(TAG, "write audio to XF engine fail : null == m_oSpeechRecognizer");
            return;
        }
        // 0 is the success code from startListening; any other value means the session never
        // started, so the buffer is dropped.
        if( 0 != m_nListeningResult )
        {
            Log.e(TAG, "write audio to XF engine fail : ErrorCode.SUCCESS != m_nListeningResult");
            return;
        }
        // buffer是原始音频流数据
        int nResult = m_oSpeechRecognizer.writeAudio(buffer, 0, buffer.length);
        // A failed write is only logged; the session goes on and later buffers are still
        // attempted.
        if( 0 != nResult )
        {
            Log.e(TAG, String.format("nResult = %d", nResult));
        }
        else
        {
            Log.e(TAG, "write audio to XF engine OK.");
        }
    }
}
