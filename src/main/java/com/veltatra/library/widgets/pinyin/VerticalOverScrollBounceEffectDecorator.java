/*
 * Gives a view a vertical over-scroll bounce by plugging vertical versions of the motion and
 * animation helpers into OverScrollBounceEffectDecoratorBase. The constructor makes this decorator
 * the view's touch listener and turns off the platform over-scroll effect, so touches go to the
 * base class logic. The motion helper reads the vertical drag from touch history. The animation
 * helper works on View.TRANSLATION_Y, taking its start from the current translation and its bound
 * from the view height.
 */
package com.veltatra.library.widgets.pinyin;

import android.view.MotionEvent;
import android.view.View;

/**
 * 垂直方向过滚动回弹效果装饰器
 *
 */
public class VerticalOverScrollBounceEffectDecorator extends OverScrollBounceEffectDecoratorBase {
    public VerticalOverScrollBounceEffectDecorator(IOverScrollDecoratorAdapter viewAdapter) {
        // Defaults are forward drag ratio 3, backward drag ratio 1 and decelerate factor -2. The
        // super call takes the decelerate factor before the two ratios.
        this(viewAdapter, 3f, 1f, -2f);
    }

    public VerticalOverScrollBounceEffectDecorator(IOverScrollDecoratorAdapter viewAdapter, float touchDragRatioFwd, float touchDragRatioBck, float decelerateFactor) {
        super(viewAdapter, decelerateFactor, touchDragRatioFwd, touchDragRatioBck);

        // Setting this as the touch listener replaces any listener set earlier on the view.
        mViewAdapter.getView().setOnTouchListener(this);
        mViewAdapter.getView().setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    @Override
    protected MotionAttributes createMotionAttributes() {
        return new MotionAttributesVertical();
    }

    @Override
    protected AnimationAttributes createAnimationAttributes() {
        return new AnimationAttributesVertical();
    }

    @Override
    protected void translateView(final View view, final float offset) {
        view.setTranslationY(offset);
    }

    @Override
    protected void translateViewAndEvent(final View view, final float offset, final MotionEvent event) {
        view.setTranslationY(offset);
        // Moves the event so that its first pointer's Y equals the offset. For example, with Y at
        // 120 and offset 40, the event shifts by -80.
        event.offsetLocation(0, offset - event.getY(0));
    }

    protected static class MotionAttributesVertical extends MotionAttributes {

        @Override
        public boolean init(final View view, final MotionEvent event) {
            if (event.getHistorySize() == 0) {
                return false;  //-- cannot compute offset without historical data
            }

            // Both deltas compare pointer 0 with the oldest historical sample in this batch, index
            // 0.
            final float dY = event.getY(0) - event.getHistoricalY(0, 0);
            final float dX = event.getX(0) - event.getHistoricalX(0, 0);
            // When the horizontal and vertical magnitudes are equal, the drag still counts as
            // vertical.
            if (Math.abs(dX) > Math.abs(dY)) {
                return false;  //-- can not scroll, because horizontal motion is more dominant than vertical one - user probably scrolls horizontally
            }

            mAbsOffset = view.getTranslationY();
            mDeltaOffset = dY;
            // mDir is true for a downward drag (positive Y); a zero delta counts as upward.
            mDir = mDeltaOffset > 0;
            return true;
        }
    }

    protected static class AnimationAttributesVertical extends AnimationAttributes {

        public AnimationAttributesVertical() {
            mProperty = View.TRANSLATION_Y;
        }

        @Override
        protected void init(final View view) {
            mAbsOffset = view.getTranslationY();
            // The view height bounds the animated offset.
            mMaxOffset = view.getHeight();
        }
    }
}
