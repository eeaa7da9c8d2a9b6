/*
 * Tests on the S4 build for sending the phone's location. The send is started by a watch press,
 * set up on the settings screen, and shown and shared from the list of sent locations. Each test
 * registers a new backend account and stores its id as the logged-in user. Results are checked in
 * the app's DaoSession tables, in the backend outbox, or by the toast shown.
 */
package com.fenvovel.lanzoom.common.view;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;

import com.fenvovel.lanzoom.R;
import com.fenvovel.lanzoom.S4.helper.S4BleManager;
import com.fenvovel.lanzoom.WatchKit;
import com.fenvovel.lanzoom.bean.ZSSendRecord;
import com.fenvovel.lanzoom.common.SPCommon;
import com.fenvovel.lanzoom.common.helper.AMapLocationManage;
import com.fenvovel.lanzoom.common.helper.DBHelper;
import com.fenvovel.lanzoom.common.view.function.activity.AddFriendActivity;
import com.fenvovel.lanzoom.common.view.function.activity.LocationDetailActivity;
import com.fenvovel.lanzoom.common.view.function.activity.LocationSetActivity;
import com.fenvovel.lanzoom.widgets.dialog.ShareDialog;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Send my location from the watch; set recipients, switch and message; sent locations on the map, shared. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WatchKit.S4App.class)
public class WatchLocationTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** A fresh account on the server, logged in here. */
    private long user() {
        // WatchKit.register returns the new account's id; storing it as the user mid makes the app
        // send requests for this account.
        long mid = WatchKit.register(WatchKit.phone());
        SPCommon.newInstance().setUserMid(mid);
        return mid;
    }

    /**
     * Scans the outbox array for a message with this recipient and kind whose text contains the
     * fragment; it returns false when no entry matches.
     */
    private static boolean outboxHas(String to, String kind, String text) {
        for (JsonElement m : WatchKit.server("_stub/outbox").getAsJsonArray()) {
            String t = m.getAsJsonObject().get("text").getAsString();
            if (m.getAsJsonObject().get("to").getAsString().equals(to) && m.getAsJsonObject().get("kind").getAsString().equals(kind) && t.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void watchPressSendsLocationBySmsToContacts() {
        WatchKit.startS4();
        // Puts location-send code 8 on button 1 and waits until the watch reports it.
        S4BleManager.getProtocal().setFunction(8, 6, 7, null);
        assertTrue(WatchKit.waitFor(() -> WatchKit.watch.function(1) == 8));
        long mid = user();
        String friend = WatchKit.phone();
        // Adds the contact on the backend for this account's device id, so the app finds a
        // recipient when it sends.
        WatchKit.server("lm/add_friend?type=1&nickname=Ann&device_id=" + mid + "&number=" + friend);
        SPCommon.newInstance().setIsLocation(true);
        SPCommon.newInstance().setLeaveWord("Here I am");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Address address = new Address(Locale.US);
        address.setAddressLine(0, "1 Harbour Road");
        // Reaches through the location manager's private client to its Geocoder and makes reverse
        // lookups return the one prepared address.
        Object client = ReflectionHelpers.getField(AMapLocationManage.getInstance(), "mLocationClient");
        shadowOf((Geocoder) ReflectionHelpers.getField(client, "geocoder")).setFromLocation(Collections.singletonList(address));

        WatchKit.watch.press(1);
        // One second of looper time lets the press start location updates before the fix is
        // simulated.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(22.5);
        fix.setLongitude(114.1);
        fix.setTime(System.currentTimeMillis());
        shadowOf(shadowOfLocation()).simulateLocation(fix);
        // Waits for one send record; the SMS text must be the stored leave word, a space, then the
        // first address line.
        assertTrue(WatchKit.waitFor(() -> DBHelper.getInstance().getDaoSession().getZSSendRecordDao().count() == 1));
        assertTrue(outboxHas(friend, "sms", "Here I am 1 Harbour Road"));
        ZSSendRecord record = DBHelper.getInstance().getDaoSession().getZSSendRecordDao().loadAll().get(0);
        // The record must be marked as sent, with the latitude stored as the text "22.5".
        assertEquals(1, (int) record.getIs_send());
        assertEquals("22.5", record.getW_data());
    }

    private LocationManager shadowOfLocation() {
        return (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    }

    @Test
    public void contactAddedSwitchAndMessageSet() {
        user();
        LocationSetActivity set = Robolectric.buildActivity(LocationSetActivity.class).setup().get();
        set.findViewById(R.id.tv_loca_msg).performClick();
        set.findViewById(R.id.tv_addmsg).performClick();
        AddFriendActivity add = WatchKit.next(AddFriendActivity.class);
        String friend = WatchKit.phone();
        ((EditText) add.findViewById(R.id.et_nickname)).setText("Ann");
        ((EditText) add.findViewById(R.id.et_number)).setText(friend);
        add.findViewById(R.id.tv_save).performClick();
        assertTrue(WatchKit.waitFor(add::isFinishing));
        // Robolectric does not return the add screen's result by itself, so it is delivered to the
        // settings screen here.
        shadowOf(set).receiveResult(add.getIntent(), shadowOf(add).getResultCode(), null);
        ListView list = set.findViewById(R.id.msg_list);
        // The contact list must refresh to one row, and the stored friend must carry the typed
        // number.
        assertTrue(WatchKit.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1));
        assertEquals(friend, DBHelper.getInstance().getDaoSession().getZSFriendDao().loadAll().get(0).number);
        boolean on = SPCommon.newInstance().getIsLocation();
        // Toggling the switch flips the stored flag from whatever it was before.
        set.findViewById(R.id.sb_sendlocation).performClick();
        assertEquals(!on, SPCommon.newInstance().getIsLocation());
        ((EditText) set.findViewById(R.id.et_leaveword)).setText("On my way");
        // The typed message is stored without any save action.
        assertEquals("On my way", SPCommon.newInstance().getLeaveWord());
    }

    @Test
    public void sentLocationShownOnMapAndShared() {
        long mid = user();
        // Creates one unsent location record on the backend for this account, with latitude 22.5
        // and longitude 114.1.
        WatchKit.server("lm/send_phone?is_send=0&w_data=22.5&j_data=114.1&addr_name=Harbour&time=2026-12-01%2010:00:00&device_id=" + mid);
        LocationDetailActivity map = Robolectric.buildActivity(LocationDetailActivity.class).setup().get();
        RecyclerView list = map.findViewById(R.id.recycler_view);
        // The map screen's list must load that record as its only row.
        assertTrue(WatchKit.waitFor(() -> list.getChildCount() == 1));
        list.getChildAt(0).findViewById(R.id.ll_connext).performClick();
        ShareDialog share = (ShareDialog) ShadowDialog.getLatestDialog();
        share.findViewById(R.id.tv_wechat).performClick();
        // With no package of that name installed, sharing shows the not-installed toast; after
        // installing it, the same tap shows the share toast.
        assertEquals(app.getString(R.string.text_not_installed), WatchKit.toast());
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(weChat);
        share.findViewById(R.id.tv_wechat).performClick();
        assertEquals(app.getString(R.string.share), WatchKit.toast());
    }
}
