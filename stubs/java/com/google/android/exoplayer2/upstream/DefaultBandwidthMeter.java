package com.google.android.exoplayer2.upstream;

/**
 * Replacement for ExoPlayer r2.4's bandwidth meter (the r2.4 API is not served): MediaPlayer picks
 * no track by bandwidth, so nothing is measured.
 */
public class DefaultBandwidthMeter {
}
