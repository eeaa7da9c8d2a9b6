/*
 * Connects simulated S4 and S2c watches through the app's own connect, choosing the path with the
 * watch type: 2 for S4 and 4 for S2c. Each test registers this object on the EventBus as part of
 * the connect. It then checks that the watch's end-call event reaches the TAG_ENDCALL subscriber
 * and that the step request saves a row for today. The S2c test also presses a watch button to
 * start the alarm service. The last test posts two notifications to the app's listener service,
 * and only the messenger package may send a buzz frame.
 */
package com.fenvovel.lanzoom.common.helper;

import android.app.Notification;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Process;
import android.service.notification.StatusBarNotification;

import com.fenvovel.lanzoom.R;
import com.fenvovel.lanzoom.S2c.blue.S2cBleManager;
import com.fenvovel.lanzoom.S4.helper.S4BleManager;
import com.fenvovel.lanzoom.bean.ZSShake;
import com.fenvovel.lanzoom.bean.ZSStep;
import com.fenvovel.lanzoom.common.SPCommon;
import com.fenvovel.lanzoom.common.utils.EventBusTag;
import com.fenvovel.lanzoom.common.view.main.activity.ConnectHistoryActivity;
import com.veltatra.library.utils.ToolUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import standin.watch.S2cWatch;
import standin.watch.S4Watch;
import standin.watch.WatchDevice;
import standin.watch.Watches;

import static com.fenvovel.lanzoom.HelpKit.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** S4 and S2c event dispatch and step saving, notification forwarding, each on a watch bound by the app's own connect. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundDispatchTest {
    /**
     * Counts the end-call events this test object has received, so each test expects 1.
     */
    private int endCalls;

    /**
     * Called by EventBus while this object is registered, which connect does.
     */
    @Subscriber(tag = "TAG_ENDCALL")
    private void onEndCall(EventBusTag tag) {
        endCalls++;
    }

    @After
    public void tearDown() {
        // Unregisters the object that connect registered, so a later test's instance does not
        // share the events.
        EventBus.getDefault().unregister(this);
        BleManagerBase.getInstance().stepStopTimer();
    }

    /**
     * Adds the watch, sets the watch type that picks the app's manager, registers for events and
     * waits for the link; the watch is returned with its own type.
     */
    private <W extends WatchDevice> W connect(W watch, int type) {
        BluetoothAdapter.getDefaultAdapter().enable();
        Watches.add(watch);
        SPCommon.newInstance().setWatchType(type);
        EventBus.getDefault().register(this);
        BleManagerBase.getInstance().bleConnect(watch.getAddress());
        await(() -> BleStatus.getInstance().checkConnect());
        return watch;
    }

    /**
     * Finds the stored step row whose date string matches today, or returns null when there is
     * none yet.
     */
    private static ZSStep today() {
        List<ZSStep> steps = DBHelper.getInstance().getDaoSession().getZSStepDao().loadAll();
        String day = ToolUtil.getDateString(ToolUtil.getYMD(new Date())[0], ToolUtil.getYMD(new Date())[1], ToolUtil.getYMD(new Date())[2]);
        for (ZSStep s : steps) {
            if (s.getStepTimeString().equals(day)) {
                return s;
            }
        }
        return null;
    }

    @Test
    public void s4EventsAreDispatchedAndTodaysStepsSaved() {
        S4Watch watch = connect(new S4Watch("C0:00:00:00:16:01", false), 2);
        watch.endCall();
        // The end-call press on the watch must reach the subscriber exactly once.
        await(() -> endCalls == 1);
        S4BleManager.getProtocal().getTodayStep();
        await(() -> today() != null);
        // Today's row must hold 4321 steps.
        assertEquals(4321, (int) today().getStep());
    }

    @Test
    public void s2cEventsAreDispatchedAndTodaysStepsSaved() {
        S2cWatch watch = connect(new S2cWatch("C0:00:00:00:16:02"), 4);
        Robolectric.buildActivity(ConnectHistoryActivity.class).setup(); // the app has a screen open while it runs
        // Pressing button 3 on the S2c makes the app start its alarm.
        watch.press(3);
        await(() -> BleStatus.getInstance().isStartAlarm());
        Intent ring;
        // Drains the started services until the media player service appears; if it never started,
        // the null intent throws and the test fails.
        do {
            ring = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!ring.getComponent().getClassName().equals(MediaPlayerService.class.getName()));
        // Stops the alarm before the end-call step, so that the two do not overlap.
        BleStatus.getInstance().stopAlarm();
        watch.endCall();
        await(() -> endCalls == 1);
        S2cBleManager.getInstance().getNowStep();
        await(() -> today() != null);
        // The saved count must equal the steps that the S2c watch holds.
        assertEquals(watch.steps, (int) today().getStep());
    }

    @Test
    public void messengerNotificationBuzzesTheWatchOthersDoNot() {
        S2cWatch watch = connect(new S2cWatch("C0:00:00:00:16:03"), 4);
        String app = RuntimeEnvironment.getApplication().getString(R.string.app);
        // Stores the shake row under the app's name, which lets the notification service forward
        // the messenger's notifications.
        DBHelper.getInstance().getDaoSession().getZSShakeDao().insert(new ZSShake(app, "", "", true, 4, 4));
        NotificationBleService listener = Robolectric.setupService(NotificationBleService.class);
        int before = watch.received.size();
        // The package that is not chosen is posted first, so a frame from it would also appear in
        // the list.
        listener.onNotificationPosted(posted("com.example.other"));
        listener.onNotificationPosted(posted("com.tencent.mm"));
        await(() -> watch.received.size() > before);
        List<String> buzzes = new ArrayList<>();
        // Keeps only frames that start with BE4471, the buzz frames, so that other traffic does
        // not change the count.
        for (String frame : watch.received.subList(before, watch.received.size())) {
            if (frame.startsWith("BE4471")) {
                buzzes.add(frame);
            }
        }
        // Exactly one buzz frame is expected, from the messenger notification.
        assertEquals(Arrays.asList("BE4471040005030000ED"), buzzes);
    }

    private static StatusBarNotification posted(String pkg) {
        // A minimal notification on channel "c" whose only content is the text "hi".
        Notification n = new Notification.Builder(RuntimeEnvironment.getApplication(), "c").setContentText("hi").build();
        // Package and tag are the same name; the id is 1 and the post time is 1000.
        return new StatusBarNotification(pkg, pkg, 1, null, 1000, 0, 0, n, Process.myUserHandle(), 0);
    }
}
