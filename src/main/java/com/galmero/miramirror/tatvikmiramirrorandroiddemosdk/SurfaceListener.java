/*
 * Texture listener whose callbacks do nothing with the surface. Because onSurfaceTextureDestroyed
 * returns true, TextureView releases the SurfaceTexture itself once that callback returns.
 */
package com.galmero.miramirror.tatvikmiramirrorandroiddemosdk;

import android.graphics.SurfaceTexture;
import android.view.TextureView;

final class SurfaceListener
        implements TextureView.SurfaceTextureListener
{
    private MainActivity activity;
    SurfaceListener(MainActivity activity)
    {
        this.activity = activity;
    }

    public final void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height)
    {
    }

    public final boolean onSurfaceTextureDestroyed(SurfaceTexture surface)
    {
        return true;
    }

    public final void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height)
    {
    }

    public final void onSurfaceTextureUpdated(SurfaceTexture surface)
    {
    }
}
