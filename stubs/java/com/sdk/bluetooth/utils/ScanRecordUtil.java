/*
 * Replacement for the watch vendor SDK com.sdk.bluetooth (not served), written from its callers in this app:
 * reads the service UUIDs and the name out of an advertisement; toString lists the UUIDs in 128-bit form.
 */
package com.sdk.bluetooth.utils;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ScanRecordUtil {
    private final List<UUID> serviceUuids = new ArrayList<>();
    private String deviceName;

    public static ScanRecordUtil parseFromBytes(byte[] scanRecord) {
        ScanRecordUtil record = new ScanRecordUtil();
        int i = 0;
        while (scanRecord != null && i + 1 < scanRecord.length) {
            int len = scanRecord[i] & 0xFF;
            int end = i + 1 + len;
            if (len == 0 || end > scanRecord.length) {
                break;
            }
            int type = scanRecord[i + 1] & 0xFF;
            int start = i + 2;
            if (type == 0x02 || type == 0x03) {
                for (int j = start; j + 2 <= end; j += 2) {
                    record.add(String.format("0000%04x-0000-1000-8000-00805f9b34fb", (scanRecord[j] & 0xFF) | (scanRecord[j + 1] & 0xFF) << 8));
                }
            } else if (type == 0x06 || type == 0x07) {
                for (int j = start; j + 16 <= end; j += 16) {
                    StringBuilder hex = new StringBuilder();
                    for (int k = 15; k >= 0; k--) {
                        hex.append(String.format("%02x", scanRecord[j + k] & 0xFF));
                    }
                    hex.insert(20, '-').insert(16, '-').insert(12, '-').insert(8, '-');
                    record.add(hex.toString());
                }
            } else if (type == 0x08 || type == 0x09) {
                record.deviceName = new String(scanRecord, start, end - start, Charset.forName("UTF-8"));
            }
            i = end;
        }
        return record;
    }

    private void add(String uuid) {
        serviceUuids.add(UUID.fromString(uuid));
    }

    @Override
    public String toString() {
        return "ScanRecord [mServiceUuids=" + serviceUuids + ", mDeviceName=" + deviceName + "]";
    }
}
