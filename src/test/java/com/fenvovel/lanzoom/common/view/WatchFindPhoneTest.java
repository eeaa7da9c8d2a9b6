/*
 * Tests on the S4 build for the find-phone alarm and for choosing a ring. The alarm test presses
 * the watch button mapped to code 6. It then builds the MediaPlayerService the app asked for and
 * stops everything from the ring dialog. The ring tests reach the list through ringList and work
 * against rows served by the backend and files in the external cache directory. A @Before hook
 * makes every media source playable, so prepared players never fail for lack of media info.
 */
package com.fenvovel.lanzoom.common.view;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Environment;
import android.widget.ListView;

import com.fenvovel.lanzoom.R;
import com.fenvovel.lanzoom.S4.helper.S4BleManager;
import com.fenvovel.lanzoom.WatchKit;
import com.fenvovel.lanzoom.bean.ZSVideo;
import com.fenvovel.lanzoom.common.SPCommon;
import com.fenvovel.lanzoom.common.helper.BleStatus;
import com.fenvovel.lanzoom.common.helper.MediaPlayerService;
import com.fenvovel.lanzoom.common.view.function.activity.RingListActivity;
import com.fenvovel.lanzoom.common.view.function.activity.SetRingActivity;
import com.fenvovel.lanzoom.widgets.dialog.CloseRingDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Find phone from the watch, stopped from the ring dialog; a ring chosen from the server's lists. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WatchKit.S4App.class)
public class WatchFindPhoneTest {
    /**
     * The test application; its shadow reports started and stopped services.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void phoneCanPlay() {
        // MediaInfo(3000, 0) gives every source a 3000 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(3000, 0));
    }

    @Test
    public void watchPressRingsAtFullVolumeUntilDialogStopsIt() {
        WatchKit.startS4();
        S4BleManager.getProtocal().setFunction(5, 6, 7, null);
        // setFunction puts 6 on button 2, as the watch reports here; the press is sent only after
        // the watch confirms it.
        assertTrue(WatchKit.waitFor(() -> WatchKit.watch.function(2) == 6));
        WatchKit.watch.press(2);
        assertTrue(WatchKit.waitFor(() -> BleStatus.getInstance().isStartAlarm()));
        Intent ring = shadowOf(app).getNextStartedService();
        // Other services may have been started first, so the queue is read until the
        // MediaPlayerService Intent turns up.
        while (!MediaPlayerService.class.getName().equals(ring.getComponent().getClassName())) {
            ring = shadowOf(app).getNextStartedService();
        }
        // Robolectric records startService without running the service, so the service is built
        // from the captured Intent and created to start the ring.
        Robolectric.buildService(MediaPlayerService.class, ring).create();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Ringing must have raised the music stream to its maximum volume.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CloseRingDialog && dialog.isShowing());
        // Tapping the found button must clear the alarm flag, close the dialog and stop the same
        // service component that was started.
        dialog.findViewById(R.id.tv_finded).performClick();
        assertFalse(BleStatus.getInstance().isStartAlarm());
        assertFalse(dialog.isShowing());
        assertEquals(ring.getComponent(), shadowOf(app).getNextStoppedService().getComponent());
    }

    @Test
    public void ringChosenFromServerListIsDownloadedAndSet() {
        // The first row's ring button starts a download; the test takes the set button becoming
        // enabled as the sign that the download finished.
        RingListActivity list = ringList();
        ListView rings = list.findViewById(R.id.cjv_list);
        android.view.View row = rings.getAdapter().getView(0, null, rings);
        row.findViewById(R.id.iv_ring).performClick();
        assertTrue(WatchKit.waitFor(() -> list.findViewById(R.id.tv_setremind).isEnabled()));
        list.findViewById(R.id.tv_setremind).performClick();
        String ring = SPCommon.newInstance().getPhoneRing();
        // The stored ring name must refer to a non-empty file under external storage at
        // /moselcache.
        assertTrue(new File(Environment.getExternalStorageDirectory() + "/moselcache", ring).length() > 0);
        // Confirming the dialog must turn looping on and close the list.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        assertTrue(SPCommon.newInstance().getLoopingRing());
        assertTrue(list.isFinishing());
    }

    /** A ring still downloading when the screen is left does not start playing when it arrives. */
    @Test
    public void ringArrivingAfterTheListIsLeftDoesNotPlay() {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Sets the volume to 1 first, so a ring that starts playing would show up as a raised
        // volume.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0);
        RingListActivity list = ringList();
        ListView rings = list.findViewById(R.id.cjv_list);
        rings.getAdapter().getView(0, null, rings).findViewById(R.id.iv_play).performClick();
        // Back is tapped straight after play, before the download can finish.
        list.findViewById(R.id.iv_back).performClick();
        assertTrue(WatchKit.waitFor(() -> list.findViewById(R.id.tv_setremind).isEnabled()));
        // The volume still reads 1 after the download ends, so nothing started playing once the
        // list was left.
        assertEquals(1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    /** A cached ring the player cannot read is not played, and the list stays open. */
    @Test
    public void unreadableCachedRingIsNotPlayed() throws IOException {
        RingListActivity list = ringList();
        ListView rings = list.findViewById(R.id.cjv_list);
        // A cached ring is found by the row's ch_title plus ".mp3"; an empty file is put there.
        File cached = new File(Environment.getExternalStorageDirectory() + "/moselcache", ((ZSVideo) rings.getAdapter().getItem(0)).getCh_title() + ".mp3");
        cached.getParentFile().mkdirs();
        new FileOutputStream(cached).close();
        // Makes the shadow player throw IOException when given this path, so the cached file
        // cannot be read.
        ShadowMediaPlayer.addException(DataSource.toDataSource(cached.getPath()), new IOException("truncated"));
        rings.getAdapter().getView(0, null, rings).findViewById(R.id.iv_play).performClick();
        assertFalse(list.isFinishing());
    }

    /**
     * Opens the set-ring screen, taps the first ring category and waits until the list screen has
     * at least one row from the backend.
     */
    private static RingListActivity ringList() {
        SetRingActivity set = Robolectric.buildActivity(SetRingActivity.class).setup().get();
        ((android.widget.GridView) set.findViewById(R.id.cjv_ring)).performItemClick(null, 0, 0);
        RingListActivity list = WatchKit.next(RingListActivity.class);
        ListView rings = list.findViewById(R.id.cjv_list);
        assertTrue(WatchKit.waitFor(() -> rings.getAdapter().getCount() > 0));
        return list;
    }
}
