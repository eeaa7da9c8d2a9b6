/* Replacement for the watch vendor SDK com.sdk.bluetooth (not served), written from its callers in this app. */
package com.sdk.bluetooth.protocol.command.sit;

import com.sdk.bluetooth.manage.GlobalVarManager;
import com.sdk.bluetooth.protocol.command.base.BaseCommand;
import com.sdk.bluetooth.protocol.command.base.CommandConstant;

public class GetSitRemind extends BaseCommand {
    private final byte id;

    public GetSitRemind(CommandResultCallback callback, byte id) {
        super(callback, CommandConstant.CMD_SIT_REMIND, CommandConstant.ACTION_CHECK);
        this.id = id;
    }

    @Override
    protected byte[] getContent() {
        return new byte[]{id};
    }

    @Override
    public void parseReply(byte[] content) {
        GlobalVarManager.getInstance().setGetSitRemind(content);
    }
}
