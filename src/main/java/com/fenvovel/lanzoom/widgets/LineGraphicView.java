/*
 * Draws an animated seven-column line chart over a grid. setData supplies the values, labels,
 * scale maximum and per-column flags, and initTickAnimation drives a 0-to-1 progress that onDraw
 * uses to reveal a smoothed curve from left to right. On each draw, the grid and column centers
 * (xList) are laid out first, getPoints maps values to pixels using those centers, and
 * GetScrollLine turns the points into a Bezier path that drawScrollLine clips. Markers and value
 * bubbles are drawn only once progress reaches 1, and tapping a marker flags it in isClick and
 * redraws it as selected.
 */
package com.fenvovel.lanzoom.widgets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;

import com.veltatra.library.utils.DensityUtil;

import java.util.ArrayList;

public class LineGraphicView extends View {

    private Paint mPaint;
    /**
     * Built by getPoints with nine entries: a left-edge anchor, one point per data column, and a
     * right-edge anchor.
     */
    private Point[] mPoints;
    private Paint linePaint;
    private Paint xPaint;
    private Paint tipTextPaint;
    private Paint rectPaint;
    private Paint trianglePaint;

    private Paint bmPaint;
    /**
     * A value of 0 draws the axis labels grey; any other value draws them white.
     */
    private int linetype;
    private Bitmap bitmap;
    private Bitmap selectBitmap;

    private int canvasHeight, canvasWidth;
    /**
     * Vertical span the values are scaled into, set once to the view height minus 75dp.
     */
    private int bheight = 0;
    /**
     * Lets onSizeChanged capture the size only on its first call.
     */
    private boolean isMeasure = true;
    private PathMeasure linePathMeasure;
    /**
     * Reveal progress from 0 to 1, written by the animator. The curve is drawn up to this fraction
     * of its length, and markers appear at 1.
     */
    float linePreCent = 0;

    //屏幕pix
    private DisplayMetrics dm;
    private ArrayList<Long> yRawData = new ArrayList<>();
    private ArrayList<String> xRawDatas = new ArrayList<>();
    private Float maxValue;
    private ValueAnimator mLineAnimation;
    /**
     * Selection flag per data column, indexed like yRawData; its seven entries match the seven
     * columns that getPoints and drawTipText assume.
     */
    private boolean[] isClick = {false, false, false, false, false, false, false};
    /**
     * Column center x values, refilled each frame by drawAllYLine and read by getPoints, so
     * drawAllYLine must run first.
     */
    private ArrayList<Integer> xList = new ArrayList<>();
    /**
     * A true entry gets no marker, and its point repeats the previous visible point.
     */
    private boolean[] isOld;

    private Context mContext;

    public LineGraphicView(Context context) {
        this(context, null);
    }

    public LineGraphicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    private void initView() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setAntiAlias(true);//抗锯齿
        mPaint.setStrokeWidth(1);

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setAntiAlias(true);
        linePaint.setColor(0xff2198fa);
        linePaint.setStrokeWidth(DensityUtil.dip2px(mContext, 2.5f));
        linePaint.setStyle(Paint.Style.STROKE);

        xPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        xPaint.setTextSize(DensityUtil.dip2px(mContext, 12));
        xPaint.setAntiAlias(true);
        xPaint.setTextAlign(Paint.Align.LEFT);

        tipTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tipTextPaint.setTextSize(DensityUtil.dip2px(mContext, 10));
        tipTextPaint.setAntiAlias(true);
        tipTextPaint.setTextAlign(Paint.Align.LEFT);

        rectPaint = new Paint();
        rectPaint.setAntiAlias(true);
        rectPaint.setStyle(Paint.Style.FILL);

        trianglePaint = new Paint();
        trianglePaint.setAntiAlias(true);
        trianglePaint.setStyle(Paint.Style.FILL);

        bmPaint = new Paint();
        bmPaint.setAntiAlias(true);

        dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(dm);
    }

    public void setCircleBitmap(Bitmap bitmap, Bitmap selectBitmap) {
        this.bitmap = bitmap;
        this.selectBitmap = selectBitmap;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Later size changes are ignored, so the chart keeps its first dimensions.
        if (isMeasure) {
            canvasHeight = getHeight();
            canvasWidth = getWidth();
            if (bheight == 0) {
                bheight = canvasHeight - DensityUtil.dip2px(mContext, 75);
            }
            isMeasure = false;
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (linetype == 0) {
            xPaint.setColor(0xff808080);
        } else {
            xPaint.setColor(0xffffffff);
        }
        // The grid is drawn before the empty check, so an empty chart still shows guides.
        // drawAllXLine also leaves mPaint at the semi-transparent white that the vertical lines
        // then reuse.
        drawAllXLine(canvas);
        drawAllYLine(canvas);
        if (yRawData.isEmpty()) {
            return;
        }
        mPoints = getPoints();
        // Must run before drawScrollLine, which reads the PathMeasure built here.
        GetScrollLine(canvas);
        drawScrollLine(canvas);
        // Markers wait until the reveal animation has finished.
        if (linePreCent >= 1) {
            drawBitmap(canvas);
        }

    }

    private void drawAllXLine(Canvas canvas) {
        // Lines sit at 0, 1/3 and 2/3 of the height in integer math (a height of 300 gives 0, 100,
        // 200), and the top one is painted transparent.
        for (int i = 0; i < 3; i++) {
            if (i == 0) {
                mPaint.setColor(Color.TRANSPARENT);
            } else {
                mPaint.setColor(0x66FFFFFF);
            }
            canvas.drawLine(0, canvasHeight / 3 * i, canvasWidth, canvasHeight / 3 * i, mPaint);
        }
    }

    private void drawAllYLine(Canvas canvas) {
        xList.clear();
        for (int i = 0; i < yRawData.size(); i++) {
            // Uses integer column width w = width / n. For example, a width of 700 with 7 values
            // gives w = 100, centers at 50, 150, ... 650, and boundary lines at 0, 100, ... 600.
            xList.add((canvasWidth / yRawData.size() / 2) + (canvasWidth / yRawData.size()) * i);
            canvas.drawLine((0) + canvasWidth / yRawData.size() * i, 0, (0) + canvasWidth / yRawData.size() * i, canvasHeight, mPaint);
            // The label starts 10dp left of the column center with its baseline 10dp above the
            // bottom; xRawDatas needs at least as many entries as yRawData.
            drawX(xRawDatas.get(i), (canvasWidth / yRawData.size() / 2) - DensityUtil.dip2px(mContext, 10) + (canvasWidth / yRawData.size()) * i, canvasHeight - DensityUtil.dip2px(mContext, 10), canvas);
        }
    }

    private void GetScrollLine(Canvas canvas) {
        Point controlPoint1 = new Point();
        Point controlPoint2 = new Point();
        Point startPoint, endPoint;
        Path path = new Path();
        for (int i = 0; i < mPoints.length - 1; i++) {
            startPoint = mPoints[i];
            endPoint = mPoints[i + 1];
            // Both control points share the midpoint x and take the start and end y. Each segment
            // therefore leaves and enters its points horizontally, and its y stays between the two
            // values.
            int wt = (startPoint.x + endPoint.x) / 2;
            controlPoint1 = new Point();
            controlPoint2 = new Point();
            controlPoint1.y = startPoint.y;
            controlPoint1.x = wt;
            controlPoint2.y = endPoint.y;
            controlPoint2.x = wt;
            if (i == 0) {
                path.moveTo(startPoint.x, startPoint.y);
            }

            path.cubicTo(controlPoint1.x, controlPoint1.y, controlPoint2.x, controlPoint2.y, endPoint.x, endPoint.y);
            // Rebuilt on every pass, so the last one measures the whole path.
            linePathMeasure = new PathMeasure(path, false);

        }


    }


    private void drawScrollLine(Canvas canvas) {
        Path pathView = new Path();
        // Takes the first linePreCent of the length. At 0.5 of a 1000px path only the first 500px
        // is stroked, and at 0 nothing is drawn.
        linePathMeasure.getSegment(0f, linePreCent * linePathMeasure.getLength(), pathView, true);
        canvas.drawPath(pathView, linePaint);

    }

    private void drawX(String text, int x, int y, Canvas canvas) {
        canvas.drawText(text, x, y, xPaint);
    }

    /**
     * x is the marker's left edge and y its top. Unselected bubbles are still laid
     * out but painted transparent.
     */
    private void drawTipText(String text, int x, int y, Canvas canvas, int i) {
        if (isClick[i]) {
            tipTextPaint.setColor(0xff2198fa);
            rectPaint.setColor(0xffffffff);
            trianglePaint.setColor(0xffffffff);

        } else {
            tipTextPaint.setColor(Color.TRANSPARENT);
            rectPaint.setColor(Color.TRANSPARENT);
            trianglePaint.setColor(Color.TRANSPARENT);
        }
        Rect rect = new Rect();
        tipTextPaint.getTextBounds(text, 0, text.length(), rect);
        int rWidth = rect.right - rect.left;
        // The first bubble extends right from 20px left of the marker. The last (index 6) ends
        // 20px past the marker's right edge, and the others are centered over the marker.
        if (i == 0) {
            // The box spans from 90px to 20px above the marker top, with the text baseline 45px
            // above it.
            RectF rf = new RectF(x - 20, y - 90, x + rWidth + 20, y - 20);
            canvas.drawRoundRect(rf, 10, 10, rectPaint);
            canvas.drawText(text, x, y - 45, tipTextPaint);
        } else if (i == 6) {
            RectF rf = new RectF(x + bitmap.getWidth() - rWidth - 20, y - 90, x + bitmap.getWidth() + 20, y - 20);
            canvas.drawRoundRect(rf, 10, 10, rectPaint);
            canvas.drawText(text, x + bitmap.getWidth() - rWidth, y - 45, tipTextPaint);
        } else {
            RectF rf = new RectF(x - rWidth / 2, y - 90, x + rWidth / 2 + bitmap.getWidth(), y - 20);
            canvas.drawRoundRect(rf, 10, 10, rectPaint);
            canvas.drawText(text, x - rWidth / 2 + bitmap.getWidth() / 2, y - 45, tipTextPaint);
        }
        // Pointer with its tip at the marker's top center and a 20px-wide base along the bubble's
        // bottom edge.
        Path trianglePath = new Path();
        trianglePath.moveTo(x + bitmap.getWidth() / 2, y);
        trianglePath.lineTo(x - 10 + bitmap.getWidth() / 2, y - 20);
        trianglePath.lineTo(x + 10 + bitmap.getWidth() / 2, y - 20);
        trianglePath.close();
        canvas.drawPath(trianglePath, trianglePaint);

    }


    private void drawBitmap(Canvas canvas) {
        for (int i = 0; i < yRawData.size(); i++) {
            // Old columns get neither a bubble nor a marker.
            if (!isOld[i]) {
                String text = "" + String.valueOf(yRawData.get(i));
                // mPoints is offset by one because index 0 is the left-edge anchor. Both images
                // are centered on the point using bitmap's size.
                drawTipText(text, mPoints[i + 1].x - bitmap.getWidth() / 2, mPoints[i + 1].y - bitmap.getHeight() / 2, canvas, i);
                if (isClick[i]) {
                    canvas.drawBitmap(selectBitmap, mPoints[i + 1].x - bitmap.getWidth() / 2, mPoints[i + 1].y - bitmap.getHeight() / 2, bmPaint);
                } else {
                    canvas.drawBitmap(bitmap, mPoints[i + 1].x - bitmap.getWidth() / 2, mPoints[i + 1].y - bitmap.getHeight() / 2, bmPaint);
                }
            }

        }
    }

    private Point[] getPoints() {
        // The fixed size of 9 assumes exactly seven values, since yRawData.get(6) supplies the
        // right anchor.
        Point[] points = new Point[9];
        Point tempPoint = null;
        // Height is bheight minus the scaled value, shifted down 40dp. With bheight 300, value 50
        // and maxValue 100 this gives 300 - 150 = 150 plus 40dp, and a value equal to maxValue
        // sits at 40dp.
        int y = (bheight - (int) (bheight * (yRawData.get(0) / maxValue))) + DensityUtil.dip2px(mContext, 40);
        points[0] = new Point(0, y);
        y = (bheight - (int) (bheight * (yRawData.get(6) / maxValue))) + DensityUtil.dip2px(mContext, 40);
        // The two anchors stretch the curve to both view edges, at the heights of the first and
        // seventh values.
        points[8] = new Point(canvasWidth, y);
        for (int i = 0; i < yRawData.size(); i++) {
            if (!isOld[i]) {
                y = (bheight - (int) (bheight * (yRawData.get(i) / maxValue))) + DensityUtil.dip2px(mContext, 40);
                Point point = new Point(xList.get(i), y);
                points[i + 1] = point;
                tempPoint = point;
            } else {
                // An old column repeats the last visible point and pulls the right anchor to it,
                // so those segments have zero length and the curve ends at that point instead of
                // the edge.
                points[i + 1] = tempPoint;
                points[8] = tempPoint;
            }

        }
        return points;
    }

    public void setData(ArrayList<Long> yRawData, ArrayList<String> xRawDatas, Float maxValue, int linetype, boolean[] isOld) {
        this.maxValue = maxValue;
        // Replaced by getPoints on the next draw.
        mPoints = new Point[yRawData.size()];
        this.xRawDatas = xRawDatas;
        // Kept by reference; the new data shows on the next draw, which initTickAnimation
        // triggers.
        this.yRawData = yRawData;
        this.linetype = linetype;
        this.isOld = isOld;
    }

    public void initTickAnimation() {
        // Runs linear from 0 to 1 over 1000 ms, and each frame stores the fraction and redraws to
        // extend the curve.
        mLineAnimation = ValueAnimator.ofFloat(0f, 1f).setDuration(1000);
        mLineAnimation.setInterpolator(new LinearInterpolator());
        mLineAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                linePreCent = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mLineAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Once finished, both listeners are cleared; linePreCent stays at 1, so the
                // markers remain.
                mLineAnimation.removeAllListeners();
                super.onAnimationEnd(animation);
            }
        });
        mLineAnimation.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the down event is hit-tested, and the base View result is returned unchanged.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            whichBitmap(event.getX(), event.getY());
        }
        return super.onTouchEvent(event);
    }

    private void whichBitmap(float x, float y) {
        // Skips both anchors and maps point i to column i - 1. The hit box is half the marker
        // width plus 10px on each side, applied vertically too. Every inner point sets or clears
        // its flag, so a tap away from all markers clears every selection.
        for (int i = 1; i < mPoints.length - 1; i++) {
            if (x >= mPoints[i].x - bitmap.getWidth() / 2 - 10 && x <= mPoints[i].x + bitmap.getWidth() / 2 + 10 && y >= mPoints[i].y - 10 - bitmap.getWidth() / 2 && y <= mPoints[i].y + 10 + bitmap.getWidth() / 2) {
                isClick[i - 1] = true;
            } else {
                isClick[i - 1] = false;
            }
            invalidate();
        }
    }
}
