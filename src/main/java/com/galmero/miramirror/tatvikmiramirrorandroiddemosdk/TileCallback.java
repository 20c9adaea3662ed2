/*
 * Declares the tile actions that listeners forward to one implementer. ejectClient and toggleAudio
 * take a tagCount and return a boolean.
 */
package com.galmero.miramirror.tatvikmiramirrorandroiddemosdk;

/**
 * Tile actions. EjectClickListener calls ejectClient, VolumeToggleListener calls toggleAudio on
 * each click, and DragCallback calls onDragChanged when a drag starts and ends.
 */
public interface TileCallback {
    boolean ejectClient(int tagCount);

    void onDragChanged(boolean dragging);

    boolean toggleAudio(int tagCount);
}
