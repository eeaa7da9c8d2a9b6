/*
 * Exercises AppsBluetoothManager against an S2 watch model registered at a fixed address. The
 * @Before method binds BluetoothService, connects, and waits until the device is ready for
 * commands; each test then queues commands and reads their outcome. Callbacks append "ok" or
 * "fail" plus the command's class name to one list, so its order shows the order of completion.
 * Fetched values are read back from GlobalVarManager and GlobalDataManager, and virtual looper
 * time drives the exchanges, including the command timeout.
 */
package com.sdk.bluetooth.manage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.os.Looper;

import com.sdk.bluetooth.bean.SportsData;
import com.sdk.bluetooth.interfaces.BlueToothReceiveListener;
import com.sdk.bluetooth.interfaces.BluetoothManagerDeviceConnectListener;
import com.sdk.bluetooth.interfaces.BroadcastType;
import com.sdk.bluetooth.protocol.command.base.BaseCommand;
import com.sdk.bluetooth.protocol.command.bind.GetUserId;
import com.sdk.bluetooth.protocol.command.clear.ClearSportData;
import com.sdk.bluetooth.protocol.command.count.SportSleepCount;
import com.sdk.bluetooth.protocol.command.data.GetSportData;
import com.sdk.bluetooth.protocol.command.data.RemindSetting;
import com.sdk.bluetooth.protocol.command.device.BatteryPower;
import com.sdk.bluetooth.protocol.command.device.DeviceVersion;
import com.sdk.bluetooth.protocol.command.expands.AdjustPointCommand;
import com.sdk.bluetooth.protocol.command.expands.SettingButton;
import com.sdk.bluetooth.protocol.command.setting.GoalsSetting;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.watch.S2Watch;
import standin.watch.Watches;

/** The SDK replacement against the S2 watch stand-in, over the GATT-level shadow. */
@RunWith(RobolectricTestRunner.class)
public class AppsBluetoothManagerTest {
    /**
     * JUnit builds a new instance per test, so each test adds a freshly built watch at this
     * address and starts with an empty results list.
     */
    private final S2Watch watch = Watches.add(new S2Watch("C0:00:00:00:00:02"));
    private final List<String> results = new ArrayList<>();
    private final BaseCommand.CommandResultCallback callback = new BaseCommand.CommandResultCallback() {
        @Override
        public void onSuccess(BaseCommand command) {
            results.add("ok " + command.getClass().getSimpleName());
        }

        @Override
        public void onFail(BaseCommand command) {
            results.add("fail " + command.getClass().getSimpleName());
        }
    };
    private AppsBluetoothManager manager;
    private BluetoothDevice enabledDevice;

    @Before
    public void connect() {
        Application app = RuntimeEnvironment.getApplication();
        BluetoothService service = Robolectric.setupService(BluetoothService.class);
        // Maps binding to BluetoothService onto this service's binder, so a bindService call from
        // the manager is answered without a real service start.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BluetoothService.class), service.onBind(null));
        BluetoothAdapter.getDefaultAdapter().enable();
        manager = AppsBluetoothManager.getInstance(app);
        manager.addBluetoothManagerDeviceConnectListener(new BluetoothManagerDeviceConnectListener() {
            public void onConnected(BluetoothDevice device) {
            }

            public void onConnectFailed() {
            }

            // Only this callback is recorded; the assertion below requires it to have fired within
            // the second of looper time.
            public void onEnableToSendComand(BluetoothDevice device) {
                enabledDevice = device;
            }

            public void onConnectDeviceTimeOut() {
            }
        });
        manager.connectDevice(watch.getAddress());
        idle(1000);
        assertEquals(watch.getAddress(), enabledDevice.getAddress());
    }

    /**
     * Advances the main looper's clock by ms and runs whatever falls due, so waits cost no real
     * time.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void setCommandIsAcknowledgedAndGetCommandsReturnTheWatchsValues() {
        watch.userId = "lanzoom#S2";
        watch.softVersion = "V2.17.3";
        watch.clientType = 5;
        watch.battery = 63;
        // The goal is set with 0, 80, 0 and then read back; GlobalVarManager must then hold 8000.
        manager.sendCommand(new GoalsSetting(callback, (byte) 0, 80, (byte) 0));
        manager.sendCommand(new GoalsSetting(callback));
        // Two DeviceVersion requests go out, with arguments 1 and 7; the checks below expect both
        // the soft version and the client type to be filled.
        manager.sendCommand(new DeviceVersion(callback, (byte) 1));
        manager.sendCommand(new DeviceVersion(callback, (byte) 7));
        manager.sendCommand(new BatteryPower(callback));
        manager.sendCommand(new GetUserId(callback));
        idle(3000);
        // Six commands give six successes, in the order they were sent.
        assertEquals(Arrays.asList("ok GoalsSetting", "ok GoalsSetting", "ok DeviceVersion", "ok DeviceVersion",
                "ok BatteryPower", "ok GetUserId"), results);
        GlobalVarManager values = GlobalVarManager.getInstance();
        assertEquals(8000, values.getStepGoalsValue());
        assertEquals("V2.17.3", values.getSoftVersion());
        assertArrayEquals(new byte[]{5}, values.getClientType());
        assertEquals(63, values.getBatteryPower());
        assertEquals("lanzoom#S2", values.getUserId());
    }

    @Test
    public void sportDataIsReadBackAcrossSeveralNotificationsAndCleared() {
        // Two sport records are keyed by timestamps 86400 s apart, each holding steps, calories
        // and energy in the order the assertion reads them.
        watch.sport.put(1700000000, new int[]{1234, 56, 789});
        watch.sport.put(1700086400, new int[]{4321, 65, 987});
        manager.sendCommand(new SportSleepCount(callback, 1, 0));
        idle(1000);
        // The count command has to report 2 before GetSportData asks for that many records.
        assertEquals(2, GlobalVarManager.getInstance().getSportCount());
        manager.sendCommand(new GetSportData(callback, 2));
        manager.sendCommand(new ClearSportData(callback));
        idle(2000);
        assertEquals(Arrays.asList("ok SportSleepCount", "ok GetSportData", "ok ClearSportData"), results);
        List<SportsData> data = GlobalDataManager.getInstance().getSportsDatas();
        assertEquals(2, data.size());
        SportsData second = data.get(1);
        assertEquals(Arrays.asList(1700086400, 4321, 65, 987),
                Arrays.asList(second.sport_time_stamp, second.sport_steps, second.sport_cal, second.sport_energy));
        // ClearSportData has emptied the watch's records.
        assertTrue(watch.sport.isEmpty());
    }

    @Test
    public void buttonPressReachesTheReceiveListener() {
        final List<String> codes = new ArrayList<>();
        manager.addBluetoothReceiveListener(new BlueToothReceiveListener() {
            public void feedBackButton(String content) {
                codes.add(content);
            }

            public void receiveMessage(String message, int type) {
            }
        });
        // Button 2 is set to code 0x0A; the press below on button 2 must reach the listener as the
        // lower-case hex text "0a".
        manager.sendCommand(new SettingButton(callback, (byte) 2, (byte) 1, (byte) 0x0A));
        idle(1000);
        watch.press(2);
        idle(1000);
        assertEquals(Arrays.asList("0a"), codes);
    }

    @Test
    public void rejectedSetFailsAndOneByteModeSendsTheBareCode() {
        // The watch rejects this RemindSetting, so its callback reports fail while the commands
        // queued after it still succeed.
        manager.sendCommand(new RemindSetting(callback, (byte) 2, (byte) 7, (byte) 7, (byte) 30, (byte) 0, (byte) 1));
        // One-byte mode is on only around the first AdjustPointCommand, which then goes out as the
        // bare code 8; the second one is sent in the normal format.
        manager.setOneByte(true);
        manager.sendCommand(new AdjustPointCommand(callback, new byte[]{8}));
        manager.setOneByte(false);
        manager.sendCommand(new AdjustPointCommand(callback, new byte[]{0}));
        idle(2000);
        assertEquals(Arrays.asList("fail RemindSetting", "ok AdjustPointCommand", "ok AdjustPointCommand"), results);
        // After both adjustments the watch's first hand value is 1.
        assertEquals(1, watch.hands[0]);
    }

    @Test
    public void watchGoneIsReportedAndACommandFailsAfterTheTimeout() {
        // Records only disConnect, into the same list as the command callbacks, so the list shows
        // the order of both.
        manager.setBluetoothManagerBroadcastType(new BroadcastType() {
            public void connect() {
            }

            public void disConnect() {
                results.add("disConnect");
            }

            public void onEnableToSend() {
            }

            public void actionDataAvailable(byte[] data) {
            }

            public void actionGattWriteResult(int status) {
            }
        });
        // The watch drops the link, and a second later the disconnect has been reported.
        watch.dropLink();
        idle(1000);
        // A command sent after the drop has not yet failed one second later; it fails only once
        // COMMAND_TIMEOUT more of looper time has passed.
        manager.sendCommand(new BatteryPower(callback));
        idle(1000);
        assertEquals(Arrays.asList("disConnect"), results);
        idle(AppsBluetoothManager.COMMAND_TIMEOUT);
        assertEquals(Arrays.asList("disConnect", "fail BatteryPower"), results);
    }
}
