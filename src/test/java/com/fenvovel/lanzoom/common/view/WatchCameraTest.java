/*
 * Checks on the S4 build that a press of the watch's first button opens the remote camera and that
 * a second press stores a picture that decodes. WatchKit starts the app and the simulated watch.
 * The test assigns code 5 to the first button through the S4 protocol and waits until the watch
 * reports it. It grants the camera permission before pressing.
 */
package com.fenvovel.lanzoom.common.view;

import android.Manifest;
import android.app.Application;
import android.graphics.BitmapFactory;

import com.fenvovel.lanzoom.S4.helper.S4BleManager;
import com.fenvovel.lanzoom.WatchKit;
import com.fenvovel.lanzoom.common.view.main.activity.RemoteControlPictureActivity;
import com.veltatra.library.utils.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

import standin.phone.CameraShadow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The watch's camera button opens the remote camera on the main screen; the next press saves a picture. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WatchKit.S4App.class, shadows = CameraShadow.class)
public class WatchCameraTest {

    @Test
    public void watchPressOpensCameraAndNextPressSavesPicture() {
        WatchKit.startS4();
        S4BleManager.getProtocal().setFunction(5, 6, 7, null);
        // The mapping goes to the watch asynchronously, so the test polls until button 1 reports 5
        // before pressing it.
        assertTrue(WatchKit.waitFor(() -> WatchKit.watch.function(1) == 5));
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        WatchKit.watch.press(1);
        RemoteControlPictureActivity camera = WatchKit.next(RemoteControlPictureActivity.class);
        File dir = FileUtils.getStorageDir("lanzooms4Picture");
        WatchKit.watch.press(1);
        // Polls until the picture directory holds a file; the next line decodes the first file to
        // prove it is a real image.
        assertTrue(WatchKit.waitFor(() -> dir.list().length > 0));
        assertNotNull(BitmapFactory.decodeFile(dir.listFiles()[0].getPath()));
        // After the capture the camera's preview layout must still be visible.
        assertEquals(android.view.View.VISIBLE, camera.findViewById(com.fenvovel.lanzoom.R.id.rl_view).getVisibility());
    }
}
