/*
 * Animates a guide that swings an analog dial back and forth between the local time and the time
 * in a chosen zone. startAnim sets the button type, zone and caption, and only its first call
 * schedules playBT. playBT nudges the chosen button, then sweeps the hour and minute hands from
 * the local angles to the zone angles. Two seconds later playBT1 nudges the button again and
 * sweeps the hands back, after which playBT is scheduled again. ints holds the local angles and
 * secondTime the zone angles, and each phase refreshes one of them before its sweep.
 */
package com.fenvovel.lanzoom.widgets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvovel.lanzoom.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class TimeZoneGuide extends RelativeLayout {
    /**
     * Three buttons, each paired with an ed view. The ed view is made visible while its button is
     * nudged and hidden again when the nudge ends.
     */
    private ImageView v_button1,v_button2,v_button3,v_button1ed,v_button2ed,v_button3ed;
    /**
     * Cached nudge animations for playBT and playBT1. A null value means the set is rebuilt on its
     * next call.
     */
    private AnimatorSet xAnimation,x1Animation;
    private TextView tv_timezone;
    private ImageView v_sz,v_fz;
    /**
     * ints holds the local hour and minute angles, and secondTime those of timeZone, both as
     * [hour, minute] in degrees.
     */
    private int[] ints,secondTime;
    private TimeZone timeZone;
    /**
     * Selects which button the cycle nudges: 1, 2 or 3. For any other value the scheduled
     * runnables do nothing, and no next phase is started.
     */
    private int mType = 2;
    public TimeZoneGuide(Context context) {
        super(context);
        initPaint();
    }

    public TimeZoneGuide(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public TimeZoneGuide(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    /**
     * Inflates the layout into this view and binds its views. It then turns both hands from 0 to
     * the current local angles over 50 ms, so the dial opens at local time before any zone is set.
     */
    private void initPaint(){
        View mView = LayoutInflater.from(getContext()).inflate(R.layout.layout_timezone,this);
        tv_timezone = mView.findViewById(R.id.tv_timezone);

        v_button1 = mView.findViewById(R.id.v_button1);
        v_button1ed = mView.findViewById(R.id.v_button1ed);
        v_button2 = mView.findViewById(R.id.v_button2);
        v_button2ed = mView.findViewById(R.id.v_button2ed);
        v_button3 = mView.findViewById(R.id.v_button3);
        v_button3ed = mView.findViewById(R.id.v_button3ed);

        ints = nowTime();

        v_sz = mView.findViewById(R.id.v_sz);
        v_fz = mView.findViewById(R.id.v_fz);
        initProgress(v_sz,50,0,ints[0]);
        initProgress(v_fz,50,0,ints[1]);
    }

    /**
     * For 9:45 this gives 9*30 + 45/2 = 292 degrees. Afternoon hours are taken modulo 12, so the
     * result stays below 360.
     */
    private int getHourAngle(int hour, int min) {
        int hourAngle = (hour % 12) * 30 + min / 2;
        return hourAngle;
    }

    /**
     * Can be called again while the cycle runs. The new type, zone and caption take effect at the
     * next phase, because the runnables read mType and secondTime() reads timeZone only when they
     * run. A changed type clears the cached sets so they are rebuilt around the new button.
     * isStart keeps a later call from starting a second, parallel cycle.
     */
    public void startAnim(int type,TimeZone timeZone,String name){
        if(type != mType) {
            xAnimation = null;
            x1Animation = null;
        }
        this.mType = type;
        String str = getResources().getString(R.string.timezone_step1,name);
        tv_timezone.setText(str);
        this.timeZone = timeZone;
        if(!isStart) {
            isStart = true;

            // The first nudge comes one second after the first call. mType is read when the
            // runnable runs, not when it is posted.
            v_button1.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(mType == 1) {
                        v_button1ed.setVisibility(VISIBLE);
                        playBT(v_button1, v_button1ed, -4, 4);
                    }else if(mType == 2){
                        v_button2ed.setVisibility(VISIBLE);
                        playBT(v_button2, v_button2ed, -8, 0);
                    }else if(mType == 3){
                        v_button3ed.setVisibility(VISIBLE);
                        playBT(v_button3, v_button3ed, -4, -4);
                    }
                }
            },1000);
        }
    }
    private boolean isStart;

    /**
     * Formats the local time as HH-mm-ss and returns [hour angle, minute angle]; seconds are not
     * used. At 14:30 it gives [2*30 + 15, 180] = [75, 180].
     */
    private int[] nowTime(){
        int[] times = new int[2];
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH-mm-ss");
        String str = dateFormat.format(new Date(System.currentTimeMillis()));
        String s = str;
        String[] datas = s.split("-");
        int hour = Integer.parseInt(datas[0]);//时
        int min = Integer.parseInt(datas[1]);//分

        times[0] = getHourAngle(hour,min);
        times[1] = getMinuteAngle(min);
        return times;
    }

    /**
     * Calendar fields are read after the zone is set, so HOUR_OF_DAY and MINUTE are those of
     * timeZone, not of the device zone.
     */
    private int[] secondTime(){
        int[] times = new int[2];
        Calendar cal = Calendar.getInstance();
        cal.setTimeZone(timeZone);
        times[0] = getHourAngle(cal.get(Calendar.HOUR_OF_DAY),cal.get(Calendar.MINUTE));
        times[1] = getMinuteAngle(cal.get(Calendar.MINUTE));
        return times;
    }

    /**
     * Six degrees per minute, so minutes 0 to 59 map to 0 to 354 degrees.
     */
    private int getMinuteAngle(int min) {
        int minuteAngle = min * 6;
        return minuteAngle;
    }

    /**
     * Rotates the view from times0rc to times1rc degrees over duration ms, pivoting at half its
     * width and 0.91 of its height. setFillAfter keeps the view at the end angle. Starting a new
     * animation replaces any one still in progress.
     */
    public void initProgress(ImageView imageView,int duration,int times0rc,int times1rc){
        RotateAnimation mRotateAnimation = new RotateAnimation(times0rc,times1rc,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.91f);
        mRotateAnimation.setFillAfter(true);
        mRotateAnimation.setDuration(duration);
        mRotateAnimation.setInterpolator(new LinearInterpolator());
        imageView.startAnimation(mRotateAnimation);
    }

    /**
     * The AnimatorSet is built on the first call after the type changes, so it replays the targets
     * and offsets from that call. The zone angles are refreshed each time for the sweep that follows.
     */
    public synchronized void playBT(final View mTarget,final View mTargetEd,final float x,final float y){
        // Zone angles are recomputed before each sweep, so the dial keeps up with the zone's clock
        // over repeated cycles.
        secondTime = secondTime();
        if(xAnimation == null) {
            xAnimation = new AnimatorSet();
            xAnimation.playTogether(
                    ObjectAnimator.ofFloat(mTarget, "translationX", 0, x, 0),
                    ObjectAnimator.ofFloat(mTarget, "translationY", 0, y, 0),
                    ObjectAnimator.ofFloat(mTargetEd, "translationX", 0, x, 0),
                    ObjectAnimator.ofFloat(mTargetEd, "translationY", 0, y, 0));
            xAnimation.setDuration(1000);
            xAnimation.setInterpolator(new LinearInterpolator());

            xAnimation.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    v_button1ed.setVisibility(INVISIBLE);
                    v_button2ed.setVisibility(INVISIBLE);
                    v_button3ed.setVisibility(INVISIBLE);
                    // Adding 360 when the zone angle is smaller makes the sweep always go forward.
                    // For example, from a local hour angle of 292 to a zone angle of 60, the hand
                    // turns from 292 to 420, which is 128 degrees forward rather than 232
                    // backward.
                    initProgress(v_sz,400,ints[0],secondTime[0] < ints[0]?secondTime[0] + 360:secondTime[0]);
                    initProgress(v_fz,400,ints[1],secondTime[1] < ints[1]?secondTime[1] + 360:secondTime[1]);

                    // After a two-second pause the reverse phase runs for the button of the
                    // current mType.
                    v_button2.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(mType == 1) {
                                v_button1ed.setVisibility(VISIBLE);
                                playBT1(v_button1, v_button1ed, -4, 4);
                            }else if(mType == 2){
                                v_button2ed.setVisibility(VISIBLE);
                                playBT1(v_button2, v_button2ed, -8, 0);
                            }else if(mType == 3){
                                v_button3ed.setVisibility(VISIBLE);
                                playBT1(v_button3, v_button3ed, -4, -4);
                            }
                        }
                    },2000);
                }
            });
        }
        xAnimation.start();
    }

    public synchronized void playBT1(final View mTarget,final View mTargetEd,final float x,final float y){
        // Local angles are refreshed here so the sweep back lands on the current local time. The
        // next playBT then starts from these values.
        ints = nowTime();
        if(x1Animation == null) {
            x1Animation = new AnimatorSet();
            x1Animation.playTogether(
                    ObjectAnimator.ofFloat(mTarget, "translationX", 0, x, 0),
                    ObjectAnimator.ofFloat(mTarget, "translationY", 0, y, 0),
                    ObjectAnimator.ofFloat(mTargetEd, "translationX", 0, x, 0),
                    ObjectAnimator.ofFloat(mTargetEd, "translationY", 0, y, 0));
            x1Animation.setDuration(1000);
            x1Animation.setInterpolator(new LinearInterpolator());

            x1Animation.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    v_button1ed.setVisibility(INVISIBLE);
                    v_button2ed.setVisibility(INVISIBLE);
                    v_button3ed.setVisibility(INVISIBLE);
                    // Same forward rule in the other direction. The hands sweep from the zone
                    // angles to the local ones, adding 360 when the local angle is smaller.
                    initProgress(v_sz,400,secondTime[0],ints[0] < secondTime[0]?ints[0] + 360:ints[0]);
                    initProgress(v_fz,400,secondTime[1],ints[1] < secondTime[1]?ints[1] + 360:ints[1]);

                    // Two seconds later playBT runs again, so the two phases keep alternating.
                    v_button1ed.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(mType == 1) {
                                v_button1ed.setVisibility(VISIBLE);
                                playBT(v_button1, v_button1ed, -4, 4);
                            }else if(mType == 2){
                                v_button2ed.setVisibility(VISIBLE);
                                playBT(v_button2, v_button2ed, -8, 0);
                            }else if(mType == 3){
                                v_button3ed.setVisibility(VISIBLE);
                                playBT(v_button3, v_button3ed, -4, -4);
                            }
                        }
                    },2000);
                }
            });
        }
        x1Animation.start();
    }
}
