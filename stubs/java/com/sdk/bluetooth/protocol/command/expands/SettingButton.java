/* Replacement for the watch vendor SDK com.sdk.bluetooth (not served), written from its callers in this app: gives a button's slot a function code. */
package com.sdk.bluetooth.protocol.command.expands;

import com.sdk.bluetooth.protocol.command.base.BaseCommand;
import com.sdk.bluetooth.protocol.command.base.CommandConstant;

public class SettingButton extends BaseCommand {
    private final byte button;
    private final byte slot;
    private final byte function;

    public SettingButton(CommandResultCallback callback, byte button, byte slot, byte function) {
        super(callback, CommandConstant.CMD_BUTTON, CommandConstant.ACTION_SET);
        this.button = button;
        this.slot = slot;
        this.function = function;
    }

    @Override
    protected byte[] getContent() {
        return new byte[]{button, slot, function};
    }
}
