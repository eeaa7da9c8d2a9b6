package standin.watch;

import android.bluetooth.BluetoothGattService;

import java.util.List;
import java.util.UUID;

/**
 * Stand-in for a watch (a device that can't be had here): the contract between one watch family's
 * stand-in and the GATT-level shadow that carries the phone's requests to it. Not the watch's code.
 */
public abstract class WatchDevice {

    /** What the shadow hands the device to answer the phone with. */
    public interface Link {
        void notifyPhone(UUID service, UUID characteristic, byte[] value);

        void disconnect();
    }

    protected Link link;

    public void setLink(Link link) {
        this.link = link;
    }

    /** The advertised name. */
    public abstract String getName();

    public abstract String getAddress();

    /** The advertisement (scan record) bytes. */
    public abstract byte[] getScanRecord();

    /** The GATT table offered after service discovery. */
    public abstract List<BluetoothGattService> buildServices();

    /** A write from the phone; the device answers through {@link #link}. */
    public abstract void onWrite(UUID service, UUID characteristic, byte[] value);

    /** A read from the phone. */
    public byte[] onRead(UUID service, UUID characteristic) {
        return new byte[0];
    }
}
