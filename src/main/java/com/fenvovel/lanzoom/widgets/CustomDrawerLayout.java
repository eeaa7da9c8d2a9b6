package com.fenvovel.lanzoom.widgets;

import android.content.Context;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

/**
 * 自定义DrawerLayout
 */

public class CustomDrawerLayout extends DrawerLayout {

    public CustomDrawerLayout(Context context) {
        this(context, null);
    }

    public CustomDrawerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomDrawerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // With the start drawer open, a down on the content view is not intercepted, so content
        // children get the touch instead of the layout taking it to close the drawer. Only the
        // down event is checked here.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = findTopChildUnder((int) event.getX(), (int) event.getY());
            if (v != null && isContentView(v) && isDrawerOpen(GravityCompat.START)) {
                return false;
            }
        }
        return super.onInterceptTouchEvent(event);
    }

    /**
     * Find the topmost child under the given point within the parent view's coordinate system.
     *
     * @param x X position to test in the parent's coordinate system
     * @param y Y position to test in the parent's coordinate system
     * @return The topmost child view under (x, y) or null if none found.
     */
    public View findTopChildUnder(int x, int y) {
        final int childCount = getChildCount();
        // The loop walks from the last child, which is drawn on top. Bounds are half-open, and
        // left, top, right and bottom ignore any translation.
        for (int i = childCount - 1; i >= 0; i--) {
            final View child = getChildAt(i);
            if (x >= child.getLeft() && x < child.getRight()
                    && y >= child.getTop() && y < child.getBottom()) {
                return child;
            }
        }
        return null;
    }

    boolean isContentView(View child) {
        // DrawerLayout treats a child with no layout gravity as the content view.
        return ((LayoutParams) child.getLayoutParams()).gravity == Gravity.NO_GRAVITY;
    }

    boolean isDrawerView(View child) {
        final int gravity = ((LayoutParams) child.getLayoutParams()).gravity;
        // START and END are resolved to LEFT and RIGHT for the child's layout direction before the
        // test.
        final int absGravity = GravityCompat.getAbsoluteGravity(gravity,
                ViewCompat.getLayoutDirection(child));
        if ((absGravity & Gravity.LEFT) != 0) {
            // This child is a left-edge drawer
            return true;
        }
        if ((absGravity & Gravity.RIGHT) != 0) {
            // This child is a right-edge drawer
            return true;
        }
        return false;
    }
}
