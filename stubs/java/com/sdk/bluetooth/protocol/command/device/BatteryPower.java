/* Replacement for the watch vendor SDK com.sdk.bluetooth (not served), written from its callers in this app. */
package com.sdk.bluetooth.protocol.command.device;

import com.sdk.bluetooth.manage.GlobalVarManager;
import com.sdk.bluetooth.protocol.command.base.BaseCommand;
import com.sdk.bluetooth.protocol.command.base.CommandConstant;

public class BatteryPower extends BaseCommand {
    public BatteryPower(CommandResultCallback callback) {
        super(callback, CommandConstant.CMD_BATTERY, CommandConstant.ACTION_CHECK);
    }

    @Override
    protected byte[] getContent() {
        return new byte[]{0};
    }

    @Override
    public void parseReply(byte[] content) {
        GlobalVarManager.getInstance().setBatteryPower(content[0] & 0xFF);
    }
}
