/*
 * Paints an outline around the view's full bounds with one stroke Paint, set up in the constructor
 * and reused on each draw.
 */
package com.galmero.miramirror.tatvikmiramirrorandroiddemosdk;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

public final class BorderView extends View {
    private int strokeWidth = 10;
    private Paint borderPaint = new Paint();

    public BorderView(Context context) {
        super(context);
        borderPaint.setColor(this.getResources().getColor(R.color.offWhite));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth((float) strokeWidth);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        RectF rect = new RectF();
        // The stroke is centered on the edges, so with width 10 only the inner 5 pixels of each
        // side land inside the view.
        rect.set(0.0F, 0.0F, (float) this.getWidth(), (float) this.getHeight());
        canvas.drawRect(rect, borderPaint);
    }
}
