/*
 * Replaces the pager's private scroller field by reflection with this Scroller, whose startScroll
 * overrides impose a single duration on every page settle.
 */
package com.veltatra.library.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.widget.Scroller;

import com.veltatra.library.utils.LogUtil;

import java.lang.reflect.Field;

/**
 * Sets how long a ViewPager takes to settle on a page, by putting itself in the pager's
 * private mScroller.
 */
public class ViewPagerScroller extends Scroller {
    private int mScrollDuration = 250;

    public ViewPagerScroller(Context context) {
        super(context);
    }

    public void setScrollDuration(int duration) {
        // The value is read at each startScroll, so a change also affects a scroller that is
        // already installed.
        this.mScrollDuration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The duration the pager asks for is ignored. Every settle takes mScrollDuration
        // milliseconds, 250 by default.
        super.startScroll(startX, startY, dx, dy, mScrollDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, mScrollDuration);
    }

    public void initViewPagerScroll(ViewPager viewPager) {
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            // From here on, the pager's page animations run through this object.
            field.set(viewPager, this);
        } catch (Exception e) {
            // If the field is missing or cannot be set, the error is only logged and the pager
            // keeps its own scroller and timing.
            LogUtil.e("ViewPagerScroller: " + e);
        }
    }
}
