package com.google.android.exoplayer2;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;

import com.google.android.exoplayer2.source.ExtractorMediaSource;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Replacement for ExoPlayer r2.4's SimpleExoPlayer (the r2.4 API is not served): plays the source's
 * URI through android.media.MediaPlayer and reports ExoPlayer's states to the listeners: BUFFERING
 * while preparing, READY once prepared (playing while playWhenReady), ENDED at the end, IDLE after
 * stop (which drops the source); MediaPlayer errors go to onPlayerError.
 */
public class SimpleExoPlayer implements ExoPlayer {
    private final Context context;
    private final List<EventListener> listeners = new CopyOnWriteArrayList<>();
    private MediaPlayer mediaPlayer;
    private SurfaceHolder surfaceHolder;
    private boolean playWhenReady;
    private int state = STATE_IDLE;

    SimpleExoPlayer(Context context) {
        this.context = context.getApplicationContext();
    }

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public void prepare(ExtractorMediaSource source) {
        release();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                setState(STATE_READY);
                if (playWhenReady) mp.start();
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                setState(STATE_ENDED);
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                fail(new IllegalStateException("MediaPlayer error " + what + "/" + extra));
                return true;
            }
        });
        if (surfaceHolder != null) mediaPlayer.setDisplay(surfaceHolder);
        setState(STATE_BUFFERING);
        try {
            mediaPlayer.setDataSource(context, source.getUri(),
                    Collections.singletonMap("User-Agent", source.getUserAgent()));
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            fail(e);
        }
    }

    public void setPlayWhenReady(boolean play) {
        if (play == playWhenReady) return;
        playWhenReady = play;
        if (state == STATE_READY) {
            if (play) mediaPlayer.start();
            else mediaPlayer.pause();
        }
        notifyState();
    }

    public void seekTo(long positionMs) {
        // A seek made while idle or buffering is dropped in this stub, unlike ExoPlayer, which
        // keeps the position and applies it once the source is prepared.
        if (state != STATE_READY && state != STATE_ENDED) return;
        mediaPlayer.seekTo((int) positionMs);
        if (state == STATE_ENDED) {
            if (playWhenReady) mediaPlayer.start();
            setState(STATE_READY);
        }
    }

    public void stop() {
        if (mediaPlayer != null) mediaPlayer.reset(); // drops the source, as ExoPlayer's stop does
        setState(STATE_IDLE);
    }

    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        state = STATE_IDLE;
    }

    /** The video output: {@link com.google.android.exoplayer2.ui.SimpleExoPlayerView} hands over its surface. */
    public void setVideoSurfaceHolder(SurfaceHolder holder) {
        surfaceHolder = holder;
        if (mediaPlayer != null) mediaPlayer.setDisplay(holder);
    }

    private void fail(Exception e) {
        setState(STATE_IDLE);
        for (EventListener l : listeners) l.onPlayerError(new ExoPlaybackException(e));
    }

    private void setState(int newState) {
        if (newState == state) return;
        state = newState;
        notifyState();
    }

    private void notifyState() {
        for (EventListener l : listeners) l.onPlayerStateChanged(playWhenReady, state);
    }
}
