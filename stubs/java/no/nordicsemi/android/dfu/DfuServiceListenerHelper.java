package no.nordicsemi.android.dfu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import java.util.HashMap;
import java.util.Map;

import static no.nordicsemi.android.dfu.DfuBaseService.*;

/**
 * Stand-in for Nordic DFU's listener helper (the served library needs AndroidX): each registered
 * listener gets {@link DfuBaseService}'s progress and error broadcasts from the support
 * LocalBroadcastManager as listener calls.
 */
public class DfuServiceListenerHelper {
    private static final Map<DfuProgressListener, BroadcastReceiver> RECEIVERS = new HashMap<>();

    public static synchronized void registerProgressListener(Context context, final DfuProgressListener listener) {
        if (RECEIVERS.containsKey(listener)) return;
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                String address = intent.getStringExtra(EXTRA_DEVICE_ADDRESS);
                int data = intent.getIntExtra(EXTRA_DATA, 0);
                if (BROADCAST_ERROR.equals(intent.getAction())) {
                    listener.onError(address, data, intent.getIntExtra(EXTRA_ERROR_TYPE, ERROR_TYPE_OTHER),
                            intent.getStringExtra(EXTRA_ERROR_MESSAGE));
                    return;
                }
                switch (data) {
                    case PROGRESS_CONNECTING: listener.onDeviceConnecting(address); break;
                    case PROGRESS_STARTING: listener.onDfuProcessStarting(address); break;
                    case PROGRESS_ENABLING_DFU_MODE: listener.onEnablingDfuMode(address); break;
                    case PROGRESS_VALIDATING: listener.onFirmwareValidating(address); break;
                    case PROGRESS_DISCONNECTING: listener.onDeviceDisconnecting(address); break;
                    case PROGRESS_COMPLETED: listener.onDfuCompleted(address); break;
                    case PROGRESS_ABORTED: listener.onDfuAborted(address); break;
                    default:
                        // Current part and parts total are always 1 of 1 in this stub, while the
                        // library reads both from the progress broadcast, so a multi-part update
                        // reports as one part here.
                        listener.onProgressChanged(address, data, intent.getFloatExtra(EXTRA_SPEED_B_PER_MS, 0),
                                intent.getFloatExtra(EXTRA_AVG_SPEED_B_PER_MS, 0), 1, 1);
                }
            }
        };
        IntentFilter filter = new IntentFilter(BROADCAST_PROGRESS);
        filter.addAction(BROADCAST_ERROR);
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
        RECEIVERS.put(listener, receiver);
    }

    public static synchronized void unregisterProgressListener(Context context, DfuProgressListener listener) {
        BroadcastReceiver receiver = RECEIVERS.remove(listener);
        if (receiver != null) LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }
}
