/*
 * Click handler that opens the store listing for this package through an ACTION_VIEW intent on a
 * market URI, then closes the dialog.
 */
package com.galmero.miramirror.tatvikmiramirrorandroiddemosdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.View;

final class MarketLinkListener implements View.OnClickListener {

    private Activity activity;
    private AlertDialog dialog;

    MarketLinkListener(Activity activity, AlertDialog dialog) {

        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {

        // If no installed app handles the market scheme, startActivity throws
        // ActivityNotFoundException and the dismiss below is not reached.
        activity.startActivity(new Intent(
                Intent.ACTION_VIEW,
                Uri.parse("market://details?id=com.galmero.miramirror.tatvikmiramirrorandroiddemosdk")));
        dialog.dismiss();
    }
}
