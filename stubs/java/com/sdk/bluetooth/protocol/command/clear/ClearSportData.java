/* Replacement for the watch vendor SDK com.sdk.bluetooth (not served), written from its callers in this app. */
package com.sdk.bluetooth.protocol.command.clear;

import com.sdk.bluetooth.protocol.command.base.BaseCommand;
import com.sdk.bluetooth.protocol.command.base.CommandConstant;

public class ClearSportData extends BaseCommand {
    public ClearSportData(CommandResultCallback callback) {
        super(callback, CommandConstant.CMD_CLEAR_SPORT, CommandConstant.ACTION_SET);
    }

    @Override
    protected byte[] getContent() {
        return new byte[]{0};
    }
}
