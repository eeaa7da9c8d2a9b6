/*
 * Draws a faint full track and a white arc over it that sweeps progress out of MAX; each
 * setProgress triggers a redraw.
 */
package com.fenvovel.lanzoom.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring that fills clockwise from the top as the progress grows. The guide counts 0 to 93 before
 * it skips on by itself, so 93 is a full ring.
 */
public class RoundProgressBar extends View {

    private static final int MAX = 93;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setProgress(int progress) {
        // Clamped so the arc never runs backwards or past a full turn, e.g. 120 becomes 93 and -5
        // becomes 0.
        this.progress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is a twelfth of the shorter side, and the oval is inset by half of it so the
        // thick line stays inside the view: 120 px gives a 10 px stroke and a 5 px inset.
        float stroke = Math.min(getWidth(), getHeight()) / 12f;
        paint.setStrokeWidth(stroke);
        oval.set(stroke / 2, stroke / 2, getWidth() - stroke / 2, getHeight() - stroke / 2);
        paint.setColor(Color.parseColor("#33ffffff"));
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(Color.WHITE);
        // -90 starts at twelve o'clock; progress 31 sweeps 360 * 31 / 93 = 120 degrees.
        canvas.drawArc(oval, -90, 360f * progress / MAX, false, paint);
    }
}
