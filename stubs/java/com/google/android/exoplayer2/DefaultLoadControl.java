package com.google.android.exoplayer2;

/**
 * Replacement for ExoPlayer r2.4's load control (the r2.4 API is not served): MediaPlayer does its
 * own buffering, so this carries no settings.
 */
public class DefaultLoadControl {
}
