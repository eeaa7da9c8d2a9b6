/*
 * Runs a looping camera tutorial. One of three button images and its pressed overlay (the "ed"
 * view) are nudged a few pixels and back, while two text views switch between step-one and
 * step-two captions. startAnim stores mType and schedules the first step. playBT and playBT2 then
 * call each other through animation-end listeners and postDelayed on tv_camera1, and each reads
 * mType again before its step. mRunning blocks a second loop, and the loop ends when a step finds
 * mType outside 1 to 3, which clears mRunning.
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

/**
 * @Description: 相机
 */

public class CameraGuide extends RelativeLayout {
    private TextView tv_camera1;
    private TextView tv_camera2;
    private ImageView v_button1;
    private ImageView v_button1ed;
    private ImageView v_button2;
    private ImageView v_button2ed;
    private ImageView v_button3;
    private ImageView v_button3ed;

    /**
     * Chooses the button pair and offset: 1 moves left and down, 2 moves left, 3 moves left and
     * up, and any other value stops the loop at its next step.
     */
    private int mType=2;
    /**
     * Set by the first startAnim and cleared only when a step meets an unknown mType; while it is
     * set, startAnim only updates mType.
     */
    private boolean mRunning;

    /**
     * Each holds the most recently started set for its step, and every step replaces its field
     * with a new set.
     */
    private AnimatorSet xAnimation;
    private AnimatorSet x2Animation;
    public CameraGuide(Context context) {
        super(context);
        initPaint();
    }

    public CameraGuide( Context context,  AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public CameraGuide( Context context,  AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }
    private void initPaint() {
        // Inflating with this as the root attaches the layout to this view, so the returned view
        // is this and the lookups search its children.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_cameraguide, this);
        tv_camera1 = (TextView) view.findViewById(R.id.tv_camera1);
        tv_camera2 = (TextView) view.findViewById(R.id.tv_camera2);
        v_button1 = (ImageView) view.findViewById(R.id.v_button1);
        v_button1ed = (ImageView) view.findViewById(R.id.v_button1ed);
        v_button2 = (ImageView) view.findViewById(R.id.v_button2);
        v_button2ed= (ImageView) view.findViewById(R.id.v_button2ed);
        v_button3 = (ImageView) view.findViewById(R.id.v_button3);
        v_button3ed= (ImageView) view.findViewById(R.id.v_button3ed);
    }
    /**
     * Starts an endless tutorial loop unless one already runs. After 1 s, step 1 runs, then step 2, then step 1 again, and
     * so on. Each animation lasts 1 s with a 2 s pause between them. mType is read again at each
     * step, so a changed type takes effect at the next step.
     */
    public void startAnim(int type){
        // mType is stored before the running check, so a call during a running loop still switches
        // the button used at the next step.
        mType=type;
        if (mRunning){
            return;
        }
        mRunning=true;
        tv_camera1.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mType==1){
                    // The pressed overlay is shown before the move so that the base and the
                    // overlay animate together.
                    v_button1ed.setVisibility(VISIBLE);
                    playBT(v_button1,v_button1ed,-4,4);
                }else if (mType==2){
                    v_button2ed.setVisibility(VISIBLE);
                    playBT(v_button2,v_button2ed,-8,0);
                }else if (mType==3){
                    v_button3ed.setVisibility(VISIBLE);
                    playBT(v_button3,v_button3ed,-4,-4);
                }else{
                    // An unknown type at the first step leaves mRunning false, so a later
                    // startAnim can begin a new loop.
                    mRunning=false;
                }
            }
        },1000);
    }

    /**
     * Runs step one. It sets the step-one captions, then moves the base and overlay views from 0
     * to (x, y) and back to 0 pixels, linearly over 1 s; for type 2, (-8, 0) shifts both views 8
     * px left and returns them.
     */
    public synchronized void playBT(final View mBT, final View mBTed, float x, float y) {
        tv_camera1.setText(ResourceHelper.getString(R.string.step1));
        tv_camera2.setText(ResourceHelper.getString(R.string.camera_step1));
        xAnimation=new AnimatorSet();
        xAnimation.playTogether(
                ObjectAnimator.ofFloat(mBT, "translationX", 0, x, 0),
                ObjectAnimator.ofFloat(mBT, "translationY", 0, y, 0),
                ObjectAnimator.ofFloat(mBTed, "translationX", 0, x, 0),
                ObjectAnimator.ofFloat(mBTed, "translationY", 0, y, 0)
        );
        xAnimation.setDuration(1000);
        xAnimation.setInterpolator(new LinearInterpolator());
        xAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // All three overlays are hidden, not only the animated one, so a type change
                // between steps leaves no overlay showing.
                v_button1ed.setVisibility(INVISIBLE);
                v_button2ed.setVisibility(INVISIBLE);
                v_button3ed.setVisibility(INVISIBLE);
                // After a 2 s pause, step two runs for whatever mType holds at that moment.
                tv_camera1.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mType==1){
                            v_button1ed.setVisibility(VISIBLE);
                            playBT2(v_button1, v_button1ed,-4,4);
                        }else if (mType==2){
                            v_button2ed.setVisibility(VISIBLE);
                            playBT2(v_button2, v_button2ed,-8,0);
                        }else if (mType==3){
                            v_button3ed.setVisibility(VISIBLE);
                            playBT2(v_button3, v_button3ed,-4,-4);
                        }else{
                            mRunning=false;
                        }
                    }
                }, 2000);
            }
        });
        xAnimation.start();
    }

    /**
     * Uses the same motion as playBT with the step-two captions, and its end listener passes
     * control back to playBT, which closes the loop.
     */
    public synchronized void playBT2(final View mBT, final View mBTed, float x, float y) {
        tv_camera1.setText(ResourceHelper.getString(R.string.step2));
        tv_camera2.setText(ResourceHelper.getString(R.string.camera_step2));
        x2Animation=new AnimatorSet();
        x2Animation.playTogether(
                ObjectAnimator.ofFloat(mBT, "translationX", 0, x, 0),
                ObjectAnimator.ofFloat(mBT, "translationY", 0, y, 0),
                ObjectAnimator.ofFloat(mBTed, "translationX", 0, x, 0),
                ObjectAnimator.ofFloat(mBTed, "translationY", 0, y, 0)
        );
        x2Animation.setDuration(1000);
        x2Animation.setInterpolator(new LinearInterpolator());
        x2Animation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                v_button1ed.setVisibility(INVISIBLE);
                v_button2ed.setVisibility(INVISIBLE);
                v_button3ed.setVisibility(INVISIBLE);
                tv_camera1.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mType==1){
                            v_button1ed.setVisibility(VISIBLE);
                            playBT(v_button1, v_button1ed,-4,4);
                        }else if (mType==2){
                            v_button2ed.setVisibility(VISIBLE);
                            playBT(v_button2, v_button2ed,-8,0);
                        }else if (mType==3){
                            v_button3ed.setVisibility(VISIBLE);
                            playBT(v_button3, v_button3ed,-4,-4);
                        }else{
                            // Clearing mRunning here ends the loop, since no further step is
                            // posted and startAnim may start it again.
                            mRunning=false;
                        }
                    }
                }, 2000);
            }
        });
        x2Animation.start();
    }

}
