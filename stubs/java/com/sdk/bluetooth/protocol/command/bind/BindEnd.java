/* Replacement for the watch vendor SDK com.sdk.bluetooth (not served), written from its callers in this app. */
package com.sdk.bluetooth.protocol.command.bind;

import com.sdk.bluetooth.protocol.command.base.BaseCommand;
import com.sdk.bluetooth.protocol.command.base.CommandConstant;

public class BindEnd extends BaseCommand {
    private final byte state;

    public BindEnd(CommandResultCallback callback, byte state) {
        super(callback, CommandConstant.CMD_BIND_END, CommandConstant.ACTION_SET);
        this.state = state;
    }

    @Override
    protected byte[] getContent() {
        return new byte[]{state};
    }
}
