package com.galmero.miramirror.tatvikmiramirrorandroiddemosdk;

import android.support.v7.app.u;
import android.view.View;

/**
 * Click handler that dismisses the dialog it was built with and ignores the clicked view.
 */
final class DismissClickListener
        implements View.OnClickListener
{
    private MainActivity activity;
    private u dialog;
    DismissClickListener(MainActivity paramMainActivity, u paramu)
    {
        this.activity = paramMainActivity;
        this.dialog = paramu;
    }

    public final void onClick(View paramView)
    {
        this.dialog.dismiss();
    }
}
