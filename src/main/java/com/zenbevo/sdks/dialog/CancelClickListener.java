package com.zenbevo.sdks.dialog;

import android.view.View;

import com.zenbevo.login.span.BaseClickListener;

final class CancelClickListener extends BaseClickListener {

    final MessageDialogFragment dialog;

    CancelClickListener(MessageDialogFragment dialog){
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v){
        if(dialog.builder!=null && dialog.builder.getListener()!=null){
            // With a countdown the listener first gets the remaining seconds through
            // onDialogResult, then onDialogCancel. The dialog always dismisses.
            if(dialog.builder.isCountdownEnabled()){
                dialog.result.setRemainingSeconds(dialog.countdownView.getRemindSecond());
                dialog.builder.getListener().onDialogResult(dialog.result);
            }
            dialog.builder.getListener().onDialogCancel(dialog.result);
            dialog.dismiss();
        }else{
            dialog.dismiss();
        }
    }
}
