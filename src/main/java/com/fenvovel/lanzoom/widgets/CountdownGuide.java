/*
 * Runs a looping guide animation on a clock face in which a button is clicked, the hour and minute
 * hands turn, two text lines step forward, and the minute hand counts down. startAnim picks the
 * button from the type and starts a chain: each playBT method's end listener posts the next step
 * after a delay, running playBT, playBT1, playBT2, playBT21, playBT3, playBT4 and then startAnim
 * again. zsTo and fzTo hold the angle each hand was last turned to, and each initProgress call
 * starts from them so the hands look continuous. mType is read by every step to pick the button,
 * and the countdown is a Runnable on mHandler driven by the shared time counter.
 */
package com.fenvovel.lanzoom.widgets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltatra.library.utils.ResourceHelper;
import com.fenvovel.lanzoom.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 倒计时引导动画view
 */

public class CountdownGuide extends RelativeLayout {

    /**
     * Each button image is paired with the ed image under it. The ed image is made visible just
     * before its button's click animation, moves with the button, and every end listener hides all
     * three again.
     */
    private ImageView v_button1;
    private ImageView v_button1ed;

    private ImageView v_button2;
    private ImageView v_button2ed;

    private ImageView v_button3;
    private ImageView v_button3ed;

    /**
     * Hour hand (v_sz, tracked by zsTo) and minute hand (v_fz, tracked by fzTo). They only move
     * through initProgress, so the angle they show lives in the animation, not in the view's
     * rotation property.
     */
    private ImageView v_sz;
    private ImageView v_fz;

    /**
     * Two text lines that show the current step; several steps swap both strings.
     */
    private TextView tv_timers1;
    private TextView tv_timers2;

    /**
     * Only 1, 2 and 3 select a button. With any other value, every posted step falls through its
     * if-chain and the sequence stops there.
     */
    private int mType = 2; //哪一个位置 默认是2

    /**
     * Also the start angle of the hour hand's next rotation. From nowTime it ranges from 0 to 719
     * because the hour is 0-23; for example, 14:37 gives 438.
     */
    private int zsTo = 0; //时针终点角度

    /**
     * Same role for the minute hand: 0 to 354 from nowTime, 360 after playBT's listener, and time
     * * 6 while the countdown runs.
     */
    private int fzTo = 0; //分针终点角度

    /**
     * Created on the thread that builds the view, so the countdown runnable is posted to that
     * thread's looper.
     */
    private Handler mHandler = new Handler();

    /**
     * Countdown counter. Each unit is 6 degrees of the minute hand, so 60 is 360 degrees (12
     * o'clock) and 45 is 270 degrees.
     */
    private int time = 60;

    /**
     * One animator set per step, built lazily by its method and cleared together by startAnim when
     * the type changes. x5Animation belongs to playBT21, x3Animation to playBT3 and x4Animation to
     * playBT4.
     */
    private AnimatorSet xAnimation;
    private AnimatorSet x1Animation;
    private AnimatorSet x2Animation;
    private AnimatorSet x3Animation;
    private AnimatorSet x5Animation;
    private AnimatorSet x4Animation;
    /**
     * Last result of nowTime: index 0 is the hour angle and index 1 is the minute angle.
     */
    private int[] timeParts;

    public CountdownGuide(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    public CountdownGuide(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public CountdownGuide(Context context) {
        super(context);
        initPaint();
    }

    private void initPaint() {
        // Inflates into this view itself, so every view looked up below is a child of this layout.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_countdownguide,this);
        v_button1 = (ImageView) view.findViewById(R.id.v_button1);
        v_button1ed = (ImageView) view.findViewById(R.id.v_button1ed);

        v_button2 = (ImageView) view.findViewById(R.id.v_button2);
        v_button2ed = (ImageView) view.findViewById(R.id.v_button2ed);

        v_button3 = (ImageView) view.findViewById(R.id.v_button3);
        v_button3ed = (ImageView) view.findViewById(R.id.v_button3ed);

        v_sz = (ImageView) view.findViewById(R.id.v_sz);
        v_fz = (ImageView) view.findViewById(R.id.v_fz);

        tv_timers1 = (TextView) view.findViewById(R.id.tv_timers1);
        tv_timers2 = (TextView) view.findViewById(R.id.tv_timers2);

        // The hands start at the current wall-clock time.
        timeParts = nowTime();
        zsTo = timeParts[0];
        fzTo = timeParts[1];

        /** 初始化指针 */
        initProgress(v_sz, 50, 0, zsTo);
        // A 50 ms rotation from 0 places each hand almost at once, and fillAfter keeps it there.
        initProgress(v_fz, 50, 0, fzTo);
    }

    //当前时间对应的时针、分针角度
    private int[] nowTime(){
        int[] time = new int[2];
        SimpleDateFormat formatter = new SimpleDateFormat("HH-mm-ss");
        Date curDate = new Date(System.currentTimeMillis());   //获取当前时间
        String str = formatter.format(curDate);
        String hh = str.split("-")[0];
        // Formatting as HH-mm-ss and splitting on '-' gives the 24-hour hour at index 0 and the
        // minutes at index 1; the seconds are ignored.
        String mm = str.split("-")[1];

        int h = Integer.parseInt(hh);
        int fz = Integer.parseInt(mm);

        // 30 degrees per hour plus half a degree per minute, using integer division. For 14:37
        // this is 14*30 + 37/2 = 420 + 18 = 438, which is past 360 for any afternoon hour.
        time[0] = h * 30 + fz / 2;
        // 6 degrees per minute; for example, 37 minutes gives 222.
        time[1] = fz * 6;

        return time;
    }

    /**
     * 开始动画
     * @param type
     */
    public void startAnim(final int type){
        // A new type means the cached sets still target the old button's views, so they are
        // dropped and each is rebuilt the next time its step runs.
        if (type != mType){
            xAnimation = x1Animation = x2Animation = x3Animation = x4Animation = x5Animation = null;
        }
        mType = type;
        tv_timers1.setText(ResourceHelper.getString(R.string.step1));
        tv_timers2.setText(ResourceHelper.getString(R.string.timers_step1));
        // The runnable reads mType when it runs, not the argument. The offsets differ per button:
        // type 1 uses -4,4, type 2 uses -8,0 and type 3 uses -4,-4.
        v_button1.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mType == 1){
                    v_button1ed.setVisibility(VISIBLE);
                    playBT(v_button1,v_button1ed,-4f,4f);
                }else if(mType == 2){
                    v_button2ed.setVisibility(VISIBLE);
                    playBT(v_button2,v_button2ed,-8f,0f);
                }else if(mType == 3){
                    v_button3ed.setVisibility(VISIBLE);
                    playBT(v_button3,v_button3ed,-4f,-4f);
                }
            }
        }, 1000);
    }

    /**
     * 指针动画
     * @param imageView
     * @param duration
     * @param from
     * @param to
     */
    public void initProgress(ImageView imageView, int duration, int from, int to) {
        // The pivot is the horizontal center at 91% of the image height, so the hand turns about a
        // point near its lower end. Angles past 360 are allowed; 438 looks the same as 78.
        RotateAnimation rotateAnimation = new RotateAnimation(from, to,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.91f);
        // 设置保持动画最后的状态
        rotateAnimation.setFillAfter(true);
        // 设置动画时长
        rotateAnimation.setDuration(duration);
        // 设置动画插值器
        rotateAnimation.setInterpolator(new LinearInterpolator());
        // 启动动画
        imageView.startAnimation(rotateAnimation);
    }

    /**
     * 按钮点击动画
     * @param to
     */
    public synchronized void playBT(View to, final View toed, float x, float y){
        // This set is built on the first call after startAnim changes the type and is replayed
        // afterwards, so the views and offsets passed on later calls are not used. Each playBT
        // method below follows the same pattern.
        if (xAnimation == null){
            xAnimation = new AnimatorSet();
            // Both views go from 0 to the offset and back to 0 within the 1000 ms, so they end
            // where they began.
            xAnimation.playTogether(
                    //设置移动
                    ObjectAnimator.ofFloat(to, "translationX", 0, x, 0),
                    ObjectAnimator.ofFloat(to, "translationY", 0, y, 0),

                    ObjectAnimator.ofFloat(toed, "translationX", 0, x, 0),
                    ObjectAnimator.ofFloat(toed, "translationY", 0, y, 0)
            );
            xAnimation.setDuration(1000);
            xAnimation.setInterpolator(new LinearInterpolator());
            xAnimation.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    v_button1ed.setVisibility(View.INVISIBLE);
                    v_button2ed.setVisibility(View.INVISIBLE);
                    v_button3ed.setVisibility(View.INVISIBLE);

                    //执行表盘动画
                    initProgress(v_sz, 400, zsTo, zsTo < 360 ? 360 : 720);
                    initProgress(v_fz, 400, fzTo, fzTo < 360 ? 360 : 720);
                    // 360 and 720 show the same position, so both the hour start and the minute
                    // start are stored as 360, matching what the hands now show.
                    zsTo = 360;
                    fzTo = 360;


                    // The second-step text appears as the 400 ms rotation above finishes.
                    v_button1.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            tv_timers1.setText(ResourceHelper.getString(R.string.step2));
                            tv_timers2.setText(ResourceHelper.getString(R.string.timers_step2));
                        }
                    },400);

                    v_button2.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mType == 1){
                                v_button1ed.setVisibility(VISIBLE);
                                playBT1(v_button1,v_button1ed,-4f,4f);
                            }else if(mType == 2){
                                v_button2ed.setVisibility(VISIBLE);
                                playBT1(v_button2,v_button2ed,-8f,0f);
                            }else if(mType == 3){
                                v_button3ed.setVisibility(VISIBLE);
                                playBT1(v_button3,v_button3ed,-4f,-4f);
                            }
                        }
                    },2000);
                }
            });
        }
        xAnimation.start();
    }

    /**
     * Same click as playBT, but its end listener starts the first countdown and schedules playBT2
     * 5000 ms later.
     */
    public synchronized void playBT1(View to, final View toed, float x, float y){
        if (x1Animation == null){
            x1Animation = new AnimatorSet();
            x1Animation.playTogether(
                    //设置移动
                    ObjectAnimator.ofFloat(to, "translationX", 0, x, 0),
                    ObjectAnimator.ofFloat(to, "translationY", 0, y, 0),

                    ObjectAnimator.ofFloat(toed, "translationX", 0, x, 0),
                    ObjectAnimator.ofFloat(toed, "translationY", 0, y, 0)
            );
            x1Animation.setDuration(1000);
            x1Animation.setInterpolator(new LinearInterpolator());
            x1Animation.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    v_button1ed.setVisibility(View.INVISIBLE);
                    v_button2ed.setVisibility(View.INVISIBLE);
                    v_button3ed.setVisibility(View.INVISIBLE);

                    // The first countdown starts from 60, which matches fzTo of 360 set by
                    // playBT's listener. The runnable runs at once, then every 400 ms, until it
                    // draws 45.
                    time = 60;
                    mHandler.post(runnable);

                    // The first countdown needs 15 ticks, the first at once and 14 more at 400 ms,
                    // which is about 5600 ms. The second countdown starts only after this 5000 ms
                    // delay, playBT2's 1000 ms set and its 2000 ms wait, 8000 ms in all, so the
                    // two do not overlap.
                    v_button1ed.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mType == 1){
                                v_button1ed.setVisibility(VISIBLE);
                                playBT2(v_button1,v_button1ed,-4f,4f);
                            }else if(mType == 2){
                                v_button2ed.setVisibility(VISIBLE);
                                playBT2(v_button2,v_button2ed,-8f,0f);
                            }else if(mType == 3){
                                v_button3ed.setVisibility(VISIBLE);
                                playBT2(v_button3,v_button3ed,-4f,-4f);
                            }
                        }
                    },5000);
                }
            });
        }
        x1Animation.start();
    }

    /**
     * Same click again. Its end listener waits 2000 ms, then restarts the countdown and clicks
     * once more through playBT21.
     */
    public synchronized void playBT2(View to, final View toed, float x, float y){
        if (x2Animation == null){
            x2Animation = new AnimatorSet();
            x2Animation.playTogether(
                    //设置移动
                    ObjectAnimator.ofFloat(to, "translationX", 0, x, 0),
                    ObjectAnimator.ofFloat(to, "translationY", 0, y, 0),

                    ObjectAnimator.ofFloat(toed, "translationX", 0, x, 0),
                    ObjectAnimator.ofFloat(toed, "translationY", 0, y, 0)
            );
            x2Animation.setDuration(1000);
            x2Animation.setInterpolator(new LinearInterpolator());
            x2Animation.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    v_button1ed.setVisibility(View.INVISIBLE);
                    v_button2ed.setVisibility(View.INVISIBLE);
                    v_button3ed.setVisibility(View.INVISIBLE);

                    v_button1.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The runnable decrements before drawing, so the first tick shows 43
                            // (258 degrees). That is a 12-degree jump from the 270 where the first
                            // countdown stopped, and the count then runs down to 30 (180 degrees).
                            time = 44;
                            // Removing pending posts first keeps only one chain of the runnable
                            // queued, so ticks never run at double rate.
                            mHandler.removeCallbacks(runnable);
                            mHandler.post(runnable);

                            if (mType == 1){
                                v_button1ed.setVisibility(VISIBLE);
                                playBT21(v_button1,v_button1ed,-4f,4f);
                            }else if(mType == 2){
                                v_button2ed.setVisibility(VISIBLE);
                                playBT21(v_button2,v_button2ed,-8f,0f);
                            }else if(mType == 3){
                                v_button3ed.setVisibility(VISIBLE);
                                playBT21(v_button3,v_button3ed,-4f,-4f);
                            }
                        }
                    },2000);
                }
            });
        }
        x2Animation.start();
    }

    /**
     * Its end listener shows the third-step text and schedules playBT3 3500 ms later.
     */
    public synchronized void playBT21(View to, final View toed, float x, float y){
        if (x5Animation == null){
            x5Animation = new AnimatorSet();
            x5Animation.playTogether(
                    //设置移动
                    ObjectAnimator.ofFloat(to, "translationX", 0, x, 0),
                    ObjectAnimator.ofFloat(to, "translationY", 0, y, 0),

                    ObjectAnimator.ofFloat(toed, "translationX", 0, x, 0),
                    ObjectAnimator.ofFloat(toed, "translationY", 0, y, 0)
            );
            x5Animation.setDuration(1000);
            x5Animation.setInterpolator(new LinearInterpolator());
            x5Animation.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    v_button1ed.setVisibility(View.INVISIBLE);
                    v_button2ed.setVisibility(View.INVISIBLE);
                    v_button3ed.setVisibility(View.INVISIBLE);

                    tv_timers1.setText(ResourceHelper.getString(R.string.step2));
                    tv_timers2.setText(ResourceHelper.getString(R.string.timers_step3));

                    v_button2.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mType == 1){
                                v_button1ed.setVisibility(VISIBLE);
                                playBT3(v_button1,v_button1ed,-4f,4f);
                            }else if(mType == 2){
                                v_button2ed.setVisibility(VISIBLE);
                                playBT3(v_button2,v_button2ed,-8f,0f);
                            }else if(mType == 3){
                                v_button3ed.setVisibility(VISIBLE);
                                playBT3(v_button3,v_button3ed,-4f,-4f);
                            }
                        }
                    },3500);
                }
            });
        }
        x5Animation.start();
    }

    public synchronized void playBT3(View to, final View toed, float x, float y){
        if (x3Animation == null){
            x3Animation = new AnimatorSet();
            x3Animation.playTogether(
                    //设置移动
                    ObjectAnimator.ofFloat(to, "translationX", 0, x, 0, x, 0),
                    ObjectAnimator.ofFloat(to, "translationY", 0, y, 0, y, 0),

                    ObjectAnimator.ofFloat(toed, "translationX", 0, x, 0, x, 0),
                    ObjectAnimator.ofFloat(toed, "translationY", 0, y, 0, y, 0)
            );
            x3Animation.setDuration(2000);
            x3Animation.setInterpolator(new LinearInterpolator());
            x3Animation.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    v_button1ed.setVisibility(View.INVISIBLE);
                    v_button2ed.setVisibility(View.INVISIBLE);
                    v_button3ed.setVisibility(View.INVISIBLE);

                    // Turns the minute hand forward from where the countdown left it (180 degrees)
                    // to 12 o'clock over 1000 ms.
                    initProgress(v_fz, 1000, fzTo, 360);
                    // 0 shows the same position as 360. With 0 stored, playBT4's comparison treats
                    // any current minute angle above 0 as ahead of the hand.
                    fzTo = 0;
                    v_button1.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            tv_timers1.setText(ResourceHelper.getString(R.string.step2));
                            tv_timers2.setText(ResourceHelper.getString(R.string.timers_step4));
                        }
                    },400);

                    v_button2.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // This step clicks a different button: the third for types 1 and 2,
                            // and the second for type 3.
                            if (mType == 1){
                                v_button3ed.setVisibility(VISIBLE);
                                playBT4(v_button3,v_button3ed,-4f,-4f);
                            }else if(mType == 2){
                                v_button3ed.setVisibility(VISIBLE);
                                playBT4(v_button3,v_button3ed,-4f,-4f);
                            }else if(mType == 3){
                                v_button2ed.setVisibility(VISIBLE);
                                playBT4(v_button2,v_button2ed,-8f,0f);
                            }
                        }
                    },2000);
                }
            });
        }
        x3Animation.start();
    }

    public synchronized void playBT4(View to, final View toed, float x, float y){
        if (x4Animation == null){
            x4Animation = new AnimatorSet();
            x4Animation.playTogether(
                    //设置移动
                    ObjectAnimator.ofFloat(to, "translationX", 0, x, 0),
                    ObjectAnimator.ofFloat(to, "translationY", 0, y, 0),

                    ObjectAnimator.ofFloat(toed, "translationX", 0, x, 0),
                    ObjectAnimator.ofFloat(toed, "translationY", 0, y, 0)
            );
            x4Animation.setDuration(2000);
            x4Animation.setInterpolator(new LinearInterpolator());
            x4Animation.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    v_button1ed.setVisibility(View.INVISIBLE);
                    v_button2ed.setVisibility(View.INVISIBLE);
                    v_button3ed.setVisibility(View.INVISIBLE);
                    //执行表盘动画

                    timeParts = nowTime();

                    // Each hand only turns forward: if the new angle is not greater than the
                    // start, 360 is added. With zsTo at 360 and a time of 09:10 (hour angle 275),
                    // the hour hand goes from 360 to 635. With fzTo at 0, the minute hand goes
                    // from 0 to 60; at 0 minutes it makes a full turn to 360.
                    initProgress(v_sz, 400, zsTo, timeParts[0] > zsTo ? timeParts[0] : (timeParts[0] + 360));
                    initProgress(v_fz, 400, fzTo, timeParts[1] > fzTo ? timeParts[1] : (timeParts[1] + 360));
                    // Stores the unadjusted angles. They show the same positions as the targets
                    // and are where the next playBT rotation starts.
                    zsTo = timeParts[0];
                    fzTo = timeParts[1];
                    v_button2.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Restarts with the same type, so the cached sets are kept and the
                            // whole sequence repeats.
                            startAnim(mType);
                        }
                    },2000);
                }
            });
        }
        x4Animation.start();
    }

    /**
     * Each run decrements time, turns the minute hand over 200 ms from fzTo to time * 6, records
     * that angle, and reposts itself in 400 ms. A count started at 60 stops after drawing 45, and
     * one started at 44 stops after drawing 30.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            time = time - 1;
            if (time >= 45){
                initProgress(v_fz, 200, fzTo, time * 6);
                fzTo = time * 6;
                mHandler.postDelayed(runnable, 400);
                // At the stop value, the repost just made is removed and time is set to 0. Any
                // later run would take time below 30 and fall through both branches.
                if (time == 45){
                    time = 0;
                    mHandler.removeCallbacks(runnable);
                }
            }else if (time < 45 && time >= 30){
                initProgress(v_fz, 200, fzTo, time * 6);
                fzTo = time * 6;
                mHandler.postDelayed(runnable, 400);
                if (time == 30){
                    time = 0;
                    mHandler.removeCallbacks(runnable);
                }
            }
        }
    };
}
