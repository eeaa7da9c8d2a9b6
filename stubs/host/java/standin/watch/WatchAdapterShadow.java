package standin.watch;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.util.UUID;

/**
 * Stand-in for the air between the phone and the watches (devices that can't be had here): a
 * Robolectric shadow of BluetoothAdapter, registered in robolectric.properties, that lets an LE scan
 * hear the advertisements of the watches in Watches and routes connectGatt on their addresses to
 * WatchGattShadow. Switching the phone's Bluetooth on or off is broadcast as Android does, and off
 * drops the links to the watches.
 */
@Implements(BluetoothAdapter.class)
public class WatchAdapterShadow extends ShadowBluetoothAdapter {

    private static final long ADVERT_DELAY = 100;

    @Resetter
    public static void reset() {
        ShadowBluetoothAdapter.reset();
        Watches.clear();
    }

    /**
     * A registered watch's device carries its name; a connection reaches the watch that is in range then.
     */
    @Implementation
    @Override
    protected synchronized BluetoothDevice getRemoteDevice(String address) {
        BluetoothDevice device = super.getRemoteDevice(address);
        final WatchDevice watch = Watches.get(address);
        ShadowBluetoothDevice shadow = Shadow.extract(device);
        if (watch != null) {
            shadow.setName(watch.getName());
        }
        // a connection reaches the watch only while it is in range
        shadow.setGattConnectionInterceptor(new ShadowBluetoothDevice.BluetoothGattConnectionInterceptor() {
            @Override
            public void onNewGattConnection(BluetoothGatt gatt) {
                WatchDevice inRange = Watches.get(address);
                if (inRange != null) {
                    ((WatchGattShadow) Shadow.extract(gatt)).attach(inRange);
                }
            }
        });
        return device;
    }

    @Implementation
    @Override
    protected boolean enable() {
        boolean was = isEnabled();
        boolean result = super.enable();
        if (!was && isEnabled()) {
            broadcast(BluetoothAdapter.STATE_ON, BluetoothAdapter.STATE_OFF);
        }
        return result;
    }

    @Implementation
    @Override
    protected boolean disable() {
        boolean was = isEnabled();
        boolean result = super.disable();
        if (was && !isEnabled()) {
            for (WatchDevice watch : Watches.all()) {
                if (watch.link != null) {
                    watch.link.disconnect();
                }
            }
            broadcast(BluetoothAdapter.STATE_OFF, BluetoothAdapter.STATE_ON);
        }
        return result;
    }

    private static void broadcast(int state, int previous) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, state).putExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, previous));
    }

    @Implementation
    @Override
    protected boolean startLeScan(BluetoothAdapter.LeScanCallback callback) {
        return startLeScan(null, callback);
    }

    /**
     * Each watch advertises once shortly after the scan starts (if still scanning then).
     */
    @Implementation
    @Override
    protected boolean startLeScan(UUID[] serviceUuids, final BluetoothAdapter.LeScanCallback callback) {
        if (!super.startLeScan(serviceUuids, callback)) {
            return false;
        }
        for (final WatchDevice watch : Watches.all()) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getLeScanCallbacks().contains(callback)) {
                        callback.onLeScan(getRemoteDevice(watch.getAddress()), -60, watch.getScanRecord());
                    }
                }
            }, ADVERT_DELAY);
        }
        return true;
    }
}
