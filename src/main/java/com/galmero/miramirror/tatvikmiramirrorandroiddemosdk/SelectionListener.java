/*
 * Handles gestures on one tile's TextureView. A drag raises the view, and the other two callbacks
 * find a client by matching the count of the RateSample stored as each client's textureView tag.
 * Both lookups scan MainActivity.clients in order and act on the first client that matches.
 */
package com.galmero.miramirror.tatvikmiramirrorandroiddemosdk;

import android.os.Build;
import android.view.TextureView;
import android.view.ViewPropertyAnimator;

final class SelectionListener
        implements TileCallback
{
    private MainActivity activity;
    private TextureView view;
    SelectionListener(MainActivity activity, TextureView view)
    {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public final void onDragChanged(boolean dragging)
    {
        // translationZ needs API 21, so on older devices a drag has no visual effect. A drag lifts
        // the view to 100.
        if (Build.VERSION.SDK_INT >= 21)
        {
            ViewPropertyAnimator animator = this.view.animate();
            // Ending a drag animates the view back to 0, so it returns to the same plane as the
            // other tiles.
            float z = dragging ? 100.0F : 0.0F;
            animator.translationZ(z).setDuration(100L);
        }
    }

    @Override
    public final boolean ejectClient(int tagCount)
    {
        // Returns true whether or not a matching client is found.
        int i = 0;
        while (i < MainActivity.clients.size())
        {
            VideoSlot client = (VideoSlot)MainActivity.clients.get(i);
            if ((client.textureView == null) || (client.textureView.getTag() == null) || (((RateSample)client.textureView.getTag()).count != tagCount))
                i++;
            else
            {
                // Removal goes through the SDK by clientId, and the scan stops at the first match.
                this.activity.sdk.RemoveClient(client.clientId);
                return true;
            }
        }
        return true;
    }


    @Override
    public final boolean toggleAudio(int tagCount)
    {
        // When no tag matches and clients is not empty, toggled is left holding the last client
        // scanned, and the clearing loop below reads that client's selected flag.
        VideoSlot toggled = null;
        int i = 0;
        while (i < MainActivity.clients.size())
        {
            toggled = (VideoSlot)MainActivity.clients.get(i);
            if ((toggled.textureView == null) || (toggled.textureView.getTag() == null) || (((RateSample)toggled.textureView.getTag()).count != tagCount))
                i++;
            else
            {
                if (toggled.selected)
                    toggled.selected = false;
                else
                    toggled.selected = true;
                break;
            }
        }
        // Only one slot stays selected at a time
        for (int j = 0; j < MainActivity.clients.size(); j++)
        {
            VideoSlot other = (VideoSlot)MainActivity.clients.get(j);
            // Other slots are cleared only when the toggled slot has just become selected. Turning
            // a slot off leaves the rest unchanged.
            if ((other.textureView == null) || (other.textureView.getTag() == null) || (other == toggled) || (!toggled.selected))
                continue;
            other.selected = false;
        }
        // Tells the drawer list to redraw, so the new selection states appear there.
        this.activity.drawerAdapter.notifyDataSetChanged();
        return true;
    }
}
