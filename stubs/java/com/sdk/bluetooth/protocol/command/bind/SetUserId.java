/* Replacement for the watch vendor SDK com.sdk.bluetooth (not served), written from its callers in this app. */
package com.sdk.bluetooth.protocol.command.bind;

import com.sdk.bluetooth.protocol.command.base.BaseCommand;
import com.sdk.bluetooth.protocol.command.base.CommandConstant;

public class SetUserId extends BaseCommand {
    private final byte[] userId;

    public SetUserId(CommandResultCallback callback, byte[] userId) {
        super(callback, CommandConstant.CMD_USER_ID, CommandConstant.ACTION_SET);
        this.userId = userId;
    }

    @Override
    protected byte[] getContent() {
        return userId;
    }
}
