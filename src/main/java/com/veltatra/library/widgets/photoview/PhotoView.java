/*
 * Keeps three matrices: baseMatrix fits the image centred in the view, suppMatrix holds the user's
 * zoom and pan in view pixels, and drawMatrix, their product, is what gets drawn. Each gesture
 * changes suppMatrix, then apply() recomputes drawMatrix and shifts both so the image covers or
 * centres in the view. A new drawable or size rebuilds baseMatrix and drops any zoom.
 */
package com.veltatra.library.widgets.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that, once enabled, zooms with two fingers (1x to 3x), toggles 1x/2x on a double
 * tap and pans a zoomed image without showing space beyond its edges.
 */
public class PhotoView extends ImageView {
    private static final float MAX_SCALE = 3f;
    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final RectF rect = new RectF();
    /**
     * Until enable(), touches go to ImageView and updateBaseMatrix does nothing.
     */
    private boolean zoomEnabled;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Turns zooming on.
     */
    public void enable() {
        zoomEnabled = true;
        // MATRIX scale type is what makes setImageMatrix take effect.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                float scale = getScale();
                // Clamps the factor so the total zoom stays between 1 and 3. At scale 2.5, a pinch
                // factor of 1.5 is cut to 3 / 2.5 = 1.2.
                factor = Math.max(1f / scale, Math.min(factor, MAX_SCALE / scale));
                suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                apply();
                return true;
            }
        });
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Scroll distances are old position minus new, so they are negated to move the
                // image with the finger. apply() then pulls the edges back into place.
                suppMatrix.postTranslate(-distanceX, -distanceY);
                apply();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // A zoomed image returns to fit. Otherwise it zooms 2x around the tapped point.
                if (getScale() > 1f) {
                    suppMatrix.reset();
                } else {
                    suppMatrix.postScale(2f, 2f, e.getX(), e.getY());
                }
                apply();
                return true;
            }
        });
        // Fits at once in case the drawable and size were already set before enable().
        updateBaseMatrix();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        updateBaseMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateBaseMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!zoomEnabled) {
            return super.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // a zoomed image keeps the touches from a parent pager
        if (getParent() != null) {
            // While zoomed, the parent may not intercept, so a drag pans instead of paging. At 1x
            // the parent gets the touches back.
            getParent().requestDisallowInterceptTouchEvent(getScale() > 1f);
        }
        return true;
    }

    private float getScale() {
        float[] values = new float[9];
        suppMatrix.getValues(values);
        // suppMatrix only ever holds uniform scales and translations, so MSCALE_X is the zoom
        // relative to fit, with 1 meaning no zoom.
        return values[Matrix.MSCALE_X];
    }

    /**
     * Fits the image in the view, centred, and drops any zoom.
     */
    private void updateBaseMatrix() {
        Drawable drawable = getDrawable();
        // zoomEnabled is checked first because ImageView's constructor can call setImageDrawable
        // before this class's matrices exist. Returning here leaves them alone.
        if (!zoomEnabled || drawable == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // CENTER keeps the aspect ratio and centres the image. For example, a 2000x1000 image in a
        // 1000x1000 view scales by 0.5 to 1000x500, with 250px above and below.
        baseMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        suppMatrix.reset();
        apply();
    }

    /**
     * Keeps the image over the view: centred when smaller, edges at the view's edges otherwise.
     */
    private void apply() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        drawMatrix.set(baseMatrix);
        // suppMatrix is applied after the fit, so gesture focus points are in view pixels.
        drawMatrix.postConcat(suppMatrix);
        rect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawMatrix.mapRect(rect);
        float dx = shift(rect.left, rect.right, getWidth());
        float dy = shift(rect.top, rect.bottom, getHeight());
        // The correction is stored in suppMatrix too, so the next gesture starts from the
        // corrected position.
        suppMatrix.postTranslate(dx, dy);
        drawMatrix.postTranslate(dx, dy);
        setImageMatrix(drawMatrix);
    }

    private static float shift(float start, float end, int size) {
        if (end - start <= size) {
            // Centres an image no larger than the view. For example, an image 500 tall with its
            // top at 100 in a 1000 view shifts by 250 - 100 = 150.
            return (size - (end - start)) / 2f - start;
        }
        // A larger image with a gap at its start is pulled back, and one with a gap at its end is
        // pushed out. For example, right edge 800 in a 1000 view gives +200.
        if (start > 0) {
            return -start;
        }
        return end < size ? size - end : 0;
    }
}
