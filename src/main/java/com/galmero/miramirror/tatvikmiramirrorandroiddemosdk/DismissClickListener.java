package com.galmero.miramirror.tatvikmiramirrorandroiddemosdk;

import android.support.v7.app.AlertDialog;
import android.view.View;

/**
 * Click handler that dismisses the dialog it was built with and ignores the clicked view.
 */
final class DismissClickListener
        implements View.OnClickListener
{
    private MainActivity activity;
    private AlertDialog dialog;
    DismissClickListener(MainActivity paramMainActivity, AlertDialog paramu)
    {
        this.activity = paramMainActivity;
        this.dialog = paramu;
    }

    public final void onClick(View paramView)
    {
        this.dialog.dismiss();
    }
}
