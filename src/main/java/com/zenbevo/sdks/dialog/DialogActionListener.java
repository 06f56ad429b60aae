package com.zenbevo.sdks.dialog;

/**
 * Receives a dialog's buttons. validateDialogInput and onDialogConfirm returning false keep the
 * dialog open.
 */
public interface DialogActionListener {
    boolean validateDialogInput(DialogEvent event);

    boolean onDialogConfirm(DialogEvent event);

    boolean onDialogCancel(DialogEvent event);

    /**
     * Called before onDialogCancel when the dialog counts down.
     */
    void onDialogResult(DialogEvent event);
}
