/*
 * Checks a call-reminder contact in the S2 buzz grid. A contact row is stored as the page would
 * leave it. Opening the reminders page must turn call reminders on at the watch and show the
 * contact in its slot. Tapping the slot offers calling or deleting. Calling must start an
 * ACTION_CALL intent to the stored number, and deleting must remove the row, clear the slot and
 * empty the S2BleManager notify list.
 */
package com.fenvovel.lanzoom.S2;

import android.Manifest;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;

import com.fenvovel.lanzoom.R;
import com.fenvovel.lanzoom.S2.helper.S2BleManager;
import com.fenvovel.lanzoom.S2.view.menu.fragment.S2Fragment_shakeinfo;
import com.fenvovel.lanzoom.bean.ZSShake;
import com.fenvovel.lanzoom.common.SPCommon;
import com.fenvovel.lanzoom.common.helper.DBHelper;
import com.fenvovel.lanzoom.common.view.menu.activity.ShakeManageActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.FileImageDecoderShadow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Call reminders: a contact placed in the buzz grid, called and deleted, from the S2 main screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = S2MenuRig.App.class, shadows = FileImageDecoderShadow.class)
public class S2MenuShakeTest {
    @Rule
    public final S2MenuRig rig = new S2MenuRig();

    @Test
    public void contactInTheGridBuzzesThreeTimesCanBeCalledAndDeleted() {
        // Sets the shake guide flag before the page opens.
        SPCommon.newInstance().setShakeGuide(true);
        // as the page leaves a picked contact dragged to slot 3 (middle row)
        DBHelper.getInstance().getDaoSession().getZSShakeDao().insert(
                new ZSShake("Anna Berg", "5551234", "icon_shake_contact", true, 3, 3));
        rig.menu(0);
        ShakeManageActivity manage = rig.next(ShakeManageActivity.class);
        // The page switches call reminders on at the watch while the looper idles.
        S2MenuRig.idle(1000);
        assertEquals(1, (int) rig.watch.deviceSwitches.get(4)); // call reminders on
        // Finds the view of the S2Fragment_shakeinfo fragment, the last one if several are
        // attached.
        View page = null;
        for (Fragment f : manage.getSupportFragmentManager().getFragments()) {
            page = f instanceof S2Fragment_shakeinfo ? f.getView() : page;
        }
        Button slot = page.findViewById(R.id.iv_shakess_s);
        // The slot shows the first two letters of the contact's name: "Anna Berg" gives "An".
        assertEquals("An", slot.getText().toString());
        // setNotifyInfos rebuilds the list from the table; the contact's entry carries its slot,
        // 3, as text in the UserEmail field.
        S2BleManager.getInstance().setNotifyInfos();
        assertEquals("3", S2BleManager.getInstance().getNotifyInfos().get(0).getUserEmail());

        // The permission is granted before the tap so the call can be started in the test.
        shadowOf(rig.app).grantPermissions(Manifest.permission.CALL_PHONE);
        slot.performClick();
        // The contact dialog's detail entry starts the call.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_contact_detail).performClick();
        Intent call = shadowOf(rig.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:5551234", call.getDataString());

        slot.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete).performClick();
        // Counts rows whose watch type is 3, the slot used above; zero means the row was deleted.
        assertEquals(0, DBHelper.getInstance().getDaoSession().getZSShakeDao().queryBuilder().list().stream()
                .filter(s -> s.getWatchType() == 3).count());
        assertEquals("", slot.getText().toString());
        // Deleting also clears the notify list, with no further setNotifyInfos call.
        assertTrue(S2BleManager.getInstance().getNotifyInfos().isEmpty());
    }
}
