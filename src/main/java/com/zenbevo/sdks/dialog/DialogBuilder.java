/*
 * Collects a dialog's settings through chained setters, each returning the same builder, and
 * passes itself to DialogManager when show is called. MessageDialogFragment reads the
 * package-private getters while building its view. The click listeners read the listener and
 * countdown flag, so the builder stays attached to its fragment while the dialog is open. The
 * constructor sets the defaults: localized cancel and confirm labels, a phone input type and the
 * OK_CANCEL type.
 */
package com.zenbevo.sdks.dialog;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Intent;
import android.text.InputType;

import com.zenbevo.oinkey.R;

/**
 * 通过链式调用生成Dialog
 */
public final class DialogBuilder {

    /**
     * Off until enableCountdown, which has no counterpart to turn it off again. When set, the
     * fragment starts the timer and changes the confirm button.
     */
    private boolean countdownEnabled;

    private Intent intent;            // 这个intent会传递到DialogFragment中
    private int inputType;           // 输入类型
    private int requestCode;         // 请求码
    private String tag;
    private String title;            // 标题
    private String hint;             // 输入
    private String errorMessage;     // 内容描述
    private String cancelText;       // 取消
    private String confirmText;      // 确定
    private String prefilledText;    // 预设文字
    private DialogType type;         // 类型
    /**
     * Countdown length in seconds, 60 unless setCountdownSeconds is called. It is only used when
     * countdownEnabled is set.
     */
    private long countdownSeconds = 60;
    /**
     * May stay null. Cancel then just dismisses, and confirm dismisses without validation.
     */
    private DialogActionListener listener;

    private DialogManager manager;
    /**
     * Used only to reach its FragmentManager and, in the constructor, its string resources.
     */
    private Activity activity;

    // Dialog builder for set Dialog properties
    DialogBuilder(DialogManager manager, Activity activity) {
        this.manager = manager;
        this.activity = activity;
        // set default text for cancel and confirm.
        this.cancelText = activity.getString(R.string.Cancel);
        this.confirmText = activity.getString(R.string.Confirm);
        // Phone keypad until setTextInput switches to plain text.
        this.inputType = InputType.TYPE_CLASS_PHONE;
        this.type = DialogType.OK_CANCEL;
    }

    /**
     * Entry point of the dialog builder: every dialog goes through the one DialogManager stack.
     */
    public static DialogBuilder with(Activity activity) {
        // The new DialogManager instance holds no state of its own; every member it has is static.
        return new DialogBuilder(new DialogManager(), activity);
    }

    /**
     * Dismisses the top dialog, if any.
     */
    public static void dismiss() {
        DialogManager.dismissTop();
    }

    public final  DialogBuilder enableCountdown(){
        this.countdownEnabled = true;
        return this;
    }

    public final DialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public final DialogBuilder setMessage(String errorMessage) {
        this.errorMessage = errorMessage;
        return this;
    }

    public final DialogBuilder setConfirmText(String confirmText) {
        this.confirmText = confirmText;
        return this;
    }

    public final DialogBuilder setInputHint(String hint) {
        this.hint = hint;
        return this;
    }

    public final DialogBuilder setPrefilledText(String prefilledText) {
        this.prefilledText = prefilledText;
        return this;
    }

    public final DialogBuilder setTextInput(){
        this.inputType = InputType.TYPE_CLASS_TEXT;
        return this;
    }

    public final DialogBuilder setRequestCode(int requestCode){
        this.requestCode = requestCode;
        return this;
    }

    /**
     * Both values are copied onto the fragment's DialogEvent, which the listener receives on
     * confirm or cancel.
     */
    public final DialogBuilder setRequestData(int requestCode, Intent intent){
        this.requestCode = requestCode;
        this.intent = intent;
        return this;
    }

    public final DialogBuilder setTag(String tag){
        this.tag = tag;
        return this;
    }

    public final DialogBuilder setType(DialogType type) {
        this.type = type;
        return this;
    }

    public final DialogBuilder setCountdownSeconds(long countdownSeconds){
        this.countdownSeconds = countdownSeconds;
        return this;
    }

    public final DialogBuilder setListener(DialogActionListener listener){
        this.listener = listener;
        return this;
    }

    final DialogType              getType()               {return type;}
    final String                  getTitle()              {return title;}
    final String                  getErrorMessage()       {return errorMessage;}
    final String                  getConfirmText()        {return confirmText;}
    final String                  getCancelText()         {return cancelText;}
    final String                  getHint()               {return hint;}
    final String                  getPrefilledText()      {return prefilledText;}
    final String                  getTag()                {return tag;}
    final boolean                 isCountdownEnabled()    {return this.countdownEnabled;}

    final int                     getInputType()          {return inputType;}
    final int                     getRequestCode()        {return requestCode;}
    public final Intent           getIntent()             {return intent;}
    final long                    getCountdownSeconds()   {return countdownSeconds;}
    final DialogActionListener    getListener()           {return this.listener;}

    final FragmentManager getFragmentManager(){
        // Returns null without an activity instead of throwing.
        return activity != null ? activity.getFragmentManager() : null;
    }

    public final void show() {
        manager.show(this);
    }

    public final void showOrUpdate(){
        // When the top dialog shows an input field, that dialog is updated instead of stacking a
        // new one: this builder's message appears in its error line, and its confirm button stays
        // disabled until the text changes. Example: a verify-code dialog rejects a code, the
        // caller builds a new builder with setMessage and calls showOrUpdate, and the same dialog
        // shows the error. Otherwise a new dialog is shown.
        MessageDialogFragment fragment = manager.getTopDialog();
        if(fragment != null && fragment.hasBuilder() && fragment.isInputShown()){
            fragment.showError(this.errorMessage);
        }else{
            show();
        }
    }
}
