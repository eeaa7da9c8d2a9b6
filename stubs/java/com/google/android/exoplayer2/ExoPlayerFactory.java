package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

/**
 * Replacement for ExoPlayer r2.4's factory (the r2.4 API is not served): builds the
 * MediaPlayer-backed {@link SimpleExoPlayer}.
 */
public final class ExoPlayerFactory {
    public static SimpleExoPlayer newSimpleInstance(Context context, DefaultTrackSelector trackSelector,
                                                    DefaultLoadControl loadControl) {
        return new SimpleExoPlayer(context);
    }
}
