/*
 * Stateless static helpers for the watch screens: they turn comma-separated repeat codes into
 * weekday names and into a 7-bit alarm mask and back, format timestamps and vibration delays as
 * text, look up a contact name by phone number, and swap feature titles between English and
 * Chinese. Repeat codes use 0 for every day, 9 for no repeat, 8 for the group of codes 2 to 6, and
 * 1 to 7 for single days.
 */
package com.fenvovel.lanzoom.S4.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.veltatra.library.utils.LogUtil;
import com.veltatra.library.utils.ResourceHelper;
import com.fenvovel.lanzoom.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Utils4 {
	/**
	 * 判断重复
	 */
	public static String getTimeString(String Repeat){
		List<String> weeks = ResourceHelper.getStringList(R.array.week);

		// Null or empty input reads as never repeating.
		if(Repeat == null||Repeat.length()<=0){
			return ResourceHelper.getString(R.string.never);
		}else{
			// A string of only commas, such as ",", splits to an empty array and also yields
			// never.
			String[] rep = Repeat.split(",");
			if(rep.length == 0){
				return ResourceHelper.getString(R.string.never);
			}else{
				StringBuffer strbuf = new StringBuffer();
				
				for(int i=0;i<rep.length;i++){
					// A 9 anywhere returns never at once, discarding names already gathered.
					if(Integer.valueOf(rep[i]) == 9){
						return ResourceHelper.getString(R.string.never);
					}
					
					// Each code indexes the week array directly, so "1,3" gives weeks[1] and
					// weeks[3] joined by a comma; non-numeric codes throw NumberFormatException.
					strbuf.append(weeks.get(Integer.valueOf(rep[i]))+",");
				}
				// Drops the comma appended after the last name.
				return strbuf.toString().substring(0, strbuf.toString().length()-1);
			}
		}
	}



	public static String publishtimes(long mLastPublishTime) {
		// Input and current time are both in epoch seconds; times is seconds since local midnight,
		// e.g. 14:30:05 gives 52205, so currentTime - times is today's midnight.
		long currentTime = System.currentTimeMillis() / 1000;
		Date date = new Date(currentTime * 1000L);
		int hrs = date.getHours();
		int min = date.getMinutes();
		int sec = date.getSeconds();
		long times = hrs * 60 * 60 + min * 60 + sec;
		// Anything at or after today's midnight, future times included, is shown as today plus the
		// time; older values get the full date.
		if (mLastPublishTime >= (currentTime - times)) {
			SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(mLastPublishTime * 1000);
			return ResourceHelper.getString(R.string.today)+" "+dateFormat.format(calendar.getTime());
		} else {
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(mLastPublishTime * 1000L);
			return dateFormat.format(calendar.getTime());
		}
	}




	/**
	 * 获取震动时间
	 */
	public static String getHM(long shocktime,Locale locale) {
		// Chinese locales use the Chinese builder with a Chinese suffix; every other language uses
		// the English builder plus an English suffix.
		if(locale .getLanguage().equals(Locale.CHINESE.getLanguage())) {
			return getHM(shocktime, "后，手表震动3次");
		}else{
			return getHM_en(shocktime)+" the watch vibrates thrice";
		}
	}

	public static String getHMtime(long shocktime,Locale locale) {
		return getHM(shocktime, locale);
	}

	/**
	 * 获取震动时间
	 */
	public static String getHM(long shocktime,String String) {

		// shocktime is in milliseconds; e.g. 90,060,000 ms splits into 1 day, 1 hour and 1 minute,
		// and leftover seconds are dropped.
		StringBuffer buff = new StringBuffer();
		//天
		long day = shocktime/(24*60*60*1000);
		//小时
		long hour = (shocktime%(24*60*60*1000))/(60*60*1000);

		//分钟
		long minute = (shocktime%(24*60*60*1000))%(60*60*1000)/(60*1000);


		// Zero parts are left out of the text.
		if(day > 0)buff.append(day+"天");
		if(hour>0)buff.append(hour+"小时");
		if(minute>0)buff.append(minute+"分钟");
		// Under one minute, including zero, the fixed text for 23 hours 59 minutes is used
		// instead.
		if(day==0&&hour==0&&minute==0)buff.append("23小时59分钟");
		return buff.append(String).toString();
	}

	public static String getHM_en(long shocktime) {

		StringBuffer buff = new StringBuffer();
		//天
		long day = shocktime/(24*60*60*1000);
		//小时
		long hour = (shocktime%(24*60*60*1000))/(60*60*1000);

		//分钟
		long minute = (shocktime%(24*60*60*1000))%(60*60*1000)/(60*1000);

		// Same split as the Chinese builder; e.g. 5,400,000 ms gives "After 1 hours 30 minutes".
		buff.append("After ");
		if(day > 0)buff.append(day+" days ");
		if(hour>0)buff.append(hour+" hours ");
		if(minute>0)buff.append(minute+" minutes");
		if(day==0&&hour==0&&minute==0)buff.append("23 hours 59 minutes");
		return buff.toString();
	}


	/*
	 * 根据号码查询联系人姓名
	 * num 要查询的电话号码
	 * */
	public static String getContactNameFromPhoneBook(Context context, String num) {
		// Returns an empty string when no contact matches or when any exception is thrown, such as
		// a missing contacts permission, which is only logged.
		String name ="";
		try{
			String[] projection = { ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup.NUMBER };

			// The number is URI-encoded and appended to the PhoneLookup filter URI, which matches
			// contacts by phone number.
			Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(num));
			Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);

			// Only the first matching row is read.
			if (cursor.moveToFirst()) {
				name = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
				cursor.close();
			}
		}catch (Exception e){
			LogUtil.e("尚未获取读取通讯录权限");
		}

		return name;
	}


	//装换闹钟重复类型
	public static byte getAlarmRepeatByte(String repeat){

		// repeat must be non-null; each buff position stands for one bit, index 0 being 0x40 and
		// index 6 being 0x01, so code n sets bit n-1.
		String [] alarmtype = repeat.split(",");
		byte type = 0x00;
		StringBuffer buff =new StringBuffer("0000000");
		// Only the exact strings "0" and "9" take these shortcuts; inside a list, 0, 9 and other
		// unknown codes are ignored.
		if(repeat .equals("0")){
			//每天
			type = 0x7F;
		}else if(repeat .equals("9")){
			//不重复

		}else{

			for(int i=0;i<alarmtype.length;i++){
				int alarm = Integer.valueOf(alarmtype[i]);
				if(alarm == 8){
					// Code 8 sets positions 1 to 5, that is codes 2 to 6, giving 0x3E.
					buff.replace(1, 6, "11111");
					continue;
				}
				if(alarm == 1){
					buff.replace(6, 7, "1");
					continue;
				}
				if(alarm == 7){
					buff.replace(0, 1, "1");
					continue;
				}
				if(alarm == 6){
					buff.replace(1, 2, "1");
					continue;
				}
				if(alarm == 5){
					buff.replace(2, 3, "1");
					continue;
				}
				if(alarm == 4){
					buff.replace(3, 4, "1");
					continue;
				}
				if(alarm == 3){
					buff.replace(4, 5, "1");
					continue;
				}
				if(alarm == 2){
					buff.replace(5, 6, "1");
					continue;
				}
			}
			// Parses the 7-character binary string, e.g. "1,7" gives "1000001", which is 0x41; the
			// result is at most 127, so it fits a byte.
			type = Integer.valueOf(Integer.parseInt(buff.toString(), 2)).byteValue();
		}

		return type;
	}

	//转换闹钟的重复类型
	public static String getAlarmRepeatString(int repeat){


		String byte1 = Integer.toBinaryString(repeat);

		// Left-pads to 7 characters so each position maps to the same code as in
		// getAlarmRepeatByte.
		while(byte1.length()<7){

			byte1 = "0"+byte1;

		}

		if(byte1 .length()>7){
			// Only one leading character is removed, so an 8-bit value like 0x81 ("10000001")
			// becomes "0000001".
			byte1 = byte1.substring(1,byte1.length());
		}

		//每天
		if(byte1 .equals("1111111")){
			return "0";
		}else if(byte1 .equals("0000000")){
			//不重复
			return "9";
		}else{

			StringBuffer str = new StringBuffer();
			// When codes 2 to 6 are all set, they collapse to 8, followed by 7 and 1 if present,
			// e.g. 0x3F gives "8,1".
			if(byte1.substring(1,6) .equals("11111")){
				str.append("8,");
				if(byte1 .substring(0,1).equals("1")){
					str.append("7,");
				}
				if(byte1 .substring(6,7).equals("1")){
					str.append("1,");
				}
			}else{
				// Otherwise codes are listed from 7 down to 1, e.g. 0x41 gives "7,1".
				if(byte1 .substring(0,1).equals("1")){
					str.append("7,");
				}
				if(byte1 .substring(1,2).equals("1")){
					str.append("6,");
				}
				if(byte1 .substring(2,3).equals("1")){
					str.append("5,");
				}
				if(byte1 .substring(3,4).equals("1")){
					str.append("4,");
				}
				if(byte1 .substring(4,5).equals("1")){
					str.append("3,");
				}
				if(byte1 .substring(5,6).equals("1")){
					str.append("2,");
				}
				if(byte1 .substring(6,7).equals("1")){
					str.append("1,");
				}
			}


			// str is never empty here, since a mask that is neither all zeros nor all ones has at
			// least one set bit.
			return str.toString().substring(0, str.length()-1);
		}
	}

	/**
	 *  获取界面的title，按语言在中英文之间转换
	 */
	public static String getTitle(Locale locale,String title){
		// title must be non-null; titles not in the table are returned unchanged in either
		// direction.
		if(locale.getLanguage().equals(Locale.CHINESE.getLanguage())){
			if(title.equals("Daily hundred")){
				title = "运动量";
			}else if(title.equals("Date")){
				title = "查看日期";
			}else if(title.equals("Timer")){
				title = "计时器";
			}else if(title.equals("Second time")){
				title = "第二时区";
			}else if(title.equals("Camera")){
				title = "遥控拍照";
			}else if(title.equals("Find phone")){
				title = "查找手机";
			}else if(title.equals("Music control")){
				title = "控制音乐";
			}else if(title.equals("Location")){
				title = "记录位置";
			}else if(title.equals("Sedentary")){
				title = "久坐提醒";
			}else if(title.equals("Social")){
				title = "社交";
			}else if(title.equals("Count down")){
				title = "倒计时";
			}
		}else{
			// Non-Chinese locales map the Chinese titles back to English, and English titles pass
			// through as they are.
			if(title.equals("运动量")){
				title = "Daily hundred";
			}else if(title.equals("查看日期")){
				title = "Date";
			}else if(title.equals("计时器")){
				title = "Timer";
			}else if(title.equals("第二时区")){
				title = "Second time";
			}else if(title.equals("遥控拍照")){
				title = "Camera";
			}else if(title.equals("查找手机")){
				title = "Find phone";
			}else if(title.equals("控制音乐")){
				title = "Music control";
			}else if(title.equals("记录位置")){
				title = "Location";
			}else if(title.equals("久坐提醒")){
				title = "Sedentary";
			}else if(title.equals("社交")){
				title = "Social";
			}else if(title.equals("倒计时")){
				title = "Count down";
			}
		}
		return title;
	}

}
