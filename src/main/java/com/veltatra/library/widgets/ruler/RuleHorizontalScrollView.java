/*
 * A HorizontalScrollView that passes each scroll change, after the platform handling, to one
 * optional listener, so another view can follow the scroll position. Setting a listener replaces
 * the previous one, and null stops forwarding.
 */
package com.veltatra.library.widgets.ruler;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class RuleHorizontalScrollView extends HorizontalScrollView {
    private OnScrollListener onScrollListener = null;

    public RuleHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public RuleHorizontalScrollView(Context context) {
        this(context, null);
    }

    public RuleHorizontalScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (null != onScrollListener) {
            onScrollListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    public void setOnScrollListener(final OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    public interface OnScrollListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }
}
