/*
 * Keeps the entries, the chosen index and a drag offset in pixels. onDraw places entry i at the
 * view's centre plus offset plus (i - currentIndex) item widths, each item a fifth of the width.
 * On release onTouchEvent turns the gesture into a step count, clamps the new index to the list
 * and hands it to setCurrentIndex, which clears the offset and notifies the one listener.
 */
package com.fenvovel.lanzoom.widgets.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * Horizontal wheel of text entries (months like "2019/10"), five in view, the chosen one in the
 * middle and larger. Dragging moves the entries; on release the nearest one snaps into the
 * middle. A tap chooses the entry under the finger.
 */
public class WheelView extends View {

    private static final int VISIBLE_ITEMS = 5;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * setDate replaces null with an empty list, so this field is never null.
     */
    private ArrayList<String> dates = new ArrayList<>();
    private int currentIndex;
    /**
     * Drag distance in pixels since ACTION_DOWN; the middle entry is drawn as selected only while
     * it is 0.
     */
    private float offset;
    private float downX;
    private OnWheelChangedListener listener;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setDate(ArrayList<String> dates) {
        this.dates = dates == null ? new ArrayList<String>() : dates;
        // A new list starts at its first entry without notifying the listener; call
        // setCurrentIndex to report it.
        currentIndex = 0;
        invalidate();
    }

    /**
     * Always tells the listener, also when the index is unchanged, so the first call loads the
     * entry it shows.
     */
    public void setCurrentIndex(int index) {
        if (dates.isEmpty()) {
            return;
        }
        currentIndex = Math.max(0, Math.min(dates.size() - 1, index));
        offset = 0;
        invalidate();
        if (listener != null) {
            listener.onChanged(currentIndex);
        }
    }

    public void setOnWheelChangedListener(OnWheelChangedListener listener) {
        this.listener = listener;
    }

    private float itemWidth() {
        return (float) getWidth() / VISIBLE_ITEMS;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dates.isEmpty() || getWidth() == 0) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                // Keeps a scrolling parent from taking over the horizontal drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                offset = event.getX() - downX;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                int steps;
                // A release within a quarter item of the press counts as a tap. With a width of
                // 500 the items are 100 px, and a tap at x=430 gives floor(4.3) - 2 = 2 steps
                // right.
                if (Math.abs(event.getX() - downX) < itemWidth() / 4) {
                    // a tap: the entry under the finger
                    steps = (int) Math.floor(event.getX() / itemWidth()) - VISIBLE_ITEMS / 2;
                } else {
                    // Dragging right (positive offset) moves to earlier entries: an offset of 160
                    // with 100 px items rounds to 2, so steps is -2.
                    steps = -Math.round(offset / itemWidth());
                }
                int index = Math.max(0, Math.min(dates.size() - 1, currentIndex + steps));
                if (index != currentIndex) {
                    setCurrentIndex(index);
                } else {
                    // Clamping kept the same index, so the entries just snap back and the listener
                    // is not called.
                    offset = 0;
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                offset = 0;
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float itemWidth = itemWidth();
        float centerX = getWidth() / 2f + offset;
        float sp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 1, getResources().getDisplayMetrics());
        for (int i = 0; i < dates.size(); i++) {
            float x = centerX + (i - currentIndex) * itemWidth;
            // Entries more than one item width outside the view are skipped.
            if (x < -itemWidth || x > getWidth() + itemWidth) {
                continue;
            }
            boolean selected = i == currentIndex && offset == 0;
            paint.setTextSize((selected ? 16 : 13) * sp);
            paint.setColor(selected ? Color.parseColor("#1a8bf2") : Color.GRAY);
            // Ascent is negative, so this moves the baseline down by half the text height and
            // centres it vertically.
            float y = getHeight() / 2f - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(dates.get(i), x, y, paint);
        }
    }
}
