/*
 * Custom view that loops an animated Movie over time and keeps its position matched to a linked
 * TextureView. onDraw moves the view to sourceView's coordinates, picks the frame from elapsed
 * uptime, and draws it centred only for the loading_play.gif file. It then calls invalidate, so
 * drawing repeats while a movie is set. fitSize is a static helper, used by ScaleListener, that
 * fits a width and height to a box's aspect ratio.
 */
package com.galmero.miramirror.tatvikmiramirrorandroiddemosdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.TextureView;
import android.view.View;

public final class GifView extends View {
    private Bitmap cachedFrame = null;
    private String labelA = null;
    private String labelB = null;
    private String labelC = null;
    private String labelD = null;
    private String labelE = null;
    private long startTime = 0;
    Context context;
    public String fileName = null;
    Movie movie = null;
    TextureView sourceView;
    int type = 0;

    public GifView(Context context) {
        super(context);
        setFocusable(true);
        this.context = context;
    }

    protected final void onDraw(Canvas canvas) {
        synchronized (this) {
            if (this.sourceView != null) {
                setX(this.sourceView.getX());
                setY(this.sourceView.getY());
            }
            if (this.movie != null) {
                int duration;
                long uptimeMillis = SystemClock.uptimeMillis();
                // A startTime of 0 means the animation has not started. The first frame sets it,
                // so the loop begins at frame time 0.
                if (this.startTime == 0) {
                    this.startTime = uptimeMillis;
                }
                int movieDuration = this.movie.duration();
                // A zero duration would divide by zero in the modulo below, so a one-second period
                // is used instead.
                if (movieDuration == 0) {
                    duration = 1000;
                } else {
                    duration = movieDuration;
                }
                // Elapsed time modulo the duration loops the animation. For example, 2500 ms
                // elapsed with a 1000 ms movie gives frame time 500.
                this.movie.setTime((int) ((uptimeMillis - this.startTime) % ((long) duration)));
                int left;
                int top;
                // fileName must be non-null whenever movie is set, since compareTo is called on
                // it. Any other file name advances the time but draws nothing.
                if (this.fileName.compareTo("loading_play.gif") == 0) {
                    left = (canvas.getWidth() / 2) - (this.movie.width() / 2);
                    top = (canvas.getHeight() / 2) - (this.movie.height() / 2);
                    this.movie.draw(canvas, (float) left, (float) top);
                    this.cachedFrame = null;
                    this.labelA = null;
                    this.labelB = null;
                    this.labelC = null;
                    this.labelE = null;
                    this.labelD = null;
                }
                // Requests another onDraw, so the animation keeps running as long as movie is
                // non-null.
                invalidate();
            }
            Rect rect = new Rect();
            Paint paint = new Paint();
            paint.setColor(-1);
            paint.setStyle(Paint.Style.FILL);
            paint.setTextSize(30.0f);
        }
    }

    // Shrinks one side of size so that it takes the aspect ratio of width x height
    public static void fitSize(int width, int height, SizeHolder size) {
        // Nothing changes when both box and size are square, or when their ratios are equal.
        // Example: box 1920x1080 (ratio 1.78) and size 1000x1000 (ratio 1.0). The box is wider, so
        // height becomes 1000/1920*1080 = 562, giving 1000x562.
        if (height != width || size.width != size.height) {
            double sizeWidth = (double) size.width;
            double sizeHeight = (double) size.height;
            double boxWidth = (double) width;
            double boxHeight = (double) height;
            double boxRatio = boxWidth / boxHeight;
            double sizeRatio = sizeWidth / sizeHeight;
            if (boxRatio > sizeRatio) {
                size.height = (int) ((sizeWidth / boxWidth) * boxHeight);
            } else if (boxRatio < sizeRatio) {
                size.width = (int) ((sizeHeight / boxHeight) * boxWidth);
            }
        }
    }
}
