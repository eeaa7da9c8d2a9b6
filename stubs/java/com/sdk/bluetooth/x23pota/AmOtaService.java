/*
 * Stand-in for the watch vendor SDK's firmware transfer (Ambiq AMOTA, not served): it writes the image file to the
 * AMOTA RX characteristic in 20-byte packets, each after the last write completed (or at once when there is nothing to
 * write to), and reports the progress; the AMOTA handshake itself is not done.
 */
package com.sdk.bluetooth.x23pota;

import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Handler;
import android.os.Looper;

import com.sdk.bluetooth.manage.BluetoothService;
import com.sdk.bluetooth.utils.BaseUtil;
import com.sdk.bluetooth.utils.BluetoothLogger;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

public class AmOtaService {
    private static final String TAG = "AmOtaService";
    private static final int PACKET_SIZE = 20;

    public interface AmotaCallback {
        void progressUpdate(int progress);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private byte[] image;
    private int offset;
    private boolean running;
    private BluetoothService service;
    private BluetoothGattCharacteristic rxChar;
    private AmotaCallback callback;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            sendNext();
        }
    };

    public void amOtaStart(String path, BluetoothService service, BluetoothGattCharacteristic rxChar, AmotaCallback callback) {
        amOtaStop();
        try {
            image = Files.readAllBytes(new File(path).toPath());
        } catch (IOException e) {
            BluetoothLogger.d(TAG, "cannot read " + path);
            return;
        }
        this.service = service;
        this.rxChar = rxChar;
        this.callback = callback;
        offset = 0;
        running = true;
        handler.post(next);
    }

    private void sendNext() {
        if (!running) {
            return;
        }
        if (offset >= image.length) {
            running = false;
            callback.progressUpdate(100);
            return;
        }
        byte[] packet = Arrays.copyOfRange(image, offset, Math.min(offset + PACKET_SIZE, image.length));
        offset += packet.length;
        boolean written = false;
        if (service != null && rxChar != null) {
            rxChar.setValue(packet);
            written = service.writeCharacteristic(rxChar);
        }
        callback.progressUpdate(Math.min(99, (int) (offset * 100L / image.length)));
        if (!written) {
            handler.post(next);
        }
    }

    public void setGATTWriteComplete() {
        if (running) {
            handler.post(next);
        }
    }

    public void otaCmdResponse(byte[] value) {
        BluetoothLogger.d(TAG, "response " + BaseUtil.bytesToHexString(value));
    }

    public void amOtaStop() {
        running = false;
        handler.removeCallbacks(next);
    }
}
