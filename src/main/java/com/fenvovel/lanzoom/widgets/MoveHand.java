/*
 * Animates a swipe hint: a hand image slides repeatedly from an offset of the grid_120 dimension
 * back to its place, while three progress images pulse at staggered opacities, all on the same
 * one-second period. startAini creates and starts the four endless animators, and clear cancels
 * them.
 */
package com.fenvovel.lanzoom.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nineoldandroids.animation.ObjectAnimator;
import com.fenvovel.lanzoom.R;

public class MoveHand extends RelativeLayout {
    private ImageView iv_hand,iv_jindu1,iv_jindu2,iv_jindu3;

    public MoveHand(Context context) {
        super(context);
        initPaint();
    }

    public MoveHand(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public MoveHand(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }


    private void initPaint() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_movehand, this);
        iv_hand = view.findViewById(R.id.iv_hand);
        iv_jindu1 = view.findViewById(R.id.iv_jindu1);
        iv_jindu2 = view.findViewById(R.id.iv_jindu2);
        iv_jindu3 = view.findViewById(R.id.iv_jindu3);
    }

    /**
     * Each call builds four new animators and stores them in the fields, so a later clear cancels
     * only the set from the latest call. A repeat count of -1 means infinite, and each repeat
     * restarts from the first value.
     */
    public void startAini(){
        float x = getResources().getDimension(R.dimen.grid_120);
        // The hand starts x pixels to the right of its place and slides to 0, giving a
        // right-to-left motion.
        translationX = ObjectAnimator.ofFloat(iv_hand,"translationX", x, 0);
        translationX.setDuration(1000);
        translationX.setInterpolator(new LinearInterpolator());
        translationX.setRepeatCount(-1);
        translationX.start();

        // Peaks of 0.5, 0.7 and 1 make the third image brightest, and all three return to 0 at the
        // end of each cycle.
        alpha1 = ObjectAnimator.ofFloat(iv_jindu1,"alpha", 0f, 0.5f,0f);
        alpha1.setDuration(1000);
        alpha1.setInterpolator(new LinearInterpolator());
        alpha1.setRepeatCount(-1);
        alpha1.start();

        alpha2 = ObjectAnimator.ofFloat(iv_jindu2,"alpha", 0.2f, 0.7f,0f);
        alpha2.setDuration(1000);
        alpha2.setInterpolator(new LinearInterpolator());
        alpha2.setRepeatCount(-1);
        alpha2.start();

        alpha3 = ObjectAnimator.ofFloat(iv_jindu3,"alpha", 0.5f, 1f,0f);
        alpha3.setDuration(1000);
        alpha3.setInterpolator(new LinearInterpolator());
        alpha3.setRepeatCount(-1);
        alpha3.start();
    }

    private ObjectAnimator translationX ,alpha1,alpha2,alpha3;
    /**
     * The fields stay null until startAini runs, so clear does nothing before then; cancel leaves
     * the views at their current translation and alpha.
     */
    public void clear(){
        if(translationX != null){
            translationX.cancel();
        }
        if(alpha1 != null){
            alpha1.cancel();
        }
        if(alpha2 != null){
            alpha2.cancel();
        }
        if(alpha3 != null){
            alpha3.cancel();
        }
    }
}
