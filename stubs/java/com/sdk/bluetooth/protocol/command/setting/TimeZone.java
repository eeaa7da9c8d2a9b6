/* Replacement for the watch vendor SDK com.sdk.bluetooth (not served), written from its callers in this app: the phone's zone and the second time zone. */
package com.sdk.bluetooth.protocol.command.setting;

import com.sdk.bluetooth.protocol.command.base.BaseCommand;
import com.sdk.bluetooth.protocol.command.base.CommandConstant;

public class TimeZone extends BaseCommand {
    private final byte sign;
    private final byte hour;
    private final byte minute;
    private final byte dst;
    private final byte offsetHour;
    private final byte offsetMinute;

    public TimeZone(CommandResultCallback callback, byte sign, byte hour, byte minute, byte dst, byte offsetHour, byte offsetMinute) {
        super(callback, CommandConstant.CMD_TIMEZONE, CommandConstant.ACTION_SET);
        this.sign = sign;
        this.hour = hour;
        this.minute = minute;
        this.dst = dst;
        this.offsetHour = offsetHour;
        this.offsetMinute = offsetMinute;
    }

    @Override
    protected byte[] getContent() {
        return new byte[]{sign, hour, minute, dst, offsetHour, offsetMinute};
    }
}
