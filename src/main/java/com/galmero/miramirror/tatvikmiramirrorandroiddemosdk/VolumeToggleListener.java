package com.galmero.miramirror.tatvikmiramirrorandroiddemosdk;

import android.view.View;
import android.widget.ImageButton;

/**
 * Click handler for a device's volume button. It flips the shared audio flag, swaps the icon, asks
 * the listener to toggle that view's audio, then closes the dialog.
 */
final class VolumeToggleListener implements View.OnClickListener {
    private PreviewLayout layout;
    /**
     * One-element array, so whoever created this listener sees the flag change after the click.
     */
    private boolean[] audioState;
    private ImageButton volumeButton;
    private int position;
    private android.support.v7.app.AlertDialog dialog;

    VolumeToggleListener(PreviewLayout previewLayout, boolean[] audioState, ImageButton imageButton, int position, android.support.v7.app.AlertDialog dialog) {
        this.layout = previewLayout;
        this.audioState = audioState;
        this.volumeButton = imageButton;
        this.position = position;
        this.dialog = dialog;
    }

    public final void onClick(View view) {
        if (this.audioState[0]) {
            this.volumeButton.setImageResource(R.drawable.ic_volume_off_white_36dp);
            this.audioState[0] = false;
        } else {
            this.volumeButton.setImageResource(R.drawable.ic_volume_up_white_36dp);
            this.audioState[0] = true;
        }
        // The argument is the RateSample count tagged on the view at position. A view without that
        // tag throws here, before the dialog is dismissed.
        this.layout.listener.toggleAudio(((RateSample) ((View) this.layout.views.get(this.position)).getTag()).count);
        this.dialog.dismiss();
    }
}
