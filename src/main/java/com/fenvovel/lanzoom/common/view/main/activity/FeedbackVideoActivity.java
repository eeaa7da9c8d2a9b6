/*
 * Plays the video attached to a feedback entry with ExoPlayer. initView reads the feeds extra,
 * builds the player and starts playback. onPause pauses it, onStop releases it and clears the
 * field, and onResume either resumes the existing player or, after a release, builds and prepares
 * a new one from the stored playerUri. The event listener shows and hides the loading spinner and
 * rewinds the video when playback ends.
 */
package com.fenvovel.lanzoom.common.view.main.activity;

import android.net.Uri;
import android.view.View;
import android.widget.ProgressBar;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.fenvovel.lanzoom.R;
import com.fenvovel.lanzoom.base.BaseActivity;
import com.fenvovel.lanzoom.bean.ZSFeedList;

public class FeedbackVideoActivity extends BaseActivity implements View.OnClickListener {
    private ProgressBar mProgressBar;
    private SimpleExoPlayerView mExoPlayerView;
    private SimpleExoPlayer mSimpleExoPlayer;
    /**
     * Kept so onResume can rebuild the media source after onStop has released the player.
     */
    private Uri playerUri;

    @Override
    protected void initView() {
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        mExoPlayerView = (SimpleExoPlayerView) findViewById(R.id.exoView);
        ZSFeedList.feeds feed = (ZSFeedList.feeds) getIntent().getSerializableExtra("feeds");

        playerUri = Uri.parse(feed.getFile_path());
        findViewById(R.id.iv_close).setOnClickListener(this);
        initPlayer();
        playVideo();
    }

    /**
     * initialize ExoPlayer
     */
    private void initPlayer() {
        // Track selection adapts to the bandwidth measured by a fresh meter, and setting the
        // player on the view links its surface and controls to the new instance.
        AdaptiveTrackSelection.Factory adaptiveTrackSelectionFactory = new AdaptiveTrackSelection.Factory(new DefaultBandwidthMeter());
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(adaptiveTrackSelectionFactory);
        DefaultLoadControl loadControl = new DefaultLoadControl();
        mSimpleExoPlayer = ExoPlayerFactory.newSimpleInstance(this, trackSelector, loadControl);
        mExoPlayerView.setPlayer(mSimpleExoPlayer);
    }

    /**
     * play video
     */
    private void playVideo() {
        DefaultBandwidthMeter defaultBandwidthMeter = new DefaultBandwidthMeter();
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "useExoplayer"), defaultBandwidthMeter);
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        // With a null handler and listener, load events from the source are not reported to this
        // activity.
        ExtractorMediaSource mediaSource = new ExtractorMediaSource(playerUri, dataSourceFactory, extractorsFactory, null, null);
        mSimpleExoPlayer.prepare(mediaSource);
        // The listener is added to each new player, since initPlayer replaces the instance after
        // every release.
        mSimpleExoPlayer.addListener(eventListener);
        // Playback starts once enough data is buffered.
        setPlayPause(true);
    }


    private ExoPlayer.EventListener eventListener = new ExoPlayer.EventListener() {
        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest) {

        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

        }

        @Override
        public void onLoadingChanged(boolean isLoading) {

        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            switch (playbackState) {
                //开始缓存数据或缓存数据不足时触发
                case ExoPlayer.STATE_BUFFERING:
                    mProgressBar.setVisibility(View.VISIBLE);
                    break;
                //准备好后走，此时播放视频
                case ExoPlayer.STATE_READY:
                    mProgressBar.setVisibility(View.GONE);
                    // Calls the Activity's setProgress with 0 once the player is ready.
                    setProgress(0);
                    break;
                //播放结束时触发
                case ExoPlayer.STATE_ENDED:
                    // Pausing before seeking leaves the player waiting at the start instead of
                    // looping, and the user starts it again from the controls.
                    setPlayPause(false);
                    //跳回视频起始位置
                    mSimpleExoPlayer.seekTo(0);
                    break;
            }
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {

        }

        @Override
        public void onPositionDiscontinuity() {

        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

        }
    };


    /**
     * Only the play-when-ready flag changes; the playback position is kept.
     */
    private void setPlayPause(boolean play){
        //暂停或继续播放
        mSimpleExoPlayer.setPlayWhenReady(play);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_feedbackvideo;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing keeps the prepared source; playback resumes in onResume.
        setPlayPause(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The field is null only after onStop; otherwise the player paused in onPause simply
        // resumes.
        if (mSimpleExoPlayer == null) {
            initPlayer();
            playVideo();
        } else {
            setPlayPause(true);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The released player is cleared here and rebuilt in onResume if the activity is
        // restarted.
        mSimpleExoPlayer.release();
        mSimpleExoPlayer = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(0, 0);
    }
}
