package com.veltatra.library.widgets.pinyin;

import android.animation.ObjectAnimator;
import android.util.Property;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

/**
 * Over-scroll with a bounce: a drag that goes on past the start or end of the view moves the
 * whole view instead (slowed by the drag ratios), and on release it springs back.
 * Subclasses give the direction (the motion and animation attributes, how to move the view).
 */
public abstract class OverScrollBounceEffectDecoratorBase implements View.OnTouchListener {
    protected final IOverScrollDecoratorAdapter mViewAdapter;
    protected final float mDecelerateFactor;
    protected final float mTouchDragRatioFwd;
    protected final float mTouchDragRatioBck;
    protected final MotionAttributes mMoveAttr;
    protected final AnimationAttributes mAnimAttr;
    private boolean mOverScrolling;
    /** Direction the over-scroll started in: true = from the start (pulled forward). */
    private boolean mDir;
    private int mPointerId;
    private ObjectAnimator mBounceBack;

    public OverScrollBounceEffectDecoratorBase(IOverScrollDecoratorAdapter viewAdapter, float decelerateFactor, float touchDragRatioFwd, float touchDragRatioBck) {
        mViewAdapter = viewAdapter;
        mDecelerateFactor = decelerateFactor;
        mTouchDragRatioFwd = touchDragRatioFwd;
        mTouchDragRatioBck = touchDragRatioBck;
        mMoveAttr = createMotionAttributes();
        mAnimAttr = createAnimationAttributes();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        View view = mViewAdapter.getView();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (!mOverScrolling) {
                    if (mBounceBack != null && mBounceBack.isRunning()) {
                        return true;
                    }
                    if (!mMoveAttr.init(view, event)) {
                        return false;
                    }
                    boolean atEdge = mMoveAttr.mDir ? mViewAdapter.isInAbsoluteStart() : mViewAdapter.isInAbsoluteEnd();
                    if (!atEdge) {
                        return false;
                    }
                    mOverScrolling = true;
                    mDir = mMoveAttr.mDir;
                    mPointerId = event.getPointerId(0);
                }
                if (mPointerId != event.getPointerId(0)) {
                    bounceBack(view);
                    return true;
                }
                if (!mMoveAttr.init(view, event)) {
                    return true;
                }
                float ratio = mMoveAttr.mDir == mDir ? mTouchDragRatioFwd : mTouchDragRatioBck;
                float newOffset = mMoveAttr.mAbsOffset + mMoveAttr.mDeltaOffset / ratio;
                if ((mDir && newOffset <= 0) || (!mDir && newOffset >= 0)) {
                    // back where it started: the view scrolls normally again
                    translateViewAndEvent(view, 0, event);
                    mOverScrolling = false;
                    return false;
                }
                translateView(view, newOffset);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mOverScrolling) {
                    bounceBack(view);
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    /**
     * Animates the view back to offset 0, longer the further it was pulled.
     */
    private void bounceBack(View view) {
        mOverScrolling = false;
        mAnimAttr.init(view);
        float fraction = mAnimAttr.mMaxOffset == 0 ? 1f : Math.min(1f, Math.abs(mAnimAttr.mAbsOffset) / mAnimAttr.mMaxOffset);
        mBounceBack = ObjectAnimator.ofFloat(view, mAnimAttr.mProperty, mAnimAttr.mAbsOffset, 0f);
        mBounceBack.setDuration((long) (200 + 600 * fraction));
        mBounceBack.setInterpolator(new DecelerateInterpolator(Math.abs(mDecelerateFactor)));
        mBounceBack.start();
    }

    protected abstract MotionAttributes createMotionAttributes();

    protected abstract AnimationAttributes createAnimationAttributes();

    protected abstract void translateView(View view, float offset);

    protected abstract void translateViewAndEvent(View view, float offset, MotionEvent event);

    /**
     * Read from a move event: the view's offset, the move's delta and its direction.
     */
    protected abstract static class MotionAttributes {
        public float mAbsOffset;
        public float mDeltaOffset;
        public boolean mDir;

        public abstract boolean init(View view, MotionEvent event);
    }

    /**
     * The animated property, the view's current offset and the largest offset.
     */
    protected abstract static class AnimationAttributes {
        public Property<View, Float> mProperty;
        public float mAbsOffset;
        public float mMaxOffset;

        protected abstract void init(View view);
    }
}
