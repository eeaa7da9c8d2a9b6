/* Replacement for the watch vendor SDK com.sdk.bluetooth (not served), written from its callers in this app: sets the watch's time (year as {high, low}). */
package com.sdk.bluetooth.protocol.command.expands;

import com.sdk.bluetooth.protocol.command.base.BaseCommand;
import com.sdk.bluetooth.protocol.command.base.CommandConstant;

public class SettingCorrectTime extends BaseCommand {
    private final byte[] year;
    private final byte month;
    private final byte day;
    private final byte hour;
    private final byte minute;
    private final byte second;

    public SettingCorrectTime(CommandResultCallback callback, byte[] year, byte month, byte day, byte hour, byte minute, byte second) {
        super(callback, CommandConstant.CMD_TIME, CommandConstant.ACTION_SET);
        this.year = year;
        this.month = month;
        this.day = day;
        this.hour = hour;
        this.minute = minute;
        this.second = second;
    }

    @Override
    protected byte[] getContent() {
        return new byte[]{year[0], year[1], month, day, hour, minute, second};
    }
}
