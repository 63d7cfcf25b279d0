/*
 * Draws a pie centered in the view from the last array passed to setParts, which also requests a
 * redraw; an empty or all-zero array draws nothing.
 */
package com.simple.four.messenger.wd;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Pie chart: one slice a part, sized by its share of the sum, each in its own hue.
 */
public class PieView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private long[] parts = new long[0];

    public PieView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setParts(long[] parts) {
        this.parts = parts;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        long sum = 0;
        for (long part : parts) {
            sum += part;
        }
        if (sum == 0) {
            return;
        }
        float size = Math.min(getWidth(), getHeight());
        // The largest centered square; a 300 by 200 view gives a box from 50,0 to 250,200.
        oval.set((getWidth() - size) / 2, (getHeight() - size) / 2, (getWidth() + size) / 2, (getHeight() + size) / 2);
        // -90 puts the first slice at twelve o'clock, and slices follow clockwise.
        float start = -90;
        for (int i = 0; i < parts.length; i++) {
            // Parts {1, 3} give sweeps of 90 and 270 degrees.
            float sweep = 360f * parts[i] / sum;
            // Hues are spread by index, not value: four parts get 0, 90, 180 and 270.
            paint.setColor(Color.HSVToColor(new float[]{360f * i / parts.length, 0.7f, 0.9f}));
            canvas.drawArc(oval, start, sweep, true, paint);
            start += sweep;
        }
    }
}
