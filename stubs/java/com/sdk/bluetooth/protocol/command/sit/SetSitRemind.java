/* Replacement for the watch vendor SDK com.sdk.bluetooth (not served), written from its callers in this app: the long-sit reminder. */
package com.sdk.bluetooth.protocol.command.sit;

import com.sdk.bluetooth.protocol.command.base.BaseCommand;
import com.sdk.bluetooth.protocol.command.base.CommandConstant;

public class SetSitRemind extends BaseCommand {
    private final byte id;
    private final byte on;
    private final byte week;
    private final byte interval;
    private final byte startHour;
    private final byte startMinute;
    private final byte endHour;
    private final byte endMinute;
    private final int step;

    public SetSitRemind(CommandResultCallback callback, byte id, byte on, byte week, byte interval, byte startHour, byte startMinute, byte endHour, byte endMinute, int step) {
        super(callback, CommandConstant.CMD_SIT_REMIND, CommandConstant.ACTION_SET);
        this.id = id;
        this.on = on;
        this.week = week;
        this.interval = interval;
        this.startHour = startHour;
        this.startMinute = startMinute;
        this.endHour = endHour;
        this.endMinute = endMinute;
        this.step = step;
    }

    @Override
    protected byte[] getContent() {
        return new byte[]{id, on, week, interval, startHour, startMinute, endHour, endMinute, (byte) step};
    }
}
