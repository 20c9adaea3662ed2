package com.galmero.miramirror.tatvikmiramirrorandroiddemosdk;

import android.graphics.SurfaceTexture;
import android.view.TextureView;

/**
 * Every callback is a no-op. Returning true from onSurfaceTextureDestroyed lets the TextureView
 * release the SurfaceTexture itself.
 */
final class SurfaceListener
        implements TextureView.SurfaceTextureListener
{
    private MainActivity activity;
    SurfaceListener(MainActivity paramMainActivity)
    {
        this.activity = paramMainActivity;
    }

    public final void onSurfaceTextureAvailable(SurfaceTexture paramSurfaceTexture, int paramInt1, int paramInt2)
    {
    }

    public final boolean onSurfaceTextureDestroyed(SurfaceTexture paramSurfaceTexture)
    {
        return true;
    }

    public final void onSurfaceTextureSizeChanged(SurfaceTexture paramSurfaceTexture, int paramInt1, int paramInt2)
    {
    }

    public final void onSurfaceTextureUpdated(SurfaceTexture paramSurfaceTexture)
    {
    }
}
