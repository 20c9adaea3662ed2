package com.galmero.miramirror.tatvikmiramirrorandroiddemosdk;

import android.view.View;
import android.widget.ImageButton;

/**
 * Click handler for a device's volume button. It flips the shared muted flag, swaps the icon, asks
 * the listener to toggle that view's device, then closes the dialog.
 */
final class VolumeToggleListener implements View.OnClickListener {
    private PreviewLayout activity;
    /**
     * One-element array, so whoever created this listener sees the flag change after the click.
     */
    private boolean[] mutedState;
    private ImageButton volumeButton;
    private int position;
    private android.support.v7.app.AlertDialog dialog;

    VolumeToggleListener(PreviewLayout previewLayout, boolean[] mutedState, ImageButton imageButton, int position, android.support.v7.app.AlertDialog dialog) {
        this.activity = previewLayout;
        this.mutedState = mutedState;
        this.volumeButton = imageButton;
        this.position = position;
        this.dialog = dialog;
    }

    public final void onClick(View view) {
        if (this.mutedState[0]) {
            this.volumeButton.setImageResource(R.drawable.ic_volume_off_white_36dp);
            this.mutedState[0] = false;
        } else {
            this.volumeButton.setImageResource(R.drawable.ic_volume_up_white_36dp);
            this.mutedState[0] = true;
        }
        // The argument is the RateSample count tagged on the view at position. A view without that
        // tag throws here, before the dialog is dismissed.
        this.activity.listener.toggleDevice(((RateSample) ((View) this.activity.views.get(this.position)).getTag()).count);
        this.dialog.dismiss();
    }
}
