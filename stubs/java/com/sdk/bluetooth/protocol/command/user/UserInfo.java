/* Replacement for the watch vendor SDK com.sdk.bluetooth (not served), written from its callers in this app: sex, age, height (cm) and weight (kg; GlobalVarManager keeps it / 10, as S2BleSynService multiplies it by 10). */
package com.sdk.bluetooth.protocol.command.user;

import com.sdk.bluetooth.manage.GlobalVarManager;
import com.sdk.bluetooth.protocol.command.base.BaseCommand;
import com.sdk.bluetooth.protocol.command.base.CommandConstant;

public class UserInfo extends BaseCommand {
    private byte[] content = {0};

    public UserInfo(CommandResultCallback callback) {
        super(callback, CommandConstant.CMD_USER_INFO, CommandConstant.ACTION_CHECK);
    }

    /** length: the payload length (5); it is not sent. */
    public UserInfo(CommandResultCallback callback, int length, int sex, int age, int height, int weight) {
        super(callback, CommandConstant.CMD_USER_INFO, CommandConstant.ACTION_SET);
        content = new byte[]{(byte) sex, (byte) age, (byte) height, (byte) weight, (byte) (weight >> 8)};
    }

    @Override
    protected byte[] getContent() {
        return content;
    }

    @Override
    public void parseReply(byte[] content) {
        GlobalVarManager.getInstance().setUserInfo(content[0] & 0xFF, content[2] & 0xFF,
                ((content[3] & 0xFF) | (content[4] & 0xFF) << 8) / 10f);
    }
}
