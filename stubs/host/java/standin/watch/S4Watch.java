package standin.watch;

import android.bluetooth.BluetoothGattService;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static android.bluetooth.BluetoothGattCharacteristic.PROPERTY_INDICATE;
import static android.bluetooth.BluetoothGattCharacteristic.PROPERTY_NOTIFY;
import static android.bluetooth.BluetoothGattCharacteristic.PROPERTY_READ;
import static android.bluetooth.BluetoothGattCharacteristic.PROPERTY_WRITE;
import static android.bluetooth.BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE;

/**
 * Stand-in for an S4 watch (watch type 2), or an S2a (type 3, which speaks the same protocol), a
 * device that can't be had here; not the watch's firmware. It advertises under the name the connect
 * screen looks for, offers service FFF0 (FFF1 commands in, FFF4 replies and events, FFF5 hand moves,
 * FFF6 battery, FFF7 records, FFF2/FFF3 versions) and 180A, keeps the watch's state and answers each
 * frame "24 LEN CLASS CMD payload CS" with frames computed from the request and that state: a read
 * (class 01, CMD >= 80) gets back what was last set under CMD & 7F, as "36 …" on FFF4 or, for alarms
 * and reminders, as a record "00 36 Lh Ll …" on FFF7; step requests get the day's record on FFF7.
 * It can also raise the watch's own events (button presses, end call) and drop the link.
 */
public class S4Watch extends WatchDevice {

    public static final UUID SERVICE = Watches.uuid(0xFFF0);
    public static final UUID INFO = Watches.uuid(0x180A);

    private final String address;
    private final boolean s2a;

    public int battery = 80;
    public String software = "V0.1.2";
    public String firmware = "V0.0.5";
    public boolean bound;
    public boolean correcting;
    /** Hour, minute and second hand positions, in motor steps (0..59). */
    public final int[] hands = new int[3];
    /** Count of shakes the watch has counted (read with 01 86). */
    public int shakes = 258;
    /** Steps per day, keyed yyyymmdd: {steps, calorie, distance / 10}. */
    public final Map<Integer, int[]> steps = new HashMap<>();
    /** Every frame the phone wrote, as hex. */
    public final List<String> received = new ArrayList<>();
    /** Last frame set per command (class 01): alarms 02, long-sit 03, user 04, band 05, functions 40 … */
    private final Map<Integer, byte[]> settings = new HashMap<>();
    private long clockOffset;
    private long secondOffset;
    private long stopwatchStart = -1;
    /** Milliseconds the stopwatch (or countdown) has run, up to its last stop. */
    public long stopwatchTime;

    public S4Watch(String address, boolean s2a) {
        this.address = address;
        this.s2a = s2a;
        reset();
    }

    /** Factory settings. */
    private void reset() {
        settings.clear();
        setting(0x02, 0, 0);
        setting(0x03, 0, 9, 0, 18, 0, 0, 60, 0, 0, 0, 0, 0xFF, 0x64, 0x0A, 1);
        setting(0x04, 0, 1, 25, 170, 0, 0x64, 0, 60, 0, 0, 0, 100);
        setting(0x05, 0, 0, 0x16, 0, 0, 0xDE, 'A', '1', 'B', '2', 'C', '3');
        setting(0x0C, 0, 60);
        setting(0x20, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1);
        setting(0x22, 0);
        setting(0x40, 2, s2a ? 0x0B : 4, 7);
        steps.put(day(clock()), new int[]{4321, 210, 300});
    }

    private void setting(int cmd, int... payload) {
        settings.put(cmd, frame(0x24, 0x01, cmd, payload));
    }

    /** 24/36 LEN CLASS CMD payload CS, LEN the whole length. */
    private static byte[] frame(int head, int cls, int cmd, int... payload) {
        byte[] f = new byte[payload.length + 5];
        f[0] = (byte) head;
        f[1] = (byte) f.length;
        f[2] = (byte) cls;
        f[3] = (byte) cmd;
        for (int i = 0; i < payload.length; i++) {
            f[4 + i] = (byte) payload[i];
        }
        return checksum(f);
    }

    private static byte[] checksum(byte[] f) {
        int sum = 0;
        for (int i = 0; i < f.length - 1; i++) {
            sum += f[i] & 0xff;
        }
        f[f.length - 1] = (byte) sum;
        return f;
    }

    private static int day(Calendar c) {
        return c.get(Calendar.YEAR) * 10000 + (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DAY_OF_MONTH);
    }

    /** The watch's own time. */
    public Calendar clock() {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis() + clockOffset);
        return c;
    }

    /** The functions set on buttons 1..3 (function ids: 5 camera, 6 find phone, 7 music …). */
    public int function(int button) {
        return settings.get(0x40)[3 + button] & 0xff;
    }

    /** The last frame set under a class-01 command (e.g. 0x02 alarms, 0x03 long-sit). */
    public byte[] setting(int cmd) {
        return settings.get(cmd).clone();
    }

    @Override
    public String getName() {
        return s2a ? "lanzoom S2a" : "lanzoom S4a";
    }

    @Override
    public String getAddress() {
        return address;
    }

    /** Manufacturer data (company 0x0059) the connect screen checks, then the name. */
    @Override
    public byte[] getScanRecord() {
        return Watches.advert(getName(), new byte[]{0x0A, (byte) 0xFF, 0x59, 0, 0, 1, 2, 3, 4, 5, 0});
    }

    @Override
    public List<BluetoothGattService> buildServices() {
        return Arrays.asList(
                Watches.service(0xFFF0, 0xFFF1, PROPERTY_WRITE, 0xFFF2, PROPERTY_READ, 0xFFF3, PROPERTY_READ | PROPERTY_NOTIFY,
                        0xFFF4, PROPERTY_NOTIFY, 0xFFF5, PROPERTY_NOTIFY | PROPERTY_WRITE_NO_RESPONSE, 0xFFF6, PROPERTY_READ | PROPERTY_NOTIFY,
                        0xFFF7, PROPERTY_INDICATE),
                Watches.service(0x180A, 0x2A27, PROPERTY_READ, 0x2A28, PROPERTY_READ));
    }

    @Override
    public byte[] onRead(UUID service, UUID characteristic) {
        int c = (int) (characteristic.getMostSignificantBits() >>> 32);
        if (c == 0xFFF6) {
            return new byte[]{(byte) battery};
        }
        String version = c == 0xFFF2 || c == 0x2A27 ? software : c == 0xFFF3 || c == 0x2A28 ? firmware : "";
        return version.getBytes(Charset.forName("US-ASCII"));
    }

    @Override
    public void onWrite(UUID service, UUID characteristic, byte[] f) {
        received.add(Watches.hex(f));
        if (f.length < 5 || (f[0] & 0xff) != 0x24) {
            return;
        }
        int cls = f[2] & 0xff;
        int cmd = f[3] & 0xff;
        if (Watches.uuid(0xFFF5).equals(characteristic)) {
            moveHand(cmd, f[4] & 0xff);
        } else if (cls == 0x01 && cmd >= 0x80) {
            answer(cmd);
        } else if (cls == 0x01 && (cmd == 0x01 || cmd == 0x10) && f.length >= 11) {
            Calendar c = Calendar.getInstance();
            c.set(((f[4] & 0xff) << 8) | (f[5] & 0xff), (f[6] & 0xff) - 1, f[7] & 0xff, f[8] & 0xff, f[9] & 0xff, f[10] & 0xff);
            long offset = c.getTimeInMillis() - System.currentTimeMillis();
            if (cmd == 0x01) {
                clockOffset = offset;
            } else {
                secondOffset = offset;
            }
        } else if (cls == 0x01) {
            settings.put(cmd, f.clone());
        } else if (cls == 0x03 && (cmd == 0x01 || cmd == 0x03)) {
            Calendar day = clock();
            if (cmd == 0x03 && f.length >= 8) {
                int year = (day.get(Calendar.YEAR) & ~0xFF) | (f[4] & 0xff);
                day.set(year > day.get(Calendar.YEAR) ? year - 256 : year, (f[5] & 0xff) - 1, f[6] & 0xff);
            }
            record(cmd, day);
        } else if (cls == 0x04) {
            correcting = cmd == 0x01 || (correcting && cmd != 0x02);
        } else if (cls == 0x07) {
            if (cmd == 0x01) {
                bound = true;
            } else if (cmd == 0x03) {
                bound = false;
            } else if (cmd == 0x04) {
                bound = false;
                reset();
            }
        }
    }

    /** A class-01 read: what was set under cmd & 7F, as a reply. */
    private void answer(int cmd) {
        if (cmd == 0x86) {
            link.notifyPhone(SERVICE, Watches.uuid(0xFFF4), frame(0x36, 0x01, 0x86, shakes >> 16, shakes >> 8, shakes));
            return;
        }
        byte[] set = settings.get(cmd & 0x7F);
        if (set == null) {
            return;
        }
        byte[] reply;
        UUID to;
        if (cmd == 0x82 || cmd == 0xA2) {
            reply = new byte[set.length + 2];
            System.arraycopy(set, 2, reply, 4, set.length - 2);
            reply[1] = 0x36;
            reply[2] = (byte) (reply.length >> 8);
            reply[3] = (byte) reply.length;
            reply[5] = (byte) cmd;
            to = Watches.uuid(0xFFF7);
        } else {
            reply = set.clone();
            reply[0] = 0x36;
            reply[3] = (byte) cmd;
            to = Watches.uuid(0xFFF4);
        }
        link.notifyPhone(SERVICE, to, checksum(reply));
    }

    /** The step record of a day on FFF7: 00 36 Lh Ll 03 cmd YYYY MM DD steps(3) calorie(3) distance(2) CS. */
    private void record(int cmd, Calendar day) {
        int[] s = steps.containsKey(day(day)) ? steps.get(day(day)) : new int[3];
        int y = day.get(Calendar.YEAR);
        byte[] r = new byte[]{0, 0x36, 0, 19, 0x03, (byte) cmd, (byte) (y >> 8), (byte) y, (byte) (day.get(Calendar.MONTH) + 1),
                (byte) day.get(Calendar.DAY_OF_MONTH), (byte) (s[0] >> 16), (byte) (s[0] >> 8), (byte) s[0],
                (byte) (s[1] >> 16), (byte) (s[1] >> 8), (byte) s[1], (byte) (s[2] >> 8), (byte) s[2], 0};
        link.notifyPhone(SERVICE, Watches.uuid(0xFFF7), checksum(r));
    }

    /** FFF5 "24 09 04 H D …": H 06 hour / 05 minute / 04 second hand, D 03 forward / 04 back / 05 stop. */
    private void moveHand(int hand, int direction) {
        if (!correcting || hand < 4 || hand > 6 || direction == 5) {
            return;
        }
        int i = 6 - hand;
        hands[i] = (hands[i] + (direction == 3 ? 1 : 59)) % 60;
    }

    /** The wearer presses button 1..3: the watch does the function set on it. */
    public void press(int button) {
        switch (function(button)) {
            case 5:
                event(0x05, 0x01, 0);
                break;
            case 6:
                event(0x02, 0x08, 0);
                break;
            case 7:
                event(0x05, 0x05, 1);
                break;
            case 8:
                event(0x05, 0x06, 0);
                break;
            case 9:
            case 0x0A:
                // started (mode 1, or 3 going on after a stop) or stopped (4)
                timer(button, stopwatchStart >= 0 ? 4 : stopwatchTime == 0 ? 1 : 3);
                break;
            default:
                // date, time zone, steps: shown on the dial, nothing sent
                break;
        }
    }

    /** The wearer holds button 1..3: the stopwatch's time is saved (mode 6) or the countdown ended (22), then cleared. */
    public void hold(int button) {
        if (function(button) == 9 || function(button) == 0x0A) {
            timer(button, 6);
            stopwatchTime = 0;
        }
    }

    /**
     * "24 0A 05 12 mode hh mm ss cc": the time the watch's one timer has run, or for the countdown (modes 16 on)
     * the time left of the minutes set under 0C.
     */
    private void timer(int button, int mode) {
        long now = System.currentTimeMillis();
        if (stopwatchStart >= 0) {
            stopwatchTime += now - stopwatchStart;
        }
        stopwatchStart = mode == 1 || mode == 3 ? now : -1;
        long t = stopwatchTime / 10;
        if (function(button) == 0x0A) {
            mode += 16;
            t = Math.max(0, (settings.get(0x0C)[5] & 0xff) * 6000L - t);
        }
        event(0x05, 0x12, mode, (int) (t / 360000), (int) (t / 6000 % 60), (int) (t / 100 % 60), (int) (t % 100));
    }

    /** The wearer ends a call on the watch. */
    public void endCall() {
        event(0x05, 0x00);
    }

    /** The watch leaves hand correction by itself (timed out). */
    public void correctionTimeout() {
        correcting = false;
        event(0x04, 0x03);
    }

    /** The watch goes out of range. */
    public void dropLink() {
        link.disconnect();
    }

    private void event(int cls, int cmd, int... payload) {
        if (link != null) {
            link.notifyPhone(SERVICE, Watches.uuid(0xFFF4), frame(0x24, cls, cmd, payload));
        }
    }
}
