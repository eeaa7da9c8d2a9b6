package com.fenvovel.bluetooth.sdk.beacon;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * <p>des 把广播数据拆成各项</p>
 */
public class Beacon {

    public List<BeaconItem> mItems = new ArrayList<>();

    /**
     * Reads length-type-data items until a zero length (the padding) or the end of the record.
     */
    public Beacon(byte[] scanRecord) {
        int i = 0;
        while (scanRecord != null && i < scanRecord.length && (scanRecord[i] & 0xff) > 0) {
            BeaconItem item = new BeaconItem();
            item.len = scanRecord[i] & 0xff;
            item.type = i + 1 < scanRecord.length ? scanRecord[i + 1] & 0xff : 0;
            item.bytes = Arrays.copyOfRange(scanRecord, Math.min(i + 2, scanRecord.length), Math.min(i + 1 + item.len, scanRecord.length));
            mItems.add(item);
            i += item.len + 1;
        }
    }
}
