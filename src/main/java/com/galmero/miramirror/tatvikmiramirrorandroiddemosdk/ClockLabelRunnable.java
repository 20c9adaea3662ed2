/*
 * Sets a slot's label to its title, two spaces and the bracketed time, so title Cam and 12:05:09
 * give "Cam  [12:05:09]".
 */
package com.galmero.miramirror.tatvikmiramirrorandroiddemosdk;

final class ClockLabelRunnable implements Runnable {
    private PlaybackTimerTask task;
    private VideoSlot holder;
    private String text;

    ClockLabelRunnable(PlaybackTimerTask task, VideoSlot holder, String text) {
        this.task = task;
        this.holder = holder;
        this.text = text;
    }

    @Override
    public final void run() {
        String title = this.holder.text;
        this.holder.label.setText(title + "  [" + this.text + "]");
    }
}
