package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

/**
 * Replacement for ExoPlayer r2.4's extractor media source (the r2.4 API is not served): the URI
 * (and user agent) that {@link com.google.android.exoplayer2.SimpleExoPlayer} hands to MediaPlayer.
 */
public final class ExtractorMediaSource {
    public interface EventListener {
    }

    private final Uri uri;
    private final String userAgent;

    public ExtractorMediaSource(Uri uri, DefaultDataSourceFactory dataSourceFactory,
                                DefaultExtractorsFactory extractorsFactory, Handler eventHandler,
                                EventListener eventListener) {
        this.uri = uri;
        this.userAgent = dataSourceFactory.userAgent;
    }

    public Uri getUri() {
        return uri;
    }

    public String getUserAgent() {
        return userAgent;
    }
}
