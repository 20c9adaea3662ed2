/*
 * Shows a modal dialog saying the demo limit is reached and the application is exiting. It is
 * built from the password dialog layout with the install button hidden. It inflates and shows
 * views, so it must run on the UI thread.
 */
package com.galmero.miramirror.tatvikmiramirrorandroiddemosdk;

import android.graphics.Point;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

final class PasswordDialogRunnable implements Runnable {
    final MainActivity activity;

    PasswordDialogRunnable(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    public final void run() {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this.activity, R.style.AlertDialogStyle);
        View inflate = this.activity.getLayoutInflater().inflate(R.layout.password_alert_dialog, null);
        builder.setView(inflate);
        TextView titleView = (TextView) inflate.findViewById(R.id.dialog_title);
        TextView messageView = (TextView) inflate.findViewById(R.id.dialog_password);
        Button button = (Button) inflate.findViewById(R.id.dialog_ok_btn);
        ((Button) inflate.findViewById(R.id.install_pro_btn)).setVisibility(8);
        titleView.setText("MiraMirror (Galmero)");
        messageView.setText("Demo Limit Reached!!\nApplication Is Exiting!");
        android.support.v7.app.AlertDialog dialog = builder.create();
        // The show listener and the OK click handler both receive this runnable and the dialog
        // they act on.
        dialog.setOnShowListener(new TransparentDialogListener2(this, dialog));
        button.setOnClickListener(new ExitDialogClickListener(this, dialog));
        // Touches outside the dialog leave it open.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        Display defaultDisplay = this.activity.getWindowManager().getDefaultDisplay();
        Point point = new Point();
        defaultDisplay.getSize(point);
        int x = point.x;
        int y = point.y;
    }
}
