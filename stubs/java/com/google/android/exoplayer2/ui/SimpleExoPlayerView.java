/*
 * A bare SurfaceView that hands its surface to the player while the surface exists; ExoPlayer's
 * own view is a FrameLayout with playback controls.
 */
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.android.exoplayer2.SimpleExoPlayer;

/**
 * Replacement for ExoPlayer r2.4's player view (the r2.4 API is not served): a SurfaceView whose
 * surface, while it exists, is the player's video output.
 */
public class SimpleExoPlayerView extends SurfaceView implements SurfaceHolder.Callback {
    private SimpleExoPlayer player;

    public SimpleExoPlayerView(Context context) {
        this(context, null);
    }

    public SimpleExoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public void setPlayer(SimpleExoPlayer player) {
        if (this.player != null) this.player.setVideoSurfaceHolder(null);
        this.player = player;
        if (player != null && getHolder().getSurface() != null && getHolder().getSurface().isValid()) player.setVideoSurfaceHolder(getHolder());
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (player != null) player.setVideoSurfaceHolder(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (player != null) player.setVideoSurfaceHolder(null);
    }
}
