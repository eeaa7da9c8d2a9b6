/* Replacement for the watch vendor SDK com.sdk.bluetooth (not served), written from its callers in this app: the daily step goal, in hundreds of steps. */
package com.sdk.bluetooth.protocol.command.setting;

import com.sdk.bluetooth.manage.GlobalVarManager;
import com.sdk.bluetooth.protocol.command.base.BaseCommand;
import com.sdk.bluetooth.protocol.command.base.CommandConstant;

public class GoalsSetting extends BaseCommand {
    private byte[] content = {0};

    public GoalsSetting(CommandResultCallback callback) {
        super(callback, CommandConstant.CMD_GOAL, CommandConstant.ACTION_CHECK);
    }

    public GoalsSetting(CommandResultCallback callback, byte type, int hundreds, byte unit) {
        super(callback, CommandConstant.CMD_GOAL, CommandConstant.ACTION_SET);
        content = new byte[]{type, (byte) hundreds, (byte) (hundreds >> 8), unit};
    }

    @Override
    protected byte[] getContent() {
        return content;
    }

    @Override
    public void parseReply(byte[] content) {
        GlobalVarManager.getInstance().setStepGoalsValue(((content[1] & 0xFF) | (content[2] & 0xFF) << 8) * 100);
    }
}
