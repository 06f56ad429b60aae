package com.zenbevo.sdks.dialog;

/**
 * What a MessageDialogFragment shows: buttons only, a countdown, or an input field.
 */
public enum DialogType {
    OK,
    OK_CANCEL,
    WAIT_TIME,
    PHONENUMBER,
    VERIFY_CODE,
    EDITTEXT_INPUT,
    EDITTEXT_INPUT_NO_TITLE_TEXT
}
