/* Replacement for the watch vendor SDK com.sdk.bluetooth (not served), written from its callers in this app: how often the watch vibrates for a kind of alert. */
package com.sdk.bluetooth.protocol.command.setting;

import com.sdk.bluetooth.protocol.command.base.BaseCommand;
import com.sdk.bluetooth.protocol.command.base.CommandConstant;

public class ShakeMode extends BaseCommand {
    private final byte type;
    private final byte count;

    public ShakeMode(CommandResultCallback callback, byte type, byte count) {
        super(callback, CommandConstant.CMD_SHAKE, CommandConstant.ACTION_SET);
        this.type = type;
        this.count = count;
    }

    @Override
    protected byte[] getContent() {
        return new byte[]{type, count};
    }
}
