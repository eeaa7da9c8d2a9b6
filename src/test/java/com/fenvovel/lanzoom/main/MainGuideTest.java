/*
 * Walks the home-screen tutorial on a watch whose buttons hold no function. Raw touches on the
 * guide dialog open the function drawer and drag an icon onto the first slot. The watch's first
 * button must then hold the expected code, and finishing the guide must store the home-guide flag.
 */
package com.fenvovel.lanzoom.main;

import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;

import com.fenvovel.lanzoom.R;
import com.fenvovel.lanzoom.S2.S2MainActivity;
import com.fenvovel.lanzoom.common.SPCommon;
import com.fenvovel.lanzoom.widgets.dialog.GuideDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import standin.watch.S2Watch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The first visit of the home screen walks through the tutorial, which puts its first function on button 1. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainRig.S2.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainGuideTest {
    @Test
    public void tutorialPutsTheStopwatchOnButtonOneAndEnds() {
        S2Watch watch = MainRig.watch();
        for (int[] button : watch.buttons) {
            button[0] = 0xFF; // a new watch: no functions set
        }
        // false stores the guide flags as not done, so the tutorial dialog opens over the main
        // screen.
        S2MainActivity main = (S2MainActivity) MainRig.start(false);
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide instanceof GuideDialog && guide.isShowing());
        touch(guide, MotionEvent.ACTION_DOWN, 400, 300);
        touch(guide, MotionEvent.ACTION_MOVE, 200, 300); // swipe left: the function drawer opens
        // The drawer only slides as far as the test drives its frames; the 600 ms idle then gives
        // the tutorial time to react.
        MainRig.frames(main.findViewById(R.id.drawerlayout));
        MainRig.idle(600);
        View side = guide.findViewById(R.id.iv_side), slot = guide.findViewById(R.id.iv_watch_one);
        // Press just inside the icon's top-left corner and move 40 px, so the dialog sees a drag
        // before the drop.
        touch(guide, MotionEvent.ACTION_DOWN, side.getX() + 1, side.getY() + 1);
        touch(guide, MotionEvent.ACTION_MOVE, side.getX() + 40, side.getY() + 40);
        touch(guide, MotionEvent.ACTION_UP, slot.getX() + side.getWidth(), slot.getY() + side.getHeight() + 7); // the hit box of the slot
        // A second of looper time lets the choice reach the watch before its button is read.
        MainRig.idle(1000);
        assertEquals(0x0E, watch.buttons[0][0]);
        guide.findViewById(R.id.tv_finish).performClick();
        assertTrue(SPCommon.newInstance().getHomeGuide());
    }

    /**
     * Events go straight to Dialog.onTouchEvent with zero down and event times, bypassing the
     * dialog's child views.
     */
    private static void touch(Dialog dialog, int action, float x, float y) {
        dialog.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }
}
