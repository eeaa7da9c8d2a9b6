/*
 * Tests on the S4 build for the music feature. A press of watch button 3 must send pause to a
 * media session that is playing. The music help page must list an installed music app and open it
 * when its row is tapped. PlayerShadow records the transport commands it receives in COMMANDS,
 * which the test polls. The first half registers a controller with the session manager's shadow.
 * The second half installs a package and enables the notification listener before building the
 * page.
 */
package com.fenvovel.lanzoom.common.view;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;

import com.fenvovel.lanzoom.R;
import com.fenvovel.lanzoom.WatchKit;
import com.fenvovel.lanzoom.bean.ZSFunction;
import com.fenvovel.lanzoom.common.view.function.activity.MusicHelpActivity;
import com.fenvovel.lanzoom.common.helper.NotificationBleService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.phone.PlayerShadow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The watch's music button controls the phone's player; the music page lists music apps to open. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WatchKit.S4App.class, shadows = PlayerShadow.class)
public class WatchMusicTest {

    @Test
    public void watchButtonPausesPlayerAndPageOpensMusicApp() {
        Application app = RuntimeEnvironment.getApplication();
        WatchKit.startS4();
        MediaController controller = new MediaSession(app, "player").getController();
        // The controller reports STATE_PLAYING at position 0 and speed 1, so the pause is sent to
        // a playing session.
        shadowOf(controller).setPlaybackState(new PlaybackState.Builder().setState(PlaybackState.STATE_PLAYING, 0, 1).build());
        // Registering the controller with the session manager's shadow lets the app find it among
        // the active sessions.
        shadowOf((MediaSessionManager) app.getSystemService(Context.MEDIA_SESSION_SERVICE)).addController(controller);
        WatchKit.watch.press(3);
        // Polls until the pause command has been recorded.
        assertTrue(WatchKit.waitFor(() -> PlayerShadow.COMMANDS.contains("pause")));

        PackageInfo music = new PackageInfo();
        music.packageName = "com.android.music";
        music.applicationInfo = new ApplicationInfo();
        music.applicationInfo.packageName = music.packageName;
        music.applicationInfo.name = "Music";
        // Installs a package with application info named "Music", which the page must list as its
        // only row.
        shadowOf(app.getPackageManager()).installPackage(music);
        // Lists the app's NotificationBleService in secure settings as an enabled notification
        // listener before the page opens.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, NotificationBleService.class).flattenToString());
        ZSFunction function = new ZSFunction();
        function.setIconNo("icon_watch_music_no");
        function.setIsSelect(true);
        function.setSelectPosition(3);
        // The page gets a ZSFunction marked as selected at position 3, passed as the "zsFunction"
        // extra.
        MusicHelpActivity page = Robolectric.buildActivity(MusicHelpActivity.class,
                new Intent(app, MusicHelpActivity.class).putExtra("zsFunction", function)).setup().get();
        RecyclerView list = page.findViewById(R.id.recycler_music);
        assertTrue(WatchKit.waitFor(() -> list.getChildCount() == 1));
        list.getChildAt(0).performClick();
        // Tapping the row must start that package's MusicBrowserActivity component.
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals("com.android.music.MusicBrowserActivity", open.getComponent().getClassName());
    }
}
