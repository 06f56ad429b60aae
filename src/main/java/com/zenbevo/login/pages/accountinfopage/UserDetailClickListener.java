/*
 * Opens a text-input dialog that renames the page's account, filled in with the account's current
 * display name. The dialog is tagged editName and carries request code 13 and an intent holding
 * the account's mid. Its result goes to LoginClientHolder's instance.
 */
package com.zenbevo.login.pages.accountinfopage;

import android.content.Intent;
import android.view.View;

import com.zenbevo.login.span.BaseClickListener;
import com.zenbevo.oinkey.R;
import com.zenbevo.sdks.dialog.DialogBuilder;
import com.zenbevo.sdks.dialog.DialogType;
import com.zenbevo.singletons.LoginClientHolder;
import com.zenbevo.util.AccountUtils;
import com.zenbevo.util.TextHelper;

/**
 * The user row: opens the edit-name dialog (request code 13) with the current name filled in.
 */
final class UserDetailClickListener extends BaseClickListener {
    final AccountInfoActivity activity;

    UserDetailClickListener(AccountInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onViewClick(View view) {
        // No account is loaded yet, so the tap does nothing.
        if (activity.accountData == null) {
            return;
        }
        Intent intent = new Intent();
        // The mid goes into the request data next to code 13, so whoever handles the result can
        // tell which account it is for.
        intent.putExtra("mid", activity.accountData.mid);
        DialogBuilder.with(activity)
                .setTitle(TextHelper.getLocalizedString(R.string.EditName))
                .setType(DialogType.EDITTEXT_INPUT)
                .setTextInput()
                .setPrefilledText(AccountUtils.getDisplayName(activity.accountData))
                .setTag("editName")
                .setRequestData(13, intent)
                .setListener(LoginClientHolder.getInstance())
                .show();
    }
}
