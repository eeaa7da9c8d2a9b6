/* Replacement for the watch vendor SDK com.sdk.bluetooth (not served), written from its callers in this app. */
package com.sdk.bluetooth.protocol.command.setting;

import com.sdk.bluetooth.protocol.command.base.BaseCommand;
import com.sdk.bluetooth.protocol.command.base.CommandConstant;

public class SetDeviceSwitchState extends BaseCommand {
    private final byte type;
    private final byte state;

    public SetDeviceSwitchState(CommandResultCallback callback, byte type, byte state) {
        super(callback, CommandConstant.CMD_DEVICE_SWITCH, CommandConstant.ACTION_SET);
        this.type = type;
        this.state = state;
    }

    @Override
    protected byte[] getContent() {
        return new byte[]{type, state};
    }
}
