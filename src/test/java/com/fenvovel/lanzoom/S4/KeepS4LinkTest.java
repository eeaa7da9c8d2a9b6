package com.fenvovel.lanzoom.S4;

import android.widget.TextView;

import com.fenvovel.lanzoom.R;
import com.fenvovel.lanzoom.common.SPCommon;
import com.fenvovel.lanzoom.common.helper.BleStatus;
import com.fenvovel.lanzoom.common.view.main.activity.ConnectHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.FileImageDecoderShadow;
import standin.SeededApp;
import standin.watch.S4Watch;
import standin.watch.Watches;

import static org.junit.Assert.assertEquals;

/**
 * An S4 is bound (type 2); gone out of range it is shown as connecting, and once the app gives up
 * the banner's search connects it again when it is back in range.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SeededApp.class, shadows = FileImageDecoderShadow.class)
public class KeepS4LinkTest {

    @Test
    public void watchOutOfRangeIsShownAndTheBannersSearchBringsItBack() {
        S4Watch watch = new S4Watch("C0:00:00:00:00:4A", false);
        SPCommon.newInstance().setHomeGuide(true);
        ConnectHarness.searchAndPick(watch);
        ConnectHarness.next(3000);
        S4MainActivity main = (S4MainActivity) ConnectHarness.next(20000);
        assertEquals(2, SPCommon.newInstance().getWatchType());
        SPCommon.newInstance().setCorrectGuide(true);
        SPCommon.newInstance().setInBackGroundGuide(true);
        TextView state = main.findViewById(R.id.tv_connect), action = main.findViewById(R.id.tv_reconnect);
        Watches.remove(watch);
        watch.dropLink();
        ConnectHarness.idle(1000);
        assertEquals(main.getString(R.string.watch_connecting), state.getText().toString());
        // the app's connect retries run out (four tries of 30 s): the banner offers to search again
        String research = main.getString(R.string.research);
        for (int i = 0; i < 200 && !research.equals(action.getText().toString()); i++) {
            ConnectHarness.idle(1000);
        }
        assertEquals(research, action.getText().toString());
        Watches.add(watch);
        action.performClick();
        ConnectHarness.idle(5000);
        assertEquals(2, BleStatus.getInstance().getConnectState());
    }
}
