/*
 * Click handler that saves the dialog's opt-out flag in shared preferences and then closes the
 * dialog.
 */
package com.galmero.miramirror.tatvikmiramirrorandroiddemosdk;

import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;
import android.view.View;

final class DontShowAgainListener implements View.OnClickListener {

    private AlertDialog dialog;
    private SharedPreferences.Editor editor;

    DontShowAgainListener(SharedPreferences.Editor editor, AlertDialog dialog) {

        this.editor = editor;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {

        // A null editor skips saving but the dialog is still dismissed; commit writes
        // synchronously, so the flag is stored before dismiss runs.
        if(editor != null) {

            editor.putBoolean("dontshowagain", true);
            editor.commit();
        }

        dialog.dismiss();
    }
}
