/*
 * Draws an on/off switch and animates it between its two states. A click calls setChecked with the
 * opposite state and then onToggled, which tells the listener; subclasses in this package override
 * onToggled to add their own listeners. The checked flag changes at once. Position is moved
 * towards 0 or 1 by a ValueAnimator, and each step redraws. onDraw reads only position, never
 * checked, so the picture follows the animation rather than the flag.
 */
package com.veltatra.library.widgets.switchview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch: a rounded track with a white knob. A click toggles it and tells the
 * listener; setChecked changes it without telling.
 */
public class SwitchButton extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private boolean checked;
    /** Knob position, 0 = off (left) to 1 = on (right). */
    private float position;
    private ValueAnimator animator;
    private OnCheckedChangeListener listener;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // setChecked runs before onToggled, so every listener already reads the new state.
                setChecked(!checked);
                onToggled();
            }
        });
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchButton view, boolean isChecked);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Called after a click has toggled the switch.
     */
    void onToggled() {
        if (listener != null) {
            listener.onCheckedChanged(this, checked);
        }
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        // Setting the current state again returns here, so no animation restarts and nothing
        // redraws.
        if (this.checked == checked) {
            return;
        }
        this.checked = checked;
        if (animator != null) {
            animator.cancel();
        }
        // Starting from the current position rather than from 0 or 1 lets a toggle during a
        // running animation reverse smoothly from where the knob is. The old animator is cancelled
        // first, so only one animator writes position.
        animator = ValueAnimator.ofFloat(position, checked ? 1f : 0f);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                position = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Asks for 50 by 30 dp; at density 2 that is 100 by 60 px, which resolveSize keeps unless
        // the parent's spec is exact or smaller.
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        float w = getWidth();
        float r = h / 2f;
        // blend mixes each channel linearly and truncates, e.g. red at position 0.5 is 221 + (34 -
        // 221) * 0.5 = 127.5, giving 127.
        paint.setColor(blend(Color.parseColor("#DDDDDD"), Color.parseColor("#229BFC"), position));
        rect.set(0, 0, w, h);
        canvas.drawRoundRect(rect, r, r, paint);
        paint.setColor(Color.WHITE);
        // The knob centre runs from r to w - r: with w = 50 and h = 30, r = 15, so x goes from 15
        // at position 0 to 35 at position 1, and the knob radius is 13.
        canvas.drawCircle(r + (w - h) * position, r, r - h / 15f, paint);
    }

    private static int blend(int from, int to, float f) {
        return Color.rgb((int) (Color.red(from) + (Color.red(to) - Color.red(from)) * f),
                (int) (Color.green(from) + (Color.green(to) - Color.green(from)) * f),
                (int) (Color.blue(from) + (Color.blue(to) - Color.blue(from)) * f));
    }
}
