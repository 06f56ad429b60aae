/*
 * Tracks open MessageDialogFragments in one static stack shared by all builders, with the newest
 * last. show adds a fragment and displays it, each fragment removes itself in onDismiss, and
 * dismissTop closes whichever dialog is newest.
 */
package com.zenbevo.sdks.dialog;

import android.text.TextUtils;

import com.zenbevo.util.Logger;

import java.util.NoSuchElementException;
import java.util.Stack;

/**
 * Hold all the dialog in Stack
 * Push one Dialog into stack just as follow:
 * 1.It has not the same Tag compare with last dialog
 * 2.No dialog is shown before.
 */
final class DialogManager {

    /**
     * 最后一个Dialog为栈顶
     */
    private static Stack<MessageDialogFragment> dialogStack = new Stack<>();

    // 统一入口show
    static void show(DialogBuilder builder) {
        MessageDialogFragment dialog = MessageDialogFragment.newInstance(builder);
        if (dialogStack.size() > 0) {
            String topTag = dialogStack.lastElement().getTag();
            // A dialog whose tag equals the top dialog's tag is dropped, and the fragment created
            // above is never shown. Two null tags count as equal, so untagged dialogs cannot stack
            // on one another.
            if (!TextUtils.equals(topTag, builder.getTag())) {
                dialogStack.add(dialog);
                dialog.show(builder.getFragmentManager(), builder.getTag());
                Logger.log("show dialog size = " + dialogStack.size());
            }
        } else {
            dialogStack.add(dialog);
            dialog.show(builder.getFragmentManager(), builder.getTag());
            Logger.log("show dialog size = " + dialogStack.size());
        }
    }

    static MessageDialogFragment getTopDialog(){
        if (dialogStack.size()>0){
            return dialogStack.lastElement();
        }
        return null;
    }

    static void remove(MessageDialogFragment dialog) {
        if(dialogStack.contains(dialog)){
            dialogStack.removeElement(dialog);
        }
        Logger.log("dismiss dialog size = " + dialogStack.size());
    }

    static void dismissTop(){
        try{
            if(dialogStack.size()>0) {
                MessageDialogFragment last = dialogStack.lastElement();
                // The dialog is removed before dismiss. The fragment's own onDismiss then calls
                // remove again, finds nothing and only logs.
                remove(last);
                last.dismiss();
            }
        }catch (NoSuchElementException e){
            Logger.log("no dialog can dismiss");
        }
    }
}
