/* Replacement for the watch vendor SDK com.sdk.bluetooth (not served), written from its callers in this app: reads {button, 1, f1, 2, f2, 3, f3}. */
package com.sdk.bluetooth.protocol.command.expands;

import com.sdk.bluetooth.manage.GlobalVarManager;
import com.sdk.bluetooth.protocol.command.base.BaseCommand;
import com.sdk.bluetooth.protocol.command.base.CommandConstant;

public class GetButtonFunc extends BaseCommand {
    private final byte button;

    public GetButtonFunc(CommandResultCallback callback, byte button) {
        super(callback, CommandConstant.CMD_BUTTON, CommandConstant.ACTION_CHECK);
        this.button = button;
    }

    @Override
    protected byte[] getContent() {
        return new byte[]{button};
    }

    @Override
    public void parseReply(byte[] content) {
        GlobalVarManager.getInstance().setGetButtonFunc(content);
    }
}
