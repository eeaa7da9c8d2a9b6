/*
 * Drives one Bluetooth LE device, identified by its MAC address, through the shared client
 * returned by BleManagerBase.getClient(). Outgoing commands are byte arrays built by BlueCommands
 * and written to a command characteristic. Incoming packets are handled by notifyResponse, which
 * checks the characteristic and the header bytes and then hands the decoded values to whichever
 * listener fields were set through the reveiver setters. start(mac) must run first, because every
 * read, write and subscription is skipped while mac is null. A single commandResponse field holds
 * the callback for the latest write, and writeResponse reports to it and then clears it.
 */
package com.fenvovel.lanzoom.S4.helper.blue;

import android.content.Context;

import com.veltatra.library.utils.LogUtil;
import com.veltatra.library.utils.ResourceHelper;
import com.veltatra.library.utils.ToolUtil;
import com.fenvovel.bluetooth.sdk.connect.response.BleNotifyResponse;
import com.fenvovel.bluetooth.sdk.connect.response.BleReadResponse;
import com.fenvovel.bluetooth.sdk.connect.response.BleWriteResponse;
import com.fenvovel.bluetooth.sdk.utils.BluetoothLog;
import com.fenvovel.bluetooth.sdk.utils.ByteUtils;
import com.fenvovel.bluetooth.sdk.utils.UUIDUtils;
import com.fenvovel.lanzoom.R;
import com.fenvovel.lanzoom.S4.helper.S4BleManager;
import com.fenvovel.lanzoom.S4.helper.response.BatteryResponse;
import com.fenvovel.lanzoom.S4.helper.response.CameraResponse;
import com.fenvovel.lanzoom.S4.helper.response.ClockResponse;
import com.fenvovel.lanzoom.S4.helper.response.CommandResponse;
import com.fenvovel.lanzoom.S4.helper.response.CorrectResponse;
import com.fenvovel.lanzoom.S4.helper.response.CountDownAndTimerResponse;
import com.fenvovel.lanzoom.S4.helper.response.CountDownResponse;
import com.fenvovel.lanzoom.S4.helper.response.FindPhoneResponse;
import com.fenvovel.lanzoom.S4.helper.response.GetFunctionResponse;
import com.fenvovel.lanzoom.S4.helper.response.LocateResponse;
import com.fenvovel.lanzoom.S4.helper.response.MattersRemindResponse;
import com.fenvovel.lanzoom.S4.helper.response.MusicResponse;
import com.fenvovel.lanzoom.S4.helper.response.NotifyResponse;
import com.fenvovel.lanzoom.S4.helper.response.SedentaryResponse;
import com.fenvovel.lanzoom.S4.helper.response.ShakeCountResponse;
import com.fenvovel.lanzoom.S4.helper.response.StepResponse;
import com.fenvovel.lanzoom.S4.helper.response.UserInfoResponse;
import com.fenvovel.lanzoom.S4.helper.response.WareResponse;
import com.fenvovel.lanzoom.S4.helper.response.WatchBandIDResponse;
import com.fenvovel.lanzoom.S4.util.Utils4;
import com.fenvovel.lanzoom.bean.ZSBatteryHistory;
import com.fenvovel.lanzoom.bean.ZSLongSit;
import com.fenvovel.lanzoom.bean.ZSSchedulerInfo;
import com.fenvovel.lanzoom.bean.ZSStep;
import com.fenvovel.lanzoom.bean.FenvoVelAlarm;
import com.fenvovel.lanzoom.bean.ZSUser;
import com.fenvovel.lanzoom.common.Retrofit.NetWorkManager;
import com.fenvovel.lanzoom.common.Retrofit.ResultListener;
import com.fenvovel.lanzoom.common.SPCommon;
import com.fenvovel.lanzoom.common.helper.AMapLocationManage;
import com.fenvovel.lanzoom.common.helper.BleManagerBase;
import com.fenvovel.lanzoom.common.helper.BleStatus;
import com.fenvovel.lanzoom.common.helper.DBHelper;
import com.fenvovel.lanzoom.common.utils.EventBusTag;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

import org.simple.eventbus.EventBus;

public class ProtocolClient {
    /**
     * Hex text of the last packet accepted on the command characteristic. notifyResponse compares
     * each new packet against it together with timepiece.
     */
    private String bytecode;
    /**
     * Time from System.currentTimeMillis() at which bytecode was stored. It is zero until the
     * first command packet arrives.
     */
    private long timepiece;
    /**
     * Set only by start. Until then every BLE method in this class silently does nothing.
     */
    private String mac;
    /**
     * Callback for the latest write. Each command method either replaces it or sets it to null
     * before writing. writeResponse consumes it, and removeCommandResponse drops it.
     */
    private CommandResponse commandResponse;
    /**
     * These listener fields stay null until their reveiver setter runs. Each dispatch site checks
     * for null, so an event with no listener is dropped, although side effects such as opening the
     * camera still happen.
     */
    private MusicResponse musicResponse;
    private CameraResponse cameraResponse;
    private LocateResponse locateResponse;
    private FindPhoneResponse findPhoneResponse;
    private BatteryResponse batteryResponse;
    private GetFunctionResponse getFunctionResponse;
    private UserInfoResponse userInfoResponse;
    private WatchBandIDResponse watchBandIDResponse;
    private CountDownResponse countDownResponse;
    private SedentaryResponse sedentaryResponse;
    private StepResponse stepResponse;
    private ClockResponse clockResponse;
    private NotifyResponse appNotifyResponse;
    private WareResponse wareResponse;
    private MattersRemindResponse mattersRemindResponse;
    private CountDownAndTimerResponse countDownAndTimerResponse;
    private CorrectResponse correctResponse;


    /**
     * Only checks that the context is non-null. The context is not stored, so the instance keeps
     * no reference to it.
     */
    public ProtocolClient(Context context) {
        if (context == null){
            throw new NullPointerException("Context null");
        }
    }

    /**
     * The mac must be assigned before onRead and onNotify run, because both return without doing
     * anything while mac is null.
     */
    public void start(String mac) {
        this.mac = mac;
        onRead();
        onNotify();
    }

    /**
     * Shared by onRead, getSoftware and getHardware. The bytes are turned into hex text and
     * compared against two fixed prefixes. On code 0, the first prefix reports kind 1 and the
     * second reports kind 2, with the payload decoded as UTF-8. A nonzero code, or any other
     * payload, is ignored.
     */
    BleReadResponse readResponse = new BleReadResponse() {
        @Override
        public void onResponse(int code, byte[] bytes) {
            String hex = ByteUtils.byteToString(bytes);
            if (code == 0&&hex.startsWith("56302E31")) {
                if(wareResponse!=null){
                    String s = new String(bytes, Charset.forName("UTF-8"));
                    wareResponse.onWare(1,s);
                }
            }else if (code == 0&&hex.startsWith("56302E30")) {
                if(wareResponse!=null){
                    String s = new String(bytes, Charset.forName("UTF-8"));
                    wareResponse.onWare(2,s);
                }
            }
        }
    };
    /**
     * Also receives completions from onWriteNoResponse. Code 0 calls onSuccess and any other code
     * calls onFail. The field is then nulled, so one registered callback fires at most once. When
     * no callback is pending, the result is ignored.
     */
    BleWriteResponse writeResponse = new BleWriteResponse() {
        @Override
        public void onResponse(int code) {
            if (code == 0&&commandResponse!=null) {
                commandResponse.onSuccess();
                commandResponse=null;
            }else if(commandResponse!=null){
                commandResponse.onFail();
                commandResponse=null;
            }
        }
    };
    /**
     * Packets are handled only when the service equals the UUID built from 65520. Packets from any
     * other service are ignored.
     */
    BleNotifyResponse notifyResponse = new BleNotifyResponse() {
        @Override
        public void onNotify(UUID service, UUID character, byte[] value) {

            if (service.equals(UUIDUtils.makeUUID(65520))) {
                  // Three characteristic values are decoded: 65524 carries command packets, 65526
                  // carries battery level and 65527 carries record data. The subscribed
                  // characteristics 65523 and 65525 fall through to default and are dropped.
                  switch (UUIDUtils.getValue(character)) {
                      case 65524://指令
                          // 300ms 内重复收到的相同数据不再处理
                          if(bytecode!=null){
                              if(bytecode.equals(ByteUtils.byteToString(value))&&System.currentTimeMillis()-timepiece<300){
                                  return;
                              }
                          }
                          // The packet is stored only after the repeat check passes, so the next
                          // packet is compared with this one. An identical packet arriving 300 ms
                          // or more later is handled again.
                          bytecode=ByteUtils.byteToString(value);
                          timepiece=System.currentTimeMillis();
                          LogUtil.e(" "+ ByteUtils.byteToString(value));
                          // Byte 0 is the header, byte 1 the length field, and bytes 2 and 3 the
                          // command class and command value. Byte 4 is the first payload byte.
                          // value[4] is read unconditionally, so every command packet must carry
                          // at least five bytes.
                          int head = value[0]&0xff;
                          int leng = value[1]&0xff;
                          int commandclass = value[2]&0xff;
                          int commandvalue = value[3]&0xff;
                          int value0 = value[4]&0xff;

                          ////////////////手环获取步数//////////////////
                          if(head==0x36&&commandclass==0x03&&commandvalue==0x03){
                              // This branch hands null to the listener. An actual step record
                              // reaches stepResponse only from the 65527 branch below.
                              if(stepResponse!=null)stepResponse.onStep(null);
                          }
                          ////////////////手环获取功能//////////////////
                          if(head==0x36&&leng==0x08&&commandclass==0x01&&commandvalue==0xc0){
                              // Passes payload bytes 4, 5 and 6 as three unsigned values.
                              if(getFunctionResponse!=null)getFunctionResponse.onGetFunction(value0,value[5]&0xff,value[6]&0xff);
                          }
                          ////////////////手环校正成功//////////////////
                          if(head==0x24&&leng==0x05&&commandclass==0x04&&commandvalue==0x03){
                              if(correctResponse!=null)correctResponse.onCorrect();
                          }
                          ////////////////手环音乐播放//////////////////
                          if(head==0x24&&leng==0x06&&commandclass==0x05&&commandvalue==0x05){
                              // The blocks below are separate ifs rather than else-ifs, so every
                              // block whose condition matches runs for the same packet.
                              LogUtil.e("音乐播放两次");
                              BleStatus.getInstance().isHome();
                              // Byte 4 selects the action: 1 toggles play/stop, 2 moves to the
                              // next track and 3 to the previous one. The shared player acts
                              // before the listener is told. Any other value only logs.
                              if(value0==1){
                                  BleStatus.getInstance().getMusicPlay().controllerStartAndStop();
                                  if(musicResponse!=null)musicResponse.onMusic();
                              }else if(value0==2){
                                  BleStatus.getInstance().getMusicPlay().nextMusic();
                                  if(musicResponse!=null)musicResponse.nextMusic();
                              }else if(value0==3){
                                  BleStatus.getInstance().getMusicPlay().lastMusic();
                                  if(musicResponse!=null)musicResponse.lastMusic();
                              }
                          }
                          ////////////////手环拍照//////////////////
                          if(head==0x24&&commandclass==0x05&&commandvalue==0x01){

                          // This check ignores the length byte, so any 0x24 packet with class 0x05
                          // and value 0x01 opens the camera.
                          BleStatus.getInstance().OpenCamera();
                          if(cameraResponse!=null)cameraResponse.takePhoto();
                          }
                          ////////////////手环定位//////////////////
                          if(head==0x24&&commandclass==0x05&&commandvalue==0x06){

                          // When getIsLove() is true, the device info is sent through
                          // NetWorkManager and locateResponse is not called. Otherwise a location
                          // request starts and the listener is notified.
                          if(SPCommon.newInstance().getIsLove()){
                          NetWorkManager.getInstance().send_info();
                          }else{
                          AMapLocationManage.getInstance().startLocation(true);
                          if(locateResponse!=null)locateResponse.onLocateChanged();
                          }
                          }
                          ////////////////手环寻找手机//////////////////
                          if(head==0x24&&commandclass==0x02&&commandvalue==0x08){
                          // The phone alarm is started before the listener is called, whether or
                          // not a listener is set.
                          BleStatus.getInstance().startAlarm(true);
                          if(findPhoneResponse!=null)findPhoneResponse.onFinded();
                          }
                          ////////////////////手环结束通话

                          if(head==0x24&&leng==0x05&&commandclass==0x05&&commandvalue!=0x01&&commandvalue!=0x06){

                          // Example: a packet 24 05 05 07 … has header 0x24, length 0x05, class
                          // 0x05 and value 0x07, which is neither 0x01 nor 0x06, so it posts the
                          // "TAG_ENDCALL" event. Values 0x01 and 0x06 go to the camera and locate
                          // blocks instead.
                          EventBus.getDefault().post(new EventBusTag(), "TAG_ENDCALL");
                          }
                          ////////////////////手机获取/设置倒计时
                          if(head==0x36&&leng==0x07&&commandclass==0x01&&commandvalue==0x8c){
                          // Reports payload bytes 4 and 5 as two unsigned values.
                          if(countDownResponse!=null)countDownResponse.onCountDown(value0,value[5]&0xff);
                          }

                          //手机获取用户信息
                          if(head==0x36&&leng==0x11&&commandclass==0x01&&commandvalue==0x84){
                          if(userInfoResponse!=null){
                              // The step value comes from the hex text from length−6 up to
                              // length−2, which is four hex characters, so the two bytes just
                              // before the final byte read big-endian. For a 17-byte packet, the
                              // text is 34 characters and substring(28, 32) covers bytes 14 and
                              // 15. Example: bytes 00 64 give 100.
                              Integer step = Integer.valueOf(ByteUtils.byteToString(value).substring(ByteUtils.byteToString(value).length() - 6, ByteUtils.byteToString(value).length() - 2), 16);
                              userInfoResponse.onUserInfo(value[5]&0xff,value[7]&0xff,value[9]&0xff,value[11]&0xff,step);
                          }
                          }

                          //手机获取手环ID
                          if(head==0x36&&leng==0x11&&commandclass==0x01&&commandvalue==0x85){
                          if(watchBandIDResponse!=null){
                              // Hex characters 8 to 14 are bytes 4 to 6, read as a 24-bit
                              // big-endian number; characters 14 to 20 are bytes 7 to 9. Example:
                              // bytes 4 to 6 equal to 00 01 2C give a userId of 300. The model
                              // text is bytes 10 to 15 decoded as UTF-8, with surrounding spaces
                              // trimmed.
                              Integer userId = Integer.valueOf(ByteUtils.byteToString(value).substring(8, 14), 16);
                              Integer wareId = Integer.valueOf(ByteUtils.byteToString(value).substring(14, 20), 16);
                              String  wareModel = new String(value,10,6,Charset.forName("UTF-8")).trim();
                              watchBandIDResponse.onWatchBandID(userId,wareId,wareModel);
                          }
                          }

                          //手机获取/设置久坐提醒

                          if(head==0x36&&leng==0x14&&commandclass==0x01&&commandvalue==0x83){
                          if(sedentaryResponse!=null){
                              // The id is always 1 and the interval is always 5, whatever the
                              // packet says. Bytes 9 and 10 are not read. Each pair of bytes
                              // becomes "hh:mm" text through ToolUtil.numToString. Byte 18 is the
                              // last one read, so the packet needs at least 19 bytes.
                              ZSLongSit sit = new ZSLongSit();
                              sit.setId(1l);
                              sit.setOnoff(value[4]&0xff);
                              sit.setStartTime(ToolUtil.numToString(value[5]&0xff) + ":" + ToolUtil.numToString(value[6]&0xff));
                              sit.setEndTime(ToolUtil.numToString(value[7]&0xff) + ":" + ToolUtil.numToString(value[8]&0xff));
                              sit.setIntervalMin(5);
                              sit.setNodisturbStart(ToolUtil.numToString(value[11]&0xff) + ":" + ToolUtil.numToString(value[12]&0xff));
                              sit.setNodisturbStop(ToolUtil.numToString(value[13]&0xff) + ":" + ToolUtil.numToString(value[14]&0xff));
                              // Byte 15 is handed to Utils4.getAlarmRepeatString, which turns it
                              // into the stored week text.
                              sit.setSitWeek(Utils4.getAlarmRepeatString(value[15]&0xff));
                              sit.setSitStep(value[16]&0xff);
                              sit.setSitHz(value[17]&0xff);
                              sit.setSitName(ResourceHelper.getString(R.string.sedentary));
                              sit.setSitStyle(value[18]&0xff);

                              sedentaryResponse.onSedentary(sit);

                          }
                          }

                          

                          //手机app来消息提醒

                          if(head==0x36&&leng==0x10&&commandclass==0x01&&commandvalue==0xa0){
                          if(appNotifyResponse!=null){
                              // Builds one labelled line per app from bytes 4 to 14, in a fixed
                              // order. The listener receives only this text, not the separate
                              // values. This requires at least 15 bytes.
                              StringBuffer sb=new StringBuffer();
                              sb.append("来电：").append(value0).append("\n");
                              sb.append("短信：").append(value[5]&0xff).append("\n");
                              sb.append("邮件：").append(value[6]&0xff).append("\n");
                              sb.append("qq：").append(value[7]&0xff).append("\n");
                              sb.append("facebook：").append(value[8]&0xff).append("\n");
                              sb.append("wechat：").append(value[9]&0xff).append("\n");
                              sb.append("twitter：").append(value[10]&0xff).append("\n");
                              sb.append("line：").append(value[11]&0xff).append("\n");
                              sb.append("skype：").append(value[12]&0xff).append("\n");
                              sb.append("whatsapp：").append(value[13]&0xff).append("\n");
                              sb.append("instagram：").append(value[14]&0xff).append("\n");
                              appNotifyResponse.onNotify(sb.toString());

                          }
                          }


                          //手环计时器/倒计时

                          if(head==0x24&&leng==0x0a&&commandclass==0x05&&commandvalue==0x12){
                          if(countDownAndTimerResponse!=null){
                              // Byte 4 is the mode (1 to 6 the stopwatch, 17 to 22 the countdown),
                              // bytes 5 to 8 the hours, minutes, seconds and hundredths.
                              countDownAndTimerResponse.onCountTimer(value[4]&0xff,value[5]&0xff,value[6]&0xff,value[7]&0xff,value[8]&0xff);

                          }
                          }
                          

                          //手机获取摇晃次数

                          if(head==0x36&&leng==0x08&&commandclass==0x01&&commandvalue==0x86){
                          if(shakeCountResponse!=null){
                              // Hex characters 8 to 14 are bytes 4 to 6, read as a 24-bit
                              // big-endian count. Example: 00 00 0A gives 10. The listener is the
                              // one last stored by getShakes.
                              Integer step = Integer.valueOf(ByteUtils.byteToString(value).substring(8, 14), 16);
                              shakeCountResponse.onShakeCount(step);
                          }
                          }
                          break;

                      case 65526:
                          if (batteryResponse != null) {
                              // Byte 0 is reported as an unsigned value. Unlike getBattery, this
                              // path stores no history record.
                              int battery =value[0]&0xff;
                              batteryResponse.onBatteryChanged(battery);
                          }
                          break;
                      case 65527:
                          LogUtil.e(" "+ ByteUtils.byteToString(value));
                          int head0 = value[0]&0xff;
                          int leng0 = value[1]&0xff;
                          // A step record needs byte 0 equal to 0x00, byte 1 equal to 0x36, byte 4
                          // equal to 0x03, and byte 5 equal to either 0x01 or 0x03.
                          if(head0 == 0x00&&leng0==0x36&&(value[4]&0xff) == 0x03&&((value[5]&0xff)==0x01||(value[5]&0xff)==0x03)){
                              // Hex offsets map to bytes: characters 12 to 16 are bytes 6 and 7 as
                              // a 16-bit value, then byte 8 and byte 9 are single values. Bytes 10
                              // to 12 and bytes 13 to 15 are 24-bit values. Bytes 16 and 17 are
                              // multiplied by 10; for example, 00 0C gives 12, which becomes 120.
                              Integer year = Integer.valueOf(ByteUtils.byteToString(value).substring(12,16), 16);
                              Integer mouth = Integer.valueOf(ByteUtils.byteToString(value).substring(16,18), 16);
                              Integer day = Integer.valueOf(ByteUtils.byteToString(value).substring(18,20), 16);
                              Integer step = Integer.valueOf(ByteUtils.byteToString(value).substring(20,26), 16);
                              Integer km = Integer.valueOf(ByteUtils.byteToString(value).substring(26,32), 16);
                              Integer min = Integer.valueOf(ByteUtils.byteToString(value).substring(32,36), 16)*10;

                              ZSStep zsStep = new ZSStep(step,km,min,ToolUtil.getDateLong(year,mouth,day),ToolUtil.getDateString(year,mouth,day));
                              // S4BleManager gets the record before the optional listener, so the
                              // record is passed on even when no stepResponse is registered.
                              S4BleManager.getInstance().onStep(zsStep);
                              if(stepResponse!=null)stepResponse.onStep(zsStep);
                          }

                          if(head0 == 0x00&&leng0==0x36&&(value[4]&0xff) == 0x01&&(value[5]&0xff)==0x82){

                              if(clockResponse!=null){
                                  // A count of zero in byte 6 is reported as null, not as an empty
                                  // list.
                                  if((value[6]&0xff)==0){
                                      clockResponse.onTimeAlarm(null);
                                  }else{
                                      ArrayList<FenvoVelAlarm> clocks=new ArrayList<>();
                                      // Each alarm takes five bytes, starting at byte 8, while
                                      // byte 7 is shared by all of them. The loop stops at the
                                      // count or when byte 12+i*5 falls past the end. Example: a
                                      // count of 2 in a 15-byte packet yields only one alarm,
                                      // because index 17 is not below 15.
                                      for(int i=0;i<(value[6]&0xff)&&12+i*5<value.length;i++){

                                          FenvoVelAlarm time=new FenvoVelAlarm(Long.valueOf(value[8+i*5]&0xff),Integer.valueOf(value[10+i*5]&0xff),Integer.valueOf(value[11+i*5]&0xff),ResourceHelper.getString(R.string.clock_name),Integer.valueOf(value[9+i*5]&0xff),Integer.valueOf(value[7]&0xff),Utils4.getAlarmRepeatString(value[12+i*5]&0xff));
                                          clocks.add(time);

                                      }
                                      clockResponse.onTimeAlarm(clocks);
                                  }
                              }
                            }

                          //手机获取提醒
                          if(head0 == 0x00&&leng0==0x36&&(value[4]&0xff) == 0x01&&(value[5]&0xff)==0xa2){
                              if(mattersRemindResponse!=null){

                              }
                          }


                          break;
                      default:
                          break;
                  }
            }
        }

        @Override
        public void onResponse(int code) {
            // Only logs the code returned when a subscription is set up. Packet data never arrive
            // here.
            BluetoothLog.w("onNotify Response is " + String.valueOf(code));
        }
    };
    /**
     * Set by getShakes and read in the 0x86 branch. It stays registered after use, so every later
     * 0x86 packet calls it again.
     */
    private ShakeCountResponse shakeCountResponse;


    /**
     * Both reads report to readResponse. Which of the two prefixes the reply carries decides
     * whether kind 1 or kind 2 is reported.
     */
    private void onRead() {
        UUID service = UUIDUtils.makeUUID(65520);
        UUID software = UUIDUtils.makeUUID(65522);
        UUID hardware = UUIDUtils.makeUUID(65523);
        if (mac != null) {
            BleManagerBase.getClient().read(mac, service, software, readResponse);
            BleManagerBase.getClient().read(mac, service, hardware, readResponse);
        }
    }

    /**
     * Enables notifications on three characteristics and an indication on the record
     * characteristic. All four feed notifyResponse. The battery characteristic is not subscribed
     * here.
     */
    private void onNotify() {
        UUID service = UUIDUtils.makeUUID(65520);
        UUID hardware = UUIDUtils.makeUUID(65523);
        UUID command = UUIDUtils.makeUUID(65524);
        UUID data = UUIDUtils.makeUUID(65525);
        UUID record = UUIDUtils.makeUUID(65527);
        if (mac != null) {
            BleManagerBase.getClient().notify(mac, service, hardware, notifyResponse);
            BleManagerBase.getClient().notify(mac, service, command, notifyResponse);
            BleManagerBase.getClient().notify(mac, service, data, notifyResponse);
            BleManagerBase.getClient().indicate(mac, service, record, notifyResponse);
        }
    }

    /**
     * Reads the battery characteristic once. On code 0, the value goes to the listener and is
     * saved with the current time, but both happen only when a listener is set. A shake-count
     * request is then written regardless. When its 0x86 reply arrives, the battery value and the
     * count are uploaded, and an upload error is ignored.
     */
    public void getBattery() {
        UUID service = UUIDUtils.makeUUID(65520);
        UUID battery = UUIDUtils.makeUUID(65526);
        if (mac != null) {
            BleManagerBase.getClient().read(mac, service, battery, new BleReadResponse() {
                @Override
                public void onResponse(int code, byte[] value) {
                    if (code == 0) {
                        int elect = value[0]&0xff;
                        if (batteryResponse != null) {
                            batteryResponse.onBatteryChanged(elect);
                            ZSBatteryHistory history=new ZSBatteryHistory(Long.valueOf(System.currentTimeMillis()),Integer.valueOf(elect));
                            DBHelper.getInstance().getDaoSession().getZSBatteryHistoryDao().insertOrReplaceInTx(history);
                        }
                        // This call replaces any ShakeCountResponse that a caller stored earlier
                        // through getShakes.
                        getShakes(new ShakeCountResponse() {
                            @Override
                            public void onShakeCount(int step) {
                                NetWorkManager.getInstance().set_electricity(elect,step+"", new ResultListener() {
                                    @Override
                                    public void onSuccess(Object... objects) {
                                        LogUtil.e("上传s2a电量成功");
                                    }

                                    @Override
                                    public void onError(String msg) {

                                    }
                                });
                            }
                        });

                    }
                }
            });
        }
    }

    /**
     * Reads from a different service, built from 6154, but through the same readResponse. A result
     * therefore surfaces only if the payload starts with one of the two prefixes that readResponse
     * checks.
     */
    public void getSoftware() {
        UUID service = UUIDUtils.makeUUID(6154);
        UUID software = UUIDUtils.makeUUID(10791);
        if (mac != null) {
            BleManagerBase.getClient().read(mac, service, software, readResponse);
        }
    }

    /**
     * Same path as getSoftware, but reading the characteristic built from 10792.
     */
    public void getHardware() {
        UUID service = UUIDUtils.makeUUID(6154);
        UUID hardware = UUIDUtils.makeUUID(10792);
        if (mac != null) {
            BleManagerBase.getClient().read(mac, service, hardware, readResponse);
        }
    }

    /**
     * Each setter replaces the previous listener. Passing null stops delivery to that listener.
     */
    public void reveiverBatteryResponse(BatteryResponse response) {
        this.batteryResponse = response;
    }

    public void reveiverMusicResponse(MusicResponse response) {
        this.musicResponse = response;
    }

    public void reveiverCameraResponse(CameraResponse response) {
        this.cameraResponse = response;
    }

    public void reveiverLocateResponse(LocateResponse response) {
        this.locateResponse = response;
    }

    public void reveiverFindPhoneResponse(FindPhoneResponse response) {
        this.findPhoneResponse = response;
    }

    public void reveiverGetFunctionResponse(GetFunctionResponse response) {
        this.getFunctionResponse = response;
    }

    public void reveiverUserInfoResponse(UserInfoResponse response) {
        this.userInfoResponse = response;
    }

    public void reveiverWatchBandIDResponse(WatchBandIDResponse response) {
        this.watchBandIDResponse = response;
    }

    public void reveiverCountDownResponse(CountDownResponse response) {
        this.countDownResponse = response;
    }

    public void reveiverSedentaryResponsee(SedentaryResponse response) {
        this.sedentaryResponse = response;
    }

    public void reveiverStepResponse(StepResponse response) {
        this.stepResponse = response;
    }
    public void reveiverClockResponse(ClockResponse response) {
        this.clockResponse = response;
    }
    public void reveiverNotifyResponse(NotifyResponse response) {
        this.appNotifyResponse = response;
    }
    public void reveiverWareResponse(WareResponse response) {
        this.wareResponse = response;
    }
    public void reveiverMattersRemindResponse(MattersRemindResponse response) {
        this.mattersRemindResponse = response;
    }
    public void reveiverCountDownAndTimerResponse(CountDownAndTimerResponse response) {
        this.countDownAndTimerResponse = response;
    }

    public void reveiverCorrectResponse(CorrectResponse response) {
        this.correctResponse = response;
    }

    /**
     * Drops the pending callback, so the next write completion reports to nobody.
     */
    public void removeCommandResponse() {
        this.commandResponse = null;
    }

    /**
     * Writes to the characteristic built from 65521, and completion goes to writeResponse. When
     * mac is null nothing is sent, and any callback the caller stored stays pending.
     */
    private void onWrite(byte[] value) {
        UUID service = UUIDUtils.makeUUID(65520);
        UUID command = UUIDUtils.makeUUID(65521);
        if (mac != null) {
            BleManagerBase.getClient().write(mac, service, command, value, writeResponse);
        }
    }

    /**
     * Uses the same writeResponse, so its completion can consume a callback that a command method
     * left pending.
     */
    public void onWriteNoResponse(byte[] value) {
        UUID service = UUIDUtils.makeUUID(65520);
        UUID command = UUIDUtils.makeUUID(65525);
        if (mac != null) {
            BleManagerBase.getClient().writeNoRsp(mac, service, command, value, writeResponse);
        }
    }

    public void boundDevice(CommandResponse response) {
        // The methods that take a CommandResponse store it before writing. The others null the
        // field first, so their completion cannot reach an older caller's callback.
        this.commandResponse = response;
        onWrite(BlueCommands.TOMCUBOUNDAPP);
    }

    public void unboundDevice(CommandResponse response) {
        this.commandResponse = response;
        onWrite(BlueCommands.TOMCUUNBOUNDAPP);
    }

    public void enterTime(CommandResponse response) {
        this.commandResponse = response;
        onWrite(BlueCommands.TOMCUENTERTIME);
    }

    public void exitTime() {
        this.commandResponse = null;
        onWrite(BlueCommands.TOMCUEXITTIME);
    }

    public void powerSave(CommandResponse response) {
        this.commandResponse = response;
        onWrite(BlueCommands.TOMCUPOWERSAVE);
    }

    public void wareHouse(CommandResponse response) {
        this.commandResponse = response;
        onWrite(BlueCommands.TOMCUWAREHOUSE);
    }

    public void restoreFactory(CommandResponse response) {
        this.commandResponse = response;
        onWrite(BlueCommands.TOMCURESTOREFACTORY);
    }

    public void getFunction(CommandResponse response) {
        this.commandResponse = response;
        onWrite(BlueCommands.TOMCUGETFUNCTION);
    }

    public void setFunction(int talk, int sms, int screenLighting, CommandResponse response) {
        this.commandResponse = response;
        // The three values are passed to BlueCommands.createFunction in the order given.
        onWrite(BlueCommands.createFunction(talk, sms, screenLighting));
    }

    public void enterTakePhone() {
        this.commandResponse = null;
        onWrite(BlueCommands.TOMCUENTERTAKEPHONE);
    }

    public void exitTakePhone() {
        this.commandResponse = null;
        onWrite(BlueCommands.TOMCUEXITTAKEPHONE);
    }

    public void openMusic() {
        this.commandResponse = null;
        onWrite(BlueCommands.TOMCUOPENMUSIC);
    }

    public void closeMusic() {
        this.commandResponse = null;
        onWrite(BlueCommands.TOMCUCLOSEMUSIC);
    }

    public void callComing(byte i) {
        this.commandResponse = null;
        // The caller's byte goes unchanged into BlueCommands.createCallcoming.
        onWrite(BlueCommands.createCallcoming(i));
    }

    public void endCall() {
        this.commandResponse = null;
        onWrite(BlueCommands.TOMCUENDCALL);
    }

    public void smsComing() {
        this.commandResponse = null;
        onWrite(BlueCommands.TOMCUSMSCOMING);
    }

    public void sycnTime(CommandResponse response) {
        this.commandResponse = response;
        onWrite(BlueCommands.syncTime());
    }

    public void setSecondTime(Calendar clock,CommandResponse response) {
        this.commandResponse = response;
        // Passes the constant 0x10 as the second argument of createDateTime, together with the
        // given calendar.
        onWrite(BlueCommands.createDateTime(clock,(byte)0x10));
    }

    public void setCountDown(CommandResponse response) {
        this.commandResponse = response;
        // Always requests 60. There is no parameter for another value.
        onWrite(BlueCommands.createCountDown(60));
    }

    public void getCountDown() {
        this.commandResponse = null;
        onWrite(BlueCommands.TOMCUGETCOUNTDOWN);
    }
    public void startCountDown() {
        this.commandResponse = null;
        onWrite(BlueCommands.TOMCUSTARTCOUNTDOWN);
    }
    public void stopCountDown() {
        this.commandResponse = null;
        onWrite(BlueCommands.TOMCUSTOPCOUNTDOWN);
    }
    public void reStartCountDown() {
        this.commandResponse = null;
        onWrite(BlueCommands.TOMCURESTARTCOUNTDOWN);
    }
    public void reCountDown() {
        this.commandResponse = null;
        onWrite(BlueCommands.TOMCURECOUNTDOWN);
    }

    public void startTimer() {
        this.commandResponse = null;
        onWrite(BlueCommands.TOMCUSTARTTIMER);
    }
    public void stopTimer() {
        this.commandResponse = null;
        onWrite(BlueCommands.TOMCUSTOPTIMER);
    }
    public void reStartTimer() {
        this.commandResponse = null;
        onWrite(BlueCommands.TOMCURESTARTTIMER);
    }
    public void reTimer() {
        this.commandResponse = null;
        onWrite(BlueCommands.TOMCURETIMER);
    }


    public void getUserInfo(CommandResponse response) {
        // The callback reports only the result of the write. Parsed user data, if the device
        // answers, arrive through userInfoResponse from the 0x84 branch.
        this.commandResponse = response;
        onWrite(BlueCommands.TOMCUGETUSERINFO);
    }
    public void setUserInfo(ZSUser user,CommandResponse response) {
        this.commandResponse = response;
        onWrite(BlueCommands.createUserInfo(user));
    }

    public void getClock() {
        // Decoded alarms, if any come back, reach clockResponse from the 0x82 branch of the record
        // characteristic.
        this.commandResponse = null;
        onWrite(BlueCommands.TOMCUGETCLOCK);
    }
    public void setClock(List<FenvoVelAlarm> clocks,CommandResponse response) {
        this.commandResponse = response;
        onWrite(BlueCommands.createClock(clocks));
    }
    public void getMattersRemind() {
        this.commandResponse = null;
        onWrite(BlueCommands.TOMCUGETREMIND);
    }
    public void setMattersRemind(List<ZSSchedulerInfo> infoList,CommandResponse response) {
        this.commandResponse = response;
        onWrite(BlueCommands.createRemind(infoList));
    }
    public void getSedentary(CommandResponse response) {
        this.commandResponse = response;
        onWrite(BlueCommands.TOMCUGETSEDENTARY);
    }
    public void setSedentary( ZSLongSit sit,CommandResponse response) {
        this.commandResponse = response;
        onWrite(BlueCommands.createSedentary(sit));
    }
    public void setNotify(byte i) {
        this.commandResponse = null;
        onWrite(BlueCommands.createNotify(i));
    }




    public void getTodayStep() {
        this.commandResponse = null;
        onWrite(BlueCommands.TOMCUGETTODAYSTEP);
    }
    public void setType() {
        this.commandResponse = null;
        onWrite(BlueCommands.TOMCUTYPE);
    }
    public void getStep(int year,int mouth,int day) {
        this.commandResponse = null;
        // The date parts go to createStep. Matching records are decoded in the 65527 branch.
        onWrite(BlueCommands.createStep(year,mouth,day));
    }


    public void getWatchBand() {
        this.commandResponse = null;
        onWrite(BlueCommands.TOMCUWATCHBAND);
    }
    public void setWatchBand() {
        this.commandResponse = null;
        // Writes fixed arguments rather than values supplied by the caller.
        onWrite(BlueCommands.createWatchBand(0x00000016,0x000000DE,"whp666"));
    }


    public void getShakes(ShakeCountResponse response) {
        // The listener must be stored before the write, so that the 0x86 reply finds it.
        this.shakeCountResponse = response;
        onWrite(BlueCommands.TOMCUGETSHAKES);
    }


}
