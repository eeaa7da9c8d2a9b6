/*
 * Parses both strings as BigDecimal and, on each frame of a one-second animation, shows start +
 * (end - start) × fraction, truncated to the target's decimal places. A new call cancels any
 * running count first.
 */
package com.veltatra.library.widgets;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * A TextView that counts from one number to another; the text ends exactly on the target.
 */
public class NumberAnimTextView extends TextView {
    private ValueAnimator animator;

    public NumberAnimTextView(Context context) {
        super(context);
    }

    public NumberAnimTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNumberString(String number) {
        // Counts up from zero.
        setNumberString("0", number);
    }

    /**
     * Counts for one second with the decimals of numberEnd; text that is not a number is shown
     * as it is.
     */
    public void setNumberString(String numberStart, final String numberEnd) {
        if (animator != null) {
            // Cancelling stops an earlier count from writing its frames over this one.
            animator.cancel();
        }
        final BigDecimal start;
        final BigDecimal end;
        try {
            start = new BigDecimal(numberStart);
            end = new BigDecimal(numberEnd);
        } catch (NumberFormatException | NullPointerException e) {
            setText(numberEnd);
            return;
        }
        // compareTo ignores scale, so "5" and "5.00" count as equal, and the text is set directly
        // to numberEnd.
        if (start.compareTo(end) == 0) {
            setText(numberEnd);
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                // The last frame shows numberEnd's own text, so the arithmetic never leaves a
                // rounded value behind.
                if (fraction >= 1f) {
                    setText(numberEnd);
                    return;
                }
                BigDecimal value = start.add(end.subtract(start).multiply(new BigDecimal(fraction)));
                // RoundingMode.DOWN truncates toward zero. For example, going from 0 to "12.50" at
                // fraction 0.333 gives 4.1625..., which is shown as "4.16".
                setText(value.setScale(end.scale(), RoundingMode.DOWN).toPlainString());
            }
        });
        animator.start();
    }
}
