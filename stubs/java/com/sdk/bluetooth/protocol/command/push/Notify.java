/* Replacement for the watch vendor SDK com.sdk.bluetooth (not served), written from its callers in this app: an alert to show on the watch (kind 2 app message, 5 call). */
package com.sdk.bluetooth.protocol.command.push;

import com.sdk.bluetooth.protocol.command.base.BaseCommand;
import com.sdk.bluetooth.protocol.command.base.CommandConstant;
import com.sdk.bluetooth.utils.BaseUtil;

public class Notify extends BaseCommand {
    private final byte kind;
    private final byte count;
    private final byte flag;
    private final int type;
    private final String text;

    public Notify(CommandResultCallback callback, byte kind, byte count, byte flag, int type, String text) {
        super(callback, CommandConstant.CMD_NOTIFY, CommandConstant.ACTION_SET);
        this.kind = kind;
        this.count = count;
        this.flag = flag;
        this.type = type;
        this.text = text;
    }

    @Override
    protected byte[] getContent() {
        byte[] textBytes = BaseUtil.strToByteArray(text);
        byte[] content = new byte[4 + textBytes.length];
        content[0] = kind;
        content[1] = count;
        content[2] = flag;
        content[3] = (byte) type;
        System.arraycopy(textBytes, 0, content, 4, textBytes.length);
        return content;
    }
}
