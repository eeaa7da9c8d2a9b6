/* Replacement for the watch vendor SDK com.sdk.bluetooth (not served), written from its callers in this app: one reassembled frame. */
package com.sdk.bluetooth.protocol.command.base;

public class BaseResp {
    private byte[] resp;
    private int step;

    public byte[] getResp() {
        return resp;
    }

    public void setResp(byte[] resp) {
        this.resp = resp;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }
}
