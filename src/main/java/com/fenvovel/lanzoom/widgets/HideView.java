package com.fenvovel.lanzoom.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Overlay the drag views show while a tile is being dragged. While visible it takes every touch,
 * so the screen beneath cannot be clicked or scrolled in the meantime.
 */
public class HideView extends View {

    public HideView(Context context) {
        this(context, null);
    }

    public HideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return getVisibility() == VISIBLE;
    }
}
