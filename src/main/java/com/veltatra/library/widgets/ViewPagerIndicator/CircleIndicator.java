/*
 * Builds one dot view per adapter page and listens to the pager, recolouring every dot on each
 * page selection. Scroll progress is ignored, so the highlight jumps only once a page is selected.
 */
package com.veltatra.library.widgets.ViewPagerIndicator;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * One dot per page of a ViewPager; the current page's dot is white, the others grey.
 */
public class CircleIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {
    private ViewPager viewPager;

    public CircleIndicator(Context context) {
        this(context, null);
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    /**
     * May be called again after the pager's adapter changed, to redraw the dots.
     */
    public void setViewPager(ViewPager viewPager) {
        if (this.viewPager != null) {
            // Unregisters from a previous pager, so that pager's page changes no longer recolour
            // these dots.
            this.viewPager.removeOnPageChangeListener(this);
        }
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        removeAllViews();
        // A pager without an adapter gets no dots.
        int count = viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
        // Dots are 6dp squares with 3dp margins on each side, so neighbours sit 6dp apart. At
        // density 2 that means 12px dots with 6px margins.
        int size = (int) (6 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            LayoutParams lp = new LayoutParams(size, size);
            lp.leftMargin = lp.rightMargin = size / 2;
            addView(dot, lp);
        }
        // Colours the freshly made dots for the page already showing.
        onPageSelected(viewPager.getCurrentItem());
    }

    @Override
    public void onPageSelected(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            // Every dot gets a new oval background. A position outside the dot range leaves all of
            // them grey.
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == position ? Color.WHITE : Color.GRAY);
            getChildAt(i).setBackground(dot);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
