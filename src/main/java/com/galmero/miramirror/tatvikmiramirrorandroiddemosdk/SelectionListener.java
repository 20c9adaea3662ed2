package com.galmero.miramirror.tatvikmiramirrorandroiddemosdk;

import android.os.Build;
import android.view.TextureView;
import android.view.ViewPropertyAnimator;

/**
 * Callback bound to one TextureView. Slots are matched by the count of the RateSample stored as
 * their TextureView tag.
 */
final class SelectionListener
        implements AudioCallback
{
    private MainActivity activity;
    private TextureView view;
    SelectionListener(MainActivity paramMainActivity, TextureView paramTextureView)
    {
        this.activity = paramMainActivity;
        this.view = paramTextureView;
    }

    @Override
    public final void onMuteChanged(boolean paramBoolean)
    {
        // translationZ needs API 21, so on older devices a mute change has no visual effect. Muted
        // lifts the view to 100.
        if (Build.VERSION.SDK_INT >= 21)
        {
            ViewPropertyAnimator animator = this.view.animate();
            float f = paramBoolean ? 100.0F : 0.0F;
            animator.translationZ(f).setDuration(100L);
        }
    }

    @Override
    public final boolean isDeviceActive(int paramInt)
    {
        // Removes the first slot with a matching tag from the SDK. It returns true whether or not
        // a slot matched.
        int i = 0;
        while (i < MainActivity.clients.size())
        {
            VideoSlot localVideoSlot2 = (VideoSlot)MainActivity.clients.get(i);
            if ((localVideoSlot2.textureView == null) || (localVideoSlot2.textureView.getTag() == null) || (((RateSample)localVideoSlot2.textureView.getTag()).count != paramInt))
                i++;
            else
            {
                this.activity.sdk.RemoveClient(localVideoSlot2.clientId);
                return true;
            }
        }
        return true;
    }


    @Override
    public final boolean toggleDevice(int paramInt)
    {
        // Flips the selected flag of the first slot whose tag count matches.
        VideoSlot localVideoSlot1 = null;
        int i = 0;
        while (i < MainActivity.clients.size())
        {
            localVideoSlot1 = (VideoSlot)MainActivity.clients.get(i);
            if ((localVideoSlot1.textureView == null) || (localVideoSlot1.textureView.getTag() == null) || (((RateSample)localVideoSlot1.textureView.getTag()).count != paramInt))
                i++;
            else
            {
                if (localVideoSlot1.selected)
                    localVideoSlot1.selected = false;
                else
                    localVideoSlot1.selected = true;
                break;
            }
        }
        // Only one slot stays selected at a time
        for (int j = 0; j < MainActivity.clients.size(); j++)
        {
            VideoSlot localVideoSlot4 = (VideoSlot)MainActivity.clients.get(j);
            // Other tagged slots are cleared only when the toggled slot ended up selected, so at
            // most one remains selected.
            if ((localVideoSlot4.textureView == null) || (localVideoSlot4.textureView.getTag() == null) || (localVideoSlot4 == localVideoSlot1) || (!localVideoSlot1.selected))
                continue;
            localVideoSlot4.selected = false;
        }
        // Notifies the drawer so its list redraws with the new selection.
        this.activity.drawerAdapter.notifyDataSetChanged();
        return true;
    }
}
