/*
 * Plays a looping animated walkthrough of a music control inside this RelativeLayout. startAnim
 * launches a chain in which each step's animation end listener posts the next step after a delay.
 * The steps run in this order: scaleGuide2, alphaGuide, playBT2, playBT21, playBT22, the
 * runnable's one-second ticks, then playBT23, which schedules scaleGuide2 again. Every branch
 * point rereads the shared mType to pick which of three buttons to move and by what offset, and
 * the loop only stops when a branch finds a type outside 1 to 3. mRunning keeps a second startAnim
 * call from starting a parallel chain.
 */
package com.fenvovel.lanzoom.widgets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltatra.library.utils.ResourceHelper;
import com.fenvovel.lanzoom.R;

public class MusicGuide extends RelativeLayout {

    /**
     * Each button image has an "ed" partner view. The two are always moved by the same offsets so
     * they stay aligned, and the partner is made visible before a press animation and hidden when
     * it ends.
     */
    private ImageView v_button1;
    private ImageView v_button1ed;
    private ImageView v_button2;
    private ImageView v_button2ed;
    private ImageView v_button3;
    private ImageView v_button3ed;
    private TextView tv_button3ed;
    private ImageView iv_play;
    private TextView tv_music1;
    private TextView tv_music2;
    /**
     * iv_music1 is the intro image that scaleGuide2 grows in and alphaGuide hides; ll_music is the
     * panel that alphaGuide fades in to replace it.
     */
    private View iv_music1;
    private View ll_music;
    /**
     * The three "ed" labels show the hold countdown for their button, as in "2S". They are cleared
     * at the start of each loop and when the hold ends.
     */
    private TextView tv_button1ed;
    private TextView tv_button2ed;


    public MusicGuide(Context context) {
        super(context);
        initPaint();
    }

    public MusicGuide(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public MusicGuide(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }


    private void initPaint() {
        // Passing this as the root attaches the inflated layout as children and returns this view,
        // so the lookups below search the whole guide.
        View view = View.inflate(getContext(), R.layout.layout_musicguide, this);
        tv_button1ed = view.findViewById(R.id.tv_button1ed);
        tv_button2ed = view.findViewById(R.id.tv_button2ed);
        tv_button3ed = view.findViewById(R.id.tv_button3ed);
        ll_music = view.findViewById(R.id.ll_music);
        iv_music1 = view.findViewById(R.id.iv_music1);
        v_button1 = view.findViewById(R.id.v_button1);
        v_button1ed = view.findViewById(R.id.v_button1ed);
        v_button2 = view.findViewById(R.id.v_button2);
        v_button2ed = view.findViewById(R.id.v_button2ed);
        v_button3 = view.findViewById(R.id.v_button3);
        v_button3ed = view.findViewById(R.id.v_button3ed);
        tv_music1 = view.findViewById(R.id.tv_music1);
        tv_music2 = view.findViewById(R.id.tv_music2);
        iv_last = view.findViewById(R.id.iv_last);
        iv_next = view.findViewById(R.id.iv_next);
        iv_play = view.findViewById(R.id.iv_play);
        iv_yinfu = view.findViewById(R.id.iv_yinfu);

    }

    /**
     * The no-argument Handler posts to the Looper of the thread that constructs the view; only the
     * countdown runnable goes through it, so removeCallbacks can cancel a pending tick.
     */
    private Handler mHandler = new Handler();
    private AnimatorSet scaleGuide;
    private AnimatorSet scaleGuide1;
    /**
     * Seconds the button has been held. playBT22 resets it to 0, and the runnable increments it
     * once per tick.
     */
    private int time = 0;
    private ObjectAnimator alphaGuide;
    private AnimatorSet xAnimation;
    private AnimatorSet x2Animation;
    private AnimatorSet x3Animation;
    private AnimatorSet x4Animation;
    private AnimatorSet x5Animation;


    /**
     * Selects the button: 1, 2 or 3, with 2 as the default. Any other value makes the next branch
     * point end the chain and clear mRunning.
     */
    private int mType = 2;
    /**
     * Set by startAnim and cleared only by an unknown mType at a branch point. The restart in
     * playBT23 leaves it true, so a looping chain stays marked as running.
     */
    private boolean mRunning;

    // Counts the held seconds up to 3, then releases the button on the next tick
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {

            time++;
            // The first tick fires 1000 ms after the push ends. Ticks 1 to 3 write "1S", "2S" and
            // "3S" one second apart, and tick 4 clears the labels and releases the button, so the
            // hold lasts 4 s.
            if (time <= 3) {
                if (mType == 1) {
                    tv_button1ed.setText(time + "S");
                } else if (mType == 2) {
                    tv_button2ed.setText(time + "S");
                } else if (mType == 3) {
                    tv_button3ed.setText(time + "S");
                }
                // This is the only place the runnable reposts itself, so once time passes 3 the
                // ticking stops.
                mHandler.postDelayed(this, 1000);
            } else {
                tv_button1ed.setText("");
                tv_button2ed.setText("");
                tv_button3ed.setText("");
                // The release pulses the previous-track icon and slides the note 35 px left. It
                // then moves the button back from the same offset that playBT22 pushed it to.
                if (time == 4) {
                    scaleGuide(iv_last);
                    transYinfu(-35f);
                    if (mType == 1) {
                        playBT23(v_button1, v_button1ed, -4, 4);
                    } else if (mType == 2) {
                        playBT23(v_button2, v_button2ed, -8, 0);
                    } else if (mType == 3) {
                        v_button3ed.setVisibility(VISIBLE);
                        playBT23(v_button3, v_button3ed, -4, -4);
                    } else {
                        // With an unknown type there is no release and no restart, so the chain
                        // ends here.
                        mRunning = false;
                    }
                }
            }

        }
    };

    /**
     * Starts the chain of delayed steps unless one already runs; a running chain reads the new
     * type at its next step.
     */
    public void startAnim(int type) {
        // The type is stored even when the method returns early, so a running chain picks it up at
        // its next branch point.
        mType = type;
        if (mRunning) {
            return;
        }
        mRunning = true;
        // One loop takes about 20.7 s: 1000+500 for the intro, 1000+200 for the fade, 1000+2000
        // for the press, 2000+2000 for the double press, 500 for the push, 4×1000 for the hold
        // ticks, 500 for the release and 6000 for the pause.
        scaleGuide2();
    }

    private void scaleGuide2() {
        // These resets run at the start of every loop: they undo alphaGuide's swap of image and
        // panel, the previous countdown text and the pause icon set by playBT2.
        iv_music1.setAlpha(1f);
        ll_music.setAlpha(0f);

        tv_button1ed.setText("");
        tv_button2ed.setText("");
        tv_button3ed.setText("");
        iv_play.setImageResource(R.drawable.icon_music_play);
        tv_music1.setText(ResourceHelper.getString(R.string.step1));
        tv_music2.setText(ResourceHelper.getString(R.string.music_step1));
        // A new set is built on each call, and the field holds only the latest one. The intro
        // image grows from half size to full in 1000 ms, and the fade step follows 500 ms after it
        // ends.
        scaleGuide = new AnimatorSet();
        scaleGuide.playTogether(ObjectAnimator.ofFloat(iv_music1, "scaleX", 0.5f, 1f),
                ObjectAnimator.ofFloat(iv_music1, "scaleY", 0.5f, 1f));
        scaleGuide.setDuration(1000);
        scaleGuide.setInterpolator(new LinearInterpolator());
        scaleGuide.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                iv_music1.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        alphaGuide();
                    }
                }, 500);
            }
        });
        scaleGuide.start();
    }


    private void alphaGuide() {

        // The intro image disappears at once while the panel fades from 0 to 1 over 1000 ms; the
        // first press follows 200 ms after the fade ends.
        iv_music1.setAlpha(0f);
        ll_music.setAlpha(0.0f);
        alphaGuide = ObjectAnimator.ofFloat(ll_music, "alpha", 0.0f, 1f);
        alphaGuide.setDuration(1000);
        alphaGuide.setInterpolator(new LinearInterpolator());
        alphaGuide.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                iv_music1.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The offsets per type, in pixels, are: type 1 → (-4, 4), type 2 → (-8,
                        // 0), type 3 → (-4, -4). Every later step passes the same pair, so the
                        // push in playBT22 and the release in playBT23 match.
                        if (mType == 1) {
                            v_button1ed.setVisibility(VISIBLE);
                            playBT2(v_button1, v_button1ed, -4, 4);
                        } else if (mType == 2) {
                            v_button2ed.setVisibility(VISIBLE);
                            playBT2(v_button2, v_button2ed, -8, 0);
                        } else if (mType == 3) {
                            v_button3ed.setVisibility(VISIBLE);
                            playBT2(v_button3, v_button3ed, -4, -4);
                        } else {
                            // An unknown type ends the chain and clears mRunning, so a later
                            // startAnim call can begin a new one.
                            mRunning = false;
                        }
                    }
                }, 200);

            }
        });
        alphaGuide.start();
    }

    private ObjectAnimator mzAnimation;
    private ImageView iv_last;
    private ImageView iv_next;
    private ImageView iv_yinfu;

    /**
     * Spins the note icon one full turn every 3000 ms with no end. Each call builds a new animator
     * and replaces mzAnimation, so stopYinfu only reaches the most recent one.
     */
    public synchronized void playYinfu() {

        mzAnimation = ObjectAnimator.ofFloat(iv_yinfu, "rotation",
                0, 360);
        mzAnimation.setDuration(3000);
        mzAnimation.setInterpolator(new LinearInterpolator());
        mzAnimation.setRepeatCount(ObjectAnimator.INFINITE);
        mzAnimation.start();

    }

    /**
     * end() halts the endless rotation. The null check covers a call made before playYinfu has
     * ever run.
     */
    public synchronized void stopYinfu() {
        if (mzAnimation != null) {
            mzAnimation.end();
        }
    }

    /**
     * Slides the note fl px along X while fading it out over 500 ms: 35 moves it toward the next
     * icon and -35 toward the previous one. On end it snaps back to X 0 while still transparent
     * and reappears 100 ms later, so the jump back is not seen.
     */
    public synchronized void transYinfu(Float fl) {

        x4Animation = new AnimatorSet();
        x4Animation.playTogether(ObjectAnimator.ofFloat(iv_yinfu, "translationX", 0, fl),
                ObjectAnimator.ofFloat(iv_yinfu, "alpha", 1, 0));

        x4Animation.setDuration(500);
        x4Animation.setInterpolator(new LinearInterpolator());
        x4Animation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {

                iv_yinfu.setTranslationX(0f);
                iv_yinfu.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        iv_yinfu.setAlpha(1f);
                    }
                }, 100);
            }
        });
        x4Animation.start();


    }

    /**
     * Pulses a view to 1.5× and back over 2000 ms, 1000 ms each way at constant speed. It is used
     * on the play, previous and next icons, and the field keeps only the latest set.
     */
    private void scaleGuide(View v) {
        scaleGuide1 = new AnimatorSet();
        scaleGuide1.playTogether(ObjectAnimator.ofFloat(v, "scaleX", 1, 1.5f, 1f),
                ObjectAnimator.ofFloat(v, "scaleY", 1, 1.5f, 1f));
        scaleGuide1.setDuration(2000);
        scaleGuide1.setInterpolator(new LinearInterpolator());
        scaleGuide1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
            }
        });
        scaleGuide1.start();
    }

    /**
     * Step two: pulses the play icon, shows the step-two texts and bounces the button to (a, b)
     * and back in 1000 ms. When the bounce ends it shows the pause icon, starts the note spinning,
     * and after 2000 ms rereads mType for the double press.
     */
    public synchronized void playBT2(final View bt, final View bted, float a, float b) {
        scaleGuide(iv_play);
        tv_music1.setText(ResourceHelper.getString(R.string.step2));
        tv_music2.setText(ResourceHelper.getString(R.string.music_step2));

        xAnimation = new AnimatorSet();
        xAnimation.playTogether(ObjectAnimator.ofFloat(bt, "translationX", 0, a, 0),
                ObjectAnimator.ofFloat(bt, "translationY", 0, b, 0),
                ObjectAnimator.ofFloat(bted, "translationX", 0, a, 0),
                ObjectAnimator.ofFloat(bted, "translationY", 0, b, 0));

        xAnimation.setDuration(1000);
        xAnimation.setInterpolator(new LinearInterpolator());
        xAnimation.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                // All three overlays are hidden because this listener does not know which one was
                // shown.
                v_button1ed.setVisibility(INVISIBLE);
                v_button2ed.setVisibility(INVISIBLE);
                v_button3ed.setVisibility(INVISIBLE);
                iv_play.setImageResource(R.drawable.icon_music_puase);
                playYinfu();
                iv_play.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mType == 1) {
                            v_button1ed.setVisibility(VISIBLE);
                            playBT21(v_button1, v_button1ed, -4, 4);
                        } else if (mType == 2) {
                            v_button2ed.setVisibility(VISIBLE);
                            playBT21(v_button2, v_button2ed, -8, 0);
                        } else if (mType == 3) {
                            v_button3ed.setVisibility(VISIBLE);
                            playBT21(v_button3, v_button3ed, -4, -4);
                        } else {
                            mRunning = false;
                        }
                    }
                }, 2000);

            }
        });


        xAnimation.start();


    }

    /**
     * Double press on the button: stops the note and moves on to the next track.
     */
    public synchronized void playBT21(final View bt, final View bted, float a, float b) {
        stopYinfu();
        tv_music2.setText(ResourceHelper.getString(R.string.music_step3));
        x2Animation = new AnimatorSet();
        // Five keyframes over 2000 ms give two round trips of 1000 ms, with each 500 ms leg going
        // out to (a, b) or back. For type 2, X goes 0, -8, 0, -8, 0.
        x2Animation.playTogether(ObjectAnimator.ofFloat(bt, "translationX", 0, a, 0, a, 0),
                ObjectAnimator.ofFloat(bt, "translationY", 0, b, 0, b, 0),
                ObjectAnimator.ofFloat(bted, "translationX", 0, a, 0, a, 0),
                ObjectAnimator.ofFloat(bted, "translationY", 0, b, 0, b, 0));

        x2Animation.setDuration(2000);
        x2Animation.setInterpolator(new LinearInterpolator());
        x2Animation.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                v_button1ed.setVisibility(INVISIBLE);
                v_button2ed.setVisibility(INVISIBLE);
                v_button3ed.setVisibility(INVISIBLE);
                // Pulses the next-track icon and slides the note 35 px right; the push step
                // follows 2000 ms later.
                scaleGuide(iv_next);
                transYinfu(35f);
                iv_next.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mType == 1) {
                            v_button1ed.setVisibility(VISIBLE);
                            playBT22(v_button1, v_button1ed, -4, 4);
                        } else if (mType == 2) {
                            v_button2ed.setVisibility(VISIBLE);
                            playBT22(v_button2, v_button2ed, -8, 0);
                        } else if (mType == 3) {
                            v_button3ed.setVisibility(VISIBLE);
                            playBT22(v_button3, v_button3ed, -4, -4);
                        } else {
                            mRunning = false;
                        }
                    }
                }, 2000);

            }
        });
        x2Animation.start();


    }

    /**
     * Pushes the button in and starts the hold countdown.
     */
    public synchronized void playBT22(final View bt, final View bted, float a, float b) {
        stopYinfu();
        tv_music2.setText(ResourceHelper.getString(R.string.music_step4));
        x3Animation = new AnimatorSet();
        // Only two keyframes are used, so the button stays at (a, b) after 500 ms and is held
        // there until playBT23 moves it back.
        x3Animation.playTogether(ObjectAnimator.ofFloat(bt, "translationX", 0, a),
                ObjectAnimator.ofFloat(bt, "translationY", 0, b),
                ObjectAnimator.ofFloat(bted, "translationX", 0, a),
                ObjectAnimator.ofFloat(bted, "translationY", 0, b));

        x3Animation.setDuration(500);
        x3Animation.setInterpolator(new LinearInterpolator());
        x3Animation.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                // Resetting time makes the countdown start at 1; the first tick comes 1000 ms
                // after the push ends.
                time = 0;
                mHandler.postDelayed(runnable, 1000);
            }
        });
        x3Animation.start();

    }

    /**
     * Releases the held button and restarts the guide after a pause.
     */
    public synchronized void playBT23(final View bt, final View bted, float a, float b) {

        x5Animation = new AnimatorSet();
        // The animation starts from (a, b), so callers must pass the offsets playBT22 used, or the
        // button jumps before it returns.
        x5Animation.playTogether(ObjectAnimator.ofFloat(bt, "translationX", a, 0),
                ObjectAnimator.ofFloat(bt, "translationY", b, 0),
                ObjectAnimator.ofFloat(bted, "translationX", a, 0),
                ObjectAnimator.ofFloat(bted, "translationY", b, 0));

        x5Animation.setDuration(500);
        x5Animation.setInterpolator(new LinearInterpolator());
        x5Animation.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                v_button1ed.setVisibility(INVISIBLE);
                v_button2ed.setVisibility(INVISIBLE);
                v_button3ed.setVisibility(INVISIBLE);

                // After a 6000 ms pause this stops the note, restarts the loop at scaleGuide2 and
                // drops any pending countdown tick. mRunning is left as it is.
                iv_last.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        stopYinfu();
                        scaleGuide2();
                        mHandler.removeCallbacks(runnable);
                    }
                }, 6000);

            }
        });
        x5Animation.start();

    }


}
