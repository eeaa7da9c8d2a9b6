/* Replacement for the watch vendor SDK com.sdk.bluetooth (not served), written from its callers in this app: puts the watch into firmware-update mode. */
package com.sdk.bluetooth.protocol.command.device;

import com.sdk.bluetooth.protocol.command.base.BaseCommand;
import com.sdk.bluetooth.protocol.command.base.CommandConstant;

public class UpgradeMode extends BaseCommand {
    private final byte mode;

    public UpgradeMode(CommandResultCallback callback, byte mode) {
        super(callback, CommandConstant.CMD_UPGRADE, CommandConstant.ACTION_SET);
        this.mode = mode;
    }

    @Override
    protected byte[] getContent() {
        return new byte[]{mode};
    }
}
