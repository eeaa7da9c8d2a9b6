/* Replacement for the watch vendor SDK com.sdk.bluetooth (not served), written from its callers in this app: how many sport records the watch holds. */
package com.sdk.bluetooth.protocol.command.count;

import com.sdk.bluetooth.manage.GlobalVarManager;
import com.sdk.bluetooth.protocol.command.base.BaseCommand;
import com.sdk.bluetooth.protocol.command.base.CommandConstant;

public class SportSleepCount extends BaseCommand {
    private final int type;
    private final int day;

    public SportSleepCount(CommandResultCallback callback, int type, int day) {
        super(callback, CommandConstant.CMD_SPORT_COUNT, CommandConstant.ACTION_CHECK);
        this.type = type;
        this.day = day;
    }

    @Override
    protected byte[] getContent() {
        return new byte[]{(byte) type, (byte) day};
    }

    @Override
    public void parseReply(byte[] content) {
        GlobalVarManager.getInstance().setSportCount((content[0] & 0xFF) | (content[1] & 0xFF) << 8);
    }
}
