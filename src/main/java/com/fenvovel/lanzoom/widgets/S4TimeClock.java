/*
 * Shows an analog watch face whose hour, minute and second hands are ImageViews turned once a
 * second to the current time. A Timer posts message 1 every second to a Handler, and the Handler
 * does the view work. On each tick it reads the watch model from SPCommon: models 5, 6 and 7 show
 * the rl_two view set and hide rl_one, and other models do the reverse, then it sets the hand
 * angles. setImage loads face, hand and band images from files in the external storage root when
 * they decode, and otherwise uses drawables, writing only to the view set the model selects. The
 * timer starts during construction, is cancelled on detach and is rebuilt on the next attach.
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

public class S4TimeClock extends RelativeLayout {
    /**
     * First view set, under rl_one, used when the watch model is not 5, 6 or 7.
     */
    private ImageView iv_sz;
    private ImageView iv_fz;
    private ImageView iv_mz;
    private ImageView iv_watch;
    private ImageView watchband;
    /**
     * Second view set, under rl_two, used for watch models 5, 6 and 7.
     */
    private ImageView iv_sz1;
    private ImageView iv_fz1;
    private ImageView iv_mz1;
    private ImageView iv_watch1;
    private ImageView watchband1;

    private RelativeLayout rl_one;
    private RelativeLayout rl_two;

    public S4TimeClock(Context context) {
        super(context);
        initPaint();
    }

    public S4TimeClock(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public S4TimeClock(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.layout_s4_timeclock, this);
        iv_mz = inflate.findViewById(R.id.iv_mz);
        iv_fz = inflate.findViewById(R.id.iv_fz);
        iv_sz = inflate.findViewById(R.id.iv_sz);
        iv_watch = inflate.findViewById(R.id.iv_watch);
        watchband = inflate.findViewById(R.id.watchband);
        rl_one = inflate.findViewById(R.id.rl_one);
        rl_two = inflate.findViewById(R.id.rl_two);
        iv_mz1 = inflate.findViewById(R.id.iv_mz1);
        iv_fz1 = inflate.findViewById(R.id.iv_fz1);
        iv_sz1 = inflate.findViewById(R.id.iv_sz1);
        iv_watch1 = inflate.findViewById(R.id.iv_watch1);
        watchband1 = inflate.findViewById(R.id.watchband1);
        // Field initializers run before the constructor body, so mTimer, mTimerTask and handler
        // already exist here. The first tick fires at once, then one every 1000 ms.
        mTimer.schedule(mTimerTask, 0, 1000);
    }

    /**
     * Refreshes all five images through changeImage. The second hand and the band pass the same
     * drawable for both models.
     */
    public void setImage() {
        changeImage(iv_watch, iv_watch1, "mosel_watch_noneimg.png", R.drawable.icon_mosel_watch1, R.drawable.icon_mosel_watch3);
        changeImage(iv_sz, iv_sz1, "mosel_watch_hourimg.png", R.drawable.icon_mosel_watch_zs1, R.drawable.icon_mosel_watch_zs3);
        changeImage(iv_fz, iv_fz1, "mosel_watch_minimg.png", R.drawable.icon_mosel_watch_fz1, R.drawable.icon_mosel_watch_fz3);
        changeImage(iv_mz, iv_mz1, "mosel_watch_secondimg.png", R.drawable.icon_mosel_watch_mz1, R.drawable.icon_mosel_watch_mz1);
        changeImage(watchband, watchband1, "mosel_watch_bandimg.png", R.drawable.icon_mosel_watch_watchband, R.drawable.icon_mosel_watch_watchband);

    }

    public void setImage(String picPath) {
        changeImage(iv_watch, iv_watch1, "mosel_watch_noneimg.png", R.drawable.icon_mosel_watch1, R.drawable.icon_mosel_watch3);
        changeImage(iv_sz, iv_sz1, "mosel_watch_hourimg.png", R.drawable.icon_mosel_watch_zs1, R.drawable.icon_mosel_watch_zs3);
        changeImage(iv_fz, iv_fz1, "mosel_watch_minimg.png", R.drawable.icon_mosel_watch_fz1, R.drawable.icon_mosel_watch_fz3);
        changeImage(iv_mz, iv_mz1, "mosel_watch_secondimg.png", R.drawable.icon_mosel_watch_mz1, R.drawable.icon_mosel_watch_mz1);
        changeImage(watchband, watchband1, "mosel_watch_bandimg.png", R.drawable.icon_mosel_watch_watchband, R.drawable.icon_mosel_watch_watchband);
        if (SPCommon.newInstance().getWatchModel() == 5 || SPCommon.newInstance().getWatchModel() == 6 || SPCommon.newInstance().getWatchModel() == 7) {
            // Glide loads asynchronously, so the picPath image lands after, and replaces, the band
            // that changeImage just set.
            Glide.with(getContext()).load(picPath).into(watchband1);
        } else {
            Glide.with(getContext()).load(picPath).into(watchband);
        }
    }

    /**
     * The file is only used if BitmapFactory can decode it; the decoded bitmap is thrown away and
     * the view reloads from the URI. A missing or undecodable file falls back to resId for models
     * 5–7 and to resId2 for the others.
     */
    private synchronized void changeImage(final ImageView iv, final ImageView iv1, String saveName, int resId, int resId2) {
        File savePic = new File(Environment.getExternalStorageDirectory(), saveName);
        if (savePic.exists()) {
            if (null != BitmapFactory.decodeFile(savePic.getAbsolutePath())) {
                if (SPCommon.newInstance().getWatchModel() == 5 || SPCommon.newInstance().getWatchModel() == 6 || SPCommon.newInstance().getWatchModel() == 7) {
                    // ImageView skips reloading when given the URI it already holds, so clearing
                    // it first makes a file rewritten under the same name load again.
                    iv1.setImageURI(null);
                    iv1.setImageURI(Uri.fromFile(savePic));
                } else {
                    iv.setImageURI(null);
                    iv.setImageURI(Uri.fromFile(savePic));
                }

            } else {
                if (SPCommon.newInstance().getWatchModel() == 5 || SPCommon.newInstance().getWatchModel() == 6 || SPCommon.newInstance().getWatchModel() == 7) {
                    iv1.setImageResource(resId);
                } else {
                    iv.setImageResource(resId2);
                }
            }
        } else {
            if (SPCommon.newInstance().getWatchModel() == 5 || SPCommon.newInstance().getWatchModel() == 6 || SPCommon.newInstance().getWatchModel() == 7) {
                iv1.setImageResource(resId);
            } else {
                iv.setImageResource(resId2);
            }
        }
    }

    /**
     * Runs on the Timer's own thread, so it only posts message 1; the views are changed in handler
     * on the thread that created this view.
     */
    private TimerTask mTimerTask = new TimerTask() {
        @Override
        public void run() {
            handler.sendEmptyMessage(1);
        }
    };
    private Timer mTimer = new Timer();

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // mTimer is null only after onDetachedFromWindow, so the first attach keeps the timer
        // started in initPaint. A cancelled Timer and its task cannot be scheduled again, hence
        // both are created fresh.
        if (mTimer == null) {
            mTimer = new Timer();
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(1);
                }
            };
            mTimer.schedule(mTimerTask, 0, 1000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        // Drops ticks already queued so none touch the views after detach.
        handler.removeMessages(1);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // The model is checked on every tick, so a change to it shows within about a
                // second.
                if (SPCommon.newInstance().getWatchModel() == 5 || SPCommon.newInstance().getWatchModel() == 6 || SPCommon.newInstance().getWatchModel() == 7) {
                    rl_one.setVisibility(GONE);
                    rl_two.setVisibility(VISIBLE);
                    initCurrentTime1();
                } else {
                    rl_one.setVisibility(VISIBLE);
                    rl_two.setVisibility(GONE);
                    initCurrentTime();
                }
            }
            super.handleMessage(msg);
        }
    };

    private void initCurrentTime1() {
        String h_m_s = new SimpleDateFormat("HH-mm-ss").format(new Date(System.currentTimeMillis()));
        String[] split = h_m_s.split("-");
        int hour = Integer.parseInt(split[0]);
        int minet = Integer.parseInt(split[1]);
        int seconds = Integer.parseInt(split[2]);
        // Hour angle is 30° per hour plus half a degree per minute, in integer maths: at 14:35:20
        // it is 14*30 + 35/2 = 420 + 17 = 437°, which draws like 77°. The minute hand is 35*6 =
        // 210° and the second hand is 20*6 = 120°.
        int zhen = hour * 30 + minet / 2;
        int fen = minet * 6;
        int miao = seconds * 6;
        // The last argument is the pivot height for each hand image; these three values belong to
        // the second view set.
        changeHandRotate(iv_sz1, zhen, 0.9f);
        changeHandRotate(iv_fz1, fen, 0.94f);
        changeHandRotate(iv_mz1, miao, 0.96f);
    }

    /**
     * 设置某一时针的旋转角度
     *
     * @param mHandImg 时针|分针|秒针
     * @param degree   角度
     * @param k        旋转中心的纵向位置（相对自身高度的比例）
     */
    private void changeHandRotate(final ImageView mHandImg, int degree, float k) {
        // Start and end angles are equal and no duration is set, so the hand jumps straight to the
        // angle, and setFillAfter keeps it there after the animation ends.
        RotateAnimation r = new RotateAnimation(degree, degree, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, k);
        r.setFillAfter(true);
        r.setInterpolator(new LinearInterpolator());
        mHandImg.startAnimation(r);
    }

    private void initCurrentTime() {
        String h_m_s = new SimpleDateFormat("HH-mm-ss").format(new Date(System.currentTimeMillis()));
        String[] split = h_m_s.split("-");
        int hour = Integer.parseInt(split[0]);
        int minet = Integer.parseInt(split[1]);
        int seconds = Integer.parseInt(split[2]);
        int zhen = hour * 30 + minet / 2;
        int fen = minet * 6;
        int miao = seconds * 6;
        // Same angles as initCurrentTime1, but with the pivot heights of the first view set's hand
        // images.
        changeHandRotate(iv_sz, zhen, 0.861f);
        changeHandRotate(iv_fz, fen, 0.92f);
        changeHandRotate(iv_mz, miao, 0.748f);
    }
}
