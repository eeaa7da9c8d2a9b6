/* Replacement for the watch vendor SDK com.sdk.bluetooth (not served), written from its callers in this app: kind 1 reads the software version, 7 the client type (watch model). */
package com.sdk.bluetooth.protocol.command.device;

import com.sdk.bluetooth.manage.GlobalVarManager;
import com.sdk.bluetooth.protocol.command.base.BaseCommand;
import com.sdk.bluetooth.protocol.command.base.CommandConstant;

import java.nio.charset.Charset;
import java.util.Arrays;

public class DeviceVersion extends BaseCommand {
    private final byte kind;

    public DeviceVersion(CommandResultCallback callback, byte kind) {
        super(callback, CommandConstant.CMD_DEVICE_VERSION, CommandConstant.ACTION_CHECK);
        this.kind = kind;
    }

    @Override
    protected byte[] getContent() {
        return new byte[]{kind};
    }

    @Override
    public void parseReply(byte[] content) {
        byte[] value = Arrays.copyOfRange(content, 1, content.length);
        if (content[0] == 7) {
            GlobalVarManager.getInstance().setClientType(value);
        } else {
            GlobalVarManager.getInstance().setSoftVersion(new String(value, Charset.forName("UTF-8")));
        }
    }
}
