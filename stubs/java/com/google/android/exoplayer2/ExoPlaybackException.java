package com.google.android.exoplayer2;

/**
 * Replacement for ExoPlayer r2.4's playback error (the r2.4 API is not served): carries the cause
 * MediaPlayer reported.
 */
public final class ExoPlaybackException extends Exception {
    public ExoPlaybackException(Throwable cause) {
        super(cause);
    }
}
