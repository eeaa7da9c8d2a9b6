/*
 * Checks adding a to-do reminder on the S2 reminders page. A save with no title is refused with a
 * toast and the screen stays open. A padded title and a time from the wheels are then saved. The
 * edit screen's result is passed back to the manage screen by hand. The test then checks both the
 * local table and the reminder bytes the watch received.
 */
package com.fenvovel.lanzoom.S2;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.fenvovel.lanzoom.R;
import com.fenvovel.lanzoom.S2.view.menu.activity.S2EditSchedulerActivity;
import com.fenvovel.lanzoom.S2.view.menu.fragment.S2Fragment_schedulerinfo;
import com.fenvovel.lanzoom.bean.ZSSchedulerInfo2;
import com.fenvovel.lanzoom.common.helper.DBHelper;
import com.fenvovel.lanzoom.common.view.menu.activity.ShakeManageActivity;
import com.veltatra.library.widgets.pickerview.WheelView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import standin.FileImageDecoderShadow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Scheduled to-do reminders, from the S2 main screen's reminders page, tab 2. */
@RunWith(RobolectricTestRunner.class)
@Config(application = S2MenuRig.App.class, shadows = FileImageDecoderShadow.class)
public class S2MenuSchedulerTest {
    @Rule
    public final S2MenuRig rig = new S2MenuRig();

    @Test
    public void toDoIsSavedAndSentAndAnEmptyTitleRefused() {
        // Row 0 opens the reminders page, whose fragments include the to-do tab.
        rig.menu(0);
        ShakeManageActivity manage = rig.next(ShakeManageActivity.class);
        Fragment tab = null;
        // Keeps the last attached S2Fragment_schedulerinfo; a tab need not be on screen to be
        // attached.
        for (Fragment f : manage.getSupportFragmentManager().getFragments()) {
            tab = f instanceof S2Fragment_schedulerinfo ? f : tab;
        }
        tab.getView().findViewById(R.id.tv_add).performClick();
        // Peeked so rig.next can take it while this copy routes the result back to the manage
        // screen.
        Intent open = shadowOf(rig.app).peekNextStartedActivity();
        S2EditSchedulerActivity edit = rig.next(S2EditSchedulerActivity.class);
        // With the title still empty, saving shows the setschedul toast and does not finish.
        S2MenuRig.click(edit, R.id.tv_save);
        assertTrue(S2MenuRig.toast().contains(edit.getString(R.string.setschedul)));
        assertFalse(edit.isFinishing());

        ((EditText) edit.findViewById(R.id.ed_add)).setText(" Dentist ");
        ((WheelView) edit.findViewById(R.id.wv_hour)).setCurrentItem(9);
        ((WheelView) edit.findViewById(R.id.wv_min)).setCurrentItem(15);
        // The surrounding spaces check that the title is stored trimmed, as "Dentist".
        S2MenuRig.click(edit, R.id.tv_save);
        // The manage screen stores the item and sends it to the watch only when it receives this
        // result.
        shadowOf(manage).receiveResult(open, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        S2MenuRig.idle(2000);
        List<ZSSchedulerInfo2> stored = DBHelper.getInstance().getDaoSession().getZSSchedulerInfo2Dao().loadAll();
        assertEquals("Dentist", stored.get(0).getTitle());
        assertEquals(1, rig.watch.reminders.size());
        byte[] sent = rig.watch.reminders.get(0);
        assertEquals(1, sent[1]);
        // Wheel items 9 and 15 arrive as hour byte 2 and minute byte 3.
        assertEquals(9, sent[2]);
        assertEquals(15, sent[3]);
    }
}
