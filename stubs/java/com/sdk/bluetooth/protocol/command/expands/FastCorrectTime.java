/* Replacement for the watch vendor SDK com.sdk.bluetooth (not served), written from its callers in this app. */
package com.sdk.bluetooth.protocol.command.expands;

import com.sdk.bluetooth.protocol.command.base.BaseCommand;
import com.sdk.bluetooth.protocol.command.base.CommandConstant;

public class FastCorrectTime extends BaseCommand {
    private final byte mode;

    public FastCorrectTime(CommandResultCallback callback, byte mode) {
        super(callback, CommandConstant.CMD_FAST_CORRECT_TIME, CommandConstant.ACTION_SET);
        this.mode = mode;
    }

    @Override
    protected byte[] getContent() {
        return new byte[]{mode};
    }
}
