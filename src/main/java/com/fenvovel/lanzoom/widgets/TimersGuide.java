/*
 * Plays a looping on-screen tutorial on an inflated clock face. A button image is nudged as if
 * pressed, a two-line caption changes, and two hand images rotate to angles that match the hour
 * and the minute. The constructor sets the hands to the current time. startAnim then starts a
 * chain in which each press method's end listener schedules the next one: playBT, playBT1,
 * playBT2, playBT21, playBT3, playBT4, and playBT4 calls startAnim again, so the sequence repeats.
 * zsTo and fzTo hold the angle each hand rests at, and every rotation starts from them; time
 * drives runnable, which steps the minute hand.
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
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltatra.library.utils.ResourceHelper;
import com.fenvovel.lanzoom.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimersGuide extends RelativeLayout {

    /**
     * The v_buttonN views are the button images, and each v_buttonNed overlay is shown only while
     * its press plays. v_sz and v_fz are the hour and minute hand images that initProgress
     * rotates.
     */
    private ImageView v_button1, v_button2, v_button3, v_button1ed, v_button2ed, v_button3ed, v_sz, v_fz;
    private TextView tv_timers1, tv_timers2;
    /**
     * Selects the pressed button: 1, 2 or 3. Any other value makes every press step do nothing, so
     * the chain stops.
     */
    private int mType = 2;
    /**
     * Angles in degrees where the hour and minute hands currently rest. Each rotation starts from
     * them, so they must be updated after every rotation or the hand jumps.
     */
    private int zsTo = 0, fzTo = 0;
    /**
     * Created on the thread that builds the view; it schedules runnable.
     */
    private Handler mHandler = new Handler();
    /**
     * Step counter for runnable; the minute hand's target angle is time * 6.
     */
    private int time = 0;
    private int[] ints;
    /**
     * Each press step caches its own set: xAnimation for playBT, x1 for playBT1, x2 for playBT2,
     * x5 for playBT21, x3 for playBT3 and x4 for playBT4.
     */
    private AnimatorSet xAnimation, x1Animation, x2Animation, x3Animation, x4Animation, x5Animation;

    public TimersGuide(Context context) {
        super(context);
        initPaint();
    }

    public TimersGuide(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public TimersGuide(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        // Passing this as the root attaches the inflated layout to this view, so v1 is this layout
        // and the lookups search its children.
        View v1 = LayoutInflater.from(getContext()).inflate(R.layout.layout_timersguide, this);
        v_button1 = v1.findViewById(R.id.v_button1);
        v_button1ed = v1.findViewById(R.id.v_button1ed);
        v_button2 = v1.findViewById(R.id.v_button2);
        v_button2ed = v1.findViewById(R.id.v_button2ed);
        v_button3 = v1.findViewById(R.id.v_button3);
        v_button3ed = v1.findViewById(R.id.v_button3ed);
        v_sz = v1.findViewById(R.id.v_sz);
        v_fz = v1.findViewById(R.id.v_fz);
        tv_timers1 = v1.findViewById(R.id.tv_timers1);
        tv_timers2 = v1.findViewById(R.id.tv_timers2);
        // Sets both hands from 0 to the current time within 50 ms, and stores those angles as the
        // starting points for the first sweep in playBT.
        ints = nowTime();
        zsTo = ints[0];
        fzTo = ints[1];
        initProgress(v_sz, 50, 0, zsTo);
        initProgress(v_fz, 50, 0, fzTo);
    }

    private int[] nowTime() {
        int[] a = new int[2];
        // HH is the 24-hour field; the text is split on '-' into hour, minute and second, and the
        // seconds are ignored.
        SimpleDateFormat sdf = new SimpleDateFormat("HH-mm-ss");
        String format = sdf.format(new Date(System.currentTimeMillis()));
        String[] split = format.split("-");
        int h1 = Integer.parseInt(split[0]);
        int m1 = Integer.parseInt(split[1]);
        // The hour hand moves 30 degrees per hour plus half a degree per minute, using integer
        // division; the minute hand moves 6 degrees per minute. At 14:25 this gives 420 + 12 = 432
        // (drawn like 72) and 150.
        a[0] = h1 * 30 + m1 / 2;
        a[1] = m1 * 6;
        return a;
    }

    /**
     * Restarts the tutorial at step one and presses the type's button after one second.
     */
    public void startAnim(int type) {
        if (type != mType) {
            // Each cached set keeps the views and offsets it was built with. Clearing them on a
            // type change makes every step rebuild for the new button; otherwise the old button
            // would keep moving.
            xAnimation = x1Animation = x2Animation = x3Animation = x4Animation = x5Animation = null;
        }
        mType = type;
        tv_timers1.setText(ResourceHelper.getString(R.string.step1));
        tv_timers2.setText(ResourceHelper.getString(R.string.timers_step1));
        v_button1.postDelayed(new Runnable() {
            @Override
            public void run() {

                // Offsets per button: type 1 moves (-4, 4), type 2 moves (-8, 0) and type 3 moves
                // (-4, -4).
                if (mType == 1) {
                    v_button1ed.setVisibility(View.VISIBLE);
                    playBT(v_button1, v_button1ed, -4f, 4f);
                } else if (mType == 2) {
                    v_button2ed.setVisibility(View.VISIBLE);
                    playBT(v_button2, v_button2ed, -8f, 0f);
                } else if (mType == 3) {
                    v_button3ed.setVisibility(View.VISIBLE);
                    playBT(v_button3, v_button3ed, -4f, -4f);
                }
            }
        }, 1000);
    }

    public void initProgress(ImageView v_img, int duration, int x1, int x2) {
        // Rotates from x1 to x2 degrees over duration ms, pivoting at the image's horizontal
        // center and 91% of its height.
        RotateAnimation mRotateAnimation = new RotateAnimation(x1, x2, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.91f);
        // Keeps the final angle once the animation ends. The next call starts from the stored
        // angle, so consecutive rotations join without a visible jump.
        mRotateAnimation.setFillAfter(true);
        mRotateAnimation.setDuration(duration);
        mRotateAnimation.setInterpolator(new LinearInterpolator());
        v_img.startAnimation(mRotateAnimation);
    }

    /**
     * One press: the button and its pressed overlay move out to (x, y) and back in one second. The
     * set is built on the first call after startAnim changes the type; later calls replay it with
     * the views and offsets captured then.
     */
    public synchronized void playBT(View v, View v_ed, float x, float y) {
        // Built only while null, and the listener is attached at build time. Every replay
        // therefore runs the same end chain again.
        if (xAnimation == null) {
            xAnimation = new AnimatorSet();
            xAnimation.playTogether(
                    ObjectAnimator.ofFloat(v, "translationX", 0f, x, 0f),
                    ObjectAnimator.ofFloat(v, "translationY", 0f, y, 0f),
                    ObjectAnimator.ofFloat(v_ed, "translationX", 0f, x, 0f),
                    ObjectAnimator.ofFloat(v_ed, "translationY", 0f, y, 0f));
            xAnimation.setDuration(1000);
            xAnimation.setInterpolator(new LinearInterpolator());
            xAnimation.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {

                    // Hides all three overlays, whichever one was shown.
                    v_button1ed.setVisibility(View.INVISIBLE);
                    v_button2ed.setVisibility(View.INVISIBLE);
                    v_button3ed.setVisibility(View.INVISIBLE);
                    // Sweeps both hands forward to twelve o'clock, to 360 if below it and
                    // otherwise to 720. For example, an hour hand at 432 goes to 720 and a minute
                    // hand at 150 goes to 360.
                    initProgress(v_sz, 400, zsTo, zsTo < 360 ? 360 : 720);
                    initProgress(v_fz, 400, fzTo, fzTo < 360 ? 360 : 720);
                    // Stores twelve o'clock for both hands; 360 and 720 draw the same, so the next
                    // hour rotation can start from 360.
                    zsTo = 360;
                    fzTo = 0;

                    // The caption changes at 400 ms, just as the 400 ms sweep finishes.
                    v_button1.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            tv_timers1.setText(ResourceHelper.getString(R.string.step2));
                            tv_timers2.setText(ResourceHelper.getString(R.string.timers_step2));
                        }
                    }, 400);

                    v_button2.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            if (mType == 1) {
                                v_button1ed.setVisibility(View.VISIBLE);
                                playBT1(v_button1, v_button1ed, -4f, 4f);
                            } else if (mType == 2) {
                                v_button2ed.setVisibility(View.VISIBLE);
                                playBT1(v_button2, v_button2ed, -8f, 0f);
                            } else if (mType == 3) {
                                v_button3ed.setVisibility(View.VISIBLE);
                                playBT1(v_button3, v_button3ed, -4f, -4f);
                            }
                        }
                    }, 2000);


                }
            });
        }
        xAnimation.start();

    }

    /**
     * Second press; when it ends, the minute hand starts ticking and a third press follows.
     */
    public synchronized void playBT1(View v, View v_ed, float x, float y) {
        if (x1Animation == null) {
            x1Animation = new AnimatorSet();
            x1Animation.playTogether(
                    ObjectAnimator.ofFloat(v, "translationX", 0f, x, 0f),
                    ObjectAnimator.ofFloat(v, "translationY", 0f, y, 0f),
                    ObjectAnimator.ofFloat(v_ed, "translationX", 0f, x, 0f),
                    ObjectAnimator.ofFloat(v_ed, "translationY", 0f, y, 0f));
            x1Animation.setDuration(1000);
            x1Animation.setInterpolator(new LinearInterpolator());
            x1Animation.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    v_button1ed.setVisibility(View.INVISIBLE);
                    v_button2ed.setVisibility(View.INVISIBLE);
                    v_button3ed.setVisibility(View.INVISIBLE);
                    // Reset so that runnable's first increment lands on step 1, which is 6
                    // degrees.
                    time = 0;
                    // Runs now and then every 400 ms for steps 1 to 15, moving the minute hand
                    // from 6 to 90 degrees over about 5.6 s.
                    mHandler.post(runnable);

                    // The third press is timed from this end, 5 s later, and does not wait for
                    // runnable.
                    v_button1ed.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mType == 1) {
                                v_button1ed.setVisibility(View.VISIBLE);
                                playBT2(v_button1, v_button1ed, -4f, 4f);
                            } else if (mType == 2) {
                                v_button2ed.setVisibility(View.VISIBLE);
                                playBT2(v_button2, v_button2ed, -8f, 0f);
                            } else if (mType == 3) {
                                v_button3ed.setVisibility(View.VISIBLE);
                                playBT2(v_button3, v_button3ed, -4f, -4f);
                            }
                        }
                    }, 5000);

                }
            });
        }
        x1Animation.start();

    }

    /**
     * Third press; 2 s after it ends, the minute hand runs a second ticking pass together with a
     * fourth press.
     */
    public synchronized void playBT2(View v, View v_ed, float x, float y) {
        if (x2Animation == null) {
            x2Animation = new AnimatorSet();
            x2Animation.playTogether(
                    ObjectAnimator.ofFloat(v, "translationX", 0f, x, 0f),
                    ObjectAnimator.ofFloat(v, "translationY", 0f, y, 0f),
                    ObjectAnimator.ofFloat(v_ed, "translationX", 0f, x, 0f),
                    ObjectAnimator.ofFloat(v_ed, "translationY", 0f, y, 0f));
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
                            // Starting at 16 makes the first run increment to 17 and take the
                            // second branch. The hand moves from 90 to 102 degrees, then on to 180
                            // at step 30. removeCallbacks first ensures that a run still pending
                            // is not doubled.
                            time = 16;
                            mHandler.removeCallbacks(runnable);
                            mHandler.post(runnable);

                            // This press plays alongside the ticking.
                            if (mType == 1) {
                                v_button1ed.setVisibility(View.VISIBLE);
                                playBT21(v_button1, v_button1ed, -4f, 4f);
                            } else if (mType == 2) {
                                v_button2ed.setVisibility(View.VISIBLE);
                                playBT21(v_button2, v_button2ed, -8f, 0f);
                            } else if (mType == 3) {
                                v_button3ed.setVisibility(View.VISIBLE);
                                playBT21(v_button3, v_button3ed, -4f, -4f);
                            }

                        }
                    }, 2000);

                }
            });
        }
        x2Animation.start();

    }

    /**
     * Fourth press, cached in x5Animation. Its end shows the third caption and schedules playBT3
     * 3.5 s later.
     */
    public synchronized void playBT21(View v, View v_ed, float x, float y) {
        if (x5Animation == null) {
            x5Animation = new AnimatorSet();
            x5Animation.playTogether(
                    ObjectAnimator.ofFloat(v, "translationX", 0f, x, 0f),
                    ObjectAnimator.ofFloat(v, "translationY", 0f, y, 0f),
                    ObjectAnimator.ofFloat(v_ed, "translationX", 0f, x, 0f),
                    ObjectAnimator.ofFloat(v_ed, "translationY", 0f, y, 0f));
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
                            if (mType == 1) {
                                v_button1ed.setVisibility(View.VISIBLE);
                                playBT3(v_button1, v_button1ed, -4f, 4f);
                            } else if (mType == 2) {
                                v_button2ed.setVisibility(View.VISIBLE);
                                playBT3(v_button2, v_button2ed, -8f, 0f);
                            } else if (mType == 3) {
                                v_button3ed.setVisibility(View.VISIBLE);
                                playBT3(v_button3, v_button3ed, -4f, -4f);
                            }

                        }
                    }, 3500);

                }
            });
        }
        x5Animation.start();

    }

    /**
     * Double press: the keyframes 0, x, 0, x, 0 over 2 s give two one-second out-and-back moves.
     */
    public synchronized void playBT3(View v, View v_ed, float x, float y) {
        if (x3Animation == null) {
            x3Animation = new AnimatorSet();
            x3Animation.playTogether(
                    ObjectAnimator.ofFloat(v, "translationX", 0f, x, 0f, x, 0f),
                    ObjectAnimator.ofFloat(v, "translationY", 0f, y, 0f, y, 0f),
                    ObjectAnimator.ofFloat(v_ed, "translationX", 0f, x, 0f, x, 0f),
                    ObjectAnimator.ofFloat(v_ed, "translationY", 0f, y, 0f, y, 0f));
            x3Animation.setDuration(2000);
            x3Animation.setInterpolator(new LinearInterpolator());
            x3Animation.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    v_button1ed.setVisibility(View.INVISIBLE);
                    v_button2ed.setVisibility(View.INVISIBLE);
                    v_button3ed.setVisibility(View.INVISIBLE);

                    // Completes the minute hand's turn from where ticking left it (180) to 360
                    // over one second, then records it as 0.
                    initProgress(v_fz, 1000, fzTo, 360);
                    fzTo = 0;

                    v_button1.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            tv_timers1.setText(ResourceHelper.getString(R.string.step2));
                            tv_timers2.setText(ResourceHelper.getString(R.string.timers_step4));
                        }
                    }, 400);

                    v_button2.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            // Presses a different button this time: types 1 and 2 use button 3,
                            // and type 3 uses button 2.
                            if (mType == 1) {
                                v_button3ed.setVisibility(View.VISIBLE);
                                playBT4(v_button3, v_button3ed, -4f, -4f);
                            } else if (mType == 2) {
                                v_button3ed.setVisibility(View.VISIBLE);
                                playBT4(v_button3, v_button3ed, -4f, -4f);
                            } else if (mType == 3) {
                                v_button2ed.setVisibility(View.VISIBLE);
                                playBT4(v_button2, v_button2ed, -8f, 0f);
                            }
                        }
                    }, 2000);

                }
            });
        }
        x3Animation.start();

    }

    /**
     * Last press, lasting 2 s; its end returns both hands to the current time and restarts the
     * loop.
     */
    public synchronized void playBT4(View v, View v_ed, float x, float y) {
        if (x4Animation == null) {
            x4Animation = new AnimatorSet();
            x4Animation.playTogether(
                    ObjectAnimator.ofFloat(v, "translationX", 0f, x, 0f),
                    ObjectAnimator.ofFloat(v, "translationY", 0f, y, 0f),
                    ObjectAnimator.ofFloat(v_ed, "translationX", 0f, x, 0f),
                    ObjectAnimator.ofFloat(v_ed, "translationY", 0f, y, 0f));
            x4Animation.setDuration(2000);
            x4Animation.setInterpolator(new LinearInterpolator());
            x4Animation.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {

                    v_button1ed.setVisibility(View.INVISIBLE);
                    v_button2ed.setVisibility(View.INVISIBLE);
                    v_button3ed.setVisibility(View.INVISIBLE);
                    // Turns each hand forward to the current time. The target is the new angle if
                    // it is above the stored one, otherwise the new angle + 360. With zsTo at 360,
                    // an hour of 432 turns 360→432 and an hour of 100 turns to 460; a minute of 0
                    // turns 0→360.
                    ints = nowTime();
                    initProgress(v_sz, 400, zsTo, ints[0] > zsTo ? ints[0] : ints[0] + 360);
                    initProgress(v_fz, 400, fzTo, ints[1] > fzTo ? ints[1] : ints[1] + 360);
                    zsTo = ints[0];
                    fzTo = ints[1];


                    // Restarts after 2 s with the same type, so the cached sets are kept and
                    // replayed.
                    v_button2.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startAnim(mType);
                        }
                    }, 2000);


                }
            });
        }
        x4Animation.start();

    }

    /**
     * After scheduling its next run, step 15 or 30 removes that run and sets time to 35. Any run
     * that still fires then falls through both branches.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            time++;
            if (time <= 15) {
                initProgress(v_fz, 200, fzTo, time * 6);
                fzTo = time * 6;
                mHandler.postDelayed(this, 400);
                if (time == 15) {
                    time = 35;
                    mHandler.removeCallbacks(runnable);
                }

            } else if (time > 15 && time <= 30) {
                initProgress(v_fz, 200, fzTo, time * 6);
                fzTo = time * 6;
                mHandler.postDelayed(this, 400);
                if (time == 30) {
                    time = 35;
                    mHandler.removeCallbacks(runnable);
                }
            }

        }
    };

}
