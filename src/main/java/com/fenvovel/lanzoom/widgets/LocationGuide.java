/*
 * Plays a looping on-screen guide in four timed stages: a growing step-one image, a fade-in of the
 * location panel, a nudge of one of three buttons with its pressed copy shown, then a growing
 * map-location image followed by a map sliding down, after which the loop starts again. startAnim
 * is the entry point. Each stage's end listener posts the next stage with a delay on tv_location1.
 * mCycle is captured when a listener fires, so a posted step runs only if no newer startAnim has
 * happened since. The animators are cached in fields and reused across loops, and mType chooses
 * which button the third stage moves.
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
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltatra.library.utils.ResourceHelper;
import com.fenvovel.lanzoom.R;

import java.util.Locale;

public class LocationGuide extends RelativeLayout {
    private ImageView iv_map;
    private View rl_image;
    private View rl_location;
    private ImageView iv_location1;
    private TextView tv_location1,tv_location2;

    /**
     * v_buttonN is the normal button and v_buttonNed its overlay copy, shown only while that
     * button is nudged; both are translated together.
     */
    private ImageView v_button1, v_button2, v_button3,v_button1ed, v_button2ed, v_button3ed;

    private ObjectAnimator alphaGuide;
    private ObjectAnimator yAnimation;
    /**
     * xAnimation stays bound to the button views it was first built with, which is why startAnim
     * drops it when the type changes.
     */
    private AnimatorSet xAnimation, scaleGuide, scaleGuide1;
    private int mType = 2;//which button (1-3) the guide highlights
    private int mCycle;//bumped on each startAnim so delayed steps of an earlier run are skipped


    public LocationGuide(Context context) {
        super(context);
        initPaint();
    }

    public LocationGuide(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public LocationGuide(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    /**
     * Inflates layout_locationguide into this layout and looks up its views; every constructor
     * runs it, so the fields are set before any animation method can be called.
     */
    private void initPaint() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_locationguide, this);
        iv_map = (ImageView) view.findViewById(R.id.iv_map);
        rl_image = view.findViewById(R.id.rl_image);
        rl_location = view.findViewById(R.id.rl_location);
        iv_location1 =  view.findViewById(R.id.iv_location1);
        tv_location1 =  view.findViewById(R.id.tv_location1);
        tv_location2 =  view.findViewById(R.id.tv_location2);
        v_button1 = (ImageView) view.findViewById(R.id.v_button1);
        v_button1ed = (ImageView) view.findViewById(R.id.v_button1ed);
        v_button2 = (ImageView) view.findViewById(R.id.v_button2);
        v_button2ed = (ImageView) view.findViewById(R.id.v_button2ed);
        v_button3 = (ImageView) view.findViewById(R.id.v_button3);
        v_button3ed = (ImageView) view.findViewById(R.id.v_button3ed);
    }

    /**
     * Restarts the guide from stage one for button 1, 2 or 3; any other value lets the loop reach
     * the fade stage and then stop, because no button branch matches.
     */
    public void startAnim(int type) {
        // end() fires each end listener right away; mCycle is bumped only afterwards, so the steps
        // those listeners post carry the old cycle and are skipped. scaleGuide1's listener calls
        // playBT1 directly, so yAnimation is ended after it to also stop the run that call starts.
        endIfStarted(scaleGuide);
        endIfStarted(alphaGuide);
        endIfStarted(xAnimation);
        endIfStarted(scaleGuide1);
        endIfStarted(yAnimation);
        mCycle++;
        // Hides the map that playBT1 may have shown, including through the scaleGuide1 end just
        // above.
        iv_map.setVisibility(View.GONE);
        // Forces playBT to rebuild its set against the new button's views; going from 2 to 3, for
        // example, would otherwise keep moving v_button2.
        if (type != mType) {
            xAnimation = null;
        }
        mType = type;
        scaleGuide();
    }

    /**
     * end() jumps the animator to its final values and fires onAnimationEnd; null or idle
     * animators are left alone.
     */
    private static void endIfStarted(Animator animator) {
        if (animator != null && animator.isStarted()) {
            animator.end();
        }
    }

    private void scaleGuide() {
        rl_image.setVisibility(View.VISIBLE);
        rl_location.setVisibility(View.GONE);
        tv_location1.setText(ResourceHelper.getString(R.string.step1));
        tv_location2.setText(ResourceHelper.getString(R.string.location_step1));
        // The image follows the configuration locale: the Chinese language code selects
        // icon_setlocation_guide, and any other language selects the _en variant.
        if (getResources().getConfiguration().locale.getLanguage()
                .equals(Locale.CHINESE.getLanguage())){
            iv_location1.setImageResource(R.drawable.icon_setlocation_guide);
        }else {
            iv_location1.setImageResource(R.drawable.icon_setlocation_guide_en);
        }
        // Each animator is built on first use and reused afterwards (the button one is rebuilt
        // when the button changes), so later runs only restart it.
        if (scaleGuide == null) {
            scaleGuide = new AnimatorSet();
            // Grows iv_location1 from half size to full size over one second.
            scaleGuide.playTogether(ObjectAnimator.ofFloat(iv_location1, "scaleX", 0.5f, 1f),
                    ObjectAnimator.ofFloat(iv_location1, "scaleY", 0.5f, 1f)
            );
            scaleGuide.setDuration(1_000);
            scaleGuide.setInterpolator(new LinearInterpolator());
            scaleGuide.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                                                // The cycle is read when the scale ends; stage two
                                                // runs one second later only if startAnim has not
                                                // been called in between.
                                                final int cycle = mCycle;
                                                tv_location1.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (cycle == mCycle) {
                                                            alphaGuide();
                                                        }
                                                    }
                                                }, 1000);
                }
            });
        }
        scaleGuide.start();
    }

    private void alphaGuide() {
        tv_location1.setText(ResourceHelper.getString(R.string.step2));
        tv_location2.setText(ResourceHelper.getString(R.string.location_step2));
        // Alpha is reset to 0 before the panel is shown, so it does not appear fully opaque before
        // the reused animator begins.
        rl_location.setAlpha(0f);
        rl_location.setVisibility(View.VISIBLE);
        rl_image.setVisibility(View.GONE);
        if (alphaGuide == null) {
            alphaGuide = ObjectAnimator.ofFloat(rl_location, "alpha", 0f, 1f);
            alphaGuide.setDuration(1_000);
            alphaGuide.setInterpolator(new LinearInterpolator());
            alphaGuide.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    final int cycle = mCycle;
                    tv_location1.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (cycle != mCycle) {
                                return;
                            }
                            // Shows the pressed copy of the chosen button and nudges it by a pixel
                            // offset; type 2, for example, moves 8 left with no vertical shift.
                            if(mType == 1){
                                v_button1ed.setVisibility(View.VISIBLE);
                                playBT(v_button1,v_button1ed, -4f, 4f);
                            }else if (mType == 2){
                                v_button2ed.setVisibility(View.VISIBLE);
                                playBT(v_button2,v_button2ed, -8f, 0f);
                            }else if (mType == 3){
                                v_button3ed.setVisibility(View.VISIBLE);
                                playBT(v_button3,v_button3ed, -4f, -4f);
                            }
                        }
                    }, 500);
                }
            });
        }
        alphaGuide.start();
    }


    /**
     * Moves button and buttonEd out to (x, y) pixels and back to 0 in one second. The arguments
     * are used only when the set is built; later calls replay the cached set on its original
     * views.
     */
    public synchronized void playBT(View button,View buttonEd, float x, float y) {
        if (xAnimation == null) {
            xAnimation = new AnimatorSet();
            xAnimation.playTogether(ObjectAnimator.ofFloat(button, "translationX", 0, x, 0f),
                    ObjectAnimator.ofFloat(button, "translationY", 0, y, 0f),
                    ObjectAnimator.ofFloat(buttonEd, "translationX", 0, x, 0f),
                    ObjectAnimator.ofFloat(buttonEd, "translationY", 0, y, 0f)
            );
            xAnimation.setDuration(1_000);
            xAnimation.setInterpolator(new LinearInterpolator());
            xAnimation.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // All three overlays are hidden because the listener is shared and does not
                    // track which one was shown.
                    v_button1ed.setVisibility(View.INVISIBLE);
                    v_button2ed.setVisibility(View.INVISIBLE);
                    v_button3ed.setVisibility(View.INVISIBLE);
                    final int cycle = mCycle;
                    tv_location1.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (cycle != mCycle) {
                                return;
                            }
                            scaleGuide2();
                        }
                    }, 500);
                }
            });
        }
        xAnimation.start();
    }

    /**
     * Fourth stage: swaps the map-location image into rl_image and grows it as in stage one;
     * scaleGuide restores the step-one drawable on the next loop.
     */
    private void scaleGuide2() {
        // Clears the panel's leftover alpha from stage two and makes sure the image is fully
        // opaque.
        rl_location.setAlpha(0f);
        iv_location1.setAlpha(1f);
        rl_image.setVisibility(View.VISIBLE);
        rl_location.setVisibility(View.GONE);
        iv_location1.setImageResource(R.drawable.icon_maplocation_guide);
        if (scaleGuide1 == null) {
            scaleGuide1 = new AnimatorSet();
            scaleGuide1.playTogether(ObjectAnimator.ofFloat(iv_location1, "scaleX", 0.5f, 1f),
                    ObjectAnimator.ofFloat(iv_location1, "scaleY", 0.5f, 1f)
            );
            scaleGuide1.setDuration(1_000);
            scaleGuide1.setInterpolator(new LinearInterpolator());
            scaleGuide1.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Unlike the other stages, this hands off at once with no delay or cycle
                    // check, so ending scaleGuide1 also starts the map drop.
                    playBT1();
                }
            });
        }
        scaleGuide1.start();
    }

    /**
     * Drops iv_map from 100 pixels above its place to rest over one second. It then waits two
     * seconds, hides the map and restarts stage one, which closes the loop.
     */
    public synchronized void playBT1() {
        iv_map.setVisibility(View.VISIBLE);
        if (yAnimation == null) {
            yAnimation = ObjectAnimator.ofFloat(iv_map, "translationY", -100, 0f);
            yAnimation.setDuration(1_000);
            yAnimation.setInterpolator(new LinearInterpolator());
            yAnimation.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    final int cycle = mCycle;
                    tv_location1.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (cycle != mCycle) {
                                return;
                            }
                            iv_map.setVisibility(View.GONE);
                            scaleGuide();
                        }
                    },2_000);
                }
            });
        }
        yAnimation.start();
    }

}
