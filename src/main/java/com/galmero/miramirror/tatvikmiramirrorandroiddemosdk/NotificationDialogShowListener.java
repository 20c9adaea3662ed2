/*
 * Makes a dialog's window background transparent each time the dialog appears. The caller builds
 * the AlertDialog and passes it, with the MainActivity, to the constructor, and the listener must
 * be set on that dialog for onShow to run.
 */
package com.galmero.miramirror.tatvikmiramirrorandroiddemosdk;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

final class NotificationDialogShowListener
        implements DialogInterface.OnShowListener
{
    private AlertDialog dialog;
    private MainActivity activity;
    NotificationDialogShowListener(MainActivity activity, AlertDialog dialog)
    {
        this.activity = activity;
        this.dialog = dialog;
    }

    /**
     * Runs on every show and sets the window background of the dialog passed at construction, not
     * the one in the argument.
     */
    public final void onShow(DialogInterface dialogInterface)
    {
        this.dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }
}
