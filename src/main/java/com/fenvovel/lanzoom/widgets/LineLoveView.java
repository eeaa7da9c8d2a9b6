/*
 * Draws a static line chart of heart entries. Each entry becomes a point at a fixed 50dp spacing,
 * with its height taken from its count clamped to limHeight. The points are joined by a smoothed
 * curve, each with a dashed guide down to its day label and a marker with the count above it.
 * onDraw recomputes the points from hearList first, and the guides, curve and markers all read
 * them.
 */
package com.fenvovel.lanzoom.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.veltatra.library.utils.DensityUtil;
import com.fenvovel.lanzoom.R;
import com.fenvovel.lanzoom.bean.ZSHeart;

import java.util.ArrayList;

public class LineLoveView extends View {

    private Context mContext;
    private Paint mPaint;
    private Point[] mPoints;
    private Paint xPaint;
    private Paint tipTextPaint;
    private Paint bmPaint;
    private Paint linePaint;
    private Bitmap bitmap;

    private int canvasHeight;
    /**
     * Vertical span for scaling counts: the view height minus 55dp, set once.
     */
    private int bheight = 0;
    private boolean isMeasure = true;
    private PathMeasure linePathMeasure;
    /**
     * The count that reaches the top of the scale; larger counts are clamped to it.
     */
    private int limHeight = 10;
    private ArrayList<ZSHeart.Heart> hearList = new ArrayList<>();

    public LineLoveView(Context context) {
        this(context, null);
    }

    public LineLoveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    private void initView() {
        // Dashes of 3px with 3px gaps, phase 1, used for the vertical guides.
        DashPathEffect dashPathEffect = new DashPathEffect(new float[]{3, 3}, 1);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);//抗锯齿
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(1);
        mPaint.setColor(0xff229bfc);
        mPaint.setPathEffect(dashPathEffect);


        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setAntiAlias(true);
        linePaint.setColor(0xff229bfc);
        linePaint.setStrokeWidth(DensityUtil.dip2px(mContext, 1));
        linePaint.setStyle(Paint.Style.STROKE);

        xPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        xPaint.setTextSize(DensityUtil.dip2px(mContext, 12));
        xPaint.setAntiAlias(true);
        xPaint.setTextAlign(Paint.Align.LEFT);
        xPaint.setColor(0xff999999);

        tipTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tipTextPaint.setTextSize(DensityUtil.dip2px(mContext, 12));
        tipTextPaint.setAntiAlias(true);
        tipTextPaint.setTextAlign(Paint.Align.LEFT);
        tipTextPaint.setColor(0xff229bfc);

        bmPaint = new Paint();
        bmPaint.setAntiAlias(true);
        // The marker image is loaded once here, and its size also positions the count text.
        BitmapDrawable bd = (BitmapDrawable) getResources()
                .getDrawable(R.drawable.icon_circle_step_yes);
        bitmap = bd.getBitmap();
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(dm);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Only the first size is kept.
        if (isMeasure) {
            canvasHeight = getHeight();
            bheight = getHeight() - DensityUtil.dip2px(mContext, 55);
            isMeasure = false;
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Points are computed first because every later step reads mPoints.
        mPoints = getPoints();
        drawAllYLine(canvas);
        GetScrollLine(canvas);
        drawScrollLine(canvas);
        drawBitmap(canvas);
    }

    private void drawAllYLine(Canvas canvas) {
        for (int i = 0; i < hearList.size(); i++) {
            Path path = new Path();
            path.moveTo(mPoints[i].x, mPoints[i].y);
            // The guide runs from the point down to 25dp above the bottom, just over the day label
            // whose baseline is 8dp above the bottom.
            path.lineTo(mPoints[i].x, canvasHeight - DensityUtil.dip2px(mContext, 25));
            canvas.drawPath(path, mPaint);
            drawX("" + hearList.get(i).getDay(), mPoints[i].x - DensityUtil.dip2px(mContext, 5), canvasHeight - DensityUtil.dip2px(mContext, 8), canvas);


        }
    }

    private void GetScrollLine(Canvas canvas) {
        Point controlPoint1 = new Point();
        Point controlPoint2 = new Point();
        Point startPoint, endPoint;
        Path path = new Path();
        // Reset so that an empty or single-entry list leaves it null instead of reusing the
        // previous frame's path; drawScrollLine checks for that.
        linePathMeasure = null;
        for (int i = 0; i < mPoints.length - 1; i++) {
            startPoint = mPoints[i];
            endPoint = mPoints[i + 1];
            // A shared midpoint x with the start and end y gives each segment horizontal tangents
            // at both of its points.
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
            linePathMeasure = new PathMeasure(path, false);

        }


    }

    private void drawScrollLine(Canvas canvas) {
        if (linePathMeasure == null) {
            return;
        }
        Path pathView = new Path();
        // The whole length is drawn, with no reveal fraction.
        linePathMeasure.getSegment(0f, linePathMeasure.getLength(), pathView, true);
        canvas.drawPath(pathView, linePaint);

    }

    private void drawX(String text, int x, int y, Canvas canvas) {
        canvas.drawText(text, x, y, xPaint);
    }

    private void drawTipText(String text, int x, int y, Canvas canvas) {
        Rect rect = new Rect();
        tipTextPaint.getTextBounds(text, 0, text.length(), rect);
        int rWidth = rect.right - rect.left;
        // Centers the text over a bitmap-width span starting at x.
        canvas.drawText(text, x - rWidth / 2 + bitmap.getWidth() / 2, y, tipTextPaint);

    }

    private void drawBitmap(Canvas canvas) {
        for (int i = 0; i < hearList.size(); i++) {
            String text = "" + hearList.get(i).getNumber();
            // The text is shifted 7dp left and placed one bitmap height above the point, plus 5px.
            drawTipText(text, mPoints[i].x - DensityUtil.dip2px(mContext, 7), mPoints[i].y - bitmap.getHeight() + 5, canvas);
            canvas.drawBitmap(bitmap, mPoints[i].x - bitmap.getWidth() / 2, mPoints[i].y - bitmap.getHeight() / 2, bmPaint);
        }
    }

    private Point[] getPoints() {
        Point[] points = new Point[hearList.size()];
        int y = 0;
        for (int i = 0; i < hearList.size(); i++) {
            int num = hearList.get(i).getNumber();
            // Clamped, so with limHeight 10 a count of 14 plots as 10.
            num = num >= limHeight ? limHeight : num;
            // With bheight 200, count 5 and limHeight 10 this gives height - 100 - 28dp, and a
            // count of 0 sits at height - 28dp.
            y = (canvasHeight - (int) (bheight * (num * 1.0f / limHeight))) - DensityUtil.dip2px(mContext, 28);
            // Spacing is fixed at 50dp from a 25dp start, independent of the view width.
            Point point = new Point((DensityUtil.dip2px(mContext, 50) * i) + DensityUtil.dip2px(mContext, 25), y);
            points[i] = point;
        }
        return points;
    }

    public void setData( int limHeight, ArrayList<ZSHeart.Heart> hearList) {
        // Overwritten by getPoints on the next draw.
        mPoints = new Point[hearList.size()];
        this.hearList = hearList;
        this.limHeight = limHeight;
    }

}
