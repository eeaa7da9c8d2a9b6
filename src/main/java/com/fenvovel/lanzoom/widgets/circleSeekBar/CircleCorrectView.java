/*
 * Draws a ring, a progress arc that starts at the top and runs clockwise, and a thumb drawable at
 * the arc's end, and turns touches into step callbacks. onSizeChanged sets the centre, radius and
 * touch band that both onDraw and the touch checks read. A press on the ring band starts a drag,
 * and each move recomputes progress from the touch angle in updateArc, which reports step
 * direction to the listener. A press inside the ring reports a click, and up or cancel ends the
 * drag and reports the end.
 */
package com.fenvovel.lanzoom.widgets.circleSeekBar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.fenvovel.bluetooth.sdk.utils.BluetoothLog;
import com.fenvovel.lanzoom.R;

public class CircleCorrectView extends View {

    /**
     * 画笔
     */
    private Paint paint = new Paint();
    private Paint paintcircle = new Paint();

    /**
     * 内环颜色
     */
    private int roundColor = 0;

    /**
     * 内环宽度
     */
    private float roundWidth = 2;

    /**
     * 最大进度
     */
    private int max = 60;

    /**
     * 当前进度
     */
    private int progress;

    /**
     * 圆心坐标
     */
    private int centerX;
    private int centerY;

    private float pointWidth = 15;

    /**
     * 组件半径
     */
    private int radius;

    private Drawable mDragDrawable;
    private Drawable mDragPressDrawable;

    /**
     * thumb padding
     */
    private int paddingOuterThumb;

    private int minValidateTouchArcRadius;
    private int maxValidateTouchArcRadius;

    /**
     * True while a drag that began on the ring band is active. It gates MOVE handling and picks
     * the pressed thumb drawable.
     */
    private boolean downOnArc = false;


    /**
     * Progress from the previous touch sample, used to tell step direction. It is updated on every
     * sample, even when no callback fires.
     */
    private int lastPointerPosition;

    /**
     * curTime is stamped on each down and move; lastTime on down and after each callback. Because
     * a callback needs a gap over 50 ms between them, callbacks come at most once per 50 ms.
     */
    private long curTime;
    private long lastTime;

    private OnProgressChangeListener changeListener;

    public CircleCorrectView(Context context) {
        this(context, null);
    }

    public CircleCorrectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleCorrectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mDragDrawable = ContextCompat.getDrawable(context, R.drawable.ring_dot);
        // Bounds are centred on the origin, so after onDraw translates the canvas to the arc end
        // point, the thumb is centred on that point.
        mDragDrawable.setBounds(-mDragDrawable.getIntrinsicWidth() / 2, -mDragDrawable.getIntrinsicHeight() / 2,
                mDragDrawable.getIntrinsicWidth() / 2, mDragDrawable.getIntrinsicHeight() / 2);

        mDragPressDrawable = ContextCompat.getDrawable(context, R.drawable.ring_dot);
        mDragPressDrawable.setBounds(-mDragPressDrawable.getIntrinsicWidth() / 2, -mDragPressDrawable.getIntrinsicHeight() / 2,
                mDragPressDrawable.getIntrinsicWidth() / 2, mDragPressDrawable.getIntrinsicHeight() / 2);

        // Half the thumb height. It keeps the thumb inside the view and sets the width of the
        // touch band.
        paddingOuterThumb = mDragPressDrawable.getIntrinsicHeight() / 2;

    }

    @Override
    public void onDraw(Canvas canvas) {

        /**
         * 画最外层的大圆环
         */
        int circleWidth = radius;
        paint.setColor(roundColor); // 设置圆环的颜色
        paint.setStyle(Paint.Style.STROKE); // 设置空心
        paint.setStrokeWidth(roundWidth); // 设置圆环的宽度
        paint.setAntiAlias(true); // 消除锯齿
        //画圆
        canvas.drawCircle(centerX, centerY, circleWidth, paint);


        /**
         * 画进度百分比
         */
        paintcircle.setStrokeWidth(roundWidth);
        paintcircle.setColor(roundColor);

        RectF rectF = new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius);

        paintcircle.setStyle(Paint.Style.STROKE);
        paintcircle.setStrokeCap(Paint.Cap.ROUND);
        paintcircle.setAntiAlias(true);
        //画圆弧 ，画圆环的进度
        canvas.drawArc(rectF, 270, progress * 360 / max, false, paintcircle);
        canvas.save();
        canvas.restore();


        paint.setStrokeWidth(pointWidth);

        /***
         * 画进度小圆点
         */
        PointF pointF = ChartUtils.calcArcEndPointXY(centerX, centerY, radius, progress * 360 / max, 270);
        canvas.save();
        canvas.translate(pointF.x, pointF.y);

        if (downOnArc) {
            mDragPressDrawable.draw(canvas);
        } else {
            mDragDrawable.draw(canvas);
        }

        canvas.restore();

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        int ea = event.getAction();
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (ea) {
            case MotionEvent.ACTION_DOWN:
                // Returning true claims the gesture so later MOVE and UP events reach this view.
                // Both time stamps are fresh here, so the 50 ms gate stops this first updateArc
                // from firing a callback.
                if (isTouchArc(x, y)) {
                    curTime = System.currentTimeMillis();
                    lastTime = System.currentTimeMillis();
                    downOnArc = true;
                    updateArc(x, y);
                    return true;
                }

                // Only reached when the press missed the band; a press strictly inside the band's
                // inner edge counts as a click.
                if (changeListener != null && isTouchin(x, y)) {
                    changeListener.onClickChange();
                }


                break;
            case MotionEvent.ACTION_MOVE:
                if (downOnArc) {
                    curTime = System.currentTimeMillis();
                    updateArc(x, y);
                    return true;
                }


                break;
            // UP or CANCEL always clears the drag and reports the end, even when the gesture did
            // not start on the arc.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                downOnArc = false;
                invalidate();

                if (changeListener != null) {
                    changeListener.onProgressChangeEnd();
                }
                break;

        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        centerX = w / 2;
        centerY = h / 2;

        // Shrinks the radius so the stroke and thumb fit. E.g. a 400x300 view with stroke 2 and
        // padding 20 gives 150 - 1 - 20 = 129, with a touch band from 99 to 159.
        radius = (int) (Math.min(centerX, centerY) - roundWidth / 2 - paddingOuterThumb);

        minValidateTouchArcRadius = (int) (radius - paddingOuterThumb * 1.5f);
        maxValidateTouchArcRadius = (int) (radius + paddingOuterThumb * 1.5f);

        super.onSizeChanged(w, h, oldw, oldh);
    }

    private void updateArc(int x, int y) {
        // atan2 divided by PI gives -1..1, with 0 at the right and 0.5 straight below on screen.
        double angle = Math.atan2(y - getHeight() / 2, x - getWidth() / 2) / Math.PI;// 范围 -1f ~ 1f
        Log.w("angle 1 %lf", "" + angle);
        // Maps to 0..2 with 0 at the top, going clockwise. A touch straight above gives -0.5, then
        // 1.5, then 0; a touch to the right gives 0, then 0.5.
        angle = ((angle + 2) % 2 + 0.5) % 2;
        Log.w("angle 2 %lf", "" + angle);

        // Scales to 0..max-1; with max 60 the right-hand touch (0.5) gives 15.
        progress = (int) (angle * max / 2);

        if (changeListener != null) {

            if (Math.abs(lastTime - curTime) > 50 && (progress - lastPointerPosition != 0)) {
                BluetoothLog.e("" + (progress - lastPointerPosition));
                // A jump over half the range means the finger crossed the top. E.g. 58 to 2 is -56
                // and counts as a forward (add) step; 2 to 58 counts as backward.
                if (Math.abs(progress - lastPointerPosition) > max / 2) {
                    if (progress - lastPointerPosition < 0) {
                        changeListener.onProgressChange(true);
                    } else if (progress - lastPointerPosition > 0) {
                        changeListener.onProgressChange(false);
                    }
                } else {
                    if (progress > lastPointerPosition) {
                        changeListener.onProgressChange(true);
                    } else if (progress < lastPointerPosition) {
                        changeListener.onProgressChange(false);
                    }
                }
                lastTime = System.currentTimeMillis();
            }
        }
        lastPointerPosition = progress;

        invalidate();
    }

    private boolean isTouchArc(int x, int y) {
        boolean result = false;

        double r = getTouchRadius(x, y);
        // The band is radius ± 1.5 thumb half-heights, inclusive.
        if (r >= minValidateTouchArcRadius && r <= maxValidateTouchArcRadius) {
            result = true;
        }

        return result;
    }

    private boolean isTouchin(int x, int y) {
        boolean result = false;

        double r = getTouchRadius(x, y);
        if (r < minValidateTouchArcRadius) {
            result = true;
        }

        return result;
    }

    private double getTouchRadius(int x, int y) {
        return Math.hypot(x - getWidth() / 2, y - getHeight() / 2);
    }

    /**
     * 设置进度
     */
    public synchronized void setProgress(int progress) {
        // Negative values throw and values above max clamp to max. postInvalidate lets this be
        // called off the UI thread.
        if (progress < 0) {
            throw new IllegalArgumentException("progress not less than 0");
        }
        if (progress > max) {
            progress = max;
        }
        if (progress <= max) {
            this.progress = progress;
            postInvalidate();
        }

    }

    public void setChangeListener(OnProgressChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    /**
     * onClickChange fires for a press inside the ring, onProgressChange with the direction of each
     * throttled step, and onProgressChangeEnd on every up or cancel.
     */
    public interface OnProgressChangeListener {

        void onClickChange();

        void onProgressChange(boolean add);

        void onProgressChangeEnd();
    }

}
