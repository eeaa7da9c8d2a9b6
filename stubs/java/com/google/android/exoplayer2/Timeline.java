package com.google.android.exoplayer2;

/**
 * Replacement for ExoPlayer r2.4's Timeline (the r2.4 API is not served): only a listener parameter type
 * here; the MediaPlayer-backed player never reports one.
 */
public final class Timeline {
}
