/*
 * Exercises BluetoothClient on Robolectric's Bluetooth shadows against the S4Watch and S2cWatch
 * objects registered in Watches. It covers scanning, connecting, subscribing, writing frames,
 * reading, link loss, Bluetooth switched off and on, a connect timeout, and the byte and UUID
 * helpers. Each callback appends a short string to events or notified, and the tests assert on
 * those lists after running the main looper forward for set times. Every result therefore depends
 * on how much looper time each idle call covers. setUp enables the adapter, registers one watch of
 * each kind and creates a fresh client for every test.
 */
package com.fenvovel.bluetooth.sdk;

import android.bluetooth.BluetoothAdapter;
import android.os.Looper;

import com.fenvovel.bluetooth.sdk.beacon.Beacon;
import com.fenvovel.bluetooth.sdk.beacon.BeaconItem;
import com.fenvovel.bluetooth.sdk.connect.listener.BleConnectStatusListener;
import com.fenvovel.bluetooth.sdk.connect.listener.BluetoothStateListener;
import com.fenvovel.bluetooth.sdk.connect.options.BleConnectOptions;
import com.fenvovel.bluetooth.sdk.connect.response.BleConnectResponse;
import com.fenvovel.bluetooth.sdk.connect.response.BleNotifyResponse;
import com.fenvovel.bluetooth.sdk.connect.response.BleReadResponse;
import com.fenvovel.bluetooth.sdk.connect.response.BleWriteResponse;
import com.fenvovel.bluetooth.sdk.model.BleGattProfile;
import com.fenvovel.bluetooth.sdk.search.SearchRequest;
import com.fenvovel.bluetooth.sdk.search.SearchResult;
import com.fenvovel.bluetooth.sdk.search.response.SearchResponse;
import com.fenvovel.bluetooth.sdk.utils.BluetoothUtils;
import com.fenvovel.bluetooth.sdk.utils.ByteUtils;
import com.fenvovel.bluetooth.sdk.utils.UUIDUtils;
import com.fenvovel.bluetooth.sdk.utils.proxy.ProxyUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import standin.watch.S2cWatch;
import standin.watch.S4Watch;
import standin.watch.Watches;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The BLE module against the watch stand-ins, with the frames the app's S4 BlueCommands and S2c
 * S2cCommands write.
 */
@RunWith(RobolectricTestRunner.class)
public class BluetoothClientTest {

    /**
     * FFF0 is the service the S4 tests use and S2C the one the S2c test uses; the characteristics
     * below are built with the same makeUUID call.
     */
    private static final UUID FFF0 = UUIDUtils.makeUUID(0xFFF0);
    private static final UUID S2C = UUIDUtils.makeUUID(0x6006);

    private S4Watch s4;
    private S2cWatch s2c;
    private BluetoothClient client;
    /**
     * events holds connect, status, notify-setup and write results in arrival order. notified
     * holds each notification as the characteristic's value in lower-case hex, followed by the
     * payload in upper-case hex.
     */
    private final List<String> events = new ArrayList<>();
    private final List<String> notified = new ArrayList<>();

    private final BleConnectStatusListener statusListener = new BleConnectStatusListener() {
        @Override
        public void onConnectStatusChanged(String mac, int status) {
            events.add("status " + status);
        }
    };
    private final BleNotifyResponse notifyResponse = new BleNotifyResponse() {
        @Override
        public void onNotify(UUID service, UUID character, byte[] value) {
            notified.add(Integer.toHexString(UUIDUtils.getValue(character)) + " " + ByteUtils.byteToString(value));
        }

        @Override
        public void onResponse(int code) {
            events.add("notify " + code);
        }
    };
    private final BleWriteResponse writeResponse = new BleWriteResponse() {
        @Override
        public void onResponse(int code) {
            events.add("write " + code);
        }
    };

    @Before
    public void setUp() {
        BluetoothAdapter.getDefaultAdapter().enable();
        s4 = Watches.add(new S4Watch("C0:00:00:00:00:04", false));
        s2c = Watches.add(new S2cWatch("C0:00:00:00:00:2C"));
        client = new BluetoothClient(RuntimeEnvironment.getApplication());
    }

    /**
     * Runs the main looper forward by ms milliseconds, running every message due in that span;
     * anything due later stays queued.
     */
    private static void idle(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The options BleManagerBase connects with. */
    private void connect(String mac) {
        // Up to 3 connect retries with a 30 s timeout, and 4 service-discovery retries with 20 s
        // each.
        BleConnectOptions options = new BleConnectOptions.Builder().setConnectRetry(3).setConnectTimeout(30000)
                .setServiceDiscoverRetry(4).setServiceDiscoverTimeout(20000).build();
        client.registerConnectStatusListener(mac, statusListener);
        client.connect(mac, options, new BleConnectResponse() {
            @Override
            public void onResponse(int code, BleGattProfile data) {
                // Records the result code and the number of discovered services, e.g. "connect 0
                // 2" for the S4.
                events.add("connect " + code + " " + data.getServices().size());
            }
        });
        idle(1000);
    }

    /**
     * Appends a checksum byte holding the low 8 bits of the sum of all given values: for 0x24,
     * 0x05, 0x01, 0xC0 the sum is 234, so the frame ends in 0xEA.
     */
    private static byte[] s4Frame(int... b) {
        byte[] f = new byte[b.length + 1];
        int sum = 0;
        for (int i = 0; i < b.length; i++) {
            f[i] = (byte) b[i];
            sum += b[i];
        }
        f[b.length] = (byte) sum;
        return f;
    }

    @Test
    public void searchFindsBothWatchesByNameAndTheS4ByItsMaker() {
        final List<SearchResult> found = new ArrayList<>();
        SearchResponse response = new SearchResponse() {
            @Override
            public void onSearchStarted() {
                events.add("started");
            }

            @Override
            public void onDeviceFounded(SearchResult device) {
                found.add(device);
            }

            @Override
            public void onSearchStopped() {
                events.add("stopped");
            }

            @Override
            public void onSearchCanceled() {
                events.add("canceled");
            }
        };
        // Two scan rounds of 5 s each, with the response wrapped by ProxyUtils.getUIProxy before
        // it is handed to the client.
        client.search(new SearchRequest.Builder().searchBluetoothLeDevice(5000, 2).build(), (SearchResponse) ProxyUtils.getUIProxy(response));
        // At 9 s the second round is still running, so only the start has been reported; 2 s more
        // passes the 10 s end and brings the stop.
        idle(9000);
        assertEquals("[started]", events.toString());
        idle(2000);
        assertEquals("[started, stopped]", events.toString());
        // one advertisement per watch and round
        assertEquals(4, found.size());
        List<String> names = new ArrayList<>();
        for (SearchResult result : found) {
            names.add(result.getName() + " " + result.getAddress());
        }
        assertTrue(names.contains("lanzoom S4a C0:00:00:00:00:04"));
        assertTrue(names.contains("Lanzoom S2c C0:00:00:00:00:2C"));
        // the connect screen lists an S4 only for its manufacturer item, matched by text
        boolean maker = false;
        for (BeaconItem item : new Beacon(found.get(0).scanRecord).mItems) {
            // Each beacon item of the first result is checked by its text form and its third byte;
            // the |= keeps the flag set once any item matches.
            maker |= item.toString().contains(", @Type = 0xFF -> 59") && item.bytes[2] == 0;
        }
        assertTrue(maker);
    }

    @Test
    public void s4SetAndGetAreAnsweredThenADroppedLinkIsReported() {
        String mac = s4.getAddress();
        connect(mac);
        // The S4 connects with two services, and then the status listener reports 16.
        assertEquals("[connect 0 2, status 16]", events.toString());
        events.clear();
        // ProtocolClient.start: subscriptions, then commands back to back
        client.notify(mac, FFF0, UUIDUtils.makeUUID(0xFFF4), notifyResponse);
        client.indicate(mac, FFF0, UUIDUtils.makeUUID(0xFFF7), notifyResponse);
        // Four frames go to FFF1, each closed by s4Frame's checksum. They are queued back to back
        // without waiting, and the asserts below show that they complete in the order given.
        client.write(mac, FFF0, UUIDUtils.makeUUID(0xFFF1), s4Frame(0x24, 0x0C, 0x01, 0x02, 1, 5, 0, 1, 7, 30, 0xFF), writeResponse);
        client.write(mac, FFF0, UUIDUtils.makeUUID(0xFFF1), s4Frame(0x24, 0x05, 0x01, 0x82), writeResponse);
        client.write(mac, FFF0, UUIDUtils.makeUUID(0xFFF1), s4Frame(0x24, 0x08, 0x01, 0x40, 5, 6, 7), writeResponse);
        client.write(mac, FFF0, UUIDUtils.makeUUID(0xFFF1), s4Frame(0x24, 0x05, 0x01, 0xC0), writeResponse);
        final byte[][] battery = new byte[1][];
        client.read(mac, FFF0, UUIDUtils.makeUUID(0xFFF6), new BleReadResponse() {
            @Override
            public void onResponse(int code, byte[] data) {
                battery[0] = data;
            }
        });
        idle(1000);
        // Both subscriptions succeed before any write completes.
        assertEquals("[notify 0, notify 0, write 0, write 0, write 0, write 0]", events.toString());
        // Exactly two notifications arrive before the button press: the first on the indicated
        // FFF7, the second on FFF4.
        assertEquals("fff7 0036000E018201050001071EFFF2", notified.get(0));
        assertEquals("fff4 360801C005060711", notified.get(1));
        assertArrayEquals(new byte[]{80}, battery[0]);
        // button 1 now takes photos
        s4.press(1);
        idle(1000);
        assertEquals("fff4 240605010030", notified.get(2));

        // After the link drops, the status listener reports 32, and a later write ends with -1.
        s4.dropLink();
        idle(1000);
        assertEquals("status 32", events.get(events.size() - 1));
        client.write(mac, FFF0, UUIDUtils.makeUUID(0xFFF1), s4Frame(0x24, 0x05, 0x01, 0xC0), writeResponse);
        idle(1000);
        assertEquals("write -1", events.get(events.size() - 1));
    }

    @Test
    public void s2cSetIsAcknowledgedAndGetAnsweredFromTheWatch() {
        String mac = s2c.getAddress();
        connect(mac);
        // The S2c is written on 0x8001 and answers through notifications on 0x8002, all within the
        // single S2C service.
        UUID write = UUIDUtils.makeUUID(0x8001);
        client.notify(mac, S2C, UUIDUtils.makeUUID(0x8002), notifyResponse);
        // add an alarm 07:30 every day, list the alarms, read the battery
        client.write(mac, S2C, write, new byte[]{(byte) 0xBE, 0x52, 0x71, 6, 0, 0, 7, 7, 30, 0x7F, 1, (byte) 0xED}, writeResponse);
        client.write(mac, S2C, write, new byte[]{(byte) 0xBE, 0x52, 0x70, 1, 0, 0, (byte) 0xED}, writeResponse);
        client.write(mac, S2C, write, new byte[]{(byte) 0xBE, 0x06, 0x70, 1, 0, 0, (byte) 0xED}, writeResponse);
        idle(1000);
        assertEquals("[8002 BE018102005200ED, 8002 BE528006000107071E7F01ED, 8002 BE5280010000ED, 8002 BE068001004CED]",
                notified.toString());
        // The S2c connects with one service, and the notify setup and all three writes succeed.
        assertEquals("[connect 0 1, status 16, notify 0, write 0, write 0, write 0]", events.toString());
    }

    @Test
    public void bluetoothOffDropsTheWatchAndBothAreReported() {
        connect(s4.getAddress());
        client.registerBluetoothStateListener(new BluetoothStateListener() {
            @Override
            public void onBluetoothStateChanged(boolean openOrClosed) {
                events.add("bluetooth " + openOrClosed);
            }
        });
        // Closing reports false to the state listener and then status 32 for the connected S4.
        // Reopening reports true, with no status 16 within the second that follows.
        BluetoothUtils.closeBluetooth();
        idle(1000);
        BluetoothUtils.openBluetooth();
        idle(1000);
        assertEquals("[connect 0 2, status 16, bluetooth false, status 32, bluetooth true]", events.toString());
    }

    @Test
    public void connectToAnAbsentWatchRetriesThenTimesOut() {
        final int[] code = {1};
        // One retry with a 3 s timeout, to an address that no registered watch has.
        BleConnectOptions options = new BleConnectOptions.Builder().setConnectRetry(1).setConnectTimeout(3000).build();
        client.connect("C0:00:00:00:00:99", options, new BleConnectResponse() {
            @Override
            public void onResponse(int c, BleGattProfile data) {
                code[0] = c;
            }
        });
        // code still holds its initial 1 after 5 s, so nothing has been reported yet. By 6.1 s the
        // connect has ended with -7, and the shadow device holds two GATT objects, one for each
        // attempt.
        idle(5000);
        assertEquals(1, code[0]);
        idle(1100);
        assertEquals(-7, code[0]);
        assertEquals(2, shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("C0:00:00:00:00:99")).getBluetoothGatts().size());
    }

    @Test
    public void bytesAreUpperCaseHexS4BigEndianS2cLittleEndian() {
        // byteToString gives upper-case hex with no separators. 2026 is 0x07EA: the S4 helpers
        // write it big-endian as 07 EA and the S2c helpers little-endian as EA 07, and three-byte
        // values follow the same rule.
        assertEquals("56302E31AB", ByteUtils.byteToString(new byte[]{0x56, 0x30, 0x2E, 0x31, (byte) 0xAB}));
        assertArrayEquals(new byte[]{0x07, (byte) 0xEA}, ByteUtils.getIntToTwoChar(2026));
        assertArrayEquals(new byte[]{0x01, 0x02, 0x03}, ByteUtils.getIntToThirdChar(0x010203));
        assertArrayEquals(new byte[]{(byte) 0xEA, 0x07}, ByteUtils.getIntToTwoCharS2c(2026));
        assertArrayEquals(new byte[]{0x03, 0x02, 0x01}, ByteUtils.getIntToThirdCharS2c(0x010203));
        assertEquals(0xFFF4, UUIDUtils.getValue(UUIDUtils.makeUUID(0xFFF4)));
    }
}
