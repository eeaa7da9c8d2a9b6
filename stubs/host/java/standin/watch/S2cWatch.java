package standin.watch;

import android.bluetooth.BluetoothGattService;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static android.bluetooth.BluetoothGattCharacteristic.PROPERTY_NOTIFY;
import static android.bluetooth.BluetoothGattCharacteristic.PROPERTY_WRITE;
import static android.bluetooth.BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE;

/**
 * Stand-in for an S2c watch (watch type 4), a device that can't be had here; not the watch's
 * firmware. It advertises service 0x6002 under the name the connect screen looks for, offers service
 * 6006 (8001 frames and single-byte hand moves in, 8002 frames out), keeps the watch's state and
 * answers each frame "BE TYPE KEY LEN 00 payload ED" (split over writes of up to 20 bytes) with frames
 * computed from the request and that state: a write (KEY 71) is stored and acknowledged with
 * "BE 01 81 02 00 TYPE 00 ED", a read (KEY 70) is answered with "BE TYPE 80 …" from the state, in
 * notifications of at most 20 bytes. It can also raise the watch's own events (button presses, end
 * call) and drop the link.
 */
public class S2cWatch extends WatchDevice {

    public static final UUID SERVICE = Watches.uuid(0x6006);
    public static final UUID WRITE = Watches.uuid(0x8001);
    public static final UUID NOTIFY = Watches.uuid(0x8002);

    private final String address;

    public int battery = 76;
    /** Device type, software, hardware, protocol and function versions (read with 03 n). */
    public String[] versions = {"S2c", "1.0.3", "1.0.3", "1.0", "1.0"};
    public String uniqueCode = "C2A7F1";
    public boolean bound;
    public boolean correcting;
    /** Hour, minute and second hand positions, in motor steps (0..59). */
    public final int[] hands = new int[3];
    /** Today's steps and calories. */
    public int steps = 5678;
    public int calories = 260;
    /** Earlier days, newest first: {time (s), steps, calories}. */
    public final List<long[]> history = new ArrayList<>();
    /** Alarms: {hh, mm, repeat, on}. */
    public final List<byte[]> alarms = new ArrayList<>();
    /** Schedule reminders: {YYl, YYh, MM, DD, hh, mm, on}. */
    public final List<byte[]> reminders = new ArrayList<>();
    /** Vibrations per kind (05 71: kind, count). */
    public final Map<Integer, Integer> vibrations = new HashMap<>();
    /** Every frame the phone wrote, as hex. */
    public final List<String> received = new ArrayList<>();
    /** Last payload written per TYPE; also the factory values of those read back as they were set. */
    private final Map<Integer, byte[]> settings = new HashMap<>();
    /** Per button 1..3: 01 f1 02 f2 03 f3 (function per press kind). */
    private final Map<Integer, byte[]> buttons = new HashMap<>();
    private byte[] pending;
    private long clockOffset;
    private long stopwatchStart = -1;
    private long stopwatchTime;

    public S2cWatch(String address) {
        this.address = address;
        reset();
    }

    /** Factory settings. */
    private void reset() {
        settings.clear();
        settings.put(0x20, bytes(1, 25, 170, 0x58, 0x02));
        settings.put(0x30, bytes(0x10, 0x27, 0));
        settings.put(0x0B, bytes(0, 8, 0, 0, 0, 0));
        settings.put(0x57, bytes(22, 0, 7, 0, 0));
        settings.put(0x53, bytes(0));
        settings.put(0x50, bytes(0, 0, 0, 0));
        settings.put(0x21, new byte[16]);
        settings.put(0x02, String.format("%-20s", "12").getBytes(Charset.forName("US-ASCII")));
        buttons.put(1, bytes(1, 6, 2, 0xFF, 3, 0xFF));
        buttons.put(2, bytes(1, 7, 2, 0xFF, 3, 0xFF));
        buttons.put(3, bytes(1, 0x0A, 2, 0xFF, 3, 0xFF));
        alarms.clear();
        reminders.clear();
        vibrations.clear();
    }

    private static byte[] bytes(int... values) {
        byte[] b = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            b[i] = (byte) values[i];
        }
        return b;
    }

    /** The watch's own time. */
    public Calendar clock() {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis() + clockOffset);
        return c;
    }

    /** The function on button 1..3's press (6 camera, 7 music, 0A find phone …). */
    public int function(int button) {
        return buttons.get(button)[1] & 0xff;
    }

    /** The last payload written under a TYPE (e.g. 0x20 user info, 0x30 goal). */
    public byte[] setting(int type) {
        return settings.get(type).clone();
    }

    @Override
    public String getName() {
        return "Lanzoom S2c";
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
        return Arrays.asList(Watches.service(0x6006, 0x8001, PROPERTY_WRITE | PROPERTY_WRITE_NO_RESPONSE, 0x8002, PROPERTY_NOTIFY));
    }

    /** Frames are gathered from BE (which starts afresh) to ED; a lone byte outside a frame moves a hand. */
    @Override
    public void onWrite(UUID service, UUID characteristic, byte[] value) {
        if (!WRITE.equals(characteristic) || value.length == 0) {
            return;
        }
        if ((value[0] & 0xff) == 0xBE) {
            pending = null;
        } else if (pending == null) {
            if (value.length == 1) {
                received.add(Watches.hex(value));
                moveHand(value[0] & 0xff);
            }
            return;
        }
        byte[] f = pending == null ? value.clone() : Arrays.copyOf(pending, pending.length + value.length);
        if (pending != null) {
            System.arraycopy(value, 0, f, pending.length, value.length);
        }
        pending = f;
        if (f.length < 6 || f.length < (f[3] & 0xff) + 6 || (f[f.length - 1] & 0xff) != 0xED) {
            return;
        }
        pending = null;
        received.add(Watches.hex(f));
        int type = f[1] & 0xff;
        byte[] payload = Arrays.copyOfRange(f, 5, f.length - 1);
        if ((f[2] & 0xff) == 0x71) {
            set(type, payload);
            send(0x01, 0x81, type, 0);
        } else if ((f[2] & 0xff) == 0x70) {
            get(type, payload.length > 0 ? payload[0] & 0xff : 0);
        }
    }

    private void set(int type, byte[] p) {
        settings.put(type, p);
        switch (type) {
            case 0x55:
                bound = true;
                break;
            case 0x56:
                bound = false;
                break;
            case 0x07:
                bound = false;
                reset();
                break;
            case 0x04:
                Calendar c = Calendar.getInstance();
                c.set((p[0] & 0xff) | (p[1] & 0xff) << 8, (p[2] & 0xff) - 1, p[3], p[4], p[5], p[6]);
                clockOffset = c.getTimeInMillis() - System.currentTimeMillis();
                break;
            case 0x0A:
                buttons.put(p[0] & 0xff, Arrays.copyOfRange(p, 1, 7));
                break;
            case 0x05:
                vibrations.put(p[0] & 0xff, p[1] & 0xff);
                break;
            case 0x52: // 00 add, 02 delete, 01 modify (old, new), 03 delete all; each alarm 07 hh mm rep on
                edit(alarms, p, 2, 4);
                break;
            case 0x58: // 00 add, 02 delete, 01 modify (old, new); each reminder YYYY MM DD hh mm on
                edit(reminders, p, 1, 7);
                break;
            case 0x64:
                correcting = p[0] == 0;
                break;
            case 0x63:
                Arrays.fill(hands, 0);
                break;
            case 0x32:
                history.clear();
                break;
            default:
                break;
        }
    }

    /** Add, delete or modify an item of size bytes at from (the new one follows the old one). */
    private static void edit(List<byte[]> list, byte[] p, int from, int size) {
        int op = p[0];
        if (op == 3) {
            list.clear();
            return;
        }
        byte[] item = Arrays.copyOfRange(p, from, from + size);
        if (op == 0) {
            list.add(item);
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            if (Arrays.equals(list.get(i), item)) {
                if (op == 1 && p.length >= 2 * from + 2 * size - 1) {
                    list.set(i, Arrays.copyOfRange(p, 2 * from + size - 1, 2 * from + 2 * size - 1));
                } else if (op == 2) {
                    list.remove(i);
                }
                return;
            }
        }
    }

    private void get(int type, int n) {
        switch (type) {
            case 0x0A:
                byte[] b = buttons.containsKey(n) ? buttons.get(n) : bytes(1, 0xFF, 2, 0xFF, 3, 0xFF);
                send(0x0A, 0x80, n, b[0], b[1], b[2], b[3], b[4], b[5]);
                break;
            case 0x52:
                for (int i = 0; i < alarms.size(); i++) {
                    byte[] a = alarms.get(i);
                    send(0x52, 0x80, i + 1, 7, a[0], a[1], a[2], a[3]);
                }
                send(0x52, 0x80, 0);
                break;
            case 0x34:
                send(0x34, 0x80, steps, steps >> 8, steps >> 16, steps >> 24, calories, calories >> 8, calories >> 16, calories >> 24);
                break;
            case 0x33:
                Calendar day = Calendar.getInstance(); // n: 1 today, 2 yesterday, 3 the day before
                day.add(Calendar.DAY_OF_MONTH, 1 - n);
                long[] h = n == 1 ? new long[]{day.getTimeInMillis() / 1000, steps, calories} : new long[3];
                for (long[] kept : history) {
                    Calendar at = Calendar.getInstance();
                    at.setTimeInMillis(kept[0] * 1000);
                    if (at.get(Calendar.YEAR) == day.get(Calendar.YEAR) && at.get(Calendar.DAY_OF_YEAR) == day.get(Calendar.DAY_OF_YEAR)) {
                        h = kept;
                    }
                }
                int[] p = new int[13];
                p[0] = n;
                for (int i = 0; i < 12; i++) {
                    p[1 + i] = (int) (h[i / 4] >> (8 * (i % 4)));
                }
                send(0x33, 0x80, p);
                break;
            case 0x06:
                send(0x06, 0x80, battery);
                break;
            case 0x03:
                send(0x03, 0x80, ascii(n < versions.length ? versions[n] : ""));
                break;
            case 0x0C:
                send(0x0C, 0x80, ascii(uniqueCode));
                break;
            case 0x56:
                send(0x56, 0x80, bound ? 1 : 0);
                break;
            case 0x51:
                send(0x51, 0x80, alarms.size());
                break;
            case 0x05:
                int[] v = new int[vibrations.size() * 2];
                int i = 0;
                for (Map.Entry<Integer, Integer> e : vibrations.entrySet()) {
                    v[i++] = e.getKey();
                    v[i++] = e.getValue();
                }
                send(0x05, 0x80, v);
                break;
            default: // user info, goal, time zone, do-not-disturb, long-sit, off-wrist, user id, device id
                if (settings.containsKey(type)) {
                    byte[] s = settings.get(type);
                    int[] q = new int[s.length];
                    for (int j = 0; j < s.length; j++) {
                        q[j] = s[j];
                    }
                    send(type, 0x80, q);
                }
                break;
        }
    }

    private static int[] ascii(String text) {
        byte[] b = text.getBytes(Charset.forName("US-ASCII"));
        int[] a = new int[b.length];
        for (int i = 0; i < b.length; i++) {
            a[i] = b[i];
        }
        return a;
    }

    /** BE TYPE KEY LEN 00 payload ED, in notifications of at most 20 bytes; no middle one starts with BE or ends with ED. */
    private void send(int type, int key, int... payload) {
        if (link == null) {
            return;
        }
        byte[] f = new byte[payload.length + 6];
        f[0] = (byte) 0xBE;
        f[1] = (byte) type;
        f[2] = (byte) key;
        f[3] = (byte) payload.length;
        for (int i = 0; i < payload.length; i++) {
            f[5 + i] = (byte) payload[i];
        }
        f[f.length - 1] = (byte) 0xED;
        for (int i = 0; i < f.length; ) {
            int n = Math.min(20, f.length - i);
            while (i + n < f.length && n > 1 && ((f[i + n - 1] & 0xff) == 0xED || (f[i + n] & 0xff) == 0xBE)) {
                n--;
            }
            link.notifyPhone(SERVICE, NOTIFY, Arrays.copyOfRange(f, i, i + n));
            i += n;
        }
    }

    /** 08/06 hour, 04/02 minute, 0C/0A second hand one step forward/back, in correction mode. */
    private void moveHand(int code) {
        if (!correcting || code < 2 || code > 0x0C || code % 2 != 0) {
            return;
        }
        int i = code >= 0x0A ? 2 : code >= 6 ? 0 : 1;
        boolean forward = code == 8 || code == 4 || code == 0x0C;
        hands[i] = (hands[i] + (forward ? 1 : 59)) % 60;
    }

    /** The wearer presses button 1..3: the watch does the function set on its press. */
    public void press(int button) {
        switch (function(button)) {
            case 5:
                long now = System.currentTimeMillis();
                if (stopwatchStart < 0) {
                    stopwatchStart = now;
                } else {
                    stopwatchTime += now - stopwatchStart;
                    stopwatchStart = -1;
                }
                long t = stopwatchTime;
                send(0x74, 0x82, 2, (int) t, (int) (t >> 8), (int) (t >> 16), (int) (t >> 24));
                break;
            case 6:
                send(0x72, 0x82, 1);
                break;
            case 7:
            case 8:
            case 9:
                send(0x73, 0x82, function(button) - 6);
                break;
            case 0x0A:
                send(0x71, 0x82, 1);
                break;
            case 0x0B:
                send(0x70, 0x82, 1);
                break;
            default:
                // time zone, date, steps: shown on the dial, nothing sent
                break;
        }
    }

    /** The wearer ends a call on the watch. */
    public void endCall() {
        send(0x75, 0x82, 0);
    }

    /** The watch leaves hand correction by itself. */
    public void correctionTimeout() {
        correcting = false;
        send(0x64, 0x82, 1);
    }

    /** The watch goes out of range. */
    public void dropLink() {
        link.disconnect();
    }
}
