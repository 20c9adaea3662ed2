/*
 * Shows the loading animation on a slot's GifView. It decodes the loading_play.gif asset into the
 * view's Movie unless that file is already current. It then raises the view, records the raise in
 * a new RateSample tag and makes the view visible.
 */
package com.galmero.miramirror.tatvikmiramirrorandroiddemosdk;

import android.graphics.Movie;
import android.os.Build;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

final class LoadingGifRunnable implements Runnable {
    private MainActivity activity;
    private VideoSlot holder;

    LoadingGifRunnable(MainActivity activity, VideoSlot holder) {
        this.activity = activity;
        this.holder = holder;
    }

    @Override
    public final void run() {
        GifView gifView = holder.previewView;
        // A null or different fileName triggers decoding, so repeated calls for the same asset
        // reuse the decoded Movie.
        if (gifView.fileName == null || gifView.fileName.compareTo("loading_play.gif") != 0) {
            gifView.fileName = "loading_play.gif";
            synchronized (gifView) {
                InputStream stream = null;

                try {
                    stream = gifView.context.getAssets().open("loading_play.gif");
                } catch (IOException e) {
                    e.printStackTrace();
                }

                gifView.movie = Movie.decodeStream(stream);
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // The new tag keeps the old tag's count and stores z as 120, matching the elevation set
        // just below.
        RateSample sample = new RateSample();
        sample.count = ((RateSample) holder.previewView.getTag()).count;
        sample.z = 120.0F;
        if (Build.VERSION.SDK_INT >= 21) {
            holder.previewView.setZ(120.0F);
        } else {
            holder.previewView.bringToFront();
        }

        holder.previewView.setTag(sample);
        holder.previewView.setVisibility(View.VISIBLE);
        // The play icon stays hidden while loading.
        holder.playIcon.setVisibility(View.INVISIBLE);
    }
}
