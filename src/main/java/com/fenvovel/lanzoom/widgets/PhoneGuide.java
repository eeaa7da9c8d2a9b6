/*
 * Loops an animated hint for a find-phone feature. startAnim shows the button panel and presses
 * the button chosen by mType; then the panel hides, the phone image fades in and wobbles, and 2000
 * ms later startAnim runs again with the same type. Each step starts the next from an animation
 * end listener or a delayed post on iv_phone1. The fade and wobble animators are built once and
 * reused, while playBT rebuilds its set only when the button changes. A type outside 1 to 3 posts
 * nothing further, which ends the loop.
 */
package com.fenvovel.lanzoom.widgets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fenvovel.lanzoom.R;

import java.util.Locale;

public class PhoneGuide extends RelativeLayout {

    /**
     * Each button has an "ed" partner that moves by the same offsets and is visible only while the
     * press animation runs.
     */
    private ImageView v_button1;
    private ImageView v_button1ed;
    private ImageView v_button2;
    private ImageView v_button2ed;
    private ImageView v_button3;
    private ImageView v_button3ed;
    private ImageView iv_phone1;
    private View ll_phone;


    public PhoneGuide(Context context) {
        super(context);
        initPaint();
    }

    public PhoneGuide(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public PhoneGuide(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }


    private void initPaint() {
        View view = View.inflate(getContext(), R.layout.layout_phoneguide, this);
        ll_phone = view.findViewById(R.id.ll_phone);
        iv_phone1 = view.findViewById(R.id.iv_phone1);
        v_button1 = view.findViewById(R.id.v_button1);
        v_button1ed = view.findViewById(R.id.v_button1ed);
        v_button2 = view.findViewById(R.id.v_button2);
        v_button2ed = view.findViewById(R.id.v_button2ed);
        v_button3 = view.findViewById(R.id.v_button3);
        v_button3ed = view.findViewById(R.id.v_button3ed);
        // Only the language code is compared, so any Chinese locale variant gets the Chinese image
        // and every other language gets the _en image.
        String languageOfOS = getResources().getConfiguration().locale.getLanguage();
        if (languageOfOS.equals(Locale.CHINESE.getLanguage())) {
            iv_phone1.setImageResource(R.drawable.icon_findphone_guide);
        } else {
            iv_phone1.setImageResource(R.drawable.icon_findphone_guide_en);
        }
    }

    private AnimatorSet xAnimation;
    private View xAnimationTarget;
    private ObjectAnimator alphaGuide;
    /**
     * Defaults to 2. It is read when the delayed press fires, not when startAnim is called, so the
     * type from the latest call wins.
     */
    private int mType = 2;

    public void startAnim(int type) {
        mType = type;
        // The image is hidden and the panel shown because alphaGuide swapped them at the end of
        // the previous loop.
        iv_phone1.setAlpha(0f);
        ll_phone.setAlpha(1f);
        // One loop takes 6000 ms: a 1000 ms wait, a 1000 ms press, a 500 ms pause, a 500 ms fade,
        // a 1000 ms wobble and a 2000 ms pause before the restart.
        iv_phone1.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mType == 1) {
                    v_button1ed.setVisibility(VISIBLE);
                    playBT(v_button1, v_button1ed, -4, 4);
                } else if (mType == 2) {
                    v_button2ed.setVisibility(VISIBLE);
                    playBT(v_button2, v_button2ed, -8, 0);
                } else if (mType == 3) {
                    v_button3ed.setVisibility(VISIBLE);
                    playBT(v_button3, v_button3ed, -4, -4);

                }
            }
        }, 1000);

    }

    public synchronized void playBT(View bt, View bted, float a, float b) {
        // Built on the first call and whenever the button changes, and reused otherwise, so the
        // animation moves the views and offsets given in the call that built it.
        if (xAnimation == null || xAnimationTarget != bt) {
            xAnimationTarget = bt;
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
                    // All three overlays are hidden because the listener is shared by whichever
                    // button built the set.
                    v_button1ed.setVisibility(INVISIBLE);
                    v_button2ed.setVisibility(INVISIBLE);
                    v_button3ed.setVisibility(INVISIBLE);
                    iv_phone1.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            alphaGuide();
                        }
                    }, 500);

                }
            });
        }
        xAnimation.start();
    }

    private void alphaGuide() {
        // The panel disappears at once while the phone image fades from 0 to 1 over 500 ms; the
        // wobble starts when the fade ends.
        ll_phone.setAlpha(0.0f);
        if (alphaGuide == null) {
            alphaGuide = ObjectAnimator.ofFloat(iv_phone1, "alpha", 0.0f, 1f);
            alphaGuide.setDuration(500);
            alphaGuide.setInterpolator(new LinearInterpolator());
            alphaGuide.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    rotationGuide();
                }
            });
        }
        alphaGuide.start();
    }

    private ObjectAnimator rotationGuide;

    private void rotationGuide() {
        if (rotationGuide == null) {
            // Nine keyframes over 1000 ms make eight 125 ms segments: two swings right to 20° and
            // left to -20°, ending level at 0.
            rotationGuide = ObjectAnimator.ofFloat(iv_phone1, "rotation",
                    0,  20, 0, -20, 0,   20, 0, -20,  0
            );
            rotationGuide.setInterpolator(new LinearInterpolator());
            rotationGuide.setDuration(1000);
            rotationGuide.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    iv_phone1.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Restarts with the current mType, and startAnim restores the panel
                            // and hides the image again.
                            startAnim(mType);
                        }
                    },2000);
                }
            });
        }
        rotationGuide.start();
    }
}
