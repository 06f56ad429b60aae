/*
 * Displays one dialog described by a DialogBuilder. onCreateView inflates the layout, fills in the
 * builder's texts and shows only the views its DialogType needs. The confirm and cancel listeners
 * then read the input, spinner and countdown fields directly from this fragment. A shared
 * DialogEvent collects the request code, intent, value and remaining seconds handed to the
 * listener. While the dialog is open, text changes and the countdown enable or disable confirm,
 * and onDismiss removes the fragment from DialogManager's stack and stops the timer.
 */
package com.zenbevo.sdks.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenbevo.login.span.BaseClickListener;
import com.zenbevo.oinkey.R;
import com.zenbevo.serializables.PhoneCodeData;
import com.zenbevo.singletons.OinKeyConfig;
import com.zenbevo.util.TextHelper;
import com.zenbevo.widget.CountdownTextView;

import java.util.List;

/**
 * A common  MessageDialogFragment for use in the application.
 */
public final class MessageDialogFragment extends DialogFragment implements Dialog.OnKeyListener,
                                                     TextWatcher,
                                                     CountdownTextView.CountdownListener {

    /**
     * Created once per fragment and passed to every listener callback, so values set by one click
     * are still present at the next.
     */
    DialogEvent result;
    /**
     * Set only through newInstance. A fragment recreated by the system has none, so it shows the
     * bare layout and both buttons just dismiss.
     */
    DialogBuilder builder;
    /**
     * Loaded only for PHONENUMBER dialogs; the spinner's positions index into it.
     */
    List<PhoneCodeData> phoneCodes;

    /**
     * Localized label the confirm button shows while a countdown runs and no code has been typed.
     */
    private String revalidateText;
    private TextView titleView;
    private TextView errorView;
    private TextView contentView;
    private TextView phoneTitleView;
    private TextView locationTitleView;

    private Button cancelButton;
    private Button confirmButton;

    private BaseClickListener confirmListener = new ConfirmClickListener(this);
    private BaseClickListener cancelListener  = new CancelClickListener(this);

    CountdownTextView countdownView;
    EditText inputField;
    Spinner countrySpinner;

    public MessageDialogFragment() {
        super();
        result = new DialogEvent();
    }

    /**
     * new instance
     * @param builder {@link DialogBuilder}
     * @return MessageDialogFragment
     */
    public static MessageDialogFragment newInstance(@NonNull DialogBuilder builder) {
        MessageDialogFragment fragment = new MessageDialogFragment();
        fragment.builder = builder;
        return fragment;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.CustomDialogStyle);
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Together with onKey, this stops the back key and outside touches from closing the
        // dialog. It closes through its buttons, the countdown or code calling dismiss.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(this);
        return dialog;
    }

    public final boolean hasBuilder(){
        return this.builder != null;
    }

    public final boolean isInputShown(){
        // A visible input field is what marks a dialog as taking input; showOrUpdate relies on
        // this to decide whether to reuse the dialog.
        return inputField!=null && inputField.isShown();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        // The base class normally returns null, so the layout is inflated here.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.layout_oinkey_dialog, container, false);
        }
        revalidateText  = TextHelper.getLocalizedString(R.string.Revalidate);
        titleView       = (TextView) rootView.findViewById(R.id.tv_title);
        errorView       = (TextView) rootView.findViewById(R.id.tv_error);
        contentView     = (TextView) rootView.findViewById(R.id.tv_content);

        locationTitleView = (TextView) rootView.findViewById(R.id.tv_location_title);
        phoneTitleView    = (TextView) rootView.findViewById(R.id.tv_phone_title);

        countdownView   = (CountdownTextView) rootView.findViewById(R.id.MessageTime);
        countrySpinner  = (Spinner) rootView.findViewById(R.id.MessageSpinner);
        inputField      = (EditText) rootView.findViewById(R.id.MessageEditText);

        cancelButton    = (Button) rootView.findViewById(R.id.btn_cancel);
        confirmButton   = (Button) rootView.findViewById(R.id.btn_ok);
        cancelButton.setOnClickListener(cancelListener);
        confirmButton.setOnClickListener(confirmListener);
        inputField.addTextChangedListener(this);

        // INVISIBLE rather than GONE keeps their space reserved, so showing an error or the timer
        // later does not resize the dialog.
        errorView.setVisibility(View.INVISIBLE);
        countdownView.setVisibility(View.INVISIBLE);
        countdownView.setCountdownListener(this);

        if (builder != null) {
            result.setIntent(builder.getIntent());
            result.setRequestCode(builder.getRequestCode());
            countdownView.setDisplayFormat(TextHelper.getLocalizedString(R.string.VerificationCodeReciprocal));
            // The timer is configured for every type but only starts when the builder enabled it.
            countdownView.setCountDownSecond(builder.getCountdownSeconds());

            titleView.setText(builder.getTitle());
            contentView.setText(builder.getErrorMessage());
            cancelButton.setText(builder.getCancelText());
            confirmButton.setText(builder.getConfirmText());
            if(!TextUtils.isEmpty(builder.getPrefilledText())){
                inputField.setText(builder.getPrefilledText());
            }
            inputField.setHint(builder.getHint());
            inputField.setInputType(builder.getInputType());

            DialogType type = builder.getType();
            switch (type){
                // WAIT_TIME shows a single enabled confirm button and hides the message line if
                // the message is blank.
                case WAIT_TIME:
                    if(TextUtils.isEmpty(contentView.getText().toString().trim())){
                        contentView.setVisibility(View.GONE);
                    }
                    setButtonEnabled(confirmButton, true);
                    cancelButton.setVisibility(View.GONE);
                    break;
                case OK:
                case OK_CANCEL:
                    cancelButton.setVisibility(type == DialogType.OK?View.GONE:View.VISIBLE);
                    break;
                case EDITTEXT_INPUT:
                    inputField.setVisibility(View.VISIBLE);
                    // Confirm starts enabled only when there is prefilled text; after that, typing
                    // toggles it in onTextChanged.
                    setButtonEnabled(confirmButton, !TextUtils.isEmpty(builder.getPrefilledText()));
                    break;
                case EDITTEXT_INPUT_NO_TITLE_TEXT:
                case VERIFY_CODE:
                    inputField.setVisibility(View.VISIBLE);
                    inputField.setGravity(Gravity.CENTER);
                    setButtonEnabled(confirmButton, !TextUtils.isEmpty(builder.getPrefilledText()));
                    break;
                case PHONENUMBER:
                    inputField.setVisibility(View.VISIBLE);
                    countrySpinner.setVisibility(View.VISIBLE);
                    phoneTitleView.setVisibility(View.VISIBLE);
                    locationTitleView.setVisibility(View.VISIBLE);
                    setButtonEnabled(confirmButton, !TextUtils.isEmpty(builder.getPrefilledText()));
                    OinKeyConfig config = OinKeyConfig.getInstance();
                    phoneCodes = config.getPhoneCodes();
                    if(phoneCodes != null){
                        PhoneCodeAdapter adapter = new PhoneCodeAdapter(getActivity(), R.layout.spinner_text, phoneCodes);
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        countrySpinner.setAdapter(adapter);
                    }
                    break;
            }
            // With a countdown, WAIT_TIME keeps its confirm label and stays enabled. Every other
            // type starts with a disabled button labelled with the revalidate text, and typing or
            // onCountdownFinished enables it.
            if(builder.isCountdownEnabled()){
                countdownView.start();
                setButtonEnabled(confirmButton, type == DialogType.WAIT_TIME);
                confirmButton.setText(
                        type == DialogType.WAIT_TIME?
                                builder.getConfirmText():revalidateText
                );
            }
        }
        return rootView;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Consuming the back key keeps the dialog open; other keys pass through.
        return keyCode == KeyEvent.KEYCODE_BACK;
    }

    /**
     * showOrUpdate calls this on the top dialog. The next text change hides the error and enables
     * the button again.
     */
    public final void showError(String error){
        errorView.setVisibility(View.VISIBLE);
        errorView.setText(error);
        confirmButton.setEnabled(false);
    }

    private static void setButtonEnabled(Button button, boolean enable) {
        // The state only changes when it differs, so repeated calls on every keystroke do nothing.
        if(button.isEnabled()!= enable) {
            button.setEnabled(enable);
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs on every dismissal, whether from the buttons, DialogManager or the countdown, which
        // keeps the stack in step with what is on screen.
        DialogManager.remove(this);
        countdownView.stop();
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // Any edit clears an error set by showError and re-enables confirm before the type rules
        // below decide the button's final state.
        if(errorView.isShown()){
            errorView.setVisibility(View.INVISIBLE);
            confirmButton.setEnabled(true);
        }

        if(inputField.isShown()){
            if(builder.getType() == DialogType.VERIFY_CODE){
                boolean empty = TextUtils.isEmpty(s.toString());
                // For VERIFY_CODE, confirm is enabled when the field holds text or the countdown
                // has reached zero, and it shows the revalidate label while the field is empty.
                // Example: with 30 seconds left, clearing the field gives a disabled revalidate
                // button; at 0 seconds the same button is enabled.
                setButtonEnabled(confirmButton, !empty || countdownView.getRemindSecond() == 0);
                confirmButton.setText(empty ? revalidateText : TextHelper.getLocalizedString(R.string.Confirm));
            }else{
                setButtonEnabled(confirmButton, !TextUtils.isEmpty(s.toString()));
            }
        }

    }

    @Override
    public final void afterTextChanged(Editable s) {
    }

    @Override
    public final void onStart() {
        super.onStart();
        final Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Using the shorter side keeps the width the same in portrait and landscape. Example: a
        // 1080 by 1920 display gives 1080 * 9 / 10 = 972 pixels.
        int deviceWidth = Math.min(metrics.widthPixels, metrics.heightPixels);
        params.width = deviceWidth * 9 / 10;
        params.height= WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

    @Override
    public final void onCountdownFinished() {
        // WAIT_TIME dialogs, and dialogs without a builder, close themselves when the timer ends;
        // others only enable their confirm button.
        if(builder == null || builder.getType() == DialogType.WAIT_TIME){
            dismiss();
        }
        setButtonEnabled(confirmButton, true);
    }

}
