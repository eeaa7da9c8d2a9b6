/*
 * Checks that the runtime application is the app's own App class, and that a new user goes from
 * the splash screen, which finishes, to the first-run guide showing "Start now".
 */
package com.fenvovel.lanzoom;

import android.app.Activity;

import com.fenvovel.lanzoom.base.App;
import com.fenvovel.lanzoom.common.view.GuideActivity;
import com.fenvovel.lanzoom.common.view.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import standin.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The app starts from its App and launcher, and a new user reaches the first-run guide. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void newUserGoesFromSplashToTheGuide() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        // Takes the first two screens the launch opens, in order.
        List<Activity> screens = AppStart.run(2);
        assertEquals(SplashActivity.class, screens.get(0).getClass());
        // The splash screen must finish, so that going back does not return to it.
        assertTrue(screens.get(0).isFinishing());
        assertEquals(GuideActivity.class, screens.get(1).getClass());
        assertTrue(AppStart.describe(screens.get(1)).contains("Start now"));
    }
}
