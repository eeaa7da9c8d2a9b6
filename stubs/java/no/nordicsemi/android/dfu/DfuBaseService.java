package no.nordicsemi.android.dfu;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.zip.ZipFile;

/**
 * Stand-in for Nordic DFU's service (the served library needs AndroidX, and no watch is here to
 * update): a plain stand-in of the transfer. It reads the firmware ZIP it was started with, "sends"
 * it to the device address in 100 steps on the main thread (20 ms apart) and reports each stage
 * and percent through the support LocalBroadcastManager, where {@link DfuServiceListenerHelper}
 * picks them up; a progress notification (id 283) opens {@link #getNotificationTarget()}.
 * A missing file or one that is no ZIP is reported as an error. The app's control broadcast
 * (BROADCAST_ACTION, sent by its cancel button) aborts the transfer.
 */
public abstract class DfuBaseService extends Service {
    public static final String BROADCAST_PROGRESS = "no.nordicsemi.android.dfu.broadcast.BROADCAST_PROGRESS";
    public static final String BROADCAST_ERROR = "no.nordicsemi.android.dfu.broadcast.BROADCAST_ERROR";
    public static final String BROADCAST_ACTION = "no.nordicsemi.android.dfu.broadcast.BROADCAST_ACTION";
    public static final String EXTRA_DEVICE_ADDRESS = "no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_ADDRESS";
    public static final String EXTRA_DEVICE_NAME = "no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_NAME";
    public static final String EXTRA_FILE_PATH = "no.nordicsemi.android.dfu.extra.EXTRA_FILE_PATH";
    public static final String EXTRA_DATA = "no.nordicsemi.android.dfu.extra.EXTRA_DATA";
    public static final int ACTION_ABORT = 2;
    public static final String EXTRA_ERROR_TYPE = "no.nordicsemi.android.dfu.extra.EXTRA_ERROR_TYPE";
    public static final String EXTRA_ERROR_MESSAGE = "no.nordicsemi.android.dfu.extra.EXTRA_ERROR_MESSAGE";
    public static final String EXTRA_SPEED_B_PER_MS = "no.nordicsemi.android.dfu.extra.EXTRA_SPEED_B_PER_MS";
    public static final String EXTRA_AVG_SPEED_B_PER_MS = "no.nordicsemi.android.dfu.extra.EXTRA_AVG_SPEED_B_PER_MS";
    public static final int PROGRESS_CONNECTING = -1;
    public static final int PROGRESS_STARTING = -2;
    public static final int PROGRESS_ENABLING_DFU_MODE = -3;
    public static final int PROGRESS_VALIDATING = -4;
    public static final int PROGRESS_DISCONNECTING = -5;
    public static final int PROGRESS_COMPLETED = -6;
    public static final int PROGRESS_ABORTED = -7;
    public static final int ERROR_FILE_NOT_FOUND = 0x1001;
    public static final int ERROR_FILE_INVALID = 0x1003;
    public static final int ERROR_TYPE_OTHER = 0;
    public static final int NOTIFICATION_ID = 283;
    private static final long STEP_MS = 20;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final BroadcastReceiver abortReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any BROADCAST_ACTION aborts here, because the stub never reads the action extra;
            // Nordic's service reads it and can also pause or resume the transfer.
            if (address != null) finish(PROGRESS_ABORTED);
        }
    };
    private String address;
    private int size, percent;
    private long startedAt, lastAt;

    protected abstract Class<? extends Activity> getNotificationTarget();

    protected abstract boolean isDebug();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LocalBroadcastManager.getInstance(this).registerReceiver(abortReceiver, new IntentFilter(BROADCAST_ACTION));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A second start while a transfer runs is dropped here, whereas Nordic's service is an
        // IntentService, which queues each start and handles it after the one before.
        if (address != null || intent == null) return START_NOT_STICKY; // one transfer at a time
        address = intent.getStringExtra(EXTRA_DEVICE_ADDRESS);
        String path = intent.getStringExtra(EXTRA_FILE_PATH);
        progress(PROGRESS_CONNECTING, 0, 0);
        progress(PROGRESS_STARTING, 0, 0);
        progress(PROGRESS_ENABLING_DFU_MODE, 0, 0);
        File file = path == null ? null : new File(path);
        if (file == null || !file.isFile()) {
            error(ERROR_FILE_NOT_FOUND, "file not found: " + path);
            return START_NOT_STICKY;
        }
        try (ZipFile zip = new ZipFile(file)) {
            if (zip.size() == 0) throw new IOException("empty ZIP");
            size = (int) file.length();
        } catch (IOException e) {
            error(ERROR_FILE_INVALID, "invalid file " + path + ": " + e.getMessage());
            return START_NOT_STICKY;
        }
        startedAt = lastAt = SystemClock.elapsedRealtime();
        percent = 0;
        handler.postDelayed(sendStep, STEP_MS);
        return START_NOT_STICKY;
    }

    private final Runnable sendStep = new Runnable() {
        @Override
        public void run() {
            long now = SystemClock.elapsedRealtime();
            percent++;
            float speed = size / 100f / Math.max(1, now - lastAt);
            float avgSpeed = size * percent / 100f / Math.max(1, now - startedAt);
            lastAt = now;
            progress(percent, speed, avgSpeed);
            if (percent < 100) {
                handler.postDelayed(this, STEP_MS);
            } else {
                progress(PROGRESS_VALIDATING, 0, 0);
                progress(PROGRESS_DISCONNECTING, 0, 0);
                finish(PROGRESS_COMPLETED);
            }
        }
    };

    private void finish(int state) {
        handler.removeCallbacks(sendStep);
        progress(state, 0, 0);
        address = null;
        stopSelf();
    }

    private void progress(int state, float speed, float avgSpeed) {
        if (isDebug()) Log.d("DfuBaseService", address + " progress " + state);
        notifyState(state);
        send(new Intent(BROADCAST_PROGRESS).putExtra(EXTRA_DATA, state)
                .putExtra(EXTRA_SPEED_B_PER_MS, speed).putExtra(EXTRA_AVG_SPEED_B_PER_MS, avgSpeed));
    }

    private void error(int error, String message) {
        if (isDebug()) Log.d("DfuBaseService", address + " error " + message);
        send(new Intent(BROADCAST_ERROR).putExtra(EXTRA_DATA, error)
                .putExtra(EXTRA_ERROR_TYPE, ERROR_TYPE_OTHER).putExtra(EXTRA_ERROR_MESSAGE, message));
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
        address = null;
        stopSelf();
    }

    private void send(Intent intent) {
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent.putExtra(EXTRA_DEVICE_ADDRESS, address));
    }

    @SuppressWarnings("deprecation")
    private void notifyState(int state) {
        Notification.Builder b = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(this, DfuServiceInitiator.NOTIFICATION_CHANNEL_DFU) : new Notification.Builder(this);
        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0;
        b.setSmallIcon(state >= 0 ? android.R.drawable.stat_sys_upload : android.R.drawable.stat_sys_upload_done)
                .setContentTitle("DFU " + address)
                .setContentText(state >= 0 ? state + "%" : state == PROGRESS_COMPLETED ? "completed"
                        : state == PROGRESS_ABORTED ? "aborted" : "starting")
                .setProgress(100, Math.max(state, 0), state < 0 && state > PROGRESS_VALIDATING)
                .setOngoing(state > PROGRESS_COMPLETED)
                .setContentIntent(PendingIntent.getActivity(this, 0, new Intent(this, getNotificationTarget()), flags));
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, b.build());
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(sendStep);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(abortReceiver);
        super.onDestroy();
    }
}
