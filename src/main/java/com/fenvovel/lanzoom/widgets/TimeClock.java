/*
 * Draws an analog watch in one of three layouts and keeps its hands on the local time. A Timer
 * fires every second and posts message 1 to a Handler. The Handler reads the watch band type from
 * SPCommon, shows the matching layout (for 1, for 2, or for any other value) and rotates that
 * layout's hands. The setImage methods swap in face, hand and band pictures for the current type
 * only, so they must be called again after the type changes. The timer starts in the constructor,
 * stops on detach and is rebuilt on the next attach.
 */
package com.fenvovel.lanzoom.widgets;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.fenvovel.lanzoom.R;
import com.fenvovel.lanzoom.common.SPCommon;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class TimeClock extends RelativeLayout{
    /**
     * Views of the layout shown for band type 1. iv_sz, iv_fz and iv_mz receive the hour, minute
     * and second angles in initCurrentTime.
     */
    private ImageView iv_mz,iv_fz,iv_sz,iv_watch;
    private ImageView watchband,watchband_es;
    /**
     * Views of the layout shown when the band type is neither 1 nor 2. Their hands are turned by
     * initCurrentTimeEs.
     */
    private ImageView iv_watch_es,iv_mz_es,iv_sz_es,iv_fz_es;
    private View rl_watch_es;
    /**
     * Views of the layout shown for band type 2. Their hands are turned by initCurrentTime_new.
     */
    private ImageView new_iv_sz,new_iv_mz,new_iv_fz,new_iv_watch,new_watchband;
    /**
     * Containers whose visibility the Handler toggles on each tick, so that exactly one of the
     * three layouts is visible.
     */
    private View rl_old_watch,rl_new_watch;
    public TimeClock(Context context) {
        super(context);
        initPaint();
    }

    public TimeClock(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public TimeClock(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    /**
     * Inflates the layout with this view as its parent and binds every hand, face and band view of
     * all three layouts before the first tick can reach them. The Timer and its task are field
     * initializers, which run after super() and before any constructor body, so they already exist
     * here.
     */
    private void initPaint(){
        View mView = LayoutInflater.from(getContext()).inflate(R.layout.layout_timeclock,this);
        iv_mz = mView.findViewById(R.id.iv_mz);
        iv_fz = mView.findViewById(R.id.iv_fz);
        iv_sz = mView.findViewById(R.id.iv_sz);
        iv_watch = mView.findViewById(R.id.iv_watch);
        watchband = mView.findViewById(R.id.watchband);

        new_iv_mz = mView.findViewById(R.id.new_iv_mz);
        new_iv_fz = mView.findViewById(R.id.new_iv_fz);
        new_iv_sz = mView.findViewById(R.id.new_iv_sz);
        new_iv_watch = mView.findViewById(R.id.new_iv_watch);
        new_watchband = mView.findViewById(R.id.new_watchband);

        rl_old_watch = mView.findViewById(R.id.rl_old_watch);
        rl_new_watch = mView.findViewById(R.id.rl_new_watch);

        rl_watch_es = mView.findViewById(R.id.rl_watch_es);
        watchband_es = mView.findViewById(R.id.watchband_es);
        iv_watch_es = mView.findViewById(R.id.iv_watch_es);
        iv_mz_es = mView.findViewById(R.id.iv_mz_es);
        iv_sz_es = mView.findViewById(R.id.iv_sz_es);
        iv_fz_es = mView.findViewById(R.id.iv_fz_es);

        // A delay of 0 makes the first tick immediate, so the hands are placed before the first
        // full second passes. The period of 1000 ms then repeats the tick every second.
        mTimer.schedule(mTimerTask,0,1000);
    }

    /**
     * Applies the stored pictures to the face, all three hands and the band, each through
     * changeImage, which picks the view for the current band type. The band passes one drawable
     * for all three types, so its fallback looks the same in every layout.
     */
    public void setImage(){
        changeImage(iv_watch, new_iv_watch, iv_watch_es,"mosel_watch_noneimg.png", R.drawable.icon_mosel_watch, R.drawable.icon_mosel_watch_new,R.drawable.icon_mosel_watches);
        changeImage(iv_sz, new_iv_sz, iv_sz_es,"mosel_watch_hourimg.png", R.drawable.icon_mosel_watch_zs, R.drawable.icon_mosel_watch_zs_new,R.drawable.icon_mosel_watch_zses);
        changeImage(iv_fz, new_iv_fz, iv_fz_es,"mosel_watch_minimg.png", R.drawable.icon_mosel_watch_fz, R.drawable.icon_mosel_watch_fz_new,R.drawable.icon_mosel_watch_fzes);
        changeImage(iv_mz, new_iv_mz, iv_mz_es,"mosel_watch_secondimg.png", R.drawable.icon_mosel_watch_mz, R.drawable.icon_mosel_watch_mz_new,R.drawable.icon_mosel_watch_mzes);
        changeImage(watchband, new_watchband, watchband_es,"mosel_watch_bandimg.png",R.drawable.icon_mosel_watch_watchband, R.drawable.icon_mosel_watch_watchband,R.drawable.icon_mosel_watch_watchband);
    }

    /**
     * Same as setImage() for the face and hands. The band is instead loaded by Glide from url into
     * the band view of the current type, and no stored band file is read.
     */
    public void setImage(String url){
        changeImage(iv_watch, new_iv_watch, iv_watch_es,"mosel_watch_noneimg.png", R.drawable.icon_mosel_watch, R.drawable.icon_mosel_watch_new,R.drawable.icon_mosel_watches);
        changeImage(iv_sz, new_iv_sz, iv_sz_es,"mosel_watch_hourimg.png", R.drawable.icon_mosel_watch_zs, R.drawable.icon_mosel_watch_zs_new,R.drawable.icon_mosel_watch_zses);
        changeImage(iv_fz, new_iv_fz, iv_fz_es,"mosel_watch_minimg.png", R.drawable.icon_mosel_watch_fz, R.drawable.icon_mosel_watch_fz_new,R.drawable.icon_mosel_watch_fzes);
        changeImage(iv_mz, new_iv_mz, iv_mz_es,"mosel_watch_secondimg.png", R.drawable.icon_mosel_watch_mz, R.drawable.icon_mosel_watch_mz_new,R.drawable.icon_mosel_watch_mzes);
        if(SPCommon.newInstance().getWatchBandType() == 1) {
            Glide.with(getContext()).load(url).into(watchband);
        }else if(SPCommon.newInstance().getWatchBandType() == 2){
            Glide.with(getContext()).load(url).into(new_watchband);
        }else{
            Glide.with(getContext()).load(url).into(watchband_es);
        }
    }

    /**
     * Looks for name in the external storage root. If the file exists and BitmapFactory can decode
     * it, only the view for the current band type shows it. If it is missing or decodes to null,
     * that view gets the type's default drawable: defIcon for 1, defNewIcon for 2, defEsIcon
     * otherwise. The other two views are left unchanged.
     */
    private synchronized void changeImage(ImageView imageView,ImageView newImageView,ImageView esImageView,String name,int defIcon,int defNewIcon,int defEsIcon){
        File gifPhoto  = new File(Environment.getExternalStorageDirectory(),name);
        if(gifPhoto.exists()){
            // A full decode serves as the validity test, so a file that exists but is not an image
            // falls through to the default drawable.
            if(BitmapFactory.decodeFile(gifPhoto.getAbsolutePath()) != null){
                if(SPCommon.newInstance().getWatchBandType() == 1) {
                    // ImageView skips reloading when given the same URI it already holds. Clearing
                    // it first makes the view reread a file that was replaced under the same name.
                    imageView.setImageURI(null);
                    imageView.setImageURI(Uri.fromFile(new File(gifPhoto.getAbsolutePath())));
                }else if(SPCommon.newInstance().getWatchBandType() == 2){
                    newImageView.setImageURI(null);
                    newImageView.setImageURI(Uri.fromFile(new File(gifPhoto.getAbsolutePath())));
                }else{
                    esImageView.setImageURI(null);
                    esImageView.setImageURI(Uri.fromFile(new File(gifPhoto.getAbsolutePath())));
                }
            }else{
                if(SPCommon.newInstance().getWatchBandType() == 1) {
                    imageView.setImageResource(defIcon);
                }else if(SPCommon.newInstance().getWatchBandType() == 2){
                    newImageView.setImageResource(defNewIcon);
                }else{
                    esImageView.setImageResource(defEsIcon);
                }
            }
        }else{
            if(SPCommon.newInstance().getWatchBandType() == 1) {
                imageView.setImageResource(defIcon);
            }else if(SPCommon.newInstance().getWatchBandType() == 2){
                newImageView.setImageResource(defNewIcon);
            }else{
                esImageView.setImageResource(defEsIcon);
            }
        }
    }

    /**
     * Runs on the Timer's background thread, so it does no view work itself and only hands message
     * 1 to the Handler.
     */
    private TimerTask mTimerTask = new TimerTask(){
        @Override
        public void run() {
            handler.sendEmptyMessage(1);
        }
    };
    /**
     * A cancelled Timer cannot be scheduled again. For that reason onDetachedFromWindow drops it
     * to null and onAttachedToWindow creates a new one.
     */
    private Timer mTimer = new Timer();

    /**
     * Created without a Looper argument, so it is bound to the thread that constructs the view,
     * normally the UI thread, where the visibility and animation calls are allowed. Each tick
     * rechecks the band type, so a change saved in SPCommon shows up within a second.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 1){
                if(SPCommon.newInstance().getWatchBandType() == 1) {
                    rl_old_watch.setVisibility(VISIBLE);
                    rl_new_watch.setVisibility(GONE);
                    rl_watch_es.setVisibility(GONE);
                    initCurrentTime();
                }else if(SPCommon.newInstance().getWatchBandType() == 2){
                    rl_old_watch.setVisibility(GONE);
                    rl_watch_es.setVisibility(GONE);
                    rl_new_watch.setVisibility(VISIBLE);
                    initCurrentTime_new();
                }else{
                    rl_old_watch.setVisibility(GONE);
                    rl_new_watch.setVisibility(GONE);
                    rl_watch_es.setVisibility(VISIBLE);
                    initCurrentTimeEs();
                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * A null mTimer means the view was detached earlier. A fresh TimerTask is needed as well,
     * because a TimerTask that was scheduled once cannot be scheduled again. On the first attach
     * the timer from the constructor is still set, so nothing is started twice.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mTimer == null) {
            mTimerTask = new TimerTask(){
                @Override
                public void run() {
                    handler.sendEmptyMessage(1);
                }
            };
            mTimer = new Timer();
            mTimer.schedule(mTimerTask,0,1000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the ticks while the view is off screen. removeMessages then clears any tick queued
        // before the cancel, so no update runs after detach.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        handler.removeMessages(1);
        super.onDetachedFromWindow();
    }

    /**
     * Reads the local time as HH-mm-ss and splits it on the dashes into hour, minute and second.
     * HH runs from 0 to 23, so at 15:40:20 the hour angle is 15*30 + 40/2 = 470, which draws the
     * same as 110 degrees. The minute angle is 40*6 = 240 and the second angle 20*6 = 120. min/2
     * is integer division, so a half degree is dropped on odd minutes.
     */
    private void initCurrentTime(){
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH-mm-ss");
        String str = dateFormat.format(new Date(System.currentTimeMillis()));
        String s = str;
        String[] datas = s.split("-");
        int hour = Integer.parseInt(datas[0]);//时
        int min = Integer.parseInt(datas[1]);//分
        int sec = Integer.parseInt(datas[2]);//秒

        int hourAngle = hour * 30 + min / 2;
        // Start and end angle are equal and no duration is set, so the animation ends at once.
        // setFillAfter keeps the hand at that angle until the next tick replaces it. The pivot
        // sits at half the width and 0.88 of the height of the hand image, so the hand turns about
        // a point near its lower end.
        RotateAnimation mRotateAnimation = new RotateAnimation(hourAngle,hourAngle,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.88f);
        mRotateAnimation.setFillAfter(true);
        mRotateAnimation.setInterpolator(new LinearInterpolator());
        iv_sz.startAnimation(mRotateAnimation);

        int minuteAngle = min * 6;
        // The minute and second hands pivot at 0.91 of their height, a different point from the
        // hour hand.
        RotateAnimation mRotateAnimation1 = new RotateAnimation(minuteAngle,minuteAngle,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.91f);
        mRotateAnimation1.setFillAfter(true);
        mRotateAnimation1.setInterpolator(new LinearInterpolator());
        iv_fz.startAnimation(mRotateAnimation1);

        int second = sec * 6;
        RotateAnimation mRotateAnimation2 = new RotateAnimation(second,second,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.91f);
        mRotateAnimation2.setFillAfter(true);
        mRotateAnimation2.setInterpolator(new LinearInterpolator());
        iv_mz.startAnimation(mRotateAnimation2);
    }

    /**
     * Same computation as initCurrentTime, applied to the layout for any other band type. Its own
     * pivot heights are 0.86, 0.91 and 0.85 for the hour, minute and second views.
     */
    private void initCurrentTimeEs(){
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH-mm-ss");
        String str = dateFormat.format(new Date(System.currentTimeMillis()));
        String s = str;
        String[] datas = s.split("-");
        int hour = Integer.parseInt(datas[0]);//时
        int min = Integer.parseInt(datas[1]);//分
        int sec = Integer.parseInt(datas[2]);//秒

        int hourAngle = hour * 30 + min / 2;
        RotateAnimation mRotateAnimation = new RotateAnimation(hourAngle,hourAngle,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.86f);
        mRotateAnimation.setFillAfter(true);
        mRotateAnimation.setInterpolator(new LinearInterpolator());
        iv_sz_es.startAnimation(mRotateAnimation);

        int minuteAngle = min * 6;
        RotateAnimation mRotateAnimation1 = new RotateAnimation(minuteAngle,minuteAngle,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.91f);
        mRotateAnimation1.setFillAfter(true);
        mRotateAnimation1.setInterpolator(new LinearInterpolator());
        iv_fz_es.startAnimation(mRotateAnimation1);

        int second = sec * 6;
        RotateAnimation mRotateAnimation2 = new RotateAnimation(second,second,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.85f);
        mRotateAnimation2.setFillAfter(true);
        mRotateAnimation2.setInterpolator(new LinearInterpolator());
        iv_mz_es.startAnimation(mRotateAnimation2);
    }

    /**
     * Same computation for band type 2, with pivot heights of 0.79, 0.81 and 0.9 for the hour,
     * minute and second views.
     */
    private void initCurrentTime_new(){
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH-mm-ss");
        String str = dateFormat.format(new Date(System.currentTimeMillis()));
        String s = str;
        String[] datas = s.split("-");
        int hour = Integer.parseInt(datas[0]);//时
        int min = Integer.parseInt(datas[1]);//分
        int sec = Integer.parseInt(datas[2]);//秒

        int hourAngle = hour * 30 + min / 2;
        RotateAnimation mRotateAnimation = new RotateAnimation(hourAngle,hourAngle,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.79f);
        mRotateAnimation.setFillAfter(true);
        mRotateAnimation.setInterpolator(new LinearInterpolator());
        new_iv_sz.startAnimation(mRotateAnimation);

        int minuteAngle = min * 6;
        RotateAnimation mRotateAnimation1 = new RotateAnimation(minuteAngle,minuteAngle,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.81f);
        mRotateAnimation1.setFillAfter(true);
        mRotateAnimation1.setInterpolator(new LinearInterpolator());
        new_iv_fz.startAnimation(mRotateAnimation1);

        int second = sec * 6;
        RotateAnimation mRotateAnimation2 = new RotateAnimation(second,second,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.9f);
        mRotateAnimation2.setFillAfter(true);
        mRotateAnimation2.setInterpolator(new LinearInterpolator());
        new_iv_mz.startAnimation(mRotateAnimation2);
    }
}
