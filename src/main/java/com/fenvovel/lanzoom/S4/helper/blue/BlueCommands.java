/*
 * Builds the byte frames sent to the watch over Bluetooth: fixed ready-made arrays cover commands
 * with no arguments, and static builder methods lay caller data into a new array for the rest.
 * Every builder writes 0x24 at byte 0 and two fixed command bytes at positions 2 and 3, then the
 * payload. Each builder then sets the last byte to a checksum, the low 8 bits of the sum of all
 * earlier bytes. The builders keep no state between calls, and timeTobyte serves createSedentary
 * by turning "hour:minute" strings into two bytes.
 */
package com.fenvovel.lanzoom.S4.helper.blue;

import com.fenvovel.bluetooth.sdk.utils.ByteUtils;
import com.fenvovel.lanzoom.S4.util.Utils4;
import com.fenvovel.lanzoom.bean.ZSLongSit;
import com.fenvovel.lanzoom.bean.ZSSchedulerInfo;
import com.fenvovel.lanzoom.bean.FenvoVelAlarm;
import com.fenvovel.lanzoom.bean.ZSUser;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class BlueCommands {
    /**
     * These ready-made frames are public arrays shared by every caller and sent as they stand, so
     * any write into one changes it for every later send.
     */
    public static byte[] TOMCUBOUNDAPP = {0x24,0x06,0x07,0x01,0x01,0x33};
    public static byte[] TOMCUUNBOUNDAPP = {0x24,0x05,0x07,0x03,0x01,0x34};
    public static byte[] TOMCUPOWERSAVE = {0x24,0x05,0x05,0x10,0x3E};
    public static byte[] TOMCUWAREHOUSE = {0x24,0x05,0x05,0x11,0x3F};
    public static byte[] TOMCURESTOREFACTORY = {0x24,0x05,0x07,0x04,0x34};
    public static byte[] TOMCUENTERTIME = {0x24, 0x05, 0x04, 0x01, 0x2E};
    public static byte[] TOMCUEXITTIME = {0x24, 0x05, 0x04, 0x02, 0x2F};

    public static byte[] TOMCUHOURFORWARD = {0x24, 0x09, 0x04, 0x06, 0x03, 0x01, 0x00, 0x06, 0x41};
    public static byte[] TOMCUHOURBACK = {0x24, 0x09, 0x04, 0x06, 0x04, 0x01, 0x00, 0x06, 0x42};
    public static byte[] TOMCUHOURSTOP = {0x24, 0x09, 0x04, 0x06, 0x05, 0x01, 0x00, 0x06, 0x43};
    public static byte[] TOMCUMINFORWARD = {0x24, 0x09, 0x04, 0x05, 0x03, 0x01, 0x00, 0x06, 0x40};
    public static byte[] TOMCUMINBACK = {0x24, 0x09, 0x04, 0x05, 0x04, 0x01, 0x00, 0x06, 0x41};
    public static byte[] TOMCUMINSTOP = {0x24, 0x09, 0x04, 0x05, 0x05, 0x01, 0x00, 0x06, 0x42};
    public static byte[] TOMCUSECONDFORWARD = {0x24, 0x09, 0x04, 0x04, 0x03, 0x02, 0x00, 0x01, 0x3B};
    public static byte[] TOMCUSECONDBACK = {0x24, 0x09, 0x04, 0x04, 0x04, 0x02, 0x00, 0x01, 0x3C};
    public static byte[] TOMCUSECONDSTOP = {0x24, 0x09, 0x04, 0x04, 0x05, 0x02, 0x00, 0x01, 0x3D};
    public static byte[] TOMCUGETFUNCTION = {0x24, 0x05, 0x01, (byte) 0xC0, (byte) 0xEA};
    public static byte[] TOMCUENTERTAKEPHONE = {0x24, 0x05, 0x01, 0x0A, 0x34};
    public static byte[] TOMCUEXITTAKEPHONE = {0x24, 0x05, 0x01, 0x1A, 0x44};
    public static byte[] TOMCUOPENMUSIC = {0x24, 0x05, 0x01, 0x09, 0x33};
    public static byte[] TOMCUCLOSEMUSIC = {0x24, 0x05, 0x01, 0x19, 0x43};
    public static byte[] TOMCUENDCALL = {0x24, 0x05, 0x02, 0x11, 0x3C};
    public static byte[] TOMCUSMSCOMING = {0x24, 0x05, 0x02, 0x04, 0x05, 0x34};
    public static byte[] TOMCUGETCOUNTDOWN = {0x24, 0x05, 0x01, (byte) 0x8C, (byte) 0xB6};
    public static byte[] TOMCUGETUSERINFO = {0x24, 0x05, 0x01, (byte) 0x84, (byte) 0xAE};

    public static byte[] TOMCUGETCLOCK = {0x24, 0x05, 0x01, (byte) 0x82, (byte) 0xAC};
    public static byte[] TOMCUGETSEDENTARY = {0x24, 0x05, 0x01, (byte) 0x83, (byte) 0xAD};
    public static byte[] TOMCUGETTODAYSTEP = {0x24, 0x05, 0x03, 0x01, 0x2D};
    public static byte[] TOMCUGETREMIND = {0x24, 0x05, 0x01, (byte) 0xA2, (byte) 0xCC};

    public static byte[] TOMCUSTARTCOUNTDOWN = {0x24, 0x06, 0x05, 0x13, 0x11, 0x53};
    public static byte[] TOMCUSTOPCOUNTDOWN = {0x24, 0x06, 0x05, 0x13, 0x12, 0x54};
    public static byte[] TOMCURESTARTCOUNTDOWN = {0x24, 0x06, 0x05, 0x13, 0x13, 0x55};
    public static byte[] TOMCURECOUNTDOWN = {0x24, 0x06, 0x05, 0x13, 0x14, 0x56};

    public static byte[] TOMCUSTARTTIMER = {0x24, 0x06, 0x05, 0x13, 0x01, 0x43};
    public static byte[] TOMCUSTOPTIMER = {0x24, 0x06, 0x05, 0x13, 0x02, 0x44};
    public static byte[] TOMCURESTARTTIMER = {0x24, 0x06, 0x05, 0x13, 0x03, 0x45};
    public static byte[] TOMCURETIMER = {0x24, 0x06, 0x05, 0x13, 0x04, 0x46};
    public static byte[] TOMCUTYPE= {0x24, 0x06, 0x05, 0x14, 0x01, 0x44};

    public static byte[] TOMCUWATCHBAND = {0x24, 0x05, 0x01, (byte) 0x85, (byte) 0xAF};
    public static byte[] TOMCUGETSHAKES = {0x24, 0x05, 0x01, (byte) 0x86, (byte) 0xB0};

    /**
     * Six-byte frame carrying the single value byte at position 4; for value 0x01 the sum
     * 0x24+0x05+0x02+0x01+0x01 = 0x2D becomes the checksum in byte 5.
     */
    public static byte[] createCallcoming(byte value){
        byte[] commands=new byte[6];
        Arrays.fill(commands,(byte)0);
        commands[0]=0x24;
        commands[1]=0x05;
        commands[2]=0x02;
        commands[3]=0x01;
        commands[4]= value;
        commands[5]=0;
        int countnumber=0;
        // The checksum slot is still zero here, so summing all bytes equals summing the ones
        // before it; every builder below uses the same pattern.
        for (int i = 0; i < 6; i++) {
            countnumber += commands[i]&0xFF;
        }
        commands[5]= (byte) (countnumber&0xFF);
        return commands;
    }

    /**
     * Each int argument is narrowed by the cast to its low 8 bits, so 256 is sent as 0 and -1 as
     * 0xFF.
     */
    public static byte[] createFunction(int lift, int right, int hand) {
        byte[] commands = new byte[8];
        Arrays.fill(commands, (byte) 0);
        commands[0] = 0x24;
        commands[1] = 0x08;
        commands[2] = 0x01;
        commands[3] = 0x40;
        commands[4] = (byte) lift;
        commands[5] = (byte) right;
        commands[6] = (byte) hand;
        commands[7] = 0;
        int countnumber = 0;
        for (int i = 0; i < commands.length; i++) {
            countnumber += commands[i] & 0xFF;
        }
        commands[7] = (byte) (countnumber & 0xFF);
        return commands;
    }

    /**
     * Stamps the frame with the current local time from the default Calendar and type byte 1; any
     * other type byte needs a direct call to createDateTime.
     */
    public static byte[] syncTime(){
        Calendar calendar = Calendar.getInstance();
        return createDateTime(calendar,(byte)1);
    }

    /**
     * Calendar.MONTH counts from 0, hence the +1 so January goes out as 1, and the hour comes from
     * the 24-hour field. ByteUtils.getIntToTwoChar splits the year into two bytes, every other
     * field takes one byte, and bytes 11 to 13 stay zero.
     */
    public static byte[] createDateTime(Calendar calendar, byte type) {
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DATE);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        byte[] commands = new byte[15];
        byte[] yearByte = ByteUtils.getIntToTwoChar(year);
        commands[0] = 0x24;
        commands[1] = 0x0F;
        commands[2] = 0x01;
        commands[3] = type;
        commands[4] = yearByte[0];
        commands[5] = yearByte[1];
        commands[6] = (byte) ((month) & 0xff);
        commands[7] = (byte) ((day) & 0xff);
        commands[8] = (byte) ((hour) & 0xff);
        commands[9] = (byte) ((minute) & 0xff);
        commands[10] = (byte) ((second) & 0xff);
        commands[11] = 0;
        commands[12] = 0;
        commands[13] = 0;
        commands[14] = 0;
        int countnumber = 0;
        for (int i = 0; i < 15; i++) {
            countnumber += commands[i] & 0xFF;
        }
        commands[14] = (byte) (countnumber & 0xFF);
        return commands;
    }
    /**
     * Only the low byte of minute is sent and byte 4 stays 0, so 300 wraps to 44. For minute 30
     * the bytes 0x24, 0x07, 0x01, 0x0C, 0x00, 0x1E add up to 86, giving checksum 0x56.
     */
    public static byte[] createCountDown(int minute){
        byte[] commands=new byte[7];
        Arrays.fill(commands,(byte)0);
        commands[0]=0x24;
        commands[1]=0x07;
        commands[2]=0x01;
        commands[3]=0x0C;
        commands[4]=0x00;
        commands[5]=(byte)minute;
        commands[6]=0;
        int countnumber=0;
        for (int i = 0; i < 7; i++) {
            countnumber += commands[i]&0xFF;
        }
        commands[6]= (byte) (countnumber&0xFF);
        return commands;
    }

    /*
     * 同步用户信息
     * */
    public static byte[] createUserInfo(ZSUser zsUser) {
        byte[] commands = new byte[17];
        commands[0] = 0x24;
        commands[1] = 0x11;
        commands[2] = 0x01;
        commands[3] = 0x04;
        commands[4] = 0x00; //号码 0
        // A null user or a null field falls back to a default: sex 1, height 160, weight 60, step
        // goal 10000. Height and weight each go into one byte, so values above 255 wrap.
        commands[5] = (byte) (((zsUser != null && zsUser.getSex() != null) ? zsUser.getSex() : 1) & 0xFF);//sex 1
        commands[6] = 0x19;   //年龄 25

        commands[7] = (byte) (((zsUser != null && zsUser.getHeight() != null) ? zsUser.getHeight() : 160) & 0xFF);    //身高
        commands[8] = 0x00;
        commands[9] = 0x64; //体重，0.1KG
        commands[10] = 0x00;
        int weight = ((zsUser != null && zsUser.getWeight() != null) ? zsUser.getWeight() : 60);
        commands[11] = (byte) (weight & 0xFF);
        commands[12] = 0x00;
        commands[13] = 0x00;
        int sp = ((zsUser != null && zsUser.getStepObject() != null) ? zsUser.getStepObject() : 10000);
        // The step goal is sent in hundreds with integer division, so 10000 becomes 100 and 12345
        // becomes 123, split across bytes 14 and 15.
        byte[] spb = ByteUtils.getIntToTwoChar(sp / 100);
        commands[14] = spb[0];
        commands[15] = spb[1];
        commands[16] = 0x00;
        int countnumber = 0;
        for (int i = 0; i < 17; i++) {
            countnumber += commands[i] & 0xFF;
        }
        commands[16] = (byte) (countnumber & 0xFF);
        return commands;
    }

    /**
     * zsLongSit and its on/off value must be non-null, and both time strings must parse in
     * timeTobyte, or this method throws.
     */
    public static byte[] createSedentary(ZSLongSit zsLongSit) {
        byte[] commands = new byte[20];
        commands[0] = 0x24;
        commands[1] = 0x14;
        commands[2] = 0x01;
        commands[3] = 0x03;
        commands[4] = zsLongSit.getOnoff().byteValue();
        //startTime
        byte[] timeSet = timeTobyte(zsLongSit.getStartTime());
        commands[5] = timeSet[0];
        commands[6] = timeSet[1];
        //endTime
        timeSet = timeTobyte(zsLongSit.getEndTime());
        commands[7] = timeSet[0];
        commands[8] = timeSet[1];
        //timecount
        timeSet = ByteUtils.getIntToTwoChar(zsLongSit.getIntervalMin());
        commands[9] = timeSet[0];
        commands[10] = timeSet[1];
        commands[11] = 0x00;
        commands[12] = 0x00;
        commands[13] = 0x00;
        commands[14] = 0x00;
        // The weekday mask from Utils4.getAlarmRepeatByte is sent with its top bit forced on by OR
        // with 0x80; createClock does the same for each alarm.
        commands[15] = (byte) ((Utils4.getAlarmRepeatByte(zsLongSit.getSitWeek()) | 0x80) & 0xff);
        commands[16] = 100;
        commands[17] = 10;
        // Only the low 8 bits of the style value are kept, and byte 19 then takes the checksum
        // over all 20 bytes.
        commands[18] = (byte) (zsLongSit.getSitStyle() & 0xff);
        commands[19] = 0;

        int countnumber = 0;
        for (int i = 0; i < 20; i++) {
            countnumber += commands[i] & 0xFF;
        }
        commands[19] = (byte) (countnumber & 0xFF);
        return commands;
    }

    /**
     * Splits on ':' and parses the first two parts, so "08:30" gives {8, 30} and any further part
     * is ignored. A string without ':' throws ArrayIndexOutOfBoundsException, and a non-numeric
     * part throws NumberFormatException. Each number is cast to a byte, so values above 255 wrap.
     */
    public static byte[] timeTobyte(String timeStr) {
        String[] times = timeStr.split(":");

        byte[] commands = new byte[2];
        Arrays.fill(commands, (byte) 0);
        int hour = Integer.valueOf(times[0]);
        int minute = Integer.valueOf(times[1]);
        commands[0] = (byte) hour;
        commands[1] = (byte) minute;
        return commands;
    }

    /**
     * Same six-byte shape as createCallcoming, differing only in byte 3, with the notification
     * type at byte 4.
     */
    public static byte[] createNotify(byte type) {
        byte[] commands = new byte[6];
        commands[0] = 0x24;
        commands[1] = 0x05;
        commands[2] = 0x02;
        commands[3] = 0x04;
        commands[4] = type;
        commands[5] = 0;

        int countnumber = 0;
        for (int i = 0; i < commands.length; i++) {
            countnumber += commands[i] & 0xFF;
        }
        commands[5] = (byte) (countnumber & 0xFF);
        return commands;
    }

    /**
     * Walk, run and dis are each cut to their low 8 bits before going into bytes 4 to 6.
     */
    public static byte[] createStep(int walk, int run, int dis) {
        byte[] commands = new byte[8];
        commands[0] = 0x24;
        commands[1] = 0x08;
        commands[2] = 0x03;
        commands[3] = 0x03;
        commands[4] = (byte) (walk & 0xff);
        commands[5] = (byte) (run & 0xff);
        commands[6] = (byte) (dis & 0xff);
        commands[7] = 0;
        int countnumber = 0;
        for (int i = 0; i < commands.length; i++) {
            countnumber += commands[i] & 0xFF;
        }
        commands[7] = (byte) (countnumber & 0xFF);
        return commands;
    }

    /**
     * Lays out a 5-byte header, a 7-byte block per item, then the checksum. With two items the
     * frame is 20 bytes, with blocks at 5–11 and 12–18 and the checksum at 19; an empty list gives
     * just 6 bytes with count 0. Byte 1 and the count byte keep only their low 8 bits, so values
     * above 255 wrap.
     */
    public static byte[] createRemind(List<ZSSchedulerInfo> remindItems) {
        byte[] commands = new byte[remindItems.size() * 7 + 6];
        commands[0] = 0x24;
        commands[1] = (byte) ((remindItems.size() * 7 + 6) & 0xFF);
        commands[2] = 0x01;
        commands[3] = 0x22;
        commands[4] = (byte) ((remindItems.size()) & 0xff);

        for (int i = 0; i < remindItems.size(); i++) {
            commands[i * 7 + 5] = 0x01;
            // % binds tighter than &, so only the year modulo 100 is sent.
            commands[i * 7 + 6] = (byte) (remindItems.get(i).getYear() % 100 & 0xFF);
            commands[i * 7 + 7] = (byte) (remindItems.get(i).getMonth() & 0xFF);
            commands[i * 7 + 8] = (byte) (remindItems.get(i).getDay() & 0xFF);
            commands[i * 7 + 9] = (byte) (remindItems.get(i).getHour() & 0xFF);
            commands[i * 7 + 10] = (byte) (remindItems.get(i).getMinute() & 0xFF);
            commands[i * 7 + 11] = 0x05;
        }

        // No item block reaches this last slot; it is zeroed before summing so the checksum covers
        // only the header and blocks.
        commands[remindItems.size() * 7 + 6 - 1] = 0;
        int countnumber = 0;
        for (int i = 0; i < remindItems.size() * 7 + 6; i++) {
            countnumber += commands[i] & 0xFF;
        }
        commands[remindItems.size() * 7 + 6 - 1] = (byte) (countnumber & 0xFF);
        return commands;
    }

    /**
     * Uses a 6-byte header, a 5-byte block per alarm and the checksum, so three alarms give 22
     * bytes with blocks at 6–20 and the checksum at 21. An empty list sets byte 5 to 0 and yields
     * a 7-byte frame whose byte 6 is the checksum.
     */
    public static byte[] createClock(List<FenvoVelAlarm> timeItems) {
        byte[] commands = new byte[timeItems.size() * 5 + 7];
        commands[0] = 0x24;
        commands[1] = (byte) ((timeItems.size() * 5 + 7) & 0xFF);
        commands[2] = 0x01;
        commands[3] = 0x02;
        commands[4] = (byte) ((timeItems.size()) & 0xff);
        if (timeItems.size() == 0) {
            commands[5] = 0;
        } else {
            commands[5] = 0x05;
        }
        for (int i = 0; i < timeItems.size(); i++) {
            // Each block opens with the alarm's list position, so alarms are numbered 0, 1, 2 in
            // the order given.
            commands[i * 5 + 6] = (byte) (i & 0xFF);
            commands[i * 5 + 7] = (byte) (timeItems.get(i).getFlag() & 0xFF);
            commands[i * 5 + 8] = (byte) (timeItems.get(i).getAlarmHour() & 0xFF);
            commands[i * 5 + 9] = (byte) (timeItems.get(i).getAlarmMinute() & 0xFF);
            commands[i * 5 + 10] = (byte) ((Utils4.getAlarmRepeatByte(timeItems.get(i).getRepeat()) | 0x80) & 0xff);
        }
        commands[timeItems.size()*5+7-1]=0;
        int countnumber=0;
        for(int i=0;i<timeItems.size()*5+7;i++){
            countnumber+=commands[i]&0xFF;
        }
        commands[timeItems.size()*5+7-1]=(byte)(countnumber&0xFF);
        return  commands;
    }
    /**
     * ByteUtils.getIntToThirdChar packs distance and steps into three bytes each. The first six
     * bytes of sessinId in the platform default charset fill bytes 10 to 15 and any extra bytes
     * are dropped; an ID that encodes to fewer than six bytes throws
     * ArrayIndexOutOfBoundsException.
     */
    public static byte[] createWatchBand(int distance,int steps,String sessinId){
        byte[] commands=new byte[17];
        commands[0]=0x24;
        commands[1]=0x11;
        commands[2]=0x01;
        commands[3]=0x05;
        byte[] distanceByte=ByteUtils.getIntToThirdChar(distance);
        commands[4]=distanceByte[0];
        commands[5]=distanceByte[1];
        commands[6]=distanceByte[2];

        byte[] stepsByte=ByteUtils.getIntToThirdChar(steps);
        commands[7]=stepsByte[0];
        commands[8]=stepsByte[1];
        commands[9]=stepsByte[2];
        byte[] sessinByte=sessinId.getBytes();
        commands[10]=sessinByte[0];
        commands[11]=sessinByte[1];
        commands[12]=sessinByte[2];
        commands[13]=sessinByte[3];
        commands[14]=sessinByte[4];
        commands[15]=sessinByte[5];
        commands[16]=0;

        int countnumber=0;
        for(int i=0;i<17;i++){
            countnumber+=commands[i]&0xFF;
        }
        commands[16]=(byte)(countnumber&0xFF);
        return  commands;
    }
}
