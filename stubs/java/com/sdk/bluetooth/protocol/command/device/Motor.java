/* Replacement for the watch vendor SDK com.sdk.bluetooth (not served), written from its callers in this app: the vibration motor's power-save switch. */
package com.sdk.bluetooth.protocol.command.device;

import com.sdk.bluetooth.protocol.command.base.BaseCommand;
import com.sdk.bluetooth.protocol.command.base.CommandConstant;

public class Motor extends BaseCommand {
    private final byte on;

    public Motor(CommandResultCallback callback, byte on) {
        super(callback, CommandConstant.CMD_MOTOR, CommandConstant.ACTION_SET);
        this.on = on;
    }

    @Override
    protected byte[] getContent() {
        return new byte[]{on};
    }
}
