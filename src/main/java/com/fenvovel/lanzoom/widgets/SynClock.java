/*
 * Pairs a rotating pointer with a percentage counter. initProgress turns iv_fz linearly from one
 * angle to another over a given number of milliseconds, and setFillAfter keeps the final angle.
 * initTextView counts a caller-supplied TextView from one integer to another, also linearly.
 * Called with the same time, the two move in step.
 */
package com.fenvovel.lanzoom.widgets;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvovel.lanzoom.R;

public class SynClock extends RelativeLayout {
    private ImageView iv_fz;

    public SynClock(Context context) {
        super(context);
        initPaint();
    }

    public SynClock(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public SynClock(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.layout_synclock, this);
        iv_fz = inflate.findViewById(R.id.iv_fz);
    }

    public synchronized void initProgress(long time, int mDegree, int seconds) {
        //设置开始角度和结束角度
        int changeDegree = seconds;
        RotateAnimation r = new RotateAnimation(mDegree, changeDegree, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.91f);
        r.setFillAfter(true);
        r.setDuration(time);
        r.setInterpolator(new LinearInterpolator());
        iv_fz.startAnimation(r);

    }

    /**
     * The TextView comes from the caller, not from this layout. Each frame writes the current
     * integer followed by "%": 0 to 50 over 1000 ms shows 0% rising to 50%. Each call starts a
     * separate animator and does not stop an earlier one.
     */
    public synchronized void initTextView(long time, int baseProgress, int lastProgress, TextView tv_step_number) {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(baseProgress, lastProgress);
        valueAnimator.setDuration(time);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int step = (int) animation.getAnimatedValue();
                tv_step_number.setText(step + "%");
            }
        });
        valueAnimator.start();
    }
}
