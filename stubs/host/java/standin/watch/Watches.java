package standin.watch;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the watches within the phone's radio range (devices that can't be had here): the
 * registry the GATT-level shadows (WatchAdapterShadow, WatchGattShadow) look watches up in. Tests
 * and the start command put WatchDevice instances here; a scan finds them and a connect reaches
 * them by address. Also the small builders the watch stand-ins share.
 */
public final class Watches {

    public static final UUID CCCD = uuid(0x2902);

    private static final Map<String, WatchDevice> WATCHES = new LinkedHashMap<>();

    private Watches() {
    }

    public static synchronized <T extends WatchDevice> T add(T watch) {
        WATCHES.put(watch.getAddress().toUpperCase(), watch);
        return watch;
    }

    public static synchronized void remove(WatchDevice watch) {
        WATCHES.remove(watch.getAddress().toUpperCase());
    }

    public static synchronized void clear() {
        WATCHES.clear();
    }

    static synchronized WatchDevice get(String address) {
        return address == null ? null : WATCHES.get(address.toUpperCase());
    }

    static synchronized List<WatchDevice> all() {
        return new ArrayList<>(WATCHES.values());
    }

    public static UUID uuid(int uuid16) {
        return UUID.fromString(String.format("%08x-0000-1000-8000-00805f9b34fb", uuid16));
    }

    /**
     * A primary service from (16-bit uuid, properties) pairs; notify/indicate ones get a CCCD.
     */
    static BluetoothGattService service(int uuid16, int... characteristics) {
        BluetoothGattService service = new BluetoothGattService(uuid(uuid16), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (int i = 0; i + 1 < characteristics.length; i += 2) {
            BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid(characteristics[i]), characteristics[i + 1],
                    BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
            if ((characteristics[i + 1] & (BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_INDICATE)) != 0) {
                c.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
            }
            service.addCharacteristic(c);
        }
        return service;
    }

    /**
     * An advertisement: flags, the given AD structures (each with its length byte), the complete
     * local name, padded with zeros to 62 bytes as Android hands scan records over.
     */
    static byte[] advert(String name, byte[]... items) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{2, 1, 6}, 0, 3);
        for (byte[] item : items) {
            out.write(item, 0, item.length);
        }
        byte[] n = name.getBytes(Charset.forName("UTF-8"));
        out.write(n.length + 1);
        out.write(9);
        out.write(n, 0, n.length);
        byte[] record = new byte[62];
        System.arraycopy(out.toByteArray(), 0, record, 0, out.size());
        return record;
    }

    /**
     * Hex text of bytes, upper case, for logs of what a watch received.
     */
    static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }
}
