/*
 * A DialogFragment that builds an AlertDialog with a title, a message, a cancel button and a
 * button that starts the system's application details settings screen. Nothing is returned to the
 * caller; the dialog only hands the user over to settings.
 */
package com.zenbevo.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import com.zenbevo.oinkey.R;

/**
 * Shown when a permission was refused for good: only the app's settings can grant it now, so the
 * confirm button opens them.
 */
public final class PermissionDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.PermissionTitle)
                .setMessage(R.string.PermissionContent)
                .setNegativeButton(R.string.Cancel, null)
                .setPositiveButton(R.string.GoToSettings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The "package" URI with this app's package name makes the settings screen
                        // open on this app's own page.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", getActivity().getPackageName(), null));
                        startActivity(intent);
                    }
                })
                .create();
    }
}
