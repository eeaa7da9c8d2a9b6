/*
 * Asks the parent chain to stop intercepting as soon as a touch starts, then lets the ViewPager
 * handle the gesture as usual.
 */
package com.fenvovel.lanzoom.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager that keeps a parent (e.g. a ScrollView) from taking over its horizontal swipes.
 */
public class DecoratorViewPager extends ViewPager {

    public DecoratorViewPager(Context context) {
        super(context);
    }

    public DecoratorViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Renewed on each ACTION_DOWN because Android clears the disallow flag at the start of
        // every new gesture.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.dispatchTouchEvent(ev);
    }
}
