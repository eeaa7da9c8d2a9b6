/*
 * Plays the find-phone ring for as long as the service is started. Starting it posts
 * TAG_SEARCHPHONE on EventBus and turns the music stream up to its maximum. It then picks the ring
 * from the saved setting and starts playback with echo cancelling when the device supports it.
 * When playback cannot start, or a non-looping ring finishes, it calls BleStatus.stopAlarm, which
 * stops this service. onDestroy releases the player and posts TAG_STOPSEARCHPHONE.
 */
package com.fenvovel.lanzoom.common.helper;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.AcousticEchoCanceler;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;

import com.veltatra.library.utils.LogUtil;
import com.fenvovel.lanzoom.R;
import com.fenvovel.lanzoom.base.App;
import com.fenvovel.lanzoom.common.SPCommon;
import com.fenvovel.lanzoom.common.utils.EventBusTag;

import java.io.File;

import org.simple.eventbus.EventBus;

public class MediaPlayerService extends Service {
    private MediaPlayer mMediaPlayer;
    private AcousticEchoCanceler mEchoCanceler;

    @Override
    public void onCreate() {
        super.onCreate();
        //广播
        EventBus.getDefault().post(new EventBusTag(), "TAG_SEARCHPHONE");
        // The volume is first raised by one step and then forced to the stream maximum, so the
        // ring plays at full music volume whatever the user had set.
        AudioManager mAudioManager = (AudioManager) App.getInstance().getSystemService(Context.AUDIO_SERVICE);//得到音频管理类
        mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, 4);
        //设置音量为最大
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 4);

        //创建音频对象
        setMediaPlayer();
        // MediaPlayer.create returns null when the source cannot be prepared. In that case the
        // stop event is posted here, because onDestroy posts it only when a player exists.
        // stopAlarm then stops the service.
        if (mMediaPlayer == null) {
            EventBus.getDefault().post(new EventBusTag(), "TAG_STOPSEARCHPHONE");
            BleStatus.getInstance().stopAlarm();
            return;
        }
        // AcousticEchoCanceler.create returns null when the device has no such effect, and
        // playback then goes ahead without it.
        mEchoCanceler = AcousticEchoCanceler.create(mMediaPlayer.getAudioSessionId());
        if (mEchoCanceler != null) {
            mEchoCanceler.setEnabled(true);
        }
        mMediaPlayer.start();
    }

    private void setMediaPlayer() {
        // Setting "0" picks the findphone resource and "1" picks the lanzoom resource. Any other
        // value is treated as a file name under moselcache on external storage.
        if (SPCommon.newInstance().getPhoneRing().equals("0")) {
            mMediaPlayer = MediaPlayer.create(App.getInstance(), R.raw.findphone);
        } else if (SPCommon.newInstance().getPhoneRing().equals("1")) {
            mMediaPlayer = MediaPlayer.create(App.getInstance(), R.raw.lanzoom);
        } else {
            File file = new File(Environment.getExternalStorageDirectory() + "/moselcache", SPCommon.newInstance().getPhoneRing());
            // A missing custom file falls back to the findphone resource, so a deleted file still
            // rings.
            if (file.exists()) {
                mMediaPlayer = MediaPlayer.create(App.getInstance(), Uri.parse(file.getPath()));
            } else {
                mMediaPlayer = MediaPlayer.create(App.getInstance(), R.raw.findphone);
            }
        }
        if (mMediaPlayer == null) {
            return;
        }
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // A looping ring plays until stopAlarm is called from outside. A single play ends itself
        // through the completion listener, which calls stopAlarm to clear the flag and stop the
        // service.
        if (SPCommon.newInstance().getLoopingRing()) {
            mMediaPlayer.setLooping(true);
        } else {
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    BleStatus.getInstance().stopAlarm();
                }
            });
            mMediaPlayer.setLooping(false);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound; it only runs through startService and
        // stopService.
        return null;
    }


    @Override
    public void onDestroy() {//服务销毁时执行
        super.onDestroy();
        try {
            // The canceler is released before the player that owns its audio session. Each
            // reference is set to null, so a repeated teardown skips work that has already been
            // done.
            if (mEchoCanceler != null) {
                mEchoCanceler.release();
                mEchoCanceler = null;
            }
            if (mMediaPlayer != null) {
                mMediaPlayer.stop();
                mMediaPlayer.release();
                mMediaPlayer = null;
                //广播
                EventBus.getDefault().post(new EventBusTag(), "TAG_STOPSEARCHPHONE");
            }
        } catch (Exception e) {
            LogUtil.e("mMediaPlayer失败");
        }
    }
}
