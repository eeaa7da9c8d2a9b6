package com.sdk.bluetooth.manage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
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
import com.sdk.bluetooth.protocol.command.setting.GoalsSetting;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import standin.watch.S2Watch;
import standin.watch.WatchDevice;

/** The SDK replacement against the S2 watch stand-in, wired to it directly at the GATT callback. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppsBluetoothManagerTest {
    private final S2Watch watch = new S2Watch("C0:11:22:33:44:02");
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
    private WatchDevice.Link link;

    @Before
    public void connect() {
        Application app = RuntimeEnvironment.getApplication();
        BluetoothService service = Robolectric.setupService(BluetoothService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BluetoothService.class), service.onBind(null));
        BluetoothAdapter adapter = app.getSystemService(BluetoothManager.class).getAdapter();
        shadowOf(adapter).setEnabled(true);
        manager = AppsBluetoothManager.getInstance(app);
        manager.addBluetoothManagerDeviceConnectListener(new BluetoothManagerDeviceConnectListener() {
            public void onConnected(BluetoothDevice device) {
            }

            public void onConnectFailed() {
            }

            public void onEnableToSendComand(BluetoothDevice device) {
                enabledDevice = device;
            }

            public void onConnectDeviceTimeOut() {
            }
        });
        manager.connectDevice(watch.getAddress());
        idle();
        BluetoothDevice device = adapter.getRemoteDevice(watch.getAddress());
        final BluetoothGatt gatt = shadowOf(device).getBluetoothGatts().get(0);
        ShadowBluetoothGatt shadowGatt = shadowOf(gatt);
        for (BluetoothGattService s : watch.buildServices()) {
            shadowGatt.addDiscoverableService(s);
        }
        final BluetoothGattCallback phone = shadowGatt.getGattCallback();
        shadowGatt.setGattCallback(new BluetoothGattCallback() {
            public void onConnectionStateChange(BluetoothGatt g, int status, int state) {
                phone.onConnectionStateChange(g, status, state);
            }

            public void onServicesDiscovered(BluetoothGatt g, int status) {
                phone.onServicesDiscovered(g, status);
            }

            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
                phone.onDescriptorWrite(g, d, status);
            }

            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                phone.onCharacteristicWrite(g, c, status);
                watch.onWrite(c.getService().getUuid(), c.getUuid(), c.getValue());
            }
        });
        link = new WatchDevice.Link() {
            public void notifyPhone(UUID s, UUID c, byte[] value) {
                BluetoothGattCharacteristic ch = gatt.getService(s).getCharacteristic(c);
                ch.setValue(value);
                phone.onCharacteristicChanged(gatt, ch);
            }

            public void disconnect() {
                shadowOf(gatt.getDevice()).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
            }
        };
        watch.setLink(link);
        shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        idle();
        assertEquals(device, enabledDevice);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void setCommandIsAcknowledgedAndGetCommandsReturnTheWatchsValues() {
        watch.userId = "lanzoom#S2";
        watch.softVersion = "V2.17.3";
        watch.clientType = 5;
        watch.battery = 63;
        manager.sendCommand(new GoalsSetting(callback, (byte) 0, 80, (byte) 0));
        manager.sendCommand(new GoalsSetting(callback));
        manager.sendCommand(new DeviceVersion(callback, (byte) 1));
        manager.sendCommand(new DeviceVersion(callback, (byte) 7));
        manager.sendCommand(new BatteryPower(callback));
        manager.sendCommand(new GetUserId(callback));
        idle();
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
        watch.sport.put(1700000000, new int[]{1234, 56, 789});
        watch.sport.put(1700086400, new int[]{4321, 65, 987});
        manager.sendCommand(new SportSleepCount(callback, 1, 0));
        idle();
        assertEquals(2, GlobalVarManager.getInstance().getSportCount());
        manager.sendCommand(new GetSportData(callback, 2));
        manager.sendCommand(new ClearSportData(callback));
        idle();
        assertEquals(Arrays.asList("ok SportSleepCount", "ok GetSportData", "ok ClearSportData"), results);
        List<SportsData> data = GlobalDataManager.getInstance().getSportsDatas();
        assertEquals(2, data.size());
        SportsData second = data.get(1);
        assertEquals(Arrays.asList(1700086400, 4321, 65, 987),
                Arrays.asList(second.sport_time_stamp, second.sport_steps, second.sport_cal, second.sport_energy));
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
        watch.pressButton(0x0A);
        idle();
        assertEquals(Arrays.asList("0a"), codes);
    }

    @Test
    public void rejectedSetFailsAndOneByteModeSendsTheBareCode() {
        manager.sendCommand(new RemindSetting(callback, (byte) 2, (byte) 7, (byte) 7, (byte) 30, (byte) 0, (byte) 1));
        manager.setOneByte(true);
        manager.sendCommand(new AdjustPointCommand(callback, new byte[]{8}));
        manager.setOneByte(false);
        manager.sendCommand(new AdjustPointCommand(callback, new byte[]{0}));
        idle();
        assertEquals(Arrays.asList("fail RemindSetting", "ok AdjustPointCommand", "ok AdjustPointCommand"), results);
        assertEquals(1, watch.hands[0]);
    }

    @Test
    public void watchGoneIsReportedAndACommandFailsAfterTheTimeout() {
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
        link.disconnect();
        idle();
        manager.sendCommand(new BatteryPower(callback));
        idle();
        assertEquals(Arrays.asList("disConnect"), results);
        shadowOf(Looper.getMainLooper()).idleFor(AppsBluetoothManager.COMMAND_TIMEOUT, TimeUnit.MILLISECONDS);
        assertEquals(Arrays.asList("disConnect", "fail BatteryPower"), results);
    }
}
