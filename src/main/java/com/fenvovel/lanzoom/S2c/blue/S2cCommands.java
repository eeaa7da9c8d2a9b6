/*
 * Builds the byte commands sent to the device over Bluetooth, plus a few date helpers. Fixed
 * queries are static arrays, and commands that take parameters are assembled by the create
 * methods. Every framed command starts with 0xBE and ends with 0xED. The header is a command byte,
 * a 0x70 or 0x71 byte, a byte equal to the payload size and a 0x00 byte, with the payload
 * following. The six needle-move constants are single bytes with no frame and are queued as they
 * are by S2cCorrectTimeClient. The time helpers turn possibly out-of-range fields into a
 * normalized year, month, day, hour and minute.
 */
package com.fenvovel.lanzoom.S2c.blue;

import com.fenvovel.bluetooth.sdk.utils.ByteUtils;
import com.fenvovel.lanzoom.S2c.util.Utils2c;
import com.fenvovel.lanzoom.bean.ZSSchedulerInfo;
import com.fenvovel.lanzoom.bean.FenvoVelAlarm2;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

/**
 * 创建命令
 */
public class S2cCommands {
	/** 获取用户id **/
	public static byte[] TOMCUGETUSERID = new byte[] { (byte) 0xBE, (byte) 0x21, (byte) 0x70, (byte) 0x01, (byte) 0x0,
			(byte) 0x0, (byte) 0xED };
	/** 字节开始绑定协议 **/
	public static byte[] TOMCUSTARTBOUND = new byte[] { (byte) 0xBE, (byte) 0x54, (byte) 0x70, (byte) 0x01, (byte) 0x0,
			(byte) 0x01, (byte) 0xED };

	/** 字节结束绑定协议 **/
	public static byte[] TOMCUENDBOUND = new byte[] { (byte) 0xBE, (byte) 0x55, (byte) 0x71, (byte) 0x01, (byte) 0x0,
			(byte) 0x01, (byte) 0xED };
	/** 获取绑定状态 **/
	public static byte[] TOMCUGETBOUNDSTATE = new byte[] { (byte) 0xBE, (byte) 0x56, (byte) 0x70, (byte) 0x01, (byte) 0x0,
			(byte) 0x0, (byte) 0xED };
	/** 删除绑定指令 **/
	public static byte[] TOMCUDELETEBOUND = new byte[] { (byte) 0xBE, (byte) 0x56, (byte) 0x71, (byte) 0x01, (byte) 0x0,
			(byte) 0x0, (byte) 0xED };

	/** 获取设备ID **/
	public static byte[] TOMCUGETDEVICEID = new byte[] { (byte) 0xBE, (byte) 0x02, (byte) 0x70, (byte) 0x01, (byte) 0x0,
			(byte) 0x0, (byte) 0xED };
	/** 获取设备类型 **/
	public static byte[] TOMCUGETDEVICETYPE = new byte[] { (byte) 0xBE, (byte) 0x03, (byte) 0x70, (byte) 0x01,
			(byte) 0x0, (byte) 0x0, (byte) 0xED };
	/** 获取软件版本 **/
	public static byte[] TOMCUSOFTWAREVERSION = new byte[] { (byte) 0xBE, (byte) 0x03, (byte) 0x70, (byte) 0x01,
			(byte) 0x0, (byte) 0x01, (byte) 0xED };
	/** 获取硬件版本 **/
	public static byte[] TOMCUHARDWAREVERSION = new byte[] { (byte) 0xBE, (byte) 0x03, (byte) 0x70, (byte) 0x01,
			(byte) 0x0, (byte) 0x02, (byte) 0xED };
	/** 获取固件版本 **/
	public static byte[] TOMCUPROTOCOLVERSION = new byte[] { (byte) 0xBE, (byte) 0x03, (byte) 0x70, (byte) 0x01,
			(byte) 0x0, (byte) 0x03, (byte) 0xED };
	/** 功能版本 **/
	public static byte[] TOMCUFUNCTIONVERSION = new byte[] { (byte) 0xBE, (byte) 0x03, (byte) 0x70, (byte) 0x01,
			(byte) 0x0, (byte) 0x04, (byte) 0xED };
	/** 获取设备时间 **/
	public static byte[] TOMCUGETDEVICETIME = new byte[] { (byte) 0xBE, (byte) 0x04, (byte) 0x70, (byte) 0x01, (byte) 0x0,
			(byte) 0x0, (byte) 0xED };
	/** 获取震动次数 **/
	public static byte[] TOMCUGETSHAKE = new byte[] { (byte) 0xBE, (byte) 0x05, (byte) 0x70, (byte) 0x01, (byte) 0x0,
			(byte) 0x0, (byte) 0xED };
	/** 获取电池电量 **/
	public static byte[] TOMCUGETELECTRIC = new byte[] { (byte) 0xBE, (byte) 0x06, (byte) 0x70, (byte) 0x01, (byte) 0x0,
			(byte) 0x0, (byte) 0xED };
	/** 恢复出厂设置 **/
	public static byte[] TOMCUFACTORYRESET = new byte[] { (byte) 0xBE, (byte) 0x07, (byte) 0x71, (byte) 0x01, (byte) 0x0,
			(byte) 0x0, (byte) 0xED };
	/** 进入OTA **/
	public static byte[] TOMCUENTEROTA = new byte[] { (byte) 0xBE, (byte) 0x08, (byte) 0x71, (byte) 0x01, (byte) 0x0,
			(byte) 0x0, (byte) 0xED };
	/** 获取时区 **/
	public static byte[] TOMCUTIMEZONE = new byte[] { (byte) 0xBE, (byte) 0x0B, (byte) 0x70, (byte) 0x01, (byte) 0x0,
			(byte) 0x01, (byte) 0xED };

	/** 获取用户信息 **/
	public static byte[] TOMCUUSERINFO = new byte[] { (byte) 0xBE, (byte) 0x20, (byte) 0x70, (byte) 0x01, (byte) 0x0,
			(byte) 0x0, (byte) 0xED };

	/** 获取物体信息 **/
	public static byte[] TOMCUOBJECT = new byte[] { (byte) 0xBE, (byte) 0x30, (byte) 0x70, (byte) 0x01, (byte) 0x0,
			(byte) 0x0, (byte) 0xED };

	/** 步数信息删除指令 **/
	public static byte[] TOMCUDELETESTEP = new byte[] { (byte) 0xBE, (byte) 0x32, (byte) 0x71, (byte) 0x01, (byte) 0x0,
			(byte) 0x0, (byte) 0xED };

	/** 获取最新昨天步数 **/
	public static byte[] TOMCUNOWSTEP = new byte[] { (byte) 0xBE, (byte) 0x34, (byte) 0x70, (byte) 0x01, (byte) 0x0,
			(byte) 0x0, (byte) 0xED };
	/** 获取勿扰状态 **/
	public static byte[] TOMCUGETOFF = new byte[] { (byte) 0xBE, (byte) 0x50, (byte) 0x70, (byte) 0x01, (byte) 0x0,
			(byte) 0x0, (byte) 0xED };
	/** 打开勿扰功能开关 **/
	public static byte[] TOMCUOPENOFF = new byte[] { (byte) 0xBE, (byte) 0x50, (byte) 0x71, (byte) 0x04, (byte) 0x0,
			(byte) 0x0, (byte) 0xFE, (byte) 0x1F, (byte) 0xFF, (byte) 0xED };

	/** 获取久坐提醒状态 **/
	public static byte[] TOMCUGETREMANDCOUNT = new byte[] { (byte) 0xBE, (byte) 0x51, (byte) 0x70, (byte) 0x01,
			(byte) 0x0, (byte) 0x0, (byte) 0xED };

	/** 删除闹钟 **/
	public static byte[] TOMCUDELETEREMAND = new byte[] { (byte) 0xBE, (byte) 0x52, (byte) 0x71, (byte) 0x01, (byte) 0x0,
			(byte) 0x03, (byte) 0xED };

	/** 获取久坐状态(id+长度) **/
	public static byte[] TOMCUSITLONGSTATE = new byte[] { (byte) 0xBE, (byte) 0x53, (byte) 0x70, (byte) 0x01, (byte) 0x0,
			(byte) 0x0, (byte) 0xED };

	/** 关闭久坐提醒 **/
	public static byte[] TOMCUCLOSESITLONG = new byte[] { (byte) 0xBE, (byte) 0x53, (byte) 0x71, (byte) 0x01, (byte) 0x0,
			(byte) 0x0, (byte) 0xED };

	/** 开启久坐提醒 **/
	public static byte[] TOMCUOEPNESITLONG = new byte[] { (byte) 0xBE, (byte) 0x53, (byte) 0x71, (byte) 0x01, (byte) 0x0,
			(byte) 0x01, (byte) 0xED };

	/** 获取勿扰信息 **/
	public static byte[] TOMCUGETDISTURBANCE = new byte[] { (byte) 0xBE, (byte) 0x57, (byte) 0x70, (byte) 0x01,
			(byte) 0x0, (byte) 0x0, (byte) 0xED };

	/** 关闭勿扰功能 **/
	public static byte[] TOMCUCLOSEDISTURBANCE = new byte[] { (byte) 0xBE, (byte) 0x57, (byte) 0x71, (byte) 0x05,
			(byte) 0x0, (byte) 0x0, (byte) 0x0, (byte) 0x0, (byte) 0x0, (byte) 0x0, (byte) 0xED };

	/** 进入寻物模式 **/
	public static byte[] TOMCUENTERTIME = new byte[] { (byte) 0xBE, (byte) 0x64, (byte) 0x71, (byte) 0x01, (byte) 0x0,
			(byte) 0x0, (byte) 0xED };
	/** 退出寻物模式 **/
	public static byte[] TOMCUEXITTIME = new byte[] { (byte) 0xBE, (byte) 0x64, (byte) 0x71, (byte) 0x01, (byte) 0x0,
			(byte) 0x01, (byte) 0xED };

	/** 时针指针向前 **/
	public static byte[] TOMCUHOURFORWARD = new byte[] { (byte) 0x08 };

	/** 时针指针向后 **/
	public static byte[] TOMCUHOURBACK = new byte[] { (byte) 0x06 };

	/** 分针指针向前 **/
	public static byte[] TOMCUMINFORWARD = new byte[] { (byte) 0x04 };

	/** 分针指针向后 **/
	public static byte[] TOMCUMINBACK = new byte[] { (byte) 0x02 };

	/** 秒针指针向前 **/
	public static byte[] TOMCUSECONDFORWARD = new byte[] { (byte) 0x0C };

	/** 秒针指针向后 **/
	public static byte[] TOMCUSECONDBACK = new byte[] { (byte) 0x0A };

	/** 指针归零 **/
	public static byte[] TOMCUPOINTTOZERO = new byte[] { (byte) 0xBE, (byte) 0x63, (byte) 0x71, (byte) 0x01, (byte) 0x0,
			(byte) 0x01, (byte) 0xED };

	/** 唯一码 **/
	public static byte[] TOMCUUNIQUECODE = new byte[] { (byte) 0xBE, (byte) 0x0C, (byte) 0x70, (byte) 0x01,
			(byte) 0x00, (byte) 0x00, (byte) 0xED };

	/**
	 * 创建设置UserId
	 * 
	 * @param userid 用户morenuserid
	 * @return
	 */
	public static byte[] createUserid(String userid) {
		// 123456abcdef12346abcdef
		byte[] data = null;
		// Only the first 16 bytes of the converted id are used; shorter results are padded with
		// zeros and longer ones are cut off, so the payload is always exactly 16 bytes.
		byte[] userIdByte = ByteUtils.stringTo16(userid);
		// 22 bytes = 5 header bytes + 16 id bytes + the 0xED trailer.
		data = new byte[22];
		Arrays.fill(data, (byte) 0x00);
		data[0] = (byte) 0xbe;
		data[1] = (byte) 0x21;
		data[2] = (byte) 0x71;
		// 0x10 = 16, the payload size written into the length byte.
		data[3] = (byte) 0x10;
		data[4] = (byte) 0x00;
		for (int i = 0; i < 16; i++) {
			if (i < userIdByte.length) {
				data[i + 5] = userIdByte[i];
			} else {
				data[i + 5] = (byte) 0x00;
			}
		}
		// Index 21 is the first byte after the id, which occupies indices 5..20.
		data[21] = (byte) 0xED;
		return data;
	}

	/**
	 * 创建设备id
	 * 
	 * @param deviceId 设备id
	 * @return
	 */
	public static byte[] createDeviceid(String deviceId) {

		byte[] data = null;
		// The id is copied the same way as in createUserid: at most 16 bytes, zero-padded.
		byte[] deviceIdByte = ByteUtils.stringTo16(deviceId);

		// 26 bytes = 5 header bytes + 20 payload bytes + trailer; the id fills indices 5..20 and
		// indices 21..24 stay zero from the fill.
		data = new byte[26];
		Arrays.fill(data, (byte) 0x00);
		data[0] = (byte) 0xbe;
		data[1] = (byte) 0x02;
		data[2] = (byte) 0x71;
		// 0x14 = 20 payload bytes, of which only the first 16 carry the id.
		data[3] = (byte) 0x14;
		data[4] = (byte) 0x00;
		for (int i = 0; i < 16; i++) {
			if (i < deviceIdByte.length) {
				data[i + 5] = deviceIdByte[i];
			} else {
				data[i + 5] = (byte) 0x00;
			}
		}
		data[25] = (byte) 0xED;
		return data;
	}

	/**
	 * 创建设置 GMT 时间
	 * 
	 * @param cal 设置 GMT 时间
	 * @return
	 */
	public static byte[] createDateTime(Calendar cal) {
		// 年
		int year = cal.get(Calendar.YEAR);
		// 月
		int month = cal.get(Calendar.MONTH) + 1;
		// 日
		int day = cal.get(Calendar.DAY_OF_MONTH);
		// 时
		int h = cal.get(Calendar.HOUR_OF_DAY);
		// 分
		int m = cal.get(Calendar.MINUTE);
		// 秒
		int s = cal.get(Calendar.SECOND);
		byte[] data = null;
		// Only the year is spread over two bytes; every other field is one byte.
		byte[] yearByte = ByteUtils.getIntToTwoCharS2c(year);
		data = new byte[13];
		data[0] = (byte) 0xbe;
		data[1] = (byte) 0x04;
		data[2] = (byte) 0x71;
		// 0x07 covers the two year bytes plus month, day, hour, minute and second at indices
		// 5..11.
		data[3] = (byte) 0x07;
		data[4] = (byte) 0x0;
		data[5] = yearByte[0];
		data[6] = yearByte[1];
		// The month was shifted to 1..12 above because Calendar.MONTH counts from 0.
		data[7] = (byte) ((month) & 0xFF);
		data[8] = (byte) ((day) & 0xFF);
		// The hour comes from HOUR_OF_DAY, so 13 in the afternoon is sent as 0x0D rather than 1.
		data[9] = (byte) ((h) & 0xFF);
		data[10] = (byte) ((m) & 0xFF);
		data[11] = (byte) ((s) & 0xFF);
		data[12] = (byte) 0xED;
		return data;
	}

	/**
	 * 设置震动强度
	 * 
	 * @param strong     震动强度 0-10
	 * @param shocktimes 震动次数 0-255
	 * @return 命令
	 */
	public static byte[] createShake(final int strong, final byte shocktimes) {
		// strong is masked to its low byte, so values above 255 wrap; for example, 300 becomes 44.
		// shocktimes is already a byte and goes in unchanged, giving a two-byte payload.
		byte[] data = new byte[] { (byte) 0xbe, (byte) 0x5, (byte) 0x71, (byte) 0x2, (byte) 0x00, (byte) (strong & 0xFF),
				shocktimes, (byte) 0xed };
		return data;
	}

	/**
	 * 设置防抖性能
	 * 
	 * @param antishake 防抖性 0：较差 1：中等 2：较好
	 * @return 命令
	 */
	public static byte[] createShockproofness(final byte antishake) {
		// The one-byte payload is antishake exactly as given.
		byte[] data = new byte[] { (byte) 0xbe, (byte) 0x9, (byte) 0x71, (byte) 0x1, (byte) 0x00, (byte) (antishake),
				(byte) 0xed };
		return data;
	}

	/**
	 * 获取功能开关
	 * 
	 * @param function 1表示来电提醒 2 short message
	 * @return
	 */
	public static byte[] createGetFunction(final int function) {
		// function is cut to its low byte; for example, 1 gives the payload 0x01.
		return new byte[] { (byte) 0xBE, (byte) 0x0A, (byte) 0x70, 0x01, (byte) 0x00, (byte) (function & 0xff),
				(byte) 0xED };
	}

	public static byte[] createSetFunction(byte step, byte call, byte short_message, byte ANCS) {
		// The payload is step on its own, then three pairs of a fixed tag and a value (1 with
		// call, 2 with short_message, 3 with ANCS). That makes seven bytes, which matches the 0x07
		// length.
		return new byte[] { (byte) 0xBE, (byte) 0x0A, (byte) 0x71, 0x07, (byte) 0x00, step, 1, call, 2, short_message,
				3, ANCS, (byte) 0xED };
	}

	/**
	 * 设置系统GMT时间，及夏令时时间
	 * 
	 * @param flag       半时时区标记，0 往前加时间（+），1 往后减时间（-）
	 * @param hour       时区，时
	 * @param minute     时区，分
	 * @param timeSing   夏令时标记
	 * @param timeHour   夏令时，时
	 * @param timeMinute 夏令时，分
	 * @return
	 */
	public static byte[] createSetTimeZone(final byte flag, final int hour, final int minute, final byte timeSing,
			final int timeHour, final int timeMinute) {
		// Each of the six arguments takes one byte in parameter order. Masking keeps only the low
		// eight bits, so 260 would go out as 4.
		return new byte[] { (byte) 0xBE, (byte) 0x0B, (byte) 0x71, (byte) 0x06, (byte) 0x00, (byte) (flag & 0xFF),
				(byte) (hour & 0xFF), (byte) (minute & 0xFF), (byte) (timeSing & 0xFF), (byte) (timeHour & 0xFF),
				(byte) (timeMinute & 0xFF), (byte) 0xED };
	}

	/**
	 * 设置用户信息
	 * 
	 * @param gender 性别
	 * @param age    年龄
	 * @param height 身高
	 * @param weight 体重
	 * @return
	 */
	public static byte[] createUserInfo(final int gender, final int age, final int height, final int weight) {
		// 11 bytes: header, five payload bytes and the trailer.
		byte[] data = new byte[11];
		// Only weight is encoded as two bytes. Gender, age and height get one byte each, so a
		// height of 260 would be sent as 4.
		byte[] deepTarget = ByteUtils.getIntToTwoCharS2c(weight);
		data[0] = (byte) 0xBE;
		data[1] = (byte) 0x20;
		data[2] = (byte) 0x71;
		// 0x05 counts gender, age, height and the two weight bytes.
		data[3] = (byte) 0x05;
		data[4] = (byte) 0x00;
		data[5] = (byte) (gender & 0xFF);
		data[6] = (byte) (age & 0xFF);
		data[7] = (byte) (height & 0xFF);
		data[8] = deepTarget[0];
		data[9] = deepTarget[1];
		data[10] = (byte) 0xED;
		return data;
	}

	
	/**
	 * 获取物体信息
	 * 
	 * @param obj
	 *            物体信息 1:当前运动；2：当前会话；3：当前时间；4：当前心率
	 * @return
	 */
	public static byte[] createObject(int obj) {
		byte[] data = new byte[9];
		data[0] = (byte) 0xBE;
		data[1] = (byte) 0x30;
		data[2] = (byte) 0x71;
		data[3] = (byte) 0x03;
		data[4] = (byte) 0x00;
		// The helper spreads obj over three payload bytes, which gives the 0x03 length.
		byte[] param = ByteUtils.getIntToThirdCharS2c(obj);
		data[5] = param[0];
		data[6] = param[1];
		data[7] = param[2];
		data[8] = (byte) 0xED;
		return data;
	}

	/**
	 * 
	 * 获取当前,昨天和衷心一天的数据
	 * 
	 * @param step
	 *            步数 1:今天；2：昨天；3：以前；
	 * @return
	 */
	public static byte[] createStep(int step) {
		// step is masked to one byte; per the Javadoc, 1, 2 or 3 selects the day.
		return new byte[] { (byte) 0xBE, (byte) 0x33, (byte) 0x70, (byte) 0x01, (byte) 0x00, (byte) (step & 0xFF),
				(byte) 0xED };
	}
	
	/**
	 * 获取所有闹钟
	 * @param deviceIndex
	 * @return
	 */
	public static byte[] createGetClock(int deviceIndex){
		// deviceIndex is masked to one byte; for example, 258 becomes 2.
		return new byte[] { (byte) 0xBE, (byte) 0x52, (byte) 0x70, (byte) 0x01, (byte) 0x00, (byte) (deviceIndex & 0xFF),(byte) 0xED };
	}
	
	/**
	 * s2c添加闹钟
	 * @param deviceIndex 闹钟下标
	 * @param clock 闹钟信息
	 * @return bets
	 */
	public static byte[] createAddClock(int deviceIndex,FenvoVelAlarm2 clock){
		// Byte 5 is 0, the value the date-based clock command marks as add. It is followed by the
		// index, hour, minute, the repeat byte from Utils2c, and 1 or 0 for the open flag: six
		// payload bytes.
		return new byte[] { (byte) 0xBE, (byte) 0x52, (byte) 0x71, (byte) 0x06, (byte) 0x00,(byte) 0x0,(byte) (deviceIndex & 0xFF)
				,clock.getAlarmHour().byteValue()//时
				,clock.getAlarmMinute().byteValue()//分
				,Utils2c.getAlarmRepeatByte(clock.getRepeat())//重复
				,(byte)(clock.getIsOpen()?1:0),//是否启动
				(byte) 0xED };
	}
	/**
	 * 根据下标 删除闹钟，同时删除对应的闹钟。名称描述
	 * @param index
	 * @param clock
	 * @return
	 */
	public static byte[] createDeleteClock(int index,FenvoVelAlarm2 clock){
		// Same layout as createAddClock, but byte 5 is 2, the value the date-based delete uses.
		// The full alarm fields are sent along with the index.
		return new byte[] { (byte) 0xBE, (byte) 0x52, (byte) 0x71, (byte) 0x06, (byte) 0x00,(byte) 0x02,(byte) (index & 0xFF)
				,clock.getAlarmHour().byteValue()
				,clock.getAlarmMinute().byteValue()
				,Utils2c.getAlarmRepeatByte(clock.getRepeat())//重复
				,(byte)(clock.getIsOpen()?1:0),//是否启动
				(byte) 0xED };
	}
	/**
	 * 根据下标 修改已有闹钟，同时修改对应的闹钟。名称描述
	 * @param index
	 * @param clock
	 * @param nowClock
	 * @return
	 */
	public static byte[] createAlterClock(int index,FenvoVelAlarm2 clock,FenvoVelAlarm2 nowClock){
		// 17 bytes: header, 11 payload bytes and the trailer.
		byte[] bytes = new byte[17];
		bytes[0] = (byte) 0xBE;
		bytes[1] = 0x52;
		bytes[2] = 0x71;
		bytes[3] = 0x0B;
		bytes[4] = 0x00;
		// 1 in byte 5 is the same marker createAlterDateClock writes for an alteration.
		bytes[5] = 0x01;
		
		// The cast keeps the low eight bits, the same effect as the 0xFF masks used elsewhere.
		bytes[6] = (byte)index;
		
		// Bytes 6..10 describe clock: index, hour, minute, repeat and open flag.
		bytes[7] = clock.getAlarmHour().byteValue();//时
		bytes[8] = clock.getAlarmMinute().byteValue();//分
		bytes[9]=Utils2c.getAlarmRepeatByte(clock.getRepeat());//重复
		bytes[10] = (byte) (clock.getIsOpen()?1:0);//启动 
				
		// The same index opens the second five-byte block, bytes 11..15, which is built from
		// nowClock.
		bytes[11] = (byte)index;
		
		bytes[12] = nowClock.getAlarmHour().byteValue();//时
		bytes[13] = nowClock.getAlarmMinute().byteValue();
		bytes[14] = Utils2c.getAlarmRepeatByte(nowClock.getRepeat());//重复
		bytes[15] = (byte)(nowClock.getIsOpen()?1:0);
		bytes[16] = (byte) 0xED;
		return bytes;
	}
	
	
	/**
	 * 设置勿扰功能
	 * 
	 * @param beginhour
	 * @param beginmin
	 * @param endhour
	 * @param endmin
	 * @return
	 */
	public static byte[] createDisturbance(int beginhour, int beginmin, int endhour, int endmin) {
		// The four times go in as single bytes, followed by a constant 0x01. TOMCUCLOSEDISTURBANCE
		// uses the same command bytes with all five payload bytes zero.
		return new byte[] { (byte) 0xBE, (byte) 0x57, (byte) 0x71, (byte) 0x05, (byte) 0x00, (byte) (beginhour & 0xFF),
				(byte) (beginmin & 0xFF), (byte) (endhour & 0xFF), (byte) (endmin & 0xFF), (byte) 0x01, (byte) 0xED };
	}

	/**
	 * 
	 * 消息提醒
	 * 
	 * @param common(1-14)
	 * 
	 */
	public static byte[] createNotity(int common) {
		// common is masked to one byte; the Javadoc gives its range as 1 to 14.
		return new byte[] { (byte) 0xBE, (byte) 0x44, (byte) 0x71, (byte) 0x01, (byte) 0x00, (byte) (common & 0xFF),
				(byte) 0xED };
	}

	/**
	 * 
	 * 消息提醒 加id
	 * 
	 * @param common(1-14)
	 */
	public static byte[] createNotityR1(int common, int id) {
		// Length 4: common, then id masked to one byte, then two zero bytes.
		return new byte[] { (byte) 0xBE, (byte) 0x44, (byte) 0x71, (byte) 0x04, (byte) 0x00, (byte) (common & 0xFF),
				(byte) (id & 0xFF), (byte) (0x00), (byte) (0x00), (byte) 0xED };
	}

	/**
	 * 合并两个byte[]数组
	 * 
	 * @return
	 */
	public static byte[] addBytes(byte[] first, byte[] second) {
		// The result is first followed by second; for example, lengths 7 and 3 give a 10-byte
		// array with second starting at index 7. A null argument throws NullPointerException when
		// its length is read.
		byte[] bytes = new byte[first.length + second.length];
		System.arraycopy(first, 0, bytes, 0, first.length);
		System.arraycopy(second, 0, bytes, first.length, second.length);
		return bytes;
	}
	
	
	/**
	 * 获取byte[]中的其中一部分
	 * @param bytes
	 * @param star
	 * @param size
	 * @return
	 */
	public static byte[] subByte(byte[] bytes,int star,int size){
		byte[] data = new byte[size];
		// Copies size bytes starting at star. System.arraycopy throws IndexOutOfBoundsException if
		// star is negative or star + size exceeds bytes.length; a negative size fails earlier,
		// when the array is created.
		System.arraycopy(bytes, star, data, 0, size);
		return data;
	}
	
	
	/**
	 * 添加基于时间的闹钟命令
	 * @param clockTime ZSSchedule
	 * @return
	 */
	public static byte[] createAddDateClock(ZSSchedulerInfo clockTime){
		// 14 bytes: header, eight payload bytes (action, two year bytes, month, day, hour, minute,
		// state) and the trailer.
		byte[] data = new byte[14];
		data[0] = (byte) 0xBE;
		data[1] = (byte) 0x58;
		data[2] = (byte) 0x71;
		data[3] = (byte) 0x08;
		data[4] = (byte) 0x00;
		data[5] = (byte) 0x00;//0表示添加
		
		byte[] yearByte = ByteUtils.getIntToTwoCharS2c(clockTime.getYear());
		data[6] = yearByte[0];
		data[7] = yearByte[1];
		
		data[8] = clockTime.getMonth().byteValue();//月
		data[9] = clockTime.getDay().byteValue();//日
		data[10] = clockTime.getHour().byteValue();//时
		data[11] = clockTime.getMinute().byteValue();//分
		
		// The state byte is the inverse of getIsEnd(): a schedule that has not ended sends 1, and
		// an ended one sends 0.
		data[12] = (clockTime.getIsEnd()==false)?(byte)(1 & 0xFF):(byte)(0 & 0xFF);//0关闭 1开启
		data[13] = (byte) 0xED;
		return data;
	}
	
	/**
	 *  删除基于时间的闹钟命令
	 * @param clockTime ZSSchedule
	 * @return
	 */
	public static byte[] createDeleteDateClock(ZSSchedulerInfo clockTime){
		// Same layout as createAddDateClock, except that the action byte 5 is 2.
		byte[] data = new byte[14];
		data[0] = (byte) 0xBE;
		data[1] = (byte) 0x58;
		data[2] = (byte) 0x71;
		data[3] = (byte) 0x08;
		data[4] = (byte) 0x00;
		data[5] = (byte) 0x02;//2删除 
		
		byte[] yearByte = ByteUtils.getIntToTwoCharS2c(clockTime.getYear());
		data[6] = yearByte[0];
		data[7] = yearByte[1];
		
		data[8] = clockTime.getMonth().byteValue();//月
		data[9] = clockTime.getDay().byteValue();//日
		data[10] = clockTime.getHour().byteValue();//时
		data[11] = clockTime.getMinute().byteValue();//分
		
		data[12] = (clockTime.getIsEnd()==false)?(byte)(1 & 0xFF):(byte)(0 & 0xFF);//0关闭 1开启
		data[13] = (byte) 0xED;
		return data;
	}
	
	
	/**
	 * 修改基于时间的闹钟。前面时间为原始时间，后面时间为更新后的时间
	 * body：原始闹钟数据（7byte）+ 新的闹钟数据（7byte）
	 * @param origin
	 * @param newClock
	 * @return
	 */
	public static byte[] createAlterDateClock(ZSSchedulerInfo origin,ZSSchedulerInfo newClock){
		// 21 bytes: header, 15 payload bytes (the action plus two seven-byte records) and the
		// trailer.
		byte[] data = new byte[21];
		data[0] = (byte) 0xBE;
		data[1] = (byte) 0x58;
		data[2] = (byte) 0x71;
		data[3] = (byte) 0x0F;//长度 = 15；
		data[4] = (byte) 0x00;
		data[5] = (byte) 0x01;//1修改
		
		// Bytes 6..12 hold origin: year, month, day, hour, minute and the inverted end flag.
		byte[] yearByte = ByteUtils.getIntToTwoCharS2c(origin.getYear());
		data[6] = yearByte[0];
		data[7] = yearByte[1];
		
		data[8] = origin.getMonth().byteValue();//月
		data[9] = origin.getDay().byteValue();//日
		data[10] = origin.getHour().byteValue();//时
		data[11] = origin.getMinute().byteValue();//分
		
		data[12] = (origin.getIsEnd()==false)?(byte)(1 & 0xFF):(byte)(0 & 0xFF);//0关闭 1开启
		
		// Bytes 13..19 hold newClock in the same seven-byte layout as origin.
		byte[] nowYearByte = ByteUtils.getIntToTwoCharS2c(newClock.getYear());
		data[13] = nowYearByte[0];
		data[14] = nowYearByte[1];
		
		data[15] = newClock.getMonth().byteValue();//月
		data[16] = newClock.getDay().byteValue();//日
		data[17] = newClock.getHour().byteValue();//时
		data[18] = newClock.getMinute().byteValue();//分
		
		data[19] = (newClock.getIsEnd()==false)?(byte)(1 & 0xFF):(byte)(0 & 0xFF);//0关闭 1开启
		data[20] = (byte) 0xED;
		return data;
	}
	
	
	/**
	 * Adds the hour and minute offsets to the current local time and lets getDateNotNow roll them
	 * over. For example, at 23:50 with minite 20 the minute becomes 70, which resolves to 00:10 on
	 * the next day. Negative offsets step backwards the same way.
	 */
	public static int[] time(int hour,int minite){
		Calendar calendar = Calendar.getInstance();
		return getDateNotNow(
				calendar.get(Calendar.YEAR)
				,calendar.get(Calendar.MONTH) + 1
				,calendar.get(Calendar.DAY_OF_MONTH)
				,calendar.get(Calendar.HOUR_OF_DAY)+hour
				,calendar.get(Calendar.MINUTE)+minite);
	}
	/**
	 * 获取指定时间（可越界，自动进位）的年月日时分
	 * 
	 * @param year  年
	 * @param month 月
	 * @param day   日
	 * @param hour  时
	 * @param min   分钟
	 * @return
	 */
	public static int[] getDateNotNow(final int year, final int month, final int day, final int hour, final int min) {
		// Calendar.getInstance is lenient by default, so out-of-range fields carry into larger
		// ones: month 13 becomes January of the next year, and hour 25 becomes 01:00 of the next
		// day.
		Calendar dateAndTime = Calendar.getInstance();
		// month - 1 is needed because Calendar months count from 0. Seconds and milliseconds keep
		// their current values but are not returned.
		dateAndTime.set(year, month - 1, day, hour, min);
		dateAndTime.set(Calendar.DAY_OF_MONTH, day);
		dateAndTime.set(Calendar.HOUR_OF_DAY, hour);
		dateAndTime.set(Calendar.MINUTE, min);
		// getTime makes the calendar resolve the lenient fields before they are read back.
		Date nd = dateAndTime.getTime();
		return getYMDHM(nd);
	}

	public static int[] getYMD(Date date) {
		Calendar dateAndTime = Calendar.getInstance();
		dateAndTime.setTime(date);
		// Returns {year, month 1..12, day}.
		return new int[] { dateAndTime.get(Calendar.YEAR), dateAndTime.get(Calendar.MONTH) + 1,
				dateAndTime.get(Calendar.DAY_OF_MONTH) };
	}

	public static int[] getYMDHM(Date date) {
		Calendar dateAndTime = Calendar.getInstance();
		dateAndTime.setTime(date);
		// Returns {year, month 1..12, day, hour 0..23, minute}, the order getDateNotNow and time
		// hand back to callers.
		return new int[] { dateAndTime.get(Calendar.YEAR), dateAndTime.get(Calendar.MONTH) + 1,
				dateAndTime.get(Calendar.DAY_OF_MONTH), dateAndTime.get(Calendar.HOUR_OF_DAY),
				dateAndTime.get(Calendar.MINUTE) };
	}
}
