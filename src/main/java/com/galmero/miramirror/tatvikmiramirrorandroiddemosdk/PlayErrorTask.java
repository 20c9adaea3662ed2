package com.galmero.miramirror.tatvikmiramirrorandroiddemosdk;

/**
 * Runnable that passes a fixed error message to MainActivity.showNotificationDialog for the slot's
 * activity.
 */
final class PlayErrorTask implements Runnable
{
    private VideoSlot slot;
    PlayErrorTask(VideoSlot slot)
    {
        this.slot = slot;
    }

    public final void run()
    {
        MainActivity.showNotificationDialog(slot.activity, "MiraMirror", "Examplesoft", "Can't Play This Video.");
    }
}
