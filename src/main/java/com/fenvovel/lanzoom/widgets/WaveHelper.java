/*
 * Animates a WaveLoadingView by driving its waveShiftRatio, waterLevelRatio and amplitudeRatio
 * properties with ObjectAnimators, which call the matching setters on the view. The constructor
 * builds a single set that plays all three together. start shows the wave and plays the set, and
 * cancel ends it.
 */
package com.fenvovel.lanzoom.widgets;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

public class WaveHelper {

    private WaveLoadingView mWaveView;
    private AnimatorSet mAnimatorSet;

    public WaveHelper(WaveLoadingView waveView) {
        mWaveView = waveView;
        initAnimation();
    }

    public void start() {

        // Wave display is switched on before the set starts, each time start is called.
        mWaveView.setShowWave(true);
        if (mAnimatorSet != null) {
            mAnimatorSet.start();
        }
    }

    private void initAnimation() {
        List<Animator> animators = new ArrayList<>();

        // horizontal animation.
        // wave waves infinitely.
        ObjectAnimator waveShiftAnim = ObjectAnimator.ofFloat(
                mWaveView, "waveShiftRatio", 0f, 1f);
        // Repeats from 0 every 4 s, so the shift restarts at 0 after reaching 1 instead of
        // reversing.
        waveShiftAnim.setRepeatCount(ValueAnimator.INFINITE);
        waveShiftAnim.setDuration(4000);
        waveShiftAnim.setInterpolator(new LinearInterpolator());
        animators.add(waveShiftAnim);

        // vertical animation.
        // water level rises from 0.7 to 0.8
        ObjectAnimator waterLevelAnim = ObjectAnimator.ofFloat(
                mWaveView, "waterLevelRatio", 0.7f, 0.8f);
        waterLevelAnim.setDuration(1000);
        waterLevelAnim.setInterpolator(new DecelerateInterpolator());
        animators.add(waterLevelAnim);

        // amplitude animation.
        // wave grows big then grows small, repeatedly
        ObjectAnimator amplitudeAnim = ObjectAnimator.ofFloat(
                mWaveView, "amplitudeRatio", 0.05f, 0.12f);
        amplitudeAnim.setRepeatCount(ValueAnimator.INFINITE);
        amplitudeAnim.setRepeatMode(ValueAnimator.REVERSE);
        amplitudeAnim.setDuration(3000);
        amplitudeAnim.setInterpolator(new LinearInterpolator());
        animators.add(amplitudeAnim);

        mAnimatorSet = new AnimatorSet();
        // All three start at once; two of them repeat forever, so the set never finishes by
        // itself.
        mAnimatorSet.playTogether(animators);
    }

    public void cancel() {

        if (mAnimatorSet != null) {
            // end() moves the animators to their end values instead of leaving them mid-way, so
            // the water level settles at 0.8.
            mAnimatorSet.end();
        }
    }
}
