/* Replacement for the watch vendor SDK com.sdk.bluetooth (not served), written from its callers in this app: connection events, and the raw notifications and write results of other services (OTA). */
package com.sdk.bluetooth.interfaces;

public interface BroadcastType {
    void connect();

    void disConnect();

    void onEnableToSend();

    void actionDataAvailable(byte[] data);

    void actionGattWriteResult(int status);
}
