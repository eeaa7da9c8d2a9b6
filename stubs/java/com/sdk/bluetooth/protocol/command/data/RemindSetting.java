/* Replacement for the watch vendor SDK com.sdk.bluetooth (not served), written from its callers in this app: reads the reminders, or adds (op 0), deletes (op 2) or modifies (op 1) one. */
package com.sdk.bluetooth.protocol.command.data;

import com.sdk.bluetooth.bean.RemindData;
import com.sdk.bluetooth.manage.GlobalDataManager;
import com.sdk.bluetooth.protocol.command.base.BaseCommand;
import com.sdk.bluetooth.protocol.command.base.CommandConstant;

import java.util.ArrayList;
import java.util.List;

public class RemindSetting extends BaseCommand {
    private final byte[] content;

    public RemindSetting(CommandResultCallback callback, int count) {
        super(callback, CommandConstant.CMD_REMIND, CommandConstant.ACTION_CHECK);
        content = new byte[]{(byte) count};
    }

    public RemindSetting(CommandResultCallback callback, byte op, byte type, byte hour, byte minute, byte week, byte on) {
        super(callback, CommandConstant.CMD_REMIND, CommandConstant.ACTION_SET);
        content = new byte[]{op, type, hour, minute, week, on};
    }

    /** length: the payload length (11); reserved: not sent. */
    public RemindSetting(CommandResultCallback callback, byte length, byte op, byte oldType, byte oldHour, byte oldMinute,
                         byte oldWeek, byte oldOn, byte[] reserved, byte type, byte hour, byte minute, byte week, byte on) {
        super(callback, CommandConstant.CMD_REMIND, CommandConstant.ACTION_SET);
        content = new byte[]{op, oldType, oldHour, oldMinute, oldWeek, oldOn, type, hour, minute, week, on};
    }

    @Override
    protected byte[] getContent() {
        return content;
    }

    @Override
    public void parseReply(byte[] content) {
        List<RemindData> list = new ArrayList<>();
        for (int i = 0; i < (content[0] & 0xFF) && 7 + 6 * i <= content.length; i++) {
            int at = 1 + 6 * i;
            RemindData data = new RemindData();
            data.remind_id = content[at] & 0xFF;
            data.remind_type = content[at + 1] & 0xFF;
            data.remind_time_hours = content[at + 2] & 0xFF;
            data.remind_time_minutes = content[at + 3] & 0xFF;
            String week = Integer.toBinaryString(content[at + 4] & 0x7F);
            data.remind_week = "0000000".substring(week.length()) + week;
            data.remind_set_ok = content[at + 5] & 0xFF;
            list.add(data);
        }
        GlobalDataManager.getInstance().setRemindDatas(list);
    }
}
