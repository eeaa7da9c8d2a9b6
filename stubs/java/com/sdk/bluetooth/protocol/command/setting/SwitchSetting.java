/* Replacement for the watch vendor SDK com.sdk.bluetooth (not served), written from its callers in this app: the watch's switches, given as up to three groups of 8 binary digits ("11111011,11111111,00111111"). */
package com.sdk.bluetooth.protocol.command.setting;

import com.sdk.bluetooth.protocol.command.base.BaseCommand;
import com.sdk.bluetooth.protocol.command.base.CommandConstant;

public class SwitchSetting extends BaseCommand {
    private final byte flag;
    private final String switches;
    private final byte on;

    /** fields: the number of fields before on (flag and the switch bytes); it is not sent. */
    public SwitchSetting(CommandResultCallback callback, int fields, byte flag, String switches, byte on) {
        super(callback, CommandConstant.CMD_SWITCH, CommandConstant.ACTION_SET);
        this.flag = flag;
        this.switches = switches;
        this.on = on;
    }

    @Override
    protected byte[] getContent() {
        String[] groups = switches.split(",");
        byte[] content = new byte[groups.length + 2];
        content[0] = flag;
        for (int i = 0; i < groups.length; i++) {
            content[i + 1] = (byte) Integer.parseInt(groups[i].trim(), 2);
        }
        content[content.length - 1] = on;
        return content;
    }
}
