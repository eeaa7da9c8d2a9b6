/*
 * Draws a wheel of rows around the float scrollY and turns touches into changes of it. onDraw
 * paints the rows near scrollY on each frame. onTouchEvent moves scrollY while the finger drags,
 * and on release it picks a whole target row and hands it to smoothScrollTo. That method animates
 * to the row, rewrites currentItem and scrollY to the wrapped index, and then tells the listener.
 * setCurrentItem and a new touch both cancel a running animation, so only an animation that ends
 * uncancelled reports a selection.
 */
package com.veltatra.library.widgets.pickerview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;

import com.veltatra.library.widgets.pickerview.adapter.ArrayWheelAdapter;

/**
 * A vertical picker showing 7 rows, the middle one selected. Dragging scrolls it, a fling
 * carries on, a tap on a row moves that row to the middle; when it settles the listener gets
 * the index. Cyclic (the default) wraps past the ends.
 */
public class WheelView extends View {
    private static final int VISIBLE_ITEMS = 7;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    /**
     * Twice the 18sp text size, in px. Every row position and scroll bound is a multiple of it.
     */
    private final int itemHeight;
    private final int touchSlop;
    private ArrayWheelAdapter adapter;
    private OnItemSelectedListener onItemSelectedListener;
    private String label;
    private boolean cyclic = true;
    /**
     * Index of the selected item. With no items it holds the requested index unclamped until
     * setAdapter clamps it.
     */
    private int currentItem;
    /** Scroll position in px; row i is in the middle at i * itemHeight. */
    private float scrollY;
    private float lastY, downY;
    private VelocityTracker velocityTracker;
    /**
     * The settle animation, kept so a new touch or setCurrentItem can cancel it.
     */
    private ValueAnimator animator;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(Color.parseColor("#DDDDDD"));
        itemHeight = (int) (textSize * 2);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(ArrayWheelAdapter adapter) {
        this.adapter = adapter;
        // Re-clamps an index that was set before the adapter and moves scrollY to match. For
        // example, index 9 with 5 items becomes 4.
        setCurrentItem(currentItem);
        requestLayout();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Moves to the index without telling the listener; kept until an adapter is set.
     */
    public void setCurrentItem(int index) {
        if (animator != null) {
            animator.cancel();
        }
        int count = getCount();
        currentItem = count == 0 ? index : Math.max(0, Math.min(index, count - 1));
        // Jumps straight there with no animation, so the listener is not told.
        scrollY = currentItem * itemHeight;
        invalidate();
    }

    private int getCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    /**
     * The item index at a row number, or -1 past the ends of a wheel that is not cyclic.
     */
    private int indexOf(int row) {
        int count = getCount();
        if (count == 0) {
            return -1;
        }
        if (cyclic) {
            // The double modulo keeps negative rows in range: with 5 items, row -2 gives ((-2 % 5)
            // + 5) % 5 = 3.
            return ((row % count) + count) % count;
        }
        return row >= 0 && row < count ? row : -1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Five text sizes wide and seven rows high, unless the parent's spec limits it.
        int width = (int) (textPaint.getTextSize() * 5);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                resolveSize(itemHeight * VISIBLE_ITEMS, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
        // Starts one row above the top visible row, and the loop draws ten rows, so rows partly
        // scrolled in at either edge are painted too. For example, scrollY 250 with itemHeight 100
        // gives first = 2 - 3 - 1 = -2, so rows -2 to 7 are drawn.
        int first = (int) Math.floor(scrollY / itemHeight) - VISIBLE_ITEMS / 2 - 1;
        // The offset from a row's centre to its text baseline, which centres the text vertically.
        float baseline = -(textPaint.descent() + textPaint.ascent()) / 2f;
        for (int row = first; row <= first + VISIBLE_ITEMS + 2; row++) {
            int index = indexOf(row);
            if (index < 0) {
                continue;
            }
            // A row's centre. The row is at the middle exactly when scrollY equals row *
            // itemHeight.
            float y = centerY + row * itemHeight - scrollY;
            // A row is dark only while its centre is within half a row of the middle, that is,
            // between the two lines.
            boolean selected = Math.abs(y - centerY) < itemHeight / 2f;
            textPaint.setColor(selected ? Color.parseColor("#333333") : Color.parseColor("#AAAAAA"));
            canvas.drawText(String.valueOf(adapter.getItem(index)), centerX, y + baseline, textPaint);
        }
        if (label != null && label.length() > 0) {
            textPaint.setColor(Color.parseColor("#333333"));
            // Drawn 1.5 text sizes right of centre and fixed on the middle row.
            canvas.drawText(label, centerX + textPaint.getTextSize() * 1.5f, centerY + baseline, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getCount() == 0) {
            // With no items the view takes no gestures at all.
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (animator != null) {
                    animator.cancel();
                }
                downY = lastY = event.getY();
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger up by dy raises scrollY by dy, so later rows move into the
                // middle.
                scrollBy(lastY - event.getY());
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                float target;
                if (Math.abs(event.getY() - downY) < touchSlop) {
                    // a tap: bring the tapped row to the middle
                    target = scrollY + event.getY() - getHeight() / 2f;
                } else {
                    // Carries on for 0.2 s of the release speed. An upward fling at 1000 px/s has
                    // velocity -1000, giving a target 200 px further on.
                    target = scrollY - velocityTracker.getYVelocity() * 0.2f;
                }
                velocityTracker.recycle();
                velocityTracker = null;
                // Rounds to the nearest whole row. In cyclic mode the row may be negative or past
                // the count; indexOf wraps it when the animation ends.
                int row = Math.round(target / itemHeight);
                if (!cyclic) {
                    row = Math.max(0, Math.min(row, getCount() - 1));
                }
                smoothScrollTo(row);
                break;
        }
        return true;
    }

    private void scrollBy(float dy) {
        scrollY += dy;
        if (!cyclic) {
            // Without cyclic, the middle is kept between the first and last item.
            scrollY = Math.max(0, Math.min(scrollY, (getCount() - 1) * itemHeight));
        }
        invalidate();
    }

    private void smoothScrollTo(final int row) {
        animator = ValueAnimator.ofFloat(scrollY, row * itemHeight);
        // Takes 150 ms plus 1 ms per px, capped at 600 ms. A distance of 200 px takes 350 ms.
        animator.setDuration(Math.min(600, 150 + (int) Math.abs(row * itemHeight - scrollY)));
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollY = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            // Each animator gets its own listener, so this flag belongs to this animation only.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                // Cancelling also ends the animation, so this flag stops onAnimationEnd from
                // reporting a selection for a cancelled settle.
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (cancelled) {
                    return;
                }
                currentItem = indexOf(row);
                // Puts scrollY back on the wrapped row, so a cyclic wheel's scroll does not keep
                // growing over many turns.
                scrollY = currentItem * itemHeight;
                invalidate();
                if (onItemSelectedListener != null) {
                    onItemSelectedListener.onItemSelected(currentItem);
                }
            }
        });
        animator.start();
    }
}
