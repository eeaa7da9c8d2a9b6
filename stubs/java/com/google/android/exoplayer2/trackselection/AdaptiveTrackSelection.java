package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;

/**
 * Replacement for ExoPlayer r2.4's adaptive track selection (the r2.4 API is not served):
 * MediaPlayer plays the file's default tracks, so the factory only keeps its meter.
 */
public class AdaptiveTrackSelection {
    public static final class Factory {
        final DefaultBandwidthMeter bandwidthMeter;

        public Factory(DefaultBandwidthMeter bandwidthMeter) {
            this.bandwidthMeter = bandwidthMeter;
        }
    }
}
