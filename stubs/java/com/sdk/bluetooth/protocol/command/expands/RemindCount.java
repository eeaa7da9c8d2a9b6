/* Replacement for the watch vendor SDK com.sdk.bluetooth (not served), written from its callers in this app. */
package com.sdk.bluetooth.protocol.command.expands;

import com.sdk.bluetooth.manage.GlobalVarManager;
import com.sdk.bluetooth.protocol.command.base.BaseCommand;
import com.sdk.bluetooth.protocol.command.base.CommandConstant;

public class RemindCount extends BaseCommand {
    private final int type;
    private final int flag;

    public RemindCount(CommandResultCallback callback, int type, int flag) {
        super(callback, CommandConstant.CMD_REMIND_COUNT, CommandConstant.ACTION_CHECK);
        this.type = type;
        this.flag = flag;
    }

    @Override
    protected byte[] getContent() {
        return new byte[]{(byte) type, (byte) flag};
    }

    @Override
    public void parseReply(byte[] content) {
        GlobalVarManager.getInstance().setRemindCount(content[0] & 0xFF);
    }
}
