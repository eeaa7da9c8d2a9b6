/*
 * Measures its content normally, then reports a height scaled by expansion, a value from 0 to 1
 * that an animator moves on each open or close and that triggers a new layout on every frame. The
 * view is GONE whenever expansion is exactly 0.
 */
package com.veltatra.library.widgets.expandablelayout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout that opens and closes by animating its height between 0 and its content's
 * height. It starts closed.
 */
public class ExpandableLayout extends FrameLayout {
    private static final int DURATION = 300;
    /**
     * The fraction of the content's height shown, from 0 (closed) to 1 (open).
     */
    private float expansion = 0f;
    private boolean expanded;
    private ValueAnimator animator;

    public ExpandableLayout(Context context) {
        this(context, null);
    }

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    public void expand() {
        setExpanded(true);
    }

    public void collapse() {
        setExpanded(false);
    }

    public void setExpanded(boolean expand) {
        // A repeated request is ignored, so an animation under way is not restarted.
        if (expand == expanded) {
            return;
        }
        expanded = expand;
        if (animator != null) {
            animator.cancel();
        }
        // Starting from the current expansion lets a reversal continue smoothly. For example,
        // collapsing at 0.6 animates 0.6 → 0 over the full 300 ms.
        animator = ValueAnimator.ofFloat(expansion, expand ? 1f : 0f);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setExpansion((Float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    public boolean isExpanded() {
        return expanded;
    }

    private void setExpansion(float expansion) {
        this.expansion = expansion;
        // At exactly 0 the layout takes no space. requestLayout makes the next measure use the new
        // fraction.
        setVisibility(expansion == 0f ? GONE : VISIBLE);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // For example, 200px of content at expansion 0.25 measures 50px tall.
        setMeasuredDimension(getMeasuredWidth(), Math.round(getMeasuredHeight() * expansion));
    }
}
