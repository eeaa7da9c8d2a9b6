/* Replacement for the watch vendor SDK com.sdk.bluetooth (not served), written from its callers in this app. */
package com.sdk.bluetooth.protocol.command.bind;

import com.sdk.bluetooth.manage.GlobalVarManager;
import com.sdk.bluetooth.protocol.command.base.BaseCommand;
import com.sdk.bluetooth.protocol.command.base.CommandConstant;

import java.nio.charset.Charset;

public class GetUserId extends BaseCommand {
    public GetUserId(CommandResultCallback callback) {
        super(callback, CommandConstant.CMD_USER_ID, CommandConstant.ACTION_CHECK);
    }

    @Override
    protected byte[] getContent() {
        return new byte[]{0};
    }

    @Override
    public void parseReply(byte[] content) {
        GlobalVarManager.getInstance().setUserId(new String(content, Charset.forName("UTF-8")).replace("\u0000", "").trim());
    }
}
