package com.galmero.miramirror.tatvikmiramirrorandroiddemosdk;

/**
 * Audio state callback. VolumeToggleListener calls toggleDevice on each click.
 */
public interface AudioCallback {
    boolean isDeviceActive(int i);

    void onMuteChanged(boolean muted);

    boolean toggleDevice(int selected);
}
