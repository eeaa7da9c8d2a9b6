package com.gongwen.marqueen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ViewFlipper;

/**
 * Replacement for marqueelibrary's marquee view (com.gongwen:marqueelibrary is not served): a
 * ViewFlipper that shows the texts of its {@link SimpleMF} one after another (startFlipping is
 * ViewFlipper's own).
 */
public class SimpleMarqueeView extends ViewFlipper {

    public SimpleMarqueeView(Context context) {
        super(context);
    }

    public SimpleMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMarqueeFactory(SimpleMF factory) {
        stopFlipping();
        removeAllViews();
        for (View v : factory.getViews()) {
            addView(v);
        }
    }
}
