/* Replacement for the watch vendor SDK com.sdk.bluetooth (not served), written from its callers in this app. */
package com.sdk.bluetooth.protocol.command.device;

import com.sdk.bluetooth.protocol.command.base.BaseCommand;
import com.sdk.bluetooth.protocol.command.base.CommandConstant;

public class RestoreFactory extends BaseCommand {
    public RestoreFactory(CommandResultCallback callback) {
        super(callback, CommandConstant.CMD_RESTORE_FACTORY, CommandConstant.ACTION_SET);
    }

    @Override
    protected byte[] getContent() {
        return new byte[]{0};
    }
}
