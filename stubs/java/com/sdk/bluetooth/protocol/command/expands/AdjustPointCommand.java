/* Replacement for the watch vendor SDK com.sdk.bluetooth (not served), written from its callers in this app: moves the hands while correcting them (08/06 hour +/-, 04/02 minute +/-, 0C/0A second +/-, 00 end). */
package com.sdk.bluetooth.protocol.command.expands;

import com.sdk.bluetooth.protocol.command.base.BaseCommand;
import com.sdk.bluetooth.protocol.command.base.CommandConstant;

public class AdjustPointCommand extends BaseCommand {
    private final byte[] code;

    public AdjustPointCommand(CommandResultCallback callback, byte[] code) {
        super(callback, CommandConstant.CMD_ADJUST_POINT, CommandConstant.ACTION_SET);
        this.code = code;
    }

    /** What is written alone, unframed, while the manager's one-byte mode is on. */
    public byte[] getCode() {
        return code;
    }

    @Override
    protected byte[] getContent() {
        return code;
    }
}
