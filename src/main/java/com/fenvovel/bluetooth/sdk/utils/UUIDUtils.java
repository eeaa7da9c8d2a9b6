package com.fenvovel.bluetooth.sdk.utils;

import java.util.UUID;

public class UUIDUtils {

    /**
     * 16-bit id on the Bluetooth base UUID, e.g. 0xFFF0 gives 0000fff0-0000-1000-8000-00805f9b34fb.
     */
    public static UUID makeUUID(int uuid) {
        return UUID.fromString(String.format("%08x-0000-1000-8000-00805f9b34fb", uuid));
    }

    /**
     * The first 32 bits, the 16-bit id for UUIDs made by makeUUID.
     */
    public static int getValue(UUID uuid) {
        return (int) (uuid.getMostSignificantBits() >>> 32);
    }
}
