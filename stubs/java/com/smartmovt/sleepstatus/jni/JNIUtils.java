package com.smartmovt.sleepstatus.jni;

/**
 * Replacement for the vendor's JNI distance helper (its native library is not available and cannot
 * load on the JVM): the distance walked is the steps times the stride, taken as 0.415 of the
 * height, the usual walking-stride estimate.
 */
public class JNIUtils {

    /**
     * @param height the user's height in cm
     * @param steps  steps walked
     * @return the distance in metres (StepActivity divides it by 1000 for km)
     */
    public double getDistance(int height, int steps) {
        return steps * height * 0.415 / 100.0;
    }
}
