package com.google.android.exoplayer2.trackselection;

/**
 * Replacement for ExoPlayer r2.4's track selector (the r2.4 API is not served): MediaPlayer plays
 * the file's default tracks, so the selector only keeps its factory.
 */
public class DefaultTrackSelector {
    final AdaptiveTrackSelection.Factory factory;

    public DefaultTrackSelector(AdaptiveTrackSelection.Factory factory) {
        this.factory = factory;
    }
}
