/*
 * Drives partner mode from start to finish. The test registers two phone numbers and binds the
 * partner from the add screen. It then binds the reverse direction through the server and sets the
 * love flag. After that it presses the watch's first button and waits until the server outbox
 * holds a heart message for the partner. A fresh add screen must then show the bound text and the
 * partner's number. Each step polls through WatchKit.waitFor instead of assuming how long the app
 * takes.
 */
package com.fenvovel.lanzoom.common.view;

import android.widget.EditText;
import android.widget.TextView;

import com.fenvovel.lanzoom.R;
import com.fenvovel.lanzoom.S4.helper.S4BleManager;
import com.fenvovel.lanzoom.WatchKit;
import com.fenvovel.lanzoom.common.SPCommon;
import com.fenvovel.lanzoom.common.view.function.activity.AddLoveActivity;
import com.fenvovel.lanzoom.widgets.dialog.ReminderDialog;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Partner mode: bind a partner's phone, the partner confirms, the watch's button sends them a heart. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WatchKit.S4App.class)
public class WatchPartnerTest {

    /**
     * Returns true once any outbox entry is addressed to the given number and its text contains
     * the fixed heart phrase. An empty outbox gives false, so the caller's wait keeps polling.
     */
    private static boolean heartTo(String to) {
        for (JsonElement m : WatchKit.server("_stub/outbox").getAsJsonArray()) {
            if (m.getAsJsonObject().get("to").getAsString().equals(to) && m.getAsJsonObject().get("text").getAsString().contains("给你比了个心")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void partnerBoundThenWatchButtonSendsHeart() {
        WatchKit.startS4();
        // The wait below blocks until the watch itself reports function 8 on slot 1, so the later
        // press(1) acts on that assignment.
        S4BleManager.getProtocal().setFunction(8, 6, 7, null);
        assertTrue(WatchKit.waitFor(() -> WatchKit.watch.function(1) == 8));
        String me = WatchKit.phone();
        String partner = WatchKit.phone();
        // Only the own account's mid goes into preferences. The partner's mid is kept to call the
        // bind endpoint on its behalf.
        SPCommon.newInstance().setUserMid(WatchKit.register(me));
        long other = WatchKit.register(partner);
        AddLoveActivity love = Robolectric.buildActivity(AddLoveActivity.class).setup().get();
        ((EditText) love.findViewById(R.id.et_phone)).setText(partner);
        love.findViewById(R.id.tv_bind).performClick();
        // The reminder dialog is the only sign checked that the bind request went out, and it is
        // left open.
        assertTrue(WatchKit.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ReminderDialog));
        // Completes the pair from the partner's side by binding the partner's mid to this phone.
        WatchKit.server("lzFingerHeart/bind_phone?mid=" + other + "&phone=" + me);
        SPCommon.newInstance().setIsLove(true);
        WatchKit.watch.press(1);
        assertTrue(WatchKit.waitFor(() -> heartTo(partner)));
        AddLoveActivity again = Robolectric.buildActivity(AddLoveActivity.class).setup().get();
        TextView bind = again.findViewById(R.id.tv_bind);
        // A new screen loads the bound state, so its button text is polled rather than read at
        // once.
        assertTrue(WatchKit.waitFor(() -> again.getString(R.string.love6).equals(bind.getText().toString())));
        assertEquals(partner, ((TextView) again.findViewById(R.id.tv_phone)).getText().toString());
    }
}
