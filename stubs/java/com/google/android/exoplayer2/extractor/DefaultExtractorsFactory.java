package com.google.android.exoplayer2.extractor;

/**
 * Replacement for ExoPlayer r2.4's extractors factory (the r2.4 API is not served): MediaPlayer
 * demuxes the container itself.
 */
public class DefaultExtractorsFactory {
}
