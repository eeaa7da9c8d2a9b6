package no.nordicsemi.android.dfu;

/**
 * Stand-in for Nordic DFU's progress listener (the served library needs AndroidX): the events
 * {@link DfuServiceListenerHelper} hands on from {@link DfuBaseService}'s broadcasts.
 */
public interface DfuProgressListener {
    void onDeviceConnecting(String deviceAddress);

    void onDfuProcessStarting(String deviceAddress);

    void onEnablingDfuMode(String deviceAddress);

    void onFirmwareValidating(String deviceAddress);

    void onDeviceDisconnecting(String deviceAddress);

    void onDfuCompleted(String deviceAddress);

    void onDfuAborted(String deviceAddress);

    void onProgressChanged(String deviceAddress, int percent, float speed, float avgSpeed, int currentPart, int partsTotal);

    void onError(String deviceAddress, int error, int errorType, String message);
}
