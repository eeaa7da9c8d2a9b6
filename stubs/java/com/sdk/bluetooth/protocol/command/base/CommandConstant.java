/*
 * Replacement for the watch vendor SDK com.sdk.bluetooth (not served), written from its callers in this app.
 * The vendor's byte layouts are not in the repo; this file defines them once, for the SDK and the watch stand-in:
 * frame = FLAG_START CMD ACTION LENlo LENhi payload FLAG_END, LEN = payload length.
 * ACTION 70 read, 71 write; the watch answers 80 (read reply, payload as listed at each id),
 * 81 (write ack: CMD_ACK with payload {acked CMD, status 0 = ok}), 82 (event).
 * Integers wider than a byte are little-endian.
 */
package com.sdk.bluetooth.protocol.command.base;

public class CommandConstant {
    public static final byte FLAG_START = (byte) 0x6F;
    public static final byte FLAG_END = (byte) 0x8F;

    public static final byte ACTION_CHECK = (byte) 0x70;
    public static final byte ACTION_SET = (byte) 0x71;
    public static final byte ACTION_CHECK_RESPONSE = (byte) 0x80;
    public static final byte ACTION_SET_RESPONSE = (byte) 0x81;
    public static final byte ACTION_EVENT = (byte) 0x82;

    /** 81: {cmd, status} */
    public static final byte CMD_ACK = 0x01;
    /** 70 {kind: 1 soft version, 7 client type} → 80 {kind, ASCII version | client type bytes} */
    public static final byte CMD_DEVICE_VERSION = 0x03;
    /** 71 {yearHi, yearLo, month, day, hour, minute, second} */
    public static final byte CMD_TIME = 0x04;
    /** 71 {type, count} */
    public static final byte CMD_SHAKE = 0x05;
    /** 70 {0} → 80 {percent} */
    public static final byte CMD_BATTERY = 0x06;
    /** 71 {0} */
    public static final byte CMD_RESTORE_FACTORY = 0x07;
    /** 71 {mode} */
    public static final byte CMD_UPGRADE = 0x08;
    /** 70 {button} → 80 {button, 1, f1, 2, f2, 3, f3}; 71 {button, slot, function} */
    public static final byte CMD_BUTTON = 0x0A;
    /** 71 {sign, hour, minute, dst, offset hour, offset minute} */
    public static final byte CMD_TIMEZONE = 0x0B;
    /** 71 {on} */
    public static final byte CMD_MOTOR = 0x0D;
    /** 71 {flag, 3 switch bytes, on} */
    public static final byte CMD_SWITCH = 0x0E;
    /** 71 {type, state} */
    public static final byte CMD_DEVICE_SWITCH = 0x0F;
    /** 70 {0} → 80 {sex, age, height, weight lo, hi (kg)}; 71 the same */
    public static final byte CMD_USER_INFO = 0x20;
    /** 70 {0} → 80 {ASCII id}; 71 {id bytes} */
    public static final byte CMD_USER_ID = 0x21;
    /** 70 {0} → 80 {type, value lo, hi (hundreds of steps), unit}; 71 the same */
    public static final byte CMD_GOAL = 0x30;
    /** 71 {0} */
    public static final byte CMD_CLEAR_SPORT = 0x32;
    /** 70 {type, day} → 80 {count lo, hi} */
    public static final byte CMD_SPORT_COUNT = 0x33;
    /** 70 {n u16} → 80 {n u16, n × (time s u32, steps u32, calorie u16, energy u16)}, the oldest first */
    public static final byte CMD_SPORT_DATA = 0x34;
    /** 71 {kind, count, flag, type, UTF-8 text} */
    public static final byte CMD_NOTIFY = 0x44;
    /** 70 {a, b} → 80 {count} */
    public static final byte CMD_REMIND_COUNT = 0x51;
    /** 70 {n} → 80 {n, n × (id, type, hour, minute, week, on)};
     *  71 {op 0 add | 2 delete, type, hour, minute, week, on} or {1, old 5 bytes, new 5 bytes} to modify */
    public static final byte CMD_REMIND = 0x52;
    /** 70 {id} → 80 40 bytes {id, on, week, interval, start h, m, end h, m, step, 0…}; 71 the first 9 */
    public static final byte CMD_SIT_REMIND = 0x53;
    /** 71 {state} */
    public static final byte CMD_BIND_END = 0x55;
    /** 82 {button function code}: a watch button pressed */
    public static final byte CMD_BUTTON_EVENT = 0x5C;
    /** 71 {mode} */
    public static final byte CMD_FAST_CORRECT_TIME = 0x64;
    /** 71 {code}; while one-byte mode is on the code goes alone, unframed */
    public static final byte CMD_ADJUST_POINT = 0x65;
}
