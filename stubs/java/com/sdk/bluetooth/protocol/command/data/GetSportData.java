/* Replacement for the watch vendor SDK com.sdk.bluetooth (not served), written from its callers in this app: reads up to count sport records. */
package com.sdk.bluetooth.protocol.command.data;

import com.sdk.bluetooth.bean.SportsData;
import com.sdk.bluetooth.manage.GlobalDataManager;
import com.sdk.bluetooth.protocol.command.base.BaseCommand;
import com.sdk.bluetooth.protocol.command.base.CommandConstant;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

public class GetSportData extends BaseCommand {
    private final int count;

    public GetSportData(CommandResultCallback callback, int count) {
        super(callback, CommandConstant.CMD_SPORT_DATA, CommandConstant.ACTION_CHECK);
        this.count = count;
    }

    @Override
    protected byte[] getContent() {
        return new byte[]{(byte) count, (byte) (count >> 8)};
    }

    @Override
    public void parseReply(byte[] content) {
        List<SportsData> list = new ArrayList<>();
        ByteBuffer buffer = ByteBuffer.wrap(content).order(ByteOrder.LITTLE_ENDIAN);
        int n = buffer.getShort() & 0xFFFF;
        for (int i = 0; i < n && buffer.remaining() >= 12; i++) {
            SportsData data = new SportsData();
            data.sport_time_stamp = buffer.getInt();
            data.sport_steps = buffer.getInt();
            data.sport_cal = buffer.getShort() & 0xFFFF;
            data.sport_energy = buffer.getShort() & 0xFFFF;
            list.add(data);
        }
        GlobalDataManager.getInstance().setSportsDatas(list);
    }
}
