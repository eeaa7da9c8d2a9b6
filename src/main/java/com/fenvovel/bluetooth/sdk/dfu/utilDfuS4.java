/*
 * A process-wide singleton that starts Nordic DFU firmware updates and relays their progress to
 * one S4DfuCallback. registerDfu stores the callback and registers a listener adapter with
 * DfuServiceListenerHelper, and each listener event is then forwarded unchanged to that callback.
 * starDfu launches DfuService with a zip path, device address and name. sendBroadcast asks a
 * running update to abort, and Notifycancel removes the DFU notification. registerDfu has to come
 * before any events arrive, because the adapter calls the stored callback without a null check.
 */
package com.fenvovel.bluetooth.sdk.dfu;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;

import no.nordicsemi.android.dfu.DfuBaseService;
import no.nordicsemi.android.dfu.DfuProgressListener;
import no.nordicsemi.android.dfu.DfuProgressListenerAdapter;
import no.nordicsemi.android.dfu.DfuServiceInitiator;
import no.nordicsemi.android.dfu.DfuServiceListenerHelper;

public class utilDfuS4 {
    /**
     * Set by registerDfu and cleared by unregisterDfu; only one callback is held, so a later
     * registerDfu replaces the earlier one.
     */
    private S4DfuCallback s4DfuCallback;

    /**
     * A single listener instance is kept, so the same object is passed to both
     * registerProgressListener and unregisterProgressListener.
     */
    private final DfuProgressListener mDfuProgressListener = new DfuProgressListenerAdapter() {
        @Override
        public void onDeviceConnecting(String deviceAddress) {
            s4DfuCallback.onDeviceConnecting(deviceAddress);
        }

        @Override
        public void onDfuProcessStarting(String deviceAddress) {
            s4DfuCallback.onDfuProcessStarting(deviceAddress);
        }

        @Override
        public void onEnablingDfuMode(String deviceAddress) {
            s4DfuCallback.onEnablingDfuMode(deviceAddress);
        }

        @Override
        public void onFirmwareValidating(String deviceAddress) {
            s4DfuCallback.onFirmwareValidating(deviceAddress);
        }

        @Override
        public void onDeviceDisconnecting(String deviceAddress) {
            s4DfuCallback.onDeviceDisconnecting(deviceAddress);
        }

        @Override
        public void onDfuCompleted(String deviceAddress) {
            s4DfuCallback.onDfuCompleted(deviceAddress);
        }

        @Override
        public void onDfuAborted(String deviceAddress) {
            s4DfuCallback.onDfuAborted(deviceAddress);
        }

        @Override
        public void onProgressChanged(String deviceAddress, int percent, float speed, float avgSpeed, int currentPart, int partsTotal) {
            s4DfuCallback.onProgressChanged(deviceAddress, percent, speed, avgSpeed, currentPart, partsTotal);
        }

        @Override
        public void onError(String deviceAddress, int error, int errorType, String message) {
            s4DfuCallback.onError(deviceAddress, error, errorType, message);
        }

    };

    private static utilDfuS4 instance;

    /**
     * The outer check skips the lock once the instance exists, and the inner check stops two
     * threads that both saw null from each building an instance.
     */
    public static utilDfuS4 getInstance() {
        if (instance == null) {
            synchronized (utilDfuS4.class) {
                if (instance == null) {
                    instance = new utilDfuS4();
                }
            }
        }
        return instance;
    }


    /**
     * 注册升级回调
     */
    public void registerDfu(Context context,S4DfuCallback s4DfuCallback){
        this.s4DfuCallback = s4DfuCallback;
        DfuServiceListenerHelper.registerProgressListener(context, mDfuProgressListener);
    }

    /**
     * 注销升级回调
     */
    public void unregisterDfu(Context context){
        this.s4DfuCallback = null;
        DfuServiceListenerHelper.unregisterProgressListener(context, mDfuProgressListener);
    }

    /**
     * 关闭文件升级通知栏
     * @param context
     */
    public  void  Notifycancel(Context context){
        NotificationManager notificationManager =(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Cancels by DfuBaseService.NOTIFICATION_ID, the ID the DFU library defines for its
        // notification.
        notificationManager.cancel(DfuBaseService.NOTIFICATION_ID);
    }


    public void sendBroadcast(Context mContext){
        // A local broadcast reaches only receivers inside this app's process, where DfuBaseService
        // listens for it.
        final LocalBroadcastManager manager = LocalBroadcastManager.getInstance(mContext);
        final Intent abortAction = new Intent("no.nordicsemi.android.dfu.broadcast.BROADCAST_ACTION");
        // The action and extra key must match what DfuBaseService reads, and ACTION_ABORT tells
        // the running update to stop.
        abortAction.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_ACTION", DfuBaseService.ACTION_ABORT);
        manager.sendBroadcast(abortAction);
    }


    /**
     * 开始升级
     */
    public void starDfu(Context mContext,String s4Path,String  mac,String name){
        // Packet receipt notifications are on only below Android M: for example, true on API 21
        // and false on API 26.
        final boolean packetReceiptNotificationEnabled = Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
        final String initialValueString = String.valueOf(12);
        int numberOfPackets = 12;
        try {
            // numberOfPackets ends as 12 either way, since the string is built from 12 and the
            // fallback is also 12.
            numberOfPackets = Integer.parseInt(initialValueString);
        } catch (final NumberFormatException e) {
            numberOfPackets = 12;
        }
        // Bonding is not kept, DFU is not forced, and the library's experimental buttonless
        // service for Secure DFU is enabled.
        final DfuServiceInitiator starter = new DfuServiceInitiator(mac)
                .setDeviceName(name)
                .setKeepBond(false)
                .setForceDfu(false)
                .setPacketsReceiptNotificationsEnabled(packetReceiptNotificationEnabled)
                .setPacketsReceiptNotificationsValue(numberOfPackets)
                .setUnsafeExperimentalButtonlessServiceInSecureDfuEnabled(true);
        // s4Path must point to a firmware zip package readable by the DFU library.
        starter.setZip(s4Path);//固件文件路径
        // The update runs inside DfuService, and its progress reaches the listener registered by
        // registerDfu.
        starter.start(mContext, DfuService.class);
    }


}
