/*
 * Passes the new vertical offset t from each onScrollChanged to one listener, which each
 * setOnScrollListener call replaces; with no listener set it scrolls like a plain ScrollView.
 */
package com.fenvovel.lanzoom.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports its vertical scroll position on every scroll change.
 */
public class DistanceScrollView extends ScrollView {

    private OnScrollListener onScrollListener;

    public DistanceScrollView(Context context) {
        super(context);
    }

    public DistanceScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The ScrollView's own handling runs first, so the listener sees the offset already
        // applied.
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollListener != null) {
            onScrollListener.onScroll(t);
        }
    }

    public interface OnScrollListener {
        void onScroll(int scrollY);
    }
}
