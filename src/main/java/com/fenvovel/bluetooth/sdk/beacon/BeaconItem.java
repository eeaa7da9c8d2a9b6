package com.fenvovel.bluetooth.sdk.beacon;

/**
 * <p>des 广播数据中的一项: 长度, 类型和数据</p>
 */
public class BeaconItem {

    /**
     * The length byte as sent: type byte plus data.
     */
    public int len;
    public int type;
    /**
     * The data after the type byte.
     */
    public byte[] bytes;

    /**
     * "@Len = 0A, @Type = 0xFF -> 59 00 00 ", each data byte as upper-case hex and a space; names
     * (types 8 and 9) as characters.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(String.format("@Len = %02X, @Type = 0x%02X -> ", len, type));
        for (byte b : bytes) {
            sb.append(type == 8 || type == 9 ? String.format("%c", b & 0xff) : String.format("%02X ", b & 0xff));
        }
        return sb.toString();
    }
}
