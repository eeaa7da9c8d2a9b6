/*
 * Replacement for the watch vendor SDK com.sdk.bluetooth (not served), written from its callers in this app:
 * connects to the watch through BluetoothService, sends one command at a time through CommandSendHelper, reassembles
 * the replies with PackRecevieHelper, lets the command read its reply into GlobalVarManager/GlobalDataManager and then
 * calls its callback; watch events go to the BlueToothReceiveListeners. Frame layout: CommandConstant.
 * Everything after the calls runs on the main looper.
 */
package com.sdk.bluetooth.manage;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.sdk.bluetooth.interfaces.BlueToothReceiveListener;
import com.sdk.bluetooth.interfaces.BluetoothManagerDeviceConnectListener;
import com.sdk.bluetooth.interfaces.BroadcastType;
import com.sdk.bluetooth.protocol.CommandSendHelper;
import com.sdk.bluetooth.protocol.PackRecevieHelper;
import com.sdk.bluetooth.protocol.PackageConstant;
import com.sdk.bluetooth.protocol.command.base.BaseCommand;
import com.sdk.bluetooth.protocol.command.base.BaseResp;
import com.sdk.bluetooth.protocol.command.base.CommandConstant;
import com.sdk.bluetooth.protocol.command.expands.AdjustPointCommand;
import com.sdk.bluetooth.utils.BaseUtil;
import com.sdk.bluetooth.utils.BluetoothLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppsBluetoothManager {
    private static final String TAG = "AppsBluetoothManager";
    /** How long a command waits for its answer, and a command sent while not connected for the connection. */
    public static final int COMMAND_TIMEOUT = 5000;
    private static final UUID AMOTA_SERVICE = UUID.fromString(SampleGattAttributes.ATT_UUID_AMOTA_SERVICE);

    private static AppsBluetoothManager instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BlueToothReceiveListener> receiveListeners = new CopyOnWriteArrayList<>();
    private final List<BluetoothManagerDeviceConnectListener> connectListeners = new CopyOnWriteArrayList<>();
    private final LinkedList<BaseCommand> queue = new LinkedList<>();
    private final Set<BaseCommand> oneByteCommands = Collections.newSetFromMap(new IdentityHashMap<BaseCommand, Boolean>());
    private BroadcastType broadcastType;
    private BluetoothService bluetoothService;
    private boolean binding;
    private String pendingMac;
    private BluetoothDevice device;
    private boolean connected;
    private boolean enableToSend;
    private volatile boolean oneByte;
    private BaseCommand current;
    private boolean currentRaw;
    private PackRecevieHelper packRecevieHelper;

    /** One per application (a new one only when the application object changes, as between host tests). */
    public static synchronized AppsBluetoothManager getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new AppsBluetoothManager(context);
        }
        return instance;
    }

    private AppsBluetoothManager(Context context) {
        this.context = context.getApplicationContext();
        redoRegiresterService();
    }

    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            binding = false;
            if (service instanceof BluetoothService.LocalBinder) {
                bluetoothService = ((BluetoothService.LocalBinder) service).getService();
                String bound = com.sdk.bluetooth.config.BluetoothConfig.getDefaultMac(context);
                if (pendingMac == null && !connected && bound != null && bound.length() > 0) {
                    pendingMac = bound; // the SDK reconnects to its stored watch when its service comes up
                }
                if (pendingMac != null) {
                    startConnect();
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            bluetoothService = null;
        }
    };

    /** Binds BluetoothService again if it is not bound. */
    public void redoRegiresterService() {
        if (bluetoothService == null && !binding) {
            binding = context.bindService(new Intent(context, BluetoothService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    public void connectDevice(final String mac) {
        runOnMain(() -> {
            pendingMac = mac;
            if (bluetoothService == null) {
                redoRegiresterService();
            } else {
                startConnect();
            }
        });
    }

    private void startConnect() {
        String mac = pendingMac;
        pendingMac = null;
        closeConnection();
        if (!bluetoothService.connect(mac, gattCallback)) {
            for (BluetoothManagerDeviceConnectListener l : connectListeners) {
                l.onConnectFailed();
            }
            return;
        }
        handler.postDelayed(connectTimeout, TimeManager.getInstance().getConnectTime());
    }

    private final Runnable connectTimeout = () -> {
        closeConnection();
        for (BluetoothManagerDeviceConnectListener l : connectListeners) {
            l.onConnectDeviceTimeOut();
        }
    };

    /** notify: whether the BroadcastType hears of the disconnection. */
    public void disConnectDevice(final boolean notify) {
        runOnMain(() -> {
            pendingMac = null;
            boolean was = connected;
            closeConnection();
            if (notify && was && broadcastType != null) {
                broadcastType.disConnect();
            }
            failAll();
        });
    }

    private void closeConnection() {
        handler.removeCallbacks(connectTimeout);
        connected = false;
        enableToSend = false;
        CommandSendHelper.getInstance().init(null);
        if (bluetoothService != null) {
            bluetoothService.close();
        }
    }

    public void sendCommand(final BaseCommand command) {
        synchronized (queue) {
            queue.add(command);
            if (oneByte && command instanceof AdjustPointCommand) {
                oneByteCommands.add(command);
            }
        }
        // a command still waiting for a connection after the timeout fails
        handler.postDelayed(() -> {
            boolean waiting = false;
            synchronized (queue) {
                if (!enableToSend && queue.remove(command)) {
                    waiting = true;
                    oneByteCommands.remove(command);
                }
            }
            if (waiting) {
                command.getCallback().onFail(command);
            }
        }, COMMAND_TIMEOUT);
        handler.post(this::sendNext);
    }

    private void sendNext() {
        if (current != null || !enableToSend) {
            return;
        }
        synchronized (queue) {
            current = queue.poll();
            currentRaw = oneByteCommands.remove(current);
        }
        if (current == null) {
            return;
        }
        handler.postDelayed(commandTimeout, COMMAND_TIMEOUT);
        if (currentRaw) {
            CommandSendHelper.getInstance().writeDataToCharateristic1(((AdjustPointCommand) current).getCode());
        } else {
            CommandSendHelper.getInstance().sendCommand(current);
        }
    }

    private final Runnable commandTimeout = () -> finish(false);

    private void finish(boolean success) {
        BaseCommand command = current;
        current = null;
        handler.removeCallbacks(commandTimeout);
        if (command != null) {
            if (success) {
                command.getCallback().onSuccess(command);
            } else {
                command.getCallback().onFail(command);
            }
        }
        sendNext();
    }

    private void failAll() {
        List<BaseCommand> failed = new ArrayList<>();
        handler.removeCallbacks(commandTimeout);
        if (current != null) {
            failed.add(current);
            current = null;
        }
        synchronized (queue) {
            failed.addAll(queue);
            queue.clear();
            oneByteCommands.clear();
        }
        for (BaseCommand command : failed) {
            command.getCallback().onFail(command);
        }
    }

    /** Drops the command in flight and the queued ones, without callbacks. */
    public void killCommandRunnable() {
        runOnMain(() -> {
            handler.removeCallbacks(commandTimeout);
            current = null;
            synchronized (queue) {
                queue.clear();
                oneByteCommands.clear();
            }
        });
    }

    /** While on, AdjustPointCommand sends its code alone, unframed. */
    public void setOneByte(boolean oneByte) {
        this.oneByte = oneByte;
    }

    public void setBluetoothManagerBroadcastType(BroadcastType broadcastType) {
        this.broadcastType = broadcastType;
    }

    public void addBluetoothReceiveListener(BlueToothReceiveListener listener) {
        if (!receiveListeners.contains(listener)) {
            receiveListeners.add(listener);
        }
    }

    public void addBluetoothManagerDeviceConnectListener(BluetoothManagerDeviceConnectListener listener) {
        if (!connectListeners.contains(listener)) {
            connectListeners.add(listener);
        }
    }

    public void removeBluetoothManagerDeviceConnectListeners(BluetoothManagerDeviceConnectListener listener) {
        connectListeners.remove(listener);
    }

    public void clearBluetoothManagerDeviceConnectListeners() {
        connectListeners.clear();
    }

    private void onFrame(byte[] frame) {
        BluetoothLogger.i(TAG, "receive <<<< " + BaseUtil.bytesToHexString(frame));
        if (frame.length < 6) {
            return;
        }
        byte cmd = frame[1];
        byte action = frame[2];
        int len = Math.min((frame[3] & 0xFF) | (frame[4] & 0xFF) << 8, frame.length - 6);
        byte[] content = Arrays.copyOfRange(frame, 5, 5 + len);
        if (action == CommandConstant.ACTION_EVENT) {
            for (BlueToothReceiveListener l : receiveListeners) {
                if (cmd == CommandConstant.CMD_BUTTON_EVENT) {
                    l.feedBackButton(BaseUtil.bytesToHexString(content));
                } else {
                    l.receiveMessage(BaseUtil.bytesToHexString(frame), cmd & 0xFF);
                }
            }
        } else if (current == null) {
            BluetoothLogger.d(TAG, "no command waits for this reply");
        } else if (action == CommandConstant.ACTION_SET_RESPONSE && cmd == CommandConstant.CMD_ACK && len >= 2
                && current.getAction() == CommandConstant.ACTION_SET && current.getCommandId() == content[0]) {
            finish(content[1] == 0);
        } else if (action == CommandConstant.ACTION_CHECK_RESPONSE
                && current.getAction() == CommandConstant.ACTION_CHECK && current.getCommandId() == cmd) {
            try {
                current.parseReply(content);
            } catch (RuntimeException e) {
                BluetoothLogger.d(TAG, "bad reply " + e);
                finish(false);
                return;
            }
            finish(true);
        }
    }

    private void onNotification(byte[] value) {
        if (packRecevieHelper == null) {
            packRecevieHelper = new PackRecevieHelper();
            packRecevieHelper.setPackRecevieListener(() -> packRecevieHelper.recevieInit());
        }
        BaseResp resp = packRecevieHelper.handlePack(value);
        if (resp.getStep() == PackageConstant.RECEVIE_START || resp.getStep() == PackageConstant.RECEVIE_ING) {
            packRecevieHelper.startTimer();
        } else if (resp.getStep() == PackageConstant.RECEVIE_END) {
            onFrame(resp.getResp());
        }
    }

    private void onReady() {
        handler.removeCallbacks(connectTimeout);
        enableToSend = true;
        if (broadcastType != null) {
            broadcastType.onEnableToSend();
        }
        for (BluetoothManagerDeviceConnectListener l : connectListeners) {
            l.onEnableToSendComand(device);
        }
        sendNext();
    }

    private boolean isCurrent(BluetoothGatt gatt) {
        return bluetoothService != null && bluetoothService.getGatt() == gatt;
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(final BluetoothGatt gatt, final int status, final int newState) {
            handler.post(() -> {
                if (!isCurrent(gatt)) {
                    return;
                }
                if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                    connected = true;
                    device = gatt.getDevice();
                    if (broadcastType != null) {
                        broadcastType.connect();
                    }
                    for (BluetoothManagerDeviceConnectListener l : connectListeners) {
                        l.onConnected(device);
                    }
                    gatt.discoverServices();
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    boolean was = connected;
                    closeConnection();
                    if (was) {
                        if (broadcastType != null) {
                            broadcastType.disConnect();
                        }
                    } else {
                        for (BluetoothManagerDeviceConnectListener l : connectListeners) {
                            l.onConnectFailed();
                        }
                    }
                    failAll();
                }
            });
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt gatt, final int status) {
            handler.post(() -> {
                if (!isCurrent(gatt)) {
                    return;
                }
                if (status == BluetoothGatt.GATT_SUCCESS && gatt.getService(CommandSendHelper.UUID_SERVICE) != null) {
                    CommandSendHelper.getInstance().init(gatt);
                    CommandSendHelper.getInstance().writeEnableNotificationForCharacteristic2();
                } else {
                    closeConnection();
                    for (BluetoothManagerDeviceConnectListener l : connectListeners) {
                        l.onConnectFailed();
                    }
                }
            });
        }

        @Override
        public void onDescriptorWrite(final BluetoothGatt gatt, final BluetoothGattDescriptor descriptor, int status) {
            handler.post(() -> {
                if (!isCurrent(gatt) || enableToSend) {
                    return;
                }
                UUID uuid = descriptor.getCharacteristic().getUuid();
                if (uuid.equals(CommandSendHelper.UUID_CHARACTERISTIC_2) && gatt.getService(AMOTA_SERVICE) != null) {
                    try {
                        CommandSendHelper.getInstance().writeEnableNotificationForOTA();
                        return; // ready once that descriptor is written too
                    } catch (RuntimeException e) {
                        BluetoothLogger.d(TAG, "no OTA notifications: " + e);
                    }
                }
                onReady();
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            final byte[] value = characteristic.getValue() == null ? null : characteristic.getValue().clone();
            final UUID uuid = characteristic.getUuid();
            handler.post(() -> {
                if (uuid.equals(CommandSendHelper.UUID_CHARACTERISTIC_2)) {
                    onNotification(value);
                } else if (broadcastType != null) {
                    broadcastType.actionDataAvailable(value);
                }
            });
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, final int status) {
            final boolean command = characteristic.getUuid().equals(CommandSendHelper.UUID_CHARACTERISTIC_1);
            final boolean other = !characteristic.getService().getUuid().equals(CommandSendHelper.UUID_SERVICE);
            handler.post(() -> {
                if (other) {
                    if (broadcastType != null) {
                        broadcastType.actionGattWriteResult(status);
                    }
                } else if (command && current != null && currentRaw) {
                    // an unframed hand move has no reply: its write result answers it
                    finish(status == BluetoothGatt.GATT_SUCCESS);
                }
            });
        }
    };

    private void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }
}
