/*
 * Plain holder for one connected client's name, numeric id and the views that show it; callers
 * fill the public fields, and a new slot starts with a null name and id 0.
 */
package com.galmero.miramirror.tatvikmiramirrorandroiddemosdk;

import android.view.TextureView;
import android.widget.ImageView;
import android.widget.TextView;

public final class ClientSlot
{
    public  String            clientName;
    public  long              clientId;
    public  BorderView        mediaState;
    public  GifView renderer;

    public  TextView          nameText;
    public  TextView          statusText;
    public  ImageView         playIcon;

    public  TextureView       videoView;

    private MainActivity      activity;

    public ClientSlot(MainActivity activity)
    {
        this.activity = activity;
        clientName = null;
        clientId = 0;
    }
}
