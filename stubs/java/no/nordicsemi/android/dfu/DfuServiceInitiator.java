package no.nordicsemi.android.dfu;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Stand-in for Nordic DFU's initiator (the served library needs AndroidX, and the device is not
 * rebuilt): collects the device and firmware file and starts the app's {@link DfuBaseService}
 * with them. The stand-in transfer has no bond, packet receipts or buttonless entry, so those
 * settings are taken and not used.
 */
public class DfuServiceInitiator {
    public static final String NOTIFICATION_CHANNEL_DFU = "dfu";

    private final String deviceAddress;
    private String deviceName;
    private String filePath;

    public DfuServiceInitiator(String deviceAddress) {
        this.deviceAddress = deviceAddress;
    }

    public DfuServiceInitiator setDeviceName(String name) {
        deviceName = name;
        return this;
    }

    public DfuServiceInitiator setKeepBond(boolean keepBond) {
        return this;
    }

    public DfuServiceInitiator setForceDfu(boolean force) {
        return this;
    }

    public DfuServiceInitiator setPacketsReceiptNotificationsEnabled(boolean enabled) {
        return this;
    }

    public DfuServiceInitiator setPacketsReceiptNotificationsValue(int number) {
        return this;
    }

    public DfuServiceInitiator setUnsafeExperimentalButtonlessServiceInSecureDfuEnabled(boolean enable) {
        return this;
    }

    public DfuServiceInitiator setZip(String path) {
        filePath = path;
        return this;
    }

    public void start(Context context, Class<? extends DfuBaseService> service) {
        Intent intent = new Intent(context, service)
                .putExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS, deviceAddress)
                .putExtra(DfuBaseService.EXTRA_DEVICE_NAME, deviceName)
                .putExtra(DfuBaseService.EXTRA_FILE_PATH, filePath);
        context.startService(intent);
    }

    @TargetApi(Build.VERSION_CODES.O)
    public static void createDfuNotificationChannel(Context context) {
        NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_DFU, "DFU",
                NotificationManager.IMPORTANCE_LOW);
        channel.setShowBadge(false);
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
    }
}
