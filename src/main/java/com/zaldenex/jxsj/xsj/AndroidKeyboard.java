/*
 * Drives a text-input dialog for a Unity game from native Android code. The single Instance opens
 * a KBDialog on the UI thread, tracks the dialog's text and completion state, and answers polling
 * calls such as IsDone, IsCanceled and GetText. Open and the other calls that change the UI post
 * their work with runOnUiThread while holding the instance lock, and the posted code assigns or
 * clears inputDialog later on the UI thread. As the dialog's KBInputListener, the class receives
 * text-change callbacks that record the latest text, enforce the limit set by SetMaxCount, and
 * note whether input ended with the action button.
 */
package com.zaldenex.jxsj.xsj;

import android.app.Activity;
import android.text.Editable;
import android.text.InputType;
import android.util.Log;
import android.widget.EditText;

import com.unity3d.player.UnityPlayer;

// 监听 EditText 回调事件
public class AndroidKeyboard implements KBInputListener
{

    /**
     * The order must match the integer the caller passes to Open, which indexes values(). 0 is
     * Default, 4 is NumberPad and 8 is NintendoNetworkAccount.
     */
    private enum NGUIInputType
    {
        Default,

        ASCIICapable,
        NumbersAndPunctuation,
        URL,

        NumberPad,
        PhonePad,
        NamePhonePad,
        EmailAddress,

        /**
         * Has no case in ToInputType, so it falls through to plain text.
         */
        NintendoNetworkAccount
    }


    /**
     * Assigned in Open's runnable and cleared in Close's, both on the UI thread. Null means no
     * dialog exists.
     */
    private KBDialog inputDialog = null;
    /**
     * Open resets it to empty and every text change updates it. GetText returns it, so it still
     * holds the last text after the dialog closes.
     */
    private String lastKnownInputText = "";
    /**
     * Set by onTextCompleted. IsCanceled treats a finished input without this flag as canceled.
     */
    private boolean wasActionButtonPressed = false;
    /**
     * Volatile because the UI-thread runnable clears it while polling threads read it. It is true
     * from the Open call until the posted runnable has shown the dialog.
     */
    private volatile boolean isOpening = false;

    static final String logTag = "Unity";

    public boolean showInput = false;

    /**
     * Length of the EditText at the last onTextChanged; afterTextChanged reads it to decide how
     * much to trim.
     */
    private int cnt = 0;

    /**
     * A value of 0 or less means no length limit.
     */
    private int mMaxLength = 0;

    public  static  AndroidKeyboard Instance = new AndroidKeyboard();

    private AndroidKeyboard()
    {

    }

    // NGUI 输入类型转换为 Android InputType
    private int ToInputType(NGUIInputType nguiInputType)
    {
        int inputType = InputType.TYPE_CLASS_TEXT;

        switch (nguiInputType)
        {
            case Default:
            {
                inputType = InputType.TYPE_CLASS_TEXT;
            }
            break;
            case URL:
            case ASCIICapable:
                inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI;
                break;
            case NumbersAndPunctuation:
                // The signed and decimal flags let the number keyboard offer a minus sign and a
                // decimal point.
                inputType = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL;
                break;
            case NumberPad:
                inputType = InputType.TYPE_CLASS_NUMBER;
                break;
            case PhonePad:
            case NamePhonePad:
                inputType = InputType.TYPE_CLASS_PHONE;
                break;
            case EmailAddress:
                inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
                break;
            default:
                inputType = InputType.TYPE_CLASS_TEXT;
                break;
        }

        Log.e(logTag, "nguiInputType:" + nguiInputType + " InputType=" + inputType);

        return inputType;
    }

    private Activity getActivity()
    {
        return UnityPlayer.currentActivity;
    }

    /**
     * Returns false for surrogate halves 0xD800–0xDFFF, for 0xFFFE and 0xFFFF, and for control
     * characters other than NUL, tab, line feed and carriage return. An emoji outside the Basic
     * Multilingual Plane arrives as two surrogate chars, so both of its chars test false.
     */
    private static boolean isNotEmojiCharacter(char codePoint) {
        return (codePoint == 0x0)
                || (codePoint == 0x9)
                || (codePoint == 0xA)
                || (codePoint == 0xD)
                || ((codePoint >= 0x20) && (codePoint <= 0xD7FF))
                || ((codePoint >= 0xE000) && (codePoint <= 0xFFFD))
                || ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF));
    }

    /**
     * Only posts the dismissal, so inputDialog is still set when Close returns. A second Close
     * that runs after the first finds null and just logs.
     */
    public void Close()
    {
        synchronized (this)
        {
            try
            {
                getActivity().runOnUiThread(new Runnable() {
                    public void run()
                    {
                        if (inputDialog == null)
                        {
                            Log.e(logTag, "close() Already closed. Ignore.");
                            return;
                        }

                        inputDialog.dismiss();
                        inputDialog = null;
                    }
                });
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns 0 when no dialog exists; otherwise it returns whatever KBDialog reports.
     */
    public float GetKeyBoardHeight()
    {
        synchronized (this)
        {
            if (inputDialog == null)
            {
                return 0;
            }
            return inputDialog.GetKeyboardHeight();
        }
    }

    public String GetText()
    {
        synchronized (this)
        {
            try {
                return lastKnownInputText;
            } catch (Exception e){
                Log.e(logTag, e.getMessage());
            }
        }
        return "";
    }

    public boolean IsActive()
    {
        synchronized (this)
        {
            if (inputDialog == null)
            {
                return false;
            }
            return inputDialog.IsActive();
        }
    }

    public boolean IsCanceled()
    {
        synchronized (this)
        {
            // Canceled means finished without the action button, for example after Close has
            // dismissed the dialog.
            return IsDone() && (!wasActionButtonPressed);
        }
    }

    public boolean IsDone()
    {
        synchronized (this)
        {
            try
            {
                // Done once the dialog stops showing or the action button was pressed. Until a
                // posted Open shows the dialog, isOpening keeps this false.
                return (!isOpening && !IsVisible()) || wasActionButtonPressed;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return false;
    }

    public boolean IsInputShow()
    {
        synchronized (this)
        {
            return showInput;
        }
    }

    public boolean IsVisible()
    {
        synchronized (this)
        {
            try
            {
                // isShowing is false after hide, so SetActive(false) also makes IsDone report
                // true.
                return inputDialog == null ? false : inputDialog.isShowing();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            return false;
        }
    }

    // 弹出输入框
    public void Open(final String text, final int inputtype, final boolean autocorrection, final boolean multiline,
                     final boolean secure,final boolean alert, final String hint)
    {
        synchronized (this)
        {
            try
            {
                // Visibility is checked twice. This check makes a call while the dialog is showing
                // change no state. The check in the runnable catches a dialog that another Open
                // showed in between.
                if (IsVisible())
                {
                    Log.e(logTag, "open() Already visible. Ignore.");
                    return;
                }
                // Reset before posting, so polling in the gap before the dialog shows sees neither
                // the previous result nor the previous text.
                wasActionButtonPressed = false;
                lastKnownInputText = "";
                isOpening = true;

                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        if (IsVisible())
                        {
                            Log.e(logTag, "open() Already visible. Ignore.");
                            isOpening = false;
                            return;
                        }

                        // Example: inputtype 7 maps to EmailAddress, which gives TYPE_CLASS_TEXT |
                        // TYPE_TEXT_VARIATION_EMAIL_ADDRESS.
                        int inputType = ToInputType(NGUIInputType.values()[inputtype]);

                        // The autocorrect and password bits are set or cleared after the class
                        // mapping, so they apply to whichever class was chosen.
                        if(autocorrection == true)
                        {
                            inputType = inputType | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT;
                        }
                        else
                        {
                            inputType = inputType & ~InputType.TYPE_TEXT_FLAG_AUTO_CORRECT;
                        }

                        if(secure == true)
                        {
                            inputType = inputType | InputType.TYPE_TEXT_VARIATION_PASSWORD;
                        }
                        else
                        {
                            inputType = inputType & ~InputType.TYPE_TEXT_VARIATION_PASSWORD;
                        }

                        // showInput is read when the dialog is created, so ShowInput must be
                        // called before Open to affect this dialog.
                        inputDialog = new KBDialog(getActivity(), AndroidKeyboard.this, text, inputType, multiline, hint,showInput);
                        inputDialog.show();
                        // Cleared only after show, so IsDone stays false for the whole gap.
                        isOpening = false;
                    }
                });
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * hide keeps inputDialog, so SetActive(true) shows the same dialog again with its text.
     */
    public void SetActive(final boolean active)
    {
        synchronized (this)
        {
            try
            {
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        if (inputDialog == null)
                        {
                            return;
                        }
                        if (active)
                        {
                            inputDialog.show();
                        }
                        else
                        {
                            inputDialog.hide();
                        }
                    }
                });
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }


    public  void SetMaxCount(int count){
        synchronized (this)
        {
            mMaxLength = count;
        }
    }

    /**
     * Runs on the calling thread and is not posted to the UI thread. state is a WindowManager
     * soft-input mode value.
     */
    public void SetSoftInputState(int state)
    {
        synchronized (this)
        {
            try {
                if(inputDialog!=null) {
                    inputDialog.getWindow().setSoftInputMode(state);
                }
            } catch (Exception e){
                Log.e(logTag, e.getMessage());
            }
        }
    }

    public void SetText(final String newText)
    {
        synchronized (this)
        {
            try {

                // Checked twice: here to skip posting when no dialog exists, and in the runnable
                // because Close may clear the dialog before the post runs.
                if(inputDialog!=null) {
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            if (inputDialog != null) {
                                inputDialog.SetText(newText);
                            }
                        }
                    });
                }
            } catch (Exception e){
                Log.e(logTag, e.getMessage());
            }
        }
    }

    public  void ShowInput(boolean value)
    {
        synchronized (this)
        {
            Log.d(logTag,"ShowInput:"+value);
            showInput = value;
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        try {
            if (inputDialog != null) {
                // iMax stays 0 unless SetMaxCount gave a positive value, and 0 turns trimming off.
                int iMax = 0;
                if (this.mMaxLength > 0) {
                    iMax = this.mMaxLength;
                }

                // cnt comes from the last onTextChanged. The excess is deleted just before the
                // cursor, where it was typed or pasted; with the cursor nearer the start than that
                // (text set by code), from the end. Example: limit 10, 12 chars, cursor at 12 or 7
                // → chars 10–11 or 5–6 are deleted, leaving 10.
                if (iMax > 0 && this.cnt > iMax) {
                    EditText editText = inputDialog.getView();
                    int cursor = editText.getSelectionEnd();
                    if (cursor < this.cnt - iMax) {
                        cursor = s.length();
                    }
                    s.delete(cursor - (this.cnt - iMax), cursor);
                    editText.setText(s.toString());
                    // After trimming, the cursor moves to the end wherever it was before.
                    editText.setSelection(s.length());
                }
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        try {
            if (inputDialog != null) {
                EditText editText = inputDialog.getView();
                // Read from the EditText rather than from s; afterTextChanged trims against this
                // count.
                this.cnt = editText.length();

                lastKnownInputText = s.toString();

                int length = s.length();
                // The loop only logs, in upper-case hex, each char that isNotEmojiCharacter
                // rejects. It does not change the text.
                for(int i=0;i<length;++i)
                {
                    char c = s.charAt(i);
                    if(isNotEmojiCharacter(c))
                    {

                    }
                    else
                    {
                        Log.d(logTag,"#"+Integer.toHexString(c).toUpperCase());
                    }
                }

                // With ShowInput false, the cursor is pinned to the end after each change.
                if (!showInput)
                {
                    editText.setSelection(s.length());
                }
            }
        }
        catch (Exception e)
        {
            Log.e(logTag, e.getMessage());
        }
    }

    @Override
    public void onTextCompleted(boolean wasActionButtonPressed)
    {
        try
        {
            // IsDone turns true as soon as this is true, even while the dialog is still showing.
            this.wasActionButtonPressed = wasActionButtonPressed;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Returns the String for one Unicode code point. Accepted Basic Multilingual Plane values give
     * one char, 0x10000–0x10FFFF gives a surrogate pair, and anything else, such as a surrogate
     * value or a negative number, gives null.
     */
    public String toEmotion(int codePoint)
    {
        String str = null;
        char[] res = null;

        // Example: 0x1F600 minus 0x10000 is 0xF600. 0xF600 / 0x400 = 0x3D, plus 0xD800 gives a
        // high surrogate of 0xD83D. 0xF600 % 0x400 = 0x200, plus 0xDC00 gives a low surrogate of
        // 0xDE00.
        boolean isLargePoint = (codePoint >= 0x10000) && (codePoint <= 0x10FFFF);

        boolean isNotEmojiPoint = (codePoint == 0x0)
                || (codePoint == 0x9)
                || (codePoint == 0xA)
                || (codePoint == 0xD)
                || ((codePoint >= 0x20) && (codePoint <= 0xD7FF))
                || ((codePoint >= 0xE000) && (codePoint <= 0xFFFD));

        if(isNotEmojiPoint)
        {
            // The character itself. Example: 0x4E2D gives 中.
            res = new char[] {(char) codePoint};
        }
        else if(isLargePoint)
        {
            // 转换为 UTF-16 代理对
            res = new char[] {
                    (char) (Math.floor((codePoint - 0x10000) / 0x400) + 0xD800),
                    (char) ((codePoint - 0x10000) % 0x400 + 0xDC00)
            };
        }

        if(res!=null)
        {
            str = String.valueOf(res);
        }

        return str;
    }
}
