/*
 * Sends play/pause, previous and next commands to the phone's active media sessions. Each public
 * method passes its key code to skipMusic, together with this app's notification listener
 * component. skipMusic reaches every active session through the system MediaSessionManager, and
 * that query succeeds only when the component is allowed to read notifications. The code maps key
 * 0 to previous, key 1 to play/pause and key 2 to next.
 */
package com.fenvovel.lanzoom.common.helper;

import android.content.ComponentName;
import android.content.Context;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;

import com.veltatra.library.utils.LogUtil;
import com.fenvovel.lanzoom.base.App;

import java.util.List;

/**
 * 控制后台音乐播放
 */

public class MusicPlay {
    public Context context;
    public MusicPlay(Context context){
        this.context = context;
    }

    /**
     * Key 1 toggles between playing and paused.
     */
    public void controllerStartAndStop(){
            ComponentName componentName = new ComponentName(App.getInstance(),
                    NotificationBleService.class);
            skipMusic((MediaSessionManager) App.getInstance().getSystemService(Context.MEDIA_SESSION_SERVICE)
                    , componentName, 1);

    }

    //返回上一首
    public void lastMusic(){
        ComponentName componentName = new ComponentName(App.getInstance(),
                NotificationBleService.class);
        skipMusic((MediaSessionManager) App.getInstance().getSystemService(Context.MEDIA_SESSION_SERVICE),
                componentName, 0);
    }
    //播放下一首
    public void nextMusic(){
        ComponentName componentName = new ComponentName(App.getInstance(),
                NotificationBleService.class);
        skipMusic((MediaSessionManager) App.getInstance().getSystemService(Context.MEDIA_SESSION_SERVICE),
                componentName, 2);
    }

    /**
     * Every active session with a playback state receives the same command, so two players that
     * are active together are both affected. A key code other than 0, 1 or 2 does nothing.
     */
    public static void skipMusic(MediaSessionManager msManager, ComponentName componentName, int keyid) {
        try {
            //获取当前活动的session
            List<MediaController> mediaControllerList = msManager.getActiveSessions(componentName);

            // getActiveSessions throws a SecurityException when the listener component has not
            // been granted notification access. The catch below logs that and leaves playback
            // unchanged.
            for (MediaController mediaController : mediaControllerList) {
                LogUtil.e("现在播放的音乐信息："+mediaController.getPackageName());

                    // Sessions that report no playback state are skipped, because the toggle needs
                    // the current state to choose between pause and play.
                    if (mediaController.getPlaybackState() != null) {
                        MediaController.TransportControls mediaControl = mediaController.getTransportControls();
                        switch (keyid) {
                            //播放/暂停切换
                            case 1:
                                //播放状态
                                if (mediaController.getPlaybackState().getState() == PlaybackState.STATE_PLAYING) {
                                    //暂停控制
                                    mediaControl.pause();
                                } else if (mediaController.getPlaybackState().getState() == PlaybackState.STATE_PAUSED) {
                                    // Only the playing and paused states are toggled; a session in
                                    // any other state, such as stopped or buffering, is left
                                    // alone.
                                    mediaControl.play();
                                }
                                break;
                            //播放前一首
                            case 0:
                                //播放上一首
                                mediaControl.skipToPrevious();
                                break;
                            case 2:
                                //播放下一首
                                mediaControl.skipToNext();
                                break;
                        }
                    }
            }
        } catch (Exception e) {
            // Any failure, not only a missing permission, ends up here with the same log line, and
            // any remaining sessions are left untouched.
            LogUtil.e("未设置权限");
        }
    }
}
