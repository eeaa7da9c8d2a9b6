package com.sdk.bluetooth.utils;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import standin.watch.S2Watch;

/** S2 discovery (ConnectWatchActivity) looks for the 16-bit service 0x6002 in this text. */
public class ScanRecordUtilTest {
    @Test
    public void advertisedServiceUuidsAreListedInFullForm() {
        String text = ScanRecordUtil.parseFromBytes(new S2Watch("C0:11:22:33:44:02").getScanRecord()).toString();
        assertTrue(text, text.contains("00006002-0000-1000-8000-00805f9b34fb"));
    }
}
