package com.google.android.exoplayer2.upstream;

import android.content.Context;

/**
 * Replacement for ExoPlayer r2.4's data source factory (the r2.4 API is not served): MediaPlayer
 * opens the URI itself; the user agent is kept for its HTTP requests.
 */
public class DefaultDataSourceFactory {
    public final String userAgent;

    public DefaultDataSourceFactory(Context context, String userAgent, DefaultBandwidthMeter listener) {
        this.userAgent = userAgent;
    }
}
