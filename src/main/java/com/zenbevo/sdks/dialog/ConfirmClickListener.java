/*
 * Handles the confirm button of a MessageDialogFragment. It turns whatever the dialog type
 * collects into one string value and stores it on the fragment's shared result. The builder's
 * listener then validates and accepts that value, and the dialog is dismissed only if both steps
 * pass. For phone-number dialogs the value is a JSON object holding the selected country code and
 * the trimmed number.
 */
package com.zenbevo.sdks.dialog;

import android.view.View;

import com.google.gson.Gson;
import com.zenbevo.login.span.BaseClickListener;
import com.zenbevo.serializables.PhoneCodeData;

final class ConfirmClickListener extends BaseClickListener {

    final MessageDialogFragment dialog;

    ConfirmClickListener(MessageDialogFragment dialog){
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v){
        if (dialog.builder == null) {
            dialog.dismiss();
            return;
        }

        final String value;
        if(dialog.builder.getType() == DialogType.PHONENUMBER){
            String phone = dialog.inputField.getText().toString().trim();
            // Spinner positions map one-to-one onto phoneCodes, because the fragment builds the
            // spinner adapter from that same list.
            String phoneCode = dialog.phoneCodes.get(dialog.countrySpinner.getSelectedItemPosition()).countryCode;
            Gson gson = new Gson();
            PhoneCodeData data = new PhoneCodeData();
            data.countryCode = phoneCode;
            data.phoneNumber = phone;
            value = gson.toJson(data);
        }else if(dialog.builder.getType() == DialogType.EDITTEXT_INPUT ||
                dialog.builder.getType() == DialogType.VERIFY_CODE ||
                dialog.builder.getType() == DialogType.EDITTEXT_INPUT_NO_TITLE_TEXT){
            value = dialog.inputField.getText().toString().trim();
        }else{
            // Types without an input field store an empty value rather than null.
            value = "";
        }
        dialog.result.setValue(value);

        // Dismisses when there is no listener. Otherwise it dismisses when validation passes
        // (skipped if no input is shown) and onDialogConfirm returns true. If either returns false, the
        // dialog stays open.
        if (dialog.builder.getListener() == null
                || (!dialog.inputField.isShown() || dialog.builder.getListener().validateDialogInput(dialog.result))
                && dialog.builder.getListener().onDialogConfirm(dialog.result)) {
            dialog.dismiss();
        }
    }
}
