/*
 * Shows a dial whose single pointer image sweeps linearly from one angle to another over 1.5
 * seconds. It pivots at its horizontal centre and at 91% of its own height.
 */
package com.fenvovel.lanzoom.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fenvovel.lanzoom.R;

public class StepClock extends RelativeLayout {
    private ImageView iv_sz;

    public StepClock(Context context) {
        super(context);
        initPaint();
    }

    public StepClock(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public StepClock(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.layout_stepclock, this);
        iv_sz = inflate.findViewById(R.id.iv_sz);
    }

    public synchronized void initProgress(int fastProgess, int secondProgress) {
        // Both angles are capped at 301°, and values below 301 pass through unchanged, including
        // negative ones. For example, initProgress(120, 400) sweeps from 120° to 301°. Each call
        // starts a new animation from fastProgess rather than from where the pointer was left.
        int toDegrees = secondProgress > 301 ? 301 : secondProgress;
        int fromDegrees = fastProgess > 301 ? 301 : fastProgess;
        RotateAnimation r = new RotateAnimation(fromDegrees, toDegrees, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.91f);
        r.setFillAfter(true);
        r.setDuration(1500);
        r.setInterpolator(new LinearInterpolator());
        iv_sz.startAnimation(r);
    }
}
