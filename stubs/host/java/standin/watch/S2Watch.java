/*
 * Gathers the phone's writes on WRITE in a buffer and hands each complete frame to onFrame; a
 * frame counts as complete once its length reaches the little-endian length in bytes 3 and 4 plus
 * 6. A lone byte that arrives with the buffer empty moves a hand instead, and bytes written to
 * AMOTA_RX are only counted in firmwareBytes. A check frame is answered from the public state
 * fields by read; a set frame is applied by write and acknowledged with CMD_ACK, carrying the
 * command and 0 on success or 1 when the command is unknown or the write throws. send cuts each
 * reply into notifications of at most 20 bytes and sends nothing while link is null.
 */
package standin.watch;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import com.sdk.bluetooth.protocol.CommandSendHelper;
import com.sdk.bluetooth.protocol.command.base.CommandConstant;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * Stand-in for the S2 watch (watch type 1, a device that can't be had here): it answers the frames of the
 * com.sdk.bluetooth replacement by the layout defined in CommandConstant, from its own state, and raises button
 * events. Not the watch's code.
 */
public class S2Watch extends WatchDevice {
    public static final UUID SERVICE = CommandSendHelper.UUID_SERVICE;
    public static final UUID WRITE = CommandSendHelper.UUID_CHARACTERISTIC_1;
    public static final UUID NOTIFY = CommandSendHelper.UUID_CHARACTERISTIC_2;
    public static final UUID CCCD = CommandSendHelper.UUID_CHARACTERISTIC_2_CONFIG_DESCRIPTOR;
    public static final UUID AMOTA_SERVICE = UUID.fromString("00002760-08c2-11e1-9073-0e8ac72e1001");
    public static final UUID AMOTA_RX = UUID.fromString(CommandSendHelper.ATT_UUID_AMOTA_RX);
    public static final UUID AMOTA_TX = UUID.fromString(CommandSendHelper.ATT_UUID_AMOTA_TX);

    private final String address;
    private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();

    // the watch's state
    public String userId = "";
    public boolean bound;
    /** sex, age, height cm, weight kg */
    public int sex = 1, age = 18, height = 170, weight = 65;
    /** type, hundreds of steps (lo, hi), unit */
    public byte[] goal = {0, 100, 0, 0};
    public byte[] switches = {};
    public final Map<Integer, Integer> shake = new HashMap<>();
    public final Map<Integer, Integer> deviceSwitches = new HashMap<>();
    public int motor = 1;
    /** id, on, week, interval, start h, m, end h, m, step */
    public byte[] sitRemind = {0, 1, 0x7F, 60, 8, 0, 23, 0, 100};
    /** each: id, type, hour, minute, week, on */
    public final List<byte[]> reminders = new ArrayList<>();
    /** function codes of slots 1..3 of buttons 1..3 */
    public final int[][] buttons = {{1, 0xFF, 0xFF}, {2, 0xFF, 0xFF}, {4, 0xFF, 0xFF}};
    public String softVersion = "2.17.0";
    public int clientType = 1;
    public int battery = 80;
    /** yearHi, yearLo, month, day, hour, minute, second as last set */
    public byte[] time = new byte[7];
    public byte[] timeZone = new byte[6];
    /** hour, minute, second steps the hands were moved by while correcting */
    public final int[] hands = new int[3];
    public boolean correcting;
    public boolean upgrading;
    public final List<byte[]> notifications = new ArrayList<>();
    /** day's record: time (s) → steps, calorie, energy */
    public final TreeMap<Integer, int[]> sport = new TreeMap<>();
    public int firmwareBytes;

    public S2Watch(String address) {
        this.address = address;
    }

    @Override
    public String getName() {
        return "lanzoom#S2";
    }

    @Override
    public String getAddress() {
        return address;
    }

    /** Complete list of 16-bit services: 0x6002. */
    @Override
    public byte[] getScanRecord() {
        return Watches.advert(getName(), new byte[]{3, 3, 0x02, 0x60});
    }

    @Override
    public List<BluetoothGattService> buildServices() {
        BluetoothGattService watch = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        watch.addCharacteristic(new BluetoothGattCharacteristic(WRITE, BluetoothGattCharacteristic.PROPERTY_WRITE
                | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        watch.addCharacteristic(notifying(NOTIFY, BluetoothGattCharacteristic.PROPERTY_WRITE));
        BluetoothGattService ota = new BluetoothGattService(AMOTA_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        ota.addCharacteristic(new BluetoothGattCharacteristic(AMOTA_RX, BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE));
        ota.addCharacteristic(notifying(AMOTA_TX, 0));
        return Arrays.asList(watch, ota);
    }

    private static BluetoothGattCharacteristic notifying(UUID uuid, int properties) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid, BluetoothGattCharacteristic.PROPERTY_NOTIFY | properties,
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
        c.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        return c;
    }

    @Override
    public void onWrite(UUID service, UUID characteristic, byte[] value) {
        if (AMOTA_RX.equals(characteristic)) {
            firmwareBytes += value.length;
            return;
        }
        if (!WRITE.equals(characteristic) || value.length == 0) {
            return; // {03} receipts on 8002
        }
        if (buffer.size() == 0 && value.length == 1) {
            moveHands(value[0]);
            return;
        }
        if (buffer.size() == 0 && value[0] != CommandConstant.FLAG_START) {
            return;
        }
        buffer.write(value, 0, value.length);
        byte[] data = buffer.toByteArray();
        if (data.length >= 5 && data.length >= ((data[3] & 0xFF) | (data[4] & 0xFF) << 8) + 6) {
            buffer.reset();
            onFrame(data);
        }
    }

    /** The wearer presses button 1..3: the watch reports the function code set on its first slot. */
    public void press(int button) {
        send(CommandConstant.CMD_BUTTON_EVENT, CommandConstant.ACTION_EVENT, new byte[]{(byte) buttons[button - 1][0]});
    }

    /** The watch goes out of range. */
    public void dropLink() {
        link.disconnect();
    }

    private void onFrame(byte[] frame) {
        byte cmd = frame[1];
        int len = (frame[3] & 0xFF) | (frame[4] & 0xFF) << 8;
        byte[] c = Arrays.copyOfRange(frame, 5, 5 + len);
        if (frame[2] == CommandConstant.ACTION_CHECK) {
            byte[] reply = read(cmd, c);
            if (reply != null) {
                send(cmd, CommandConstant.ACTION_CHECK_RESPONSE, reply);
            }
        } else if (frame[2] == CommandConstant.ACTION_SET) {
            boolean ok;
            try {
                ok = write(cmd, c);
            } catch (RuntimeException e) {
                ok = false;
            }
            send(CommandConstant.CMD_ACK, CommandConstant.ACTION_SET_RESPONSE, new byte[]{cmd, (byte) (ok ? 0 : 1)});
        }
    }

    private byte[] read(byte cmd, byte[] c) {
        ByteBuffer out = ByteBuffer.allocate(256).order(ByteOrder.LITTLE_ENDIAN);
        switch (cmd) {
            case CommandConstant.CMD_USER_ID:
                return userId.getBytes(Charset.forName("UTF-8"));
            case CommandConstant.CMD_USER_INFO:
                return new byte[]{(byte) sex, (byte) age, (byte) height, (byte) weight, (byte) (weight >> 8)};
            case CommandConstant.CMD_GOAL:
                return goal;
            case CommandConstant.CMD_BATTERY:
                return new byte[]{(byte) battery};
            case CommandConstant.CMD_DEVICE_VERSION:
                out.put(c[0]);
                if (c[0] == 7) {
                    out.put((byte) clientType);
                } else {
                    out.put(softVersion.getBytes(Charset.forName("UTF-8")));
                }
                break;
            case CommandConstant.CMD_BUTTON:
                int[] slots = buttons[c[0] - 1];
                return new byte[]{c[0], 1, (byte) slots[0], 2, (byte) slots[1], 3, (byte) slots[2]};
            case CommandConstant.CMD_SPORT_COUNT:
                out.putShort((short) sport.size());
                break;
            case CommandConstant.CMD_SPORT_DATA:
                int n = Math.min((c[0] & 0xFF) | (c[1] & 0xFF) << 8, sport.size());
                out = ByteBuffer.allocate(2 + 12 * n).order(ByteOrder.LITTLE_ENDIAN).putShort((short) n);
                for (Map.Entry<Integer, int[]> day : sport.entrySet()) {
                    if (n-- == 0) {
                        break;
                    }
                    out.putInt(day.getKey()).putInt(day.getValue()[0]).putShort((short) day.getValue()[1]).putShort((short) day.getValue()[2]);
                }
                break;
            case CommandConstant.CMD_REMIND_COUNT:
                return new byte[]{(byte) reminders.size()};
            case CommandConstant.CMD_REMIND:
                out.put((byte) reminders.size());
                for (byte[] r : reminders) {
                    out.put(r);
                }
                break;
            case CommandConstant.CMD_SIT_REMIND:
                return Arrays.copyOf(sitRemind, 40);
            default:
                return null;
        }
        return Arrays.copyOf(out.array(), out.position());
    }

    private boolean write(byte cmd, byte[] c) {
        switch (cmd) {
            case CommandConstant.CMD_USER_ID:
                userId = new String(c, Charset.forName("UTF-8"));
                break;
            case CommandConstant.CMD_BIND_END:
                bound = c[0] == 1;
                break;
            case CommandConstant.CMD_USER_INFO:
                sex = c[0];
                age = c[1];
                height = c[2] & 0xFF;
                weight = (c[3] & 0xFF) | (c[4] & 0xFF) << 8;
                break;
            case CommandConstant.CMD_GOAL:
                goal = c;
                break;
            case CommandConstant.CMD_TIME:
                time = c;
                break;
            case CommandConstant.CMD_TIMEZONE:
                timeZone = c;
                break;
            case CommandConstant.CMD_SHAKE:
                shake.put((int) c[0], (int) c[1]);
                break;
            case CommandConstant.CMD_MOTOR:
                motor = c[0];
                break;
            case CommandConstant.CMD_SWITCH:
                switches = c;
                break;
            case CommandConstant.CMD_DEVICE_SWITCH:
                deviceSwitches.put((int) c[0], (int) c[1]);
                break;
            case CommandConstant.CMD_BUTTON:
                buttons[c[0] - 1][c[1] - 1] = c[2] & 0xFF;
                break;
            case CommandConstant.CMD_SIT_REMIND:
                sitRemind = c;
                break;
            case CommandConstant.CMD_REMIND:
                return remind(c);
            case CommandConstant.CMD_CLEAR_SPORT:
                sport.clear();
                break;
            case CommandConstant.CMD_NOTIFY:
                notifications.add(c);
                break;
            case CommandConstant.CMD_RESTORE_FACTORY:
                userId = "";
                bound = false;
                reminders.clear();
                sport.clear();
                break;
            case CommandConstant.CMD_UPGRADE:
                upgrading = true;
                break;
            case CommandConstant.CMD_FAST_CORRECT_TIME:
                correcting = true;
                break;
            case CommandConstant.CMD_ADJUST_POINT:
                moveHands(c[0]);
                break;
            default:
                return false;
        }
        return true;
    }

    /** op 0 add, 2 delete, 1 modify (old 5 bytes, new 5 bytes); a reminder is matched on type, time and week. */
    private boolean remind(byte[] c) {
        int found = -1;
        for (int i = 0; i < reminders.size(); i++) {
            if (Arrays.equals(Arrays.copyOfRange(reminders.get(i), 1, 5), Arrays.copyOfRange(c, 1, 5))) {
                found = i;
            }
        }
        if (c[0] == 0) {
            int id = 1;
            for (byte[] r : reminders) {
                id = Math.max(id, r[0] + 1);
            }
            reminders.add(new byte[]{(byte) id, c[1], c[2], c[3], c[4], c[5]});
        } else if (found < 0) {
            return false;
        } else if (c[0] == 2) {
            reminders.remove(found);
        } else {
            System.arraycopy(c, 6, reminders.get(found), 1, 5);
        }
        return true;
    }

    private void moveHands(byte code) {
        switch (code) {
            case 0:
                correcting = false;
                break;
            case 8: hands[0]++; break;
            case 6: hands[0]--; break;
            case 4: hands[1]++; break;
            case 2: hands[1]--; break;
            case 0x0C: hands[2]++; break;
            case 0x0A: hands[2]--; break;
            default: break;
        }
    }

    /** Sends a frame in notifications of up to 20 bytes; no later one starts with FLAG_START, no earlier one ends with FLAG_END. */
    private void send(byte cmd, byte action, byte[] content) {
        byte[] frame = new byte[content.length + 6];
        frame[0] = CommandConstant.FLAG_START;
        frame[1] = cmd;
        frame[2] = action;
        frame[3] = (byte) content.length;
        frame[4] = (byte) (content.length >> 8);
        System.arraycopy(content, 0, frame, 5, content.length);
        frame[frame.length - 1] = CommandConstant.FLAG_END;
        int pos = 0;
        while (pos < frame.length) {
            int size = Math.min(20, frame.length - pos);
            while (pos + size < frame.length && size > 1
                    && (frame[pos + size - 1] == CommandConstant.FLAG_END || frame[pos + size] == CommandConstant.FLAG_START)) {
                size--;
            }
            if (link != null) {
                link.notifyPhone(SERVICE, NOTIFY, Arrays.copyOfRange(frame, pos, pos + size));
            }
            pos += size;
        }
    }
}
