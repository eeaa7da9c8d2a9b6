/*
 * Creates the notification channels used around firmware updates on Android O and above. It
 * creates the Nordic DFU library's own channel and three app channels, each with low importance, a
 * localized title and description, and no badge. initDfu should run before the DFU service posts
 * notifications. Below O the method does nothing, because notification channels do not exist
 * there.
 */
package com.fenvovel.bluetooth.sdk.dfu;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.fenvovel.bluetooth.sdk.R;

import no.nordicsemi.android.dfu.DfuServiceInitiator;

public class InitDfuS4 {

    /**
     * These IDs key the channels in the system, so changing one makes a new channel instead of
     * updating the existing one.
     */
    public static final String CONNECTED_DEVICE_CHANNEL = "connected_device_channel";
    public static final String FILE_SAVED_CHANNEL = "file_saved_channel";
    public static final String PROXIMITY_WARNINGS_CHANNEL = "proximity_warnings_channel";

    public static void initDfu(final Context mContext){
        // Notification channels only exist on Android O and above
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // The DFU service's own progress channel is created by the Nordic library rather than
            // defined here.
            DfuServiceInitiator.createDfuNotificationChannel(mContext);

            NotificationChannel connectedDeviceChannel = new NotificationChannel(CONNECTED_DEVICE_CHANNEL, mContext.getString(R.string.channel_connected_devices_title),
                    NotificationManager.IMPORTANCE_LOW);
            connectedDeviceChannel.setDescription(mContext.getString(R.string.channel_connected_devices_description));
            connectedDeviceChannel.setShowBadge(false);
            connectedDeviceChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

            NotificationChannel filesChannel = new NotificationChannel(FILE_SAVED_CHANNEL, mContext.getString(R.string.channel_files_title),
                    NotificationManager.IMPORTANCE_LOW);
            filesChannel.setDescription(mContext.getString(R.string.channel_files_description));
            filesChannel.setShowBadge(false);
            // Unlike the other two channels, file notifications use VISIBILITY_PRIVATE, so their
            // details are hidden on a secure lock screen.
            filesChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

            NotificationChannel proximityWarningsChannel = new NotificationChannel(PROXIMITY_WARNINGS_CHANNEL, mContext.getString(R.string.channel_proximity_warnings_title),
                    NotificationManager.IMPORTANCE_LOW);
            proximityWarningsChannel.setDescription(mContext.getString(R.string.channel_proximity_warnings_description));
            proximityWarningsChannel.setShowBadge(false);
            proximityWarningsChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

            // Creating a channel whose ID already exists does not duplicate it, so calling initDfu
            // more than once creates no extra channels.
            final NotificationManager nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            nm.createNotificationChannel(connectedDeviceChannel);
            nm.createNotificationChannel(filesChannel);
            nm.createNotificationChannel(proximityWarningsChannel);
        }
    }
}
