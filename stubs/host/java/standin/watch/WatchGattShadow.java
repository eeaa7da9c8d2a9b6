/*
 * Unlike Android, where BluetoothGatt accepts only one outstanding operation and refuses the next
 * (false, or ERROR_GATT_WRITE_REQUEST_BUSY) until its callback arrives, this shadow accepts any
 * number at once and answers each after its own delay.
 */
package standin.watch;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothStatusCodes;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the radio link to a watch (a device that can't be had here): a Robolectric shadow of
 * BluetoothGatt, registered in robolectric.properties, that carries the phone's GATT operations to
 * the WatchDevice the connection reached (see WatchAdapterShadow) and brings its answers back to the
 * app's BluetoothGattCallback, posted on the main looper after a short latency. Notifications reach
 * the phone only while notification is enabled on both sides (setCharacteristicNotification and the
 * CCCD) and are cut to the ATT MTU; a closed GATT gets no more callbacks. A GATT to an address no
 * registered watch has behaves as Robolectric's own shadow.
 */
@Implements(BluetoothGatt.class)
public class WatchGattShadow extends ShadowBluetoothGatt {

    /** The time the link takes for a GATT operation, and the watch takes to answer. */
    static final long LINK_LATENCY = 10;
    static final long WATCH_LATENCY = 200;
    /** Link supervision timeout, the status Android reports when a device goes away. */
    private static final int GATT_CONN_TIMEOUT = 8;

    @RealObject
    private BluetoothGatt gatt;
    private WatchDevice watch;
    private boolean linked;
    private boolean closed;
    private List<BluetoothGattService> services = new ArrayList<>();
    private final Set<BluetoothGattCharacteristic> enabled = new HashSet<>();
    private int mtu = 23;

    /** The watch answers the connection while the phone's Bluetooth is on. */
    void attach(WatchDevice device) {
        watch = device;
        if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            return;
        }
        closed = false;
        watch.setLink(link);
        post(LINK_LATENCY, new Runnable() {
            @Override
            public void run() {
                linked = true;
                callback().onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
            }
        });
    }

    private BluetoothGattCallback callback() {
        return getGattCallback();
    }

    private void post(long delay, final Runnable runnable) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!closed && watch != null) {
                    runnable.run();
                }
            }
        }, delay);
    }

    private void unlink(boolean report, final int status) {
        if (watch != null && watch.link == link) {
            watch.setLink(null);
        }
        if (linked && report) {
            post(LINK_LATENCY, new Runnable() {
                @Override
                public void run() {
                    callback().onConnectionStateChange(gatt, status, BluetoothProfile.STATE_DISCONNECTED);
                }
            });
        }
        linked = false;
        enabled.clear();
    }

    private BluetoothGattCharacteristic find(UUID service, UUID characteristic) {
        BluetoothGattService s = getService(service);
        return s == null ? null : s.getCharacteristic(characteristic);
    }

    @Implementation
    @Override
    protected boolean connect() {
        if (watch == null) {
            return super.connect();
        }
        if (!linked) {
            attach(watch);
        }
        return true;
    }

    @Implementation
    @Override
    protected void disconnect() {
        if (watch == null) {
            super.disconnect();
            return;
        }
        unlink(true, BluetoothGatt.GATT_SUCCESS);
    }

    @Implementation
    @Override
    protected void close() {
        if (watch == null) {
            super.close();
            return;
        }
        unlink(false, 0);
        closed = true;
    }

    @Implementation
    @Override
    protected boolean discoverServices() {
        if (watch == null) {
            return super.discoverServices();
        }
        if (!linked) {
            return false;
        }
        post(LINK_LATENCY, new Runnable() {
            @Override
            public void run() {
                services = watch.buildServices();
                callback().onServicesDiscovered(gatt, BluetoothGatt.GATT_SUCCESS);
            }
        });
        return true;
    }

    @Implementation
    @Override
    protected List<BluetoothGattService> getServices() {
        if (watch == null) {
            return super.getServices();
        }
        return new ArrayList<>(services);
    }

    @Implementation
    @Override
    protected BluetoothGattService getService(UUID uuid) {
        if (watch == null) {
            return super.getService(uuid);
        }
        for (BluetoothGattService service : services) {
            if (service.getUuid().equals(uuid)) {
                return service;
            }
        }
        return null;
    }

    /** Hidden BluetoothGatt.refresh(): forget the discovered table. */
    @Implementation
    protected boolean refresh() {
        // Android's hidden refresh asks the Bluetooth stack to drop its cached GATT table for the
        // device. Here it only empties this shadow's list, sends no request and always returns
        // true.
        services = new ArrayList<>();
        return true;
    }

    @Implementation
    @Override
    protected boolean setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enable) {
        if (watch == null) {
            return super.setCharacteristicNotification(characteristic, enable);
        }
        if (!linked) {
            return false;
        }
        if (enable) {
            enabled.add(characteristic);
        } else {
            enabled.remove(characteristic);
        }
        return true;
    }

    @Implementation
    @Override
    protected boolean readCharacteristic(final BluetoothGattCharacteristic characteristic) {
        if (watch == null) {
            return super.readCharacteristic(characteristic);
        }
        if (!linked) {
            return false;
        }
        post(LINK_LATENCY, new Runnable() {
            @Override
            public void run() {
                byte[] value = watch.onRead(characteristic.getService().getUuid(), characteristic.getUuid());
                characteristic.setValue(value);
                callback().onCharacteristicRead(gatt, characteristic, value, BluetoothGatt.GATT_SUCCESS);
            }
        });
        return true;
    }

    @Implementation
    @Override
    protected boolean writeCharacteristic(BluetoothGattCharacteristic characteristic) {
        if (watch == null) {
            return super.writeCharacteristic(characteristic);
        }
        return writeCharacteristic(characteristic, characteristic.getValue(), characteristic.getWriteType()) == BluetoothStatusCodes.SUCCESS;
    }

    /** The write is acknowledged, then handed to the watch. */
    @Implementation
    @Override
    protected int writeCharacteristic(final BluetoothGattCharacteristic characteristic, byte[] value, int writeType) {
        if (watch == null) {
            return super.writeCharacteristic(characteristic, value, writeType);
        }
        if (!linked || value == null) {
            return BluetoothStatusCodes.ERROR_UNKNOWN;
        }
        final byte[] copy = value.clone();
        post(LINK_LATENCY, new Runnable() {
            @Override
            public void run() {
                characteristic.setValue(copy);
                callback().onCharacteristicWrite(gatt, characteristic, BluetoothGatt.GATT_SUCCESS);
                watch.onWrite(characteristic.getService().getUuid(), characteristic.getUuid(), copy);
            }
        });
        return BluetoothStatusCodes.SUCCESS;
    }

    @Implementation
    @Override
    protected boolean writeDescriptor(BluetoothGattDescriptor descriptor) {
        if (watch == null) {
            return super.writeDescriptor(descriptor);
        }
        return writeDescriptor(descriptor, descriptor.getValue()) == BluetoothStatusCodes.SUCCESS;
    }

    /** A CCCD write sets the watch's side of notification for the characteristic. */
    @Implementation
    @Override
    protected int writeDescriptor(final BluetoothGattDescriptor descriptor, byte[] value) {
        if (watch == null) {
            return super.writeDescriptor(descriptor, value);
        }
        if (!linked || value == null) {
            return BluetoothStatusCodes.ERROR_UNKNOWN;
        }
        final byte[] copy = value.clone();
        post(LINK_LATENCY, new Runnable() {
            @Override
            public void run() {
                descriptor.setValue(copy);
                callback().onDescriptorWrite(gatt, descriptor, BluetoothGatt.GATT_SUCCESS);
            }
        });
        return BluetoothStatusCodes.SUCCESS;
    }

    @Implementation
    @Override
    protected boolean requestMtu(final int size) {
        if (watch == null) {
            return super.requestMtu(size);
        }
        if (!linked) {
            return false;
        }
        post(LINK_LATENCY, new Runnable() {
            @Override
            public void run() {
                // On Android, onMtuChanged reports the MTU agreed with the remote device. Here the
                // watch has no say: the requested size is granted, capped at 517, and no lower
                // bound is checked.
                mtu = Math.min(size, 517);
                callback().onMtuChanged(gatt, mtu, BluetoothGatt.GATT_SUCCESS);
            }
        });
        return true;
    }

    /** What the watch holds: its way back to the phone. */
    private final WatchDevice.Link link = new WatchDevice.Link() {
        @Override
        public void notifyPhone(final UUID service, final UUID characteristic, byte[] value) {
            final byte[] copy = Arrays.copyOf(value, Math.min(value.length, mtu - 3));
            post(WATCH_LATENCY, new Runnable() {
                @Override
                public void run() {
                    BluetoothGattCharacteristic c = find(service, characteristic);
                    BluetoothGattDescriptor cccd = c == null ? null : c.getDescriptor(Watches.CCCD);
                    if (!linked || cccd == null || !enabled.contains(c) || cccd.getValue() == null || cccd.getValue()[0] == 0) {
                        return;
                    }
                    c.setValue(copy);
                    callback().onCharacteristicChanged(gatt, c, copy);
                }
            });
        }

        /** The watch drops the link (out of range, switched off). */
        @Override
        public void disconnect() {
            post(WATCH_LATENCY, new Runnable() {
                @Override
                public void run() {
                    unlink(true, GATT_CONN_TIMEOUT);
                }
            });
        }
    };
}
