/*
 * Converts a centre point, radius and angle into the point on that circle at that angle, which the
 * ring view uses to place its thumb. Angles start at the positive x axis. Screen y grows downward,
 * so larger angles turn clockwise on screen.
 */
package com.fenvovel.lanzoom.widgets.circleSeekBar;

import android.graphics.PointF;

public class ChartUtils {

    /**
     * 根据原点坐标、半径、角度，计算该角度终止点坐标。angle的顺时针计算>>
     *
     * @param angle(0-360)
     */
    public static PointF calcArcEndPointXY(float x, float y, float radius, float angle) {
        float cx = x;//圆点x坐标
        float cy = y;//圆点y坐标
        float RA = radius;//角点到圆点的距离
        float WA = angle;//旋转的角度
        float Ax = 0;//旋转后的x
        float Ay = 0;//旋转后的y
        double PI = 3.141592653589793d;

        // Each quadrant branch works from a reference angle below 90 and sets the signs by hand,
        // so every branch equals (cx + r·cos, cy + r·sin). Example: 120 uses 60 and gives (cx -
        // 0.5r, cy + 0.866r). 360 falls to the last branch and gives (cx + r, cy).
        if (angle < 90) {
            WA = (float) (WA * PI / 180);
            Ax = cx + (float) Math.cos(WA) * RA;
            Ay = cy + (float) Math.sin(WA) * RA;
        } else if (angle == 90) {
            Ax = cx;
            Ay = cy + RA;
        } else if (angle > 90 && angle < 180) {
            WA = (float) ((180 - WA) * PI / 180);
            Ax = cx - (float) Math.cos(WA) * RA;
            Ay = cy + (float) Math.sin(WA) * RA;
        } else if (angle == 180) {
            Ax = cx - RA;
            Ay = cy;
        } else if (angle > 180 && angle < 270) {
            WA = (float) ((WA - 180) * PI / 180);
            Ax = cx - (float) Math.cos(WA) * RA;
            Ay = cy - (float) Math.sin(WA) * RA;
        } else if (angle == 270) {
            Ax = cx;
            Ay = cy - RA;
        } else {
            WA = (float) ((360 - WA) * PI / 180);
            Ax = cx + (float) Math.cos(WA) * RA;
            Ay = cy - (float) Math.sin(WA) * RA;
        }

        return new PointF(Ax, Ay);
    }


    /**
     * 根据原点坐标、半径、角度，计算该角度终止点坐标。
     *
     * @param angle           角度,(与x轴正向顺时针夹角)
     * @param sliceStartAngle 起始角度
     */
    public static PointF calcArcEndPointXY(float x, float y, float radius, float angle, float sliceStartAngle) {
        // Adds the start offset and wraps with % 360. For example, start 270 and angle 90 give 0,
        // the point right of centre.
        return calcArcEndPointXY(x, y, radius, ((sliceStartAngle + angle) % 360f));
    }
}
