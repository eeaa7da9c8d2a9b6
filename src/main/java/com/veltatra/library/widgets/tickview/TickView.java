/*
 * Shows a check circle, a grey outline when unchecked and a filled blue disc when checked; once
 * checked, a white tick grows along a fixed path. setChecked drives progress through a
 * ValueAnimator. onSizeChanged builds the tick path for the current size, and onDraw draws the
 * share of that path that progress covers. Unchecking skips the animation: progress drops to 0 and
 * the tick disappears in one redraw.
 */
package com.veltatra.library.widgets.tickview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.AttributeSet;
import android.view.View;

/**
 * A circle that, once checked, fills in and draws a tick in it.
 */
public class TickView extends View {
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path tick = new Path();
    private final Path tickPart = new Path();
    private boolean checked;
    private float progress;
    private ValueAnimator animator;

    public TickView(Context context) {
        this(context, null);
    }

    public TickView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        circlePaint.setStrokeWidth(2 * density);
        tickPaint.setStyle(Paint.Style.STROKE);
        tickPaint.setStrokeWidth(3 * density);
        tickPaint.setStrokeCap(Paint.Cap.ROUND);
        tickPaint.setColor(Color.WHITE);
    }

    public void setChecked(boolean checked) {
        if (this.checked == checked) {
            return;
        }
        this.checked = checked;
        if (!checked) {
            if (animator != null) {
                animator.cancel();
            }
            progress = 0f;
            invalidate();
            return;
        }
        // Each check starts a fresh run from 0 to 1 over 500 ms; an uncheck in between has already
        // cancelled the previous animator.
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public boolean isChecked() {
        return checked;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        float r = Math.min(w, h) / 2f;
        float cx = w / 2f;
        float cy = h / 2f;
        tick.reset();
        // The tick is placed around the centre and scaled by the radius, e.g. w = 100 and h = 80
        // give r = 40 and the points (32, 40), (46, 54) and (70, 28).
        tick.moveTo(cx - r * 0.45f, cy);
        tick.lineTo(cx - r * 0.1f, cy + r * 0.35f);
        tick.lineTo(cx + r * 0.5f, cy - r * 0.3f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Taking the stroke width off the radius keeps the stroked outline inside the view bounds.
        float r = Math.min(getWidth(), getHeight()) / 2f - circlePaint.getStrokeWidth();
        circlePaint.setStyle(checked ? Paint.Style.FILL : Paint.Style.STROKE);
        circlePaint.setColor(checked ? Color.parseColor("#229BFC") : Color.LTGRAY);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, circlePaint);
        if (progress > 0f) {
            PathMeasure measure = new PathMeasure(tick, false);
            tickPart.reset();
            // getSegment copies the first progress share of the tick's length into tickPart, so at
            // 0.5 half the stroke shows. The PathMeasure built each frame reads the path as
            // onSizeChanged last set it.
            measure.getSegment(0, measure.getLength() * progress, tickPart, true);
            canvas.drawPath(tickPart, tickPaint);
        }
    }
}
