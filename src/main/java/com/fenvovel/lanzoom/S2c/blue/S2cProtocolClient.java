/*
 * Runs the phone side of a Bluetooth LE command protocol for one S2c device. start(mac) subscribes
 * to the device's notify characteristic; incoming packets are joined into frames that begin with
 * 0xBE and end with 0xED, and analysiBytes decodes each frame by its type, key and length bytes.
 * Decoded replies go to the single stored S2cCommandResponse or S2cStepResponse, while
 * device-initiated events drive phone actions such as the alarm, camera, music and location. The
 * public request methods store the caller's callback, build a command with S2cCommands and write
 * it to the write characteristic, so start must run first or every write is skipped.
 */
package com.fenvovel.lanzoom.S2c.blue;

import android.content.Context;
import android.util.Log;

import com.veltatra.library.utils.LogUtil;
import com.veltatra.library.utils.ToolUtil;
import com.fenvovel.bluetooth.sdk.connect.response.BleNotifyResponse;
import com.fenvovel.bluetooth.sdk.connect.response.BleWriteResponse;
import com.fenvovel.bluetooth.sdk.utils.BluetoothLog;
import com.fenvovel.bluetooth.sdk.utils.ByteUtils;
import com.fenvovel.bluetooth.sdk.utils.UUIDUtils;
import com.fenvovel.lanzoom.S2.helper.S2BleManager;
import com.fenvovel.lanzoom.S2c.blue.response.S2cCommandResponse;
import com.fenvovel.lanzoom.S2c.blue.response.S2cResponseEnum;
import com.fenvovel.lanzoom.S2c.blue.response.S2cStepResponse;
import com.fenvovel.lanzoom.S2c.util.Utils2c;
import com.fenvovel.lanzoom.bean.ZSSchedulerInfo;
import com.fenvovel.lanzoom.bean.ZSStep;
import com.fenvovel.lanzoom.bean.FenvoVelAlarm2;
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

public class S2cProtocolClient {
    /**
     * Reassembly buffer for a frame that spans several notifications. A packet starting with 0xBE
     * replaces it, and later packets are appended until one ends with 0xED.
     */
    private byte[] result = null;
    private String mac;
    private S2cCommandResponse commandResponse;
    private S2cStepResponse stepResponse;
    /**
     * Alarm records arrive one frame at a time and collect here until the device sends its
     * end-of-list frame.
     */
    private List<FenvoVelAlarm2> timeAlarms = new ArrayList<>();//用于保存闹钟数据
    /**
     * Hex text of the last decoded frame. Together with timepiece it lets analysiBytes drop an
     * identical frame that arrives again within 300 ms.
     */
    private String bytecode;
    private long timepiece;//时间戳

    //写入数据回复
    BleWriteResponse writeResponse = new BleWriteResponse() {
        @Override
        public void onResponse(int code) {
            // A code of 0 is success; any other code is only logged, and the write is not retried.
            if (code == 0) {
                LogUtil.e("writeResponse成功");
            } else {
                LogUtil.e("writeResponse失败");
            }
        }
    };
    //接收数据回复
    BleNotifyResponse notifyResponse = new BleNotifyResponse() {
        @Override
        public void onNotify(UUID service, UUID character, byte[] value) {
            // Only notifications from service 24582 (0x6006) and characteristic 0x8002 are
            // handled. This is the same pair that onNotify subscribes to with 24582 and 32770.
            if (service.equals(UUIDUtils.makeUUID(24582))) {
                if (UUIDUtils.getValue(character) == 0x8002) {
                    if (value == null || value.length == 0) {
                        return;
                    }
                    // A frame is complete when its last packet ends with 0xED. For example,
                    // packets "BE 33 80 0D …" and "… ED" take the second and fourth branches: the
                    // first starts a new buffer, and the second is appended and finishes it. A
                    // single packet with both markers finishes at once.
                    boolean isFinish = false;
                    int header = value[0]&0xff;
                    int end = value[value.length - 1]&0xff;
                    if (header == 0xbe && end == 0xed) {
                        isFinish = true;
                        result = value;
                    } else if (header == 0xbe && end != 0xed) {
                        result = value;
                    } else if (header != 0xbe && end != 0xed) {
                        result = S2cCommands.addBytes(result,value);
                    } else if (header != 0xbe && end == 0xed) {
                        result = S2cCommands.addBytes(result,value);
                        isFinish = true;
                    }
                    // Only finished frames are decoded. A partial frame stays in result and waits
                    // for the next packet.
                    if (isFinish) {
                        LogUtil.e("指令：" + character.toString() + "\n" + "value:" + ByteUtils.byteToString(result));
                        analysiBytes(result);
                    }
                }
            }
        }

        @Override
        public void onResponse(int code) {
            BluetoothLog.w("onNotify Response is " + code);
        }
    };

    /**
     * The context is only checked for null and is not stored.
     */
    public S2cProtocolClient(Context context) {
        if (context == null) {
            throw new NullPointerException("Context null");
        }
    }

    /**
     * Sets the device address used by every later write and subscribes to notifications. Calling
     * this again with another address moves all traffic to that device.
     */
    public void start(String mac) {
        this.mac = mac;
        onNotify();
    }

    /**
     * Holds one listener slot, which is shared with every request method that takes a callback.
     * Registering here replaces whatever a previous request stored.
     */
    public void registerCommandResponse(S2cCommandResponse commandResponse) {
        this.commandResponse = commandResponse;
    }

    public void removeCommandResponse() {
        commandResponse = null;
    }

    //订阅数据通道
    private void onNotify() {
        // 24582 is 0x6006 and 32770 is 0x8002, the same pair that notifyResponse checks. With no
        // mac set, the subscription is silently skipped.
        UUID redServiceUUIDS = UUIDUtils.makeUUID(24582);
        UUID redCharacteUUIDS = UUIDUtils.makeUUID(32770);
        if (mac != null) {
            BleManagerBase.getClient().notify(mac, redServiceUUIDS, redCharacteUUIDS, notifyResponse);
        }
    }

    //解析蓝牙数据
    private synchronized void analysiBytes(byte[] bytes) {
        // Frame layout: byte 0 is 0xBE, byte 1 the type, byte 2 the key, byte 3 the payload
        // length, byte 4 one more header byte, and the payload starts at byte 5, followed by the
        // 0xED trailer, so the frame is payload length plus 6 bytes. For example, length 2 needs
        // at least 8 bytes. Byte 3 is read only after the first length test passes.
        if (bytes == null || bytes.length < 6 || bytes.length < (bytes[3] & 0xff) + 6) {
            return;
        }
        // A frame whose hex text matches the previous one and arrives less than 300 ms later is
        // ignored. This stops one reply from reaching the callback twice.
        if (bytecode != null && bytecode.equals(ByteUtils.byteToString(bytes)) && System.currentTimeMillis() - timepiece < 300) {
            return;
        }
        bytecode = ByteUtils.byteToString(bytes);
        timepiece = System.currentTimeMillis();
        // Dispatch picks a branch by type, key and length. Frames with key 0x80 carry read
        // results. Type 0x01 with key 0x81 is an acknowledgement whose byte 5 says which command
        // it confirms. Key 0x82 frames are events started by the device.
        int deviceType, deviceKey, deviceLength;
        deviceType = bytes[1] & 0xff;
        deviceKey = bytes[2] & 0xff;
        deviceLength = bytes[3] & 0xff;
        if (deviceType == 0x21 && deviceKey == 0x80 && deviceLength == 16) {
            //0x21 // 用户ID回复
            if (null != commandResponse) {
                // The 16-byte user ID payload is decoded as UTF-8 and trimmed before it reaches
                // the callback.
                String userId = new String(S2cCommands.subByte(bytes, 5, 16), Charset.forName("UTF-8"));
                commandResponse.onResponseSuccess(S2cResponseEnum.GETUSERID, userId.trim());
            }
        } else if (deviceType == 0x01 && deviceKey == 0x81 && deviceLength == 0x02 && (bytes[5] & 0xff) == 0x21) {
            //用户ID存储结果回复
            if (null != commandResponse) {
                // An acknowledgement carries no data, so only the enum is reported. As in every
                // branch that uses commandResponse, a null listener means the frame is dropped.
                commandResponse.onResponseSuccess(S2cResponseEnum.SETUSERID);
            }
        } else if (deviceType == 0x01 && deviceKey == 0x81 && deviceLength == 0x02 && (bytes[5] & 0xff) == 0x56) {
            //解绑结果回复
            if (null != commandResponse) {
                commandResponse.onResponseSuccess(S2cResponseEnum.UNBOUND);
            }
        } else if (deviceType == 0x01 && deviceKey == 0x81 && deviceLength == 0x02 && (bytes[5] & 0xff) == 0x54) {
            //开始绑定命令回复

            if (null != commandResponse) {
                commandResponse.onResponseSuccess(S2cResponseEnum.STARTBOUND);
            }
        } else if (deviceType == 0x01 && deviceKey == 0x81 && deviceLength == 0x02 && (bytes[5] & 0xff) == 0x55) {
            //结束绑定命令回复
            if (null != commandResponse) {
                commandResponse.onResponseSuccess(S2cResponseEnum.ENDBOUND);
            }
        } else if (deviceType == 0x56 && deviceKey == 0x80 && deviceLength == 0x01) {
            //获取绑定状态回复
            if (null != commandResponse) {
                // The single payload byte is passed as an unsigned value from 0 to 255.
                commandResponse.onResponseSuccess(S2cResponseEnum.GETBOUNDSTATE, bytes[5] & 0xff);
            }
        } else if (deviceType == 0x02 && deviceKey == 0x80 && deviceLength == 20) {
            //获取设备ID回复
            if (null != commandResponse) {
                // The 20-byte device ID is decoded as UTF-8 without trimming, unlike the user ID.
                String deviceid = new String(S2cCommands.subByte(bytes, 5, 20), Charset.forName("UTF-8"));
                commandResponse.onResponseSuccess(S2cResponseEnum.GETDEVICEID, deviceid);
            }
        } else if (deviceType == 0x01 && deviceKey == 0x81 && deviceLength == 0x02 && (bytes[5] & 0xff) == 0x02) {
            //设备ID存储返回
            if (null != commandResponse) {
                commandResponse.onResponseSuccess(S2cResponseEnum.SETDEVICEID);
            }
        } else if (deviceType == 0x03 && deviceKey == 0x80) {
            //获取设备信息回复
            if (null != commandResponse) {
                // The variable-length payload (frame length minus the 5 header bytes and the
                // trailer) is decoded as UTF-8. The same enum is reported whichever of the five
                // getDeviceInfo queries was sent.
                String message = new String(S2cCommands.subByte(bytes, 5, bytes.length - 6), Charset.forName("UTF-8"));
                commandResponse.onResponseSuccess(S2cResponseEnum.GETDEVICEVERSION, message);
            }
        } else if (deviceType == 0x04 && deviceKey == 0x80 && deviceLength == 0x07) {

            //设备应答时间
            if (null != commandResponse) {

                String bytestring = ByteUtils.byteToString(bytes);
                // byteToString gives two hex characters per byte, so characters 10–13 are bytes 5
                // and 6. Placing byte 6 first reads them as little-endian. For example, bytes 5 =
                // 0x2C and 6 = 0x01 give "012C", which is 300 days.
                int days = Integer.parseInt(bytestring.substring(12, 14) + bytestring.substring(10, 12), 16);
                int hours = bytes[7] & 0xff;
                int minutes = bytes[8] & 0xff;
                int seconds = bytes[9] & 0xff;
                int acc_x = bytes[10] & 0xff;
                int acc_y = bytes[11] & 0xff;
                commandResponse.onResponseSuccess(S2cResponseEnum.GETDEVICETIME, days, hours, minutes, seconds, acc_x, acc_y);
            }
        } else if (deviceType == 0x01 && deviceKey == 0x81 && deviceLength == 0x02 && (bytes[5] & 0xff) == 0x04) {
            //设备时间存储返回
            if (null != commandResponse) {
                commandResponse.onResponseSuccess(S2cResponseEnum.SETDEVICETIME);
            }
        } else if (deviceType == 0x05 && deviceKey == 0x80) {
            //设备震动模式回复
            if (null != commandResponse) {
                String message = ByteUtils.byteToString(bytes);
                StringBuffer buffer = new StringBuffer();
                // An empty payload (length 0) reports 0. Any other payload reports 1 with a text
                // listing one line per two-byte pair of action type and vibration mode.
                if (message.equals("BE05800000ED")) {
                    commandResponse.onResponseSuccess(S2cResponseEnum.GETDEVICESHAKE, 0);
                } else {
                    // With deviceLength 4, the loop reads bytes 5/6 and 7/8. An odd length leaves
                    // its last byte unread.
                    for (int i = 0; i < deviceLength / 2; i++) {
                        buffer.append("动作类型：" + (bytes[5 + i * 2] & 0xff) + "," + "震动模式：" + (bytes[5 + i * 2 + 1] & 0xff) + "\n");
                    }
                    commandResponse.onResponseSuccess(S2cResponseEnum.GETDEVICESHAKE, 1, buffer.toString());
                }
            }
        } else if (deviceType == 0x01 && deviceKey == 0x81 && deviceLength == 0x02 && (bytes[5] & 0xff) == 0x05) {
            //设备震动模式设置回复
            if (null != commandResponse) {
                commandResponse.onResponseSuccess(S2cResponseEnum.SETDEVICESHAKE);
            }
        } else if (deviceType == 0x06 && deviceKey == 0x80 && deviceLength == 0x01) {
            //电量返回
            if (null != commandResponse) {
                // The battery level goes to the listener and is also uploaded through
                // NetWorkManager. Both happen only when a listener is set, and an upload error is
                // ignored.
                final int electric = bytes[5] & 0xff;
                commandResponse.onResponseSuccess(S2cResponseEnum.GETELECTRIC, electric);
                NetWorkManager.getInstance().set_electricity(electric, "", new ResultListener() {
                    @Override
                    public void onSuccess(Object... object) {
                        LogUtil.e("上传s2c电量成功"+electric);
                    }

                    @Override
                    public void onError(String errorMsg) {

                    }
                });
            }
        } else if (deviceType == 0x01 && deviceKey == 0x81 && deviceLength == 0x02 && (bytes[5] & 0xff) == 0x07) {
            //设备重置回复
            if (commandResponse != null) {
                commandResponse.onResponseSuccess(S2cResponseEnum.FACTORYRESET);
            }
        } else if (deviceType == 0x01 && deviceKey == 0x81 && deviceLength == 0x02 && (bytes[5] & 0xff) == 0x08) {
            //OTA更新回复
            if (commandResponse != null) {
                commandResponse.onResponseSuccess(S2cResponseEnum.ENTEROTA);
            }
        } else if (deviceType == 0x01 && deviceKey == 0x81 && deviceLength == 0x02 && (bytes[5] & 0xff) == 0x09) {
            //防抖等级设置回复
            if (commandResponse != null) {
                commandResponse.onResponseSuccess(S2cResponseEnum.SHOCKPROOFNESS);
            }
        } else if (deviceType == 0x0a && deviceKey == 0x80 && deviceLength == 0x07) {
            //开启/关闭功能返回
            if (commandResponse != null) {
                commandResponse.onResponseSuccess(S2cResponseEnum.GETFUNCTION, bytes[5] & 0xff, bytes[6] & 0xff, bytes[7] & 0xff, bytes[8] & 0xff, bytes[9] & 0xff, bytes[10] & 0xff, bytes[11] & 0xff);
            }
        } else if (deviceType == 0x01 && deviceKey == 0x81 && deviceLength == 0x02 && (bytes[5] & 0xff) == 0x0a) {
            //开启/关闭功能设置回复
            if (commandResponse != null) {
                commandResponse.onResponseSuccess(S2cResponseEnum.SETFUNCTION);
            }
        } else if (deviceType == 0x71 && deviceKey == 0x82 && deviceLength == 1) {
            //寻找手机
            BleStatus.getInstance().startAlarm(true);
            // A find-phone event starts the phone alarm. timePiece(0) is called on the
            // S2BleManager singleton, as in the other event branches.
            S2BleManager.getInstance().timePiece(0);
        } else if (deviceType == 0x70 && deviceKey == 0x82 && deviceLength == 1) {
            //请求定位
            if (SPCommon.newInstance().getIsLove()) {
                // When SPCommon's getIsLove flag is set, send_info is called. Otherwise a location
                // request is started. In both cases no listener is involved.
                NetWorkManager.getInstance().send_info();
            } else{
                AMapLocationManage.getInstance().startLocation(true);
            }
            S2BleManager.getInstance().timePiece(0);
        } else if (deviceType == 0x72 && deviceKey == 0x82 && deviceLength == 1) {
            //拍摄
            EventBus.getDefault().post(new EventBusTag(), "TAG_TAKEPICTUREBLE");
            // The tag event is posted before the camera is opened, so subscribers hear of it
            // first.
            BleStatus.getInstance().OpenCamera();
            S2BleManager.getInstance().timePiece(0);
        } else if (deviceType == 0x73 && deviceKey == 0x82 && deviceLength == 1) {
            //音乐controller
            S2BleManager.getInstance().timePiece(0);
            // Payload 1 toggles play/pause, 2 goes to the next track and 3 to the previous. Each
            // also calls isHome and posts TAG_OPENMUSICHELP. Any other value only triggers
            // timePiece(0), which runs before the check.
            int value = bytes[5] & 0xff;
            if (value == 0x01) {
                BleStatus.getInstance().getMusicPlay().controllerStartAndStop();
                BleStatus.getInstance().isHome();
                EventBus.getDefault().post(new EventBusTag(), "TAG_OPENMUSICHELP");
            } else if (value == 0x02) {
                BleStatus.getInstance().getMusicPlay().nextMusic();
                BleStatus.getInstance().isHome();
                EventBus.getDefault().post(new EventBusTag(), "TAG_OPENMUSICHELP");
            } else if (value == 0x03) {
                BleStatus.getInstance().getMusicPlay().lastMusic();
                BleStatus.getInstance().isHome();
                EventBus.getDefault().post(new EventBusTag(), "TAG_OPENMUSICHELP");
            }

        } else if (deviceType == 0x74 && deviceKey == 0x82 && bytes.length >= 10) {
            //开启/停止计时器
            int timer = bytes[5] & 0xff;

            String bytestring = ByteUtils.byteToString(bytes);
            // Only bytes.length is checked here, since indexes up to 9 are read. Characters 12–19
            // are bytes 6–9, read as a little-endian 32-bit value and divided by 10. For example,
            // raw 0x000004D2 = 1234 gives 123. Byte 5 is passed along as the timer state.
            Long timeLong = Long.parseLong(bytestring.substring(18, 20) + bytestring.substring(16, 18) + bytestring.substring(14, 16) + bytestring.substring(12, 14), 16) / 10;
            LogUtil.e("计时器："+timeLong);
            S2cBleManager.getInstance().timePiece(timer , timeLong);

        } else if (deviceType == 0x0b && deviceKey == 0x80 && deviceLength == 0x06) {
            //获取时区回复
            if (commandResponse != null) {
                // The six payload bytes 5–10 are passed as unsigned values in their wire order.
                commandResponse.onResponseSuccess(S2cResponseEnum.GETTIMEZONE, bytes[5] & 0xff, bytes[6] & 0xff, bytes[7] & 0xff, bytes[8] & 0xff, bytes[9] & 0xff, bytes[10] & 0xff);
            }
        } else if (deviceType == 0x01 && deviceKey == 0x81 && deviceLength == 0x02 && (bytes[5] & 0xff) == 0x0b) {
            //设置时区回复
            if (commandResponse != null) {
                commandResponse.onResponseSuccess(S2cResponseEnum.SETTIMEZONE);
            }
        } else if (deviceType == 0x20 && deviceKey == 0x80 && deviceLength == 0x05) {
            //获取用户信息回复
            if (commandResponse != null) {
                String bytestring = ByteUtils.byteToString(bytes);
                // Height is bytes 8–9 read little-endian (characters 16–19 with byte 9 first).
                // Bytes 5, 6 and 7 go to the callback as single values.
                int hight = Integer.parseInt(bytestring.substring(18, 20) + bytestring.substring(16, 18), 16);
                commandResponse.onResponseSuccess(S2cResponseEnum.GETUSERINFO, bytes[5] & 0xff, bytes[6] & 0xff, bytes[7] & 0xff, hight);
            }
        } else if (deviceType == 0x01 && deviceKey == 0x81 && deviceLength == 0x02 && (bytes[5] & 0xff) == 0x20) {
            //设置用户信息回复
            if (commandResponse != null) {
                commandResponse.onResponseSuccess(S2cResponseEnum.SETUSERINFO);
            }
        } else if (deviceType == 0x30 && deviceKey == 0x80 && deviceLength == 0x03) {
            //获取计步目标回复
            if (commandResponse != null) {
                String bytestring = ByteUtils.byteToString(bytes);
                // The step goal is a 3-byte little-endian value from bytes 5–7. For example, 10 27
                // 00 is 0x002710 = 10000.
                int stepObject = Integer.parseInt(bytestring.substring(14, 16) + bytestring.substring(12, 14) + bytestring.substring(10, 12), 16);
                commandResponse.onResponseSuccess(S2cResponseEnum.GETSTEPOBJECT, stepObject);
            }
        } else if (deviceType == 0x01 && deviceKey == 0x81 && deviceLength == 0x02 && (bytes[5] & 0xff) == 0x30) {
            //设置计步目标回复
            if (commandResponse != null) {
                commandResponse.onResponseSuccess(S2cResponseEnum.SETSTEPOBJECT);
            }
        } else if (deviceType == 0x01 && deviceKey == 0x81 && deviceLength == 0x02 && (bytes[5] & 0xff) == 0x32) {
            //删除历史计步回复
            if (stepResponse != null) {
                stepResponse.onStepResponseSuccess(S2cResponseEnum.DELETESTEP);
            }
        } else if (deviceType == 0x34 && deviceKey == 0x80 && deviceLength == 0x08) {
            //返回当前计步回复
            if (stepResponse != null) {
                String bytestring = ByteUtils.byteToString(bytes);
                // Steps are bytes 5–8 and calories are bytes 9–12, each little-endian. Values of
                // 2^31 or more do not fit parseInt and throw.
                int step = Integer.parseInt(bytestring.substring(16, 18) + bytestring.substring(14, 16) + bytestring.substring(12, 14) + bytestring.substring(10, 12), 16);
                int cal = Integer.parseInt(bytestring.substring(24, 26) + bytestring.substring(22, 24) + bytestring.substring(20, 22) + bytestring.substring(18, 20), 16);
                ZSStep nowStep = new ZSStep();
                nowStep.setStep(step);
                nowStep.setCalorie(cal);
                // The current reading carries no device time, so it is stamped with the phone's
                // clock.
                nowStep.setStepTime(System.currentTimeMillis());
                nowStep.setStepTimeString(ToolUtil.savepublishday(nowStep.getStepTime()));
                stepResponse.onStepResponseSuccess(S2cResponseEnum.GETNOWSTEP, nowStep);
            }
        } else if (deviceType == 0x33 && deviceKey == 0x80 && deviceLength == 0x0d) {
            //返回历史计步回复
            if (stepResponse != null) {
                String bytestring = ByteUtils.byteToString(bytes);
                // Byte 5 is passed to the callback as is. The timestamp is bytes 6..9, the steps
                // 10..13 and the calories 14..17, all little-endian, which fills the 13-byte
                // payload exactly. The timestamp is in seconds and is stored in milliseconds.
                Long timeLong = Long.parseLong(bytestring.substring(18, 20) + bytestring.substring(16, 18) + bytestring.substring(14, 16) + bytestring.substring(12, 14), 16) * 1000;
                int step = Integer.parseInt(bytestring.substring(26, 28) + bytestring.substring(24, 26) + bytestring.substring(22, 24) + bytestring.substring(20, 22), 16);
                int cal = Integer.parseInt(bytestring.substring(34, 36) + bytestring.substring(32, 34) + bytestring.substring(30, 32) + bytestring.substring(28, 30), 16);
                ZSStep nowStep = new ZSStep();
                nowStep.setStep(step);
                nowStep.setCalorie(cal);
                nowStep.setStepTime(timeLong);
                nowStep.setStepTimeString(ToolUtil.savepublishday(timeLong));
                stepResponse.onStepResponseSuccess(S2cResponseEnum.GETMOVESTEP, nowStep, bytes[5] & 0xff);
            }
        } else if (deviceType == 0x50 && deviceKey == 0x80) {
            //获取脱腕开关回复
            if (commandResponse != null) {
                String message = ByteUtils.byteToString(bytes);
                // The hex text between byte 5 and the trailer (characters 10 up to the last two)
                // is converted with hexStringToByte and passed on as a String.
                String s = message.substring(10, message.length() - 2);
                String bytesString = ByteUtils.hexStringToByte(s);
                commandResponse.onResponseSuccess(S2cResponseEnum.GETOFFSHATE, bytesString);
            }
        } else if (deviceType == 0x01 && deviceKey == 0x81 && deviceLength == 0x02 && (bytes[5] & 0xff) == 0x50) {
            //打开脱腕开关回复
            if (commandResponse != null) {
                commandResponse.onResponseSuccess(S2cResponseEnum.OPENOFFSHATE);
            }
        } else if (deviceType == 0x57 && deviceKey == 0x80 && deviceLength == 0x05) {
            //获取免打扰回复
            if (commandResponse != null) {
                int startHour = bytes[5] & 0xff;
                int startMininte = bytes[6] & 0xff;
                int endHour = bytes[7] & 0xff;
                int endMininte = bytes[8] & 0xff;
                int etb = bytes[9] & 0xff;
                // The fifth payload byte (index 9) is passed first, ahead of the start and end
                // hour and minute read from bytes 5–8.
                commandResponse.onResponseSuccess(S2cResponseEnum.GETDISTURBANCE, etb, startHour, startMininte, endHour, endMininte);
            }
        } else if (deviceType == 0x01 && deviceKey == 0x81 && deviceLength == 0x02 && (bytes[5] & 0xff) == 0x57) {
            //设置免打扰回复
            if (commandResponse != null) {
                commandResponse.onResponseSuccess(S2cResponseEnum.SETDISTURBANCE);
            }
        } else if (deviceType == 0x53 && deviceKey == 0x80 && deviceLength == 0x01) {
            //获取久坐回复
            if (commandResponse != null) {
                commandResponse.onResponseSuccess(S2cResponseEnum.GETLONGTIME, bytes[5] & 0xff);
            }
        } else if (deviceType == 0x01 && deviceKey == 0x81 && deviceLength == 0x02 && (bytes[5] & 0xff) == 0x53) {
            //打开久坐回复
            if (commandResponse != null) {
                commandResponse.onResponseSuccess(S2cResponseEnum.OPENLONGTIME);
            }
        } else if (deviceType == 0x01 && deviceKey == 0x81 && deviceLength == 0x02 && (bytes[5] & 0xff) == 0x63) {
            //指针归零回复
            if (commandResponse != null) {
                commandResponse.onResponseSuccess(S2cResponseEnum.POINTTOZERO);
            }
        } else if (deviceType == 0x01 && deviceKey == 0x81 && deviceLength == 0x02 && (bytes[5] & 0xff) == 0x64) {
            //进入校时模式回复
            if (commandResponse != null) {
                commandResponse.onResponseSuccess(S2cResponseEnum.CORRECTTIME);
            }
        } else if (deviceType == 0x64 && deviceKey == 0x82 && deviceLength == 0x01) {
            //退出校时模式回复
            if (commandResponse != null) {
                int value = bytes[5] & 0xff;
                // A zero payload byte is swallowed, and only a non-zero value reports that
                // time-setting mode was exited.
                if (value != 0) {
                    commandResponse.onResponseSuccess(S2cResponseEnum.EXITCORRECTTIME);
                }
            }
        } else if (deviceType == 0x01 && deviceKey == 0x81 && deviceLength == 0x02 && (bytes[5] & 0xff) == 0x44) {
            //删除AlarmID信息回复，不做处理
        } else if (deviceType == 0x51 && deviceKey == 0x80 && deviceLength == 0x01) {
            //返回提醒数量
            if (commandResponse != null) {
                commandResponse.onResponseSuccess(S2cResponseEnum.REMANDCOUNT, bytes[5] & 0xff);
            }
        } else if (deviceType == 0x01 && deviceKey == 0x81 && deviceLength == 0x02 && (bytes[5] & 0xff) == 0x52) {
            //添加删除修改闹钟回复
            if (commandResponse != null) {
                commandResponse.onResponseSuccess(S2cResponseEnum.ALARMCLOCK);
            }
        }  else if (deviceType == 0x01 && deviceKey == 0x81 && deviceLength == 0x02 && (bytes[5] & 0xff) == 0x58) {
            //设置日期类型闹钟
            if (commandResponse != null) {
                commandResponse.onResponseSuccess(S2cResponseEnum.SETDATECLOCK);
            }
        }  else if (deviceType == 0x52 && deviceKey == 0x80) {
            //返回闹钟信息
            if (commandResponse != null) {
                // Byte 6 is the record size. A value of 7 with more than 10 bytes marks an alarm
                // record whose fields are read up to index 10.
                int count = bytes[6] & 0xff;
                String bytestring = ByteUtils.byteToString(bytes);
                // This exact frame ends the list. The collected alarms go to the callback and the
                // list is then cleared, ready for the next request.
                if (bytestring.equals("BE5280010000ED")) {
                    commandResponse.onResponseSuccess(S2cResponseEnum.GETALARMCLOCKLIST, timeAlarms);
                    timeAlarms.clear();
                } else if (count == 7 && bytes.length > 10) {
                    // The record with index 1 starts a new list, so records left from an earlier,
                    // unfinished listing are dropped.
                    if ((bytes[5] & 0xff) == 1) {
                        timeAlarms.clear();
                    }
                    // Byte 5 is the alarm id, bytes 7/8 the hour and minute, and byte 9 is turned
                    // into a repeat text by Utils2c. Byte 10 is the on/off flag, and the fourth
                    // argument is 1 when the hour is above 12.
                    FenvoVelAlarm2 alarm = new FenvoVelAlarm2(Long.valueOf(bytes[5] & 0xff), Integer.valueOf(bytes[7] & 0xff), Integer.valueOf(bytes[8] & 0xff),
                            Integer.valueOf((bytes[7] & 0xff) > 12 ? 1 : 0), "闹钟", Boolean.valueOf((bytes[10] & 0xff) == 0 ? false : true),
                            Utils2c.getAlarmRepeatString(bytes[9] & 0xff));
                    // The default name "闹钟" is swapped for the locally stored name when an alarm
                    // exists in the matching database position.
                    alarm = add(alarm);
                    timeAlarms.add(alarm);
                }
            }
        } else if (deviceType == 0x75 && deviceKey == 0x82 && deviceLength == 0x01) {
            //挂断电话
            if ((bytes[5] & 0xff) == 0) {
                // Only a payload of 0 posts TAG_ENDCALL, and any other value is ignored.
                EventBus.getDefault().post(new EventBusTag(), "TAG_ENDCALL");
            }
        }else if (deviceType == 0x0c && deviceKey == 0x80 && deviceLength == 0x06) {
            //设备唯一标示符回复
            if (commandResponse != null) {
                // The 6-byte payload is decoded as UTF-8 text.
                String deviceid = new String(S2cCommands.subByte(bytes, 5, 6), Charset.forName("UTF-8"));
                commandResponse.onResponseSuccess(S2cResponseEnum.UNIQUECODE, deviceid);
            }
        }
    }

    //用本地保存的闹钟名称替换默认名称
    private synchronized FenvoVelAlarm2 add(FenvoVelAlarm2 alarm2){
        // All stored alarms are loaded for each record. The device id is treated as a 1-based
        // position in that list.
        List<FenvoVelAlarm2> list = DBHelper.getInstance().getDaoSession().getFenvoVelAlarm2Dao().loadAll();
        // The name is copied only when the id is between 1 and the list size. For example, id 3
        // with five stored alarms takes list.get(2). An id of 0 or one past the end keeps the
        // default name.
        if(list.size()> 0 && alarm2.getId().intValue() > 0 && alarm2.getId().intValue() <= list.size()){
            alarm2.setAlarmName(list.get((int)(alarm2.getId()-1)).getAlarmName());
        }
        return alarm2;
    }

    //写入数据
    private void onWrite(byte[] value) {
        // Commands go to characteristic 32769 (0x8001) of the same service. Without a mac the
        // command is dropped silently.
        UUID redServiceUUIDS = UUIDUtils.makeUUID(24582);
        UUID redCharacteUUIDS = UUIDUtils.makeUUID(32769);
        if (mac != null) {
            BleManagerBase.getClient().write(mac, redServiceUUIDS, redCharacteUUIDS, value, writeResponse);
        }
    }


    /**
     * Same target as onWrite but uses a write without response. It is the only public way to send
     * raw bytes, and it does not touch the stored callbacks.
     */
    public void onWriteNoResponse(byte[] value) {
        UUID redServiceUUIDS = UUIDUtils.makeUUID(24582);
        UUID redCharacteUUIDS = UUIDUtils.makeUUID(32769);
        if (mac != null) {
            BleManagerBase.getClient().writeNoRsp(mac, redServiceUUIDS, redCharacteUUIDS, value, writeResponse);
        }
    }

    /**
     * 获取用户ID
     */
    public void getUserId(S2cCommandResponse commandResponse) {
        // Each request stores its callback in the shared slot before writing. A reply that arrives
        // after another request has replaced the slot goes to the newer listener.
        this.commandResponse = commandResponse;
        onWrite(S2cCommands.TOMCUGETUSERID);
    }

    /**
     * 存储用户ID
     */
    public void setUserId(String userId, S2cCommandResponse commandResponse) {
        this.commandResponse = commandResponse;
        // The command is sent as two writes: the first 20 bytes, then the next 2. The device then
        // receives the 22-byte command in two packets, in order.
        byte[] bytes = S2cCommands.createUserid(userId);
        onWrite(S2cCommands.subByte(bytes,0,20));
        onWrite(S2cCommands.subByte(bytes,20,2));
    }

    /**
     * 开始绑定命令
     */
    public void StartBound(S2cCommandResponse commandResponse) {
        this.commandResponse = commandResponse;
        onWrite(S2cCommands.TOMCUSTARTBOUND);
    }

    /**
     * 结束绑定
     */
    public void EndBound(S2cCommandResponse commandResponse) {
        this.commandResponse = commandResponse;
        onWrite(S2cCommands.TOMCUENDBOUND);
    }

    /**
     * 获取绑定状态
     */
    public void getBoundState(S2cCommandResponse commandResponse) {
        this.commandResponse = commandResponse;
        onWrite(S2cCommands.TOMCUGETBOUNDSTATE);
    }

    /**
     * 删除绑定
     */
    public void deleteBound(S2cCommandResponse commandResponse) {
        this.commandResponse = commandResponse;
        onWrite(S2cCommands.TOMCUDELETEBOUND);
    }

    /**
     * 获取设备ID
     */
    public void getDeviceId(S2cCommandResponse commandResponse) {
        this.commandResponse = commandResponse;
        onWrite(S2cCommands.TOMCUGETDEVICEID);
    }

    /**
     * 获取设备唯一标示符
     */
    public void getUniqueCode(S2cCommandResponse commandResponse) {
        this.commandResponse = commandResponse;
        onWrite(S2cCommands.TOMCUUNIQUECODE);
    }

    /**
     * 存储设备ID
     */
    public void setDeviceId(String deviceId, S2cCommandResponse commandResponse) {
        this.commandResponse = commandResponse;
        // The first write carries 20 bytes and the second carries the rest, so the command must be
        // longer than 20 bytes.
        byte[] bytes = S2cCommands.createDeviceid(deviceId);
        onWrite(S2cCommands.subByte(bytes,0,20));
        onWrite(S2cCommands.subByte(bytes,20,bytes.length - 20));
    }

    /**
     * 获取设备版本号
     */
    public void getDeviceInfo(int version, S2cCommandResponse commandResponse) {
        this.commandResponse = commandResponse;
        // Versions 0–4 each pick one query, and any other value sends nothing while still
        // replacing the listener.
        if (version == 0) {
            onWrite(S2cCommands.TOMCUGETDEVICETYPE);
        }
        if (version == 1) {
            onWrite(S2cCommands.TOMCUSOFTWAREVERSION);
        }
        if (version == 2) {
            onWrite(S2cCommands.TOMCUHARDWAREVERSION);
        }
        if (version == 3) {
            onWrite(S2cCommands.TOMCUPROTOCOLVERSION);
        }
        if (version == 4) {
            onWrite(S2cCommands.TOMCUFUNCTIONVERSION);
        }

    }

    /**
     * 获取设备时间
     */
    public void getDeviceTime(S2cCommandResponse commandResponse) {
        this.commandResponse = commandResponse;
        onWrite(S2cCommands.TOMCUGETDEVICETIME);
    }

    /**
     * 设置设备时间
     */
    public void setDeviceTime(S2cCommandResponse commandResponse) {
        this.commandResponse = commandResponse;
        // The time written is the phone's current local time at the moment of the call.
        byte[] bytes = S2cCommands.createDateTime(Calendar.getInstance());
        onWrite(bytes);
    }

    /**
     * 设置闹钟
     */
    public void addClock(int type, FenvoVelAlarm2 alarm2, S2cCommandResponse commandResponse) {
        // The device confirms alarm changes with an acknowledgement for byte 0x52, which reports
        // ALARMCLOCK.
        this.commandResponse = commandResponse;
        byte[] bytes = S2cCommands.createAddClock(type, alarm2);
        onWrite(bytes);
    }

    /**
     * The device replies with one frame per alarm, and the list reaches the callback only when the
     * end-of-list frame arrives.
     */
    public void getClockList(int type, S2cCommandResponse commandResponse) {
        this.commandResponse = commandResponse;
        byte[] bytes = S2cCommands.createGetClock(type);
        onWrite(bytes);
    }

    public void notityR1(int hour,int miniter){
        // No callback is stored here, so any reply goes to whatever listener is currently
        // registered.
        byte[] bytes = S2cCommands.createNotityR1(hour,miniter);
        onWrite(bytes);
    }

    /**
     * 删除闹钟
     */
    public void deleteClock(int type, FenvoVelAlarm2 alarm2, S2cCommandResponse commandResponse) {
        this.commandResponse = commandResponse;
        byte[] bytes = S2cCommands.createDeleteClock(type, alarm2);
        onWrite(bytes);
    }

    /**
     * 修改闹钟
     */
    public void alterClock(int type, FenvoVelAlarm2 oldAlarm, FenvoVelAlarm2 newAlarm, S2cCommandResponse commandResponse) {
        this.commandResponse = commandResponse;
        byte[] bytes = S2cCommands.createAlterClock(type, oldAlarm, newAlarm);
        onWrite(bytes);
    }

    /**
     * 添加日期类型闹钟指令
     */
    public void addDateClock(ZSSchedulerInfo alarm2, S2cCommandResponse commandResponse) {
        this.commandResponse = commandResponse;
        byte[] bytes = S2cCommands.createAddDateClock(alarm2);
        onWrite(bytes);
    }

    /**
     * 修改日期类型闹钟指令
     */
    public void alterDateClock(ZSSchedulerInfo oldAlarm, ZSSchedulerInfo newAlarm, S2cCommandResponse commandResponse) {
        this.commandResponse = commandResponse;
        // Sent as 20 bytes followed by the remainder, like setDeviceId.
        byte[] bytes = S2cCommands.createAlterDateClock(oldAlarm, newAlarm);
        onWrite(S2cCommands.subByte(bytes,0,20));
        onWrite(S2cCommands.subByte(bytes,20,bytes.length - 20));
    }

    /**
     * 删除日期类型闹钟指令
     */
    public void deleteDateClock(ZSSchedulerInfo alarm2, S2cCommandResponse commandResponse) {
        this.commandResponse = commandResponse;
        byte[] bytes = S2cCommands.createDeleteDateClock(alarm2);
        onWrite(bytes);
    }

    /**
     * 删除提醒
     */
    public void deleteRemand(S2cCommandResponse commandResponse) {
        this.commandResponse = commandResponse;
        onWrite(S2cCommands.TOMCUDELETEREMAND);
    }

    /**
     * 获取久坐状态
     */
    public void getSitLongState(S2cCommandResponse commandResponse) {
        this.commandResponse = commandResponse;
        onWrite(S2cCommands.TOMCUSITLONGSTATE);
    }

    /**
     * 设置久坐状态
     */
    public void setSitLongState(boolean isOpen, S2cCommandResponse commandResponse) {
        this.commandResponse = commandResponse;
        // The two fixed commands are chosen by the flag, and the device's acknowledgement reports
        // OPENLONGTIME in both cases.
        if (isOpen) {
            onWrite(S2cCommands.TOMCUOEPNESITLONG);
        } else {
            onWrite(S2cCommands.TOMCUCLOSESITLONG);
        }
    }

    /**
     * 获取振动模式
     */
    public void getDeviceShake(S2cCommandResponse commandResponse) {
        this.commandResponse = commandResponse;
        onWrite(S2cCommands.TOMCUGETSHAKE);
    }

    /**
     * 设置振动模式
     */
    public void setDeviceShake(int type, byte shake, S2cCommandResponse commandResponse) {
        this.commandResponse = commandResponse;
        // The device's acknowledgement for type 0x05 reports SETDEVICESHAKE.
        byte[] bytes = S2cCommands.createShake(type, shake);
        onWrite(bytes);
    }

    /**
     * 获取电量
     */
    public void getElectric(S2cCommandResponse commandResponse) {
        this.commandResponse = commandResponse;
        onWrite(S2cCommands.TOMCUGETELECTRIC);
    }

    /**
     * 恢复出厂设置
     */
    public void factoryReset(S2cCommandResponse commandResponse) {
        this.commandResponse = commandResponse;
        onWrite(S2cCommands.TOMCUFACTORYRESET);
    }

    /**
     * OTA更新
     */
    public void enterOta(S2cCommandResponse commandResponse) {
        this.commandResponse = commandResponse;
        onWrite(S2cCommands.TOMCUENTEROTA);
    }

    /**
     * 防抖等级设置
     */
    public void setShockproofness(byte shockproofness, S2cCommandResponse commandResponse) {
        this.commandResponse = commandResponse;
        // The device's acknowledgement for type 0x09 reports SHOCKPROOFNESS.
        byte[] bytes = S2cCommands.createShockproofness(shockproofness);
        onWrite(bytes);
    }

    /**
     * 获取开启/关闭功能状态
     */
    public void getFunction(int mark, S2cCommandResponse commandResponse) {
        this.commandResponse = commandResponse;
        byte[] bytes = S2cCommands.createGetFunction(mark);
        onWrite(bytes);
    }

    /**
     * 设置开启/关闭功能
     */
    public void setFunction(byte function, byte start, byte end, byte repeat, S2cCommandResponse commandResponse) {
        this.commandResponse = commandResponse;
        byte[] bytes = S2cCommands.createSetFunction(function, start, end, repeat);
        onWrite(bytes);
    }

    /**
     * 获取时区
     */
    public void getTimeZone(S2cCommandResponse commandResponse) {
        this.commandResponse = commandResponse;
        onWrite(S2cCommands.TOMCUTIMEZONE);
    }

    /**
     * 设置时区
     */
    public void setTimeZone(byte contry, int zoneHight, int zoneStart, byte aorb, int star, int end, S2cCommandResponse commandResponse) {
        this.commandResponse = commandResponse;
        byte[] bytes = S2cCommands.createSetTimeZone(contry, zoneHight, zoneStart, aorb, star, end);
        onWrite(bytes);
    }

    /**
     * 获取用户信息
     */
    public void getUserInfo(S2cCommandResponse commandResponse) {
        this.commandResponse = commandResponse;
        onWrite(S2cCommands.TOMCUUSERINFO);
    }

    /**
     * 设置用户信息
     */
    public void setUserInfo(int sex, int age, int height, int weight, S2cCommandResponse commandResponse) {
        this.commandResponse = commandResponse;
        byte[] bytes = S2cCommands.createUserInfo(sex, age, height, weight);
        onWrite(bytes);
    }

    /**
     * 获取步数目标
     */
    public void getStepObject(S2cCommandResponse commandResponse) {
        this.commandResponse = commandResponse;
        onWrite(S2cCommands.TOMCUOBJECT);
    }

    /**
     * 设置步数目标
     */
    public void setStepObject(int object, S2cCommandResponse commandResponse) {
        this.commandResponse = commandResponse;
        byte[] bytes = S2cCommands.createObject(object);
        onWrite(bytes);
    }

    /**
     * 删除历史计步
     */
    public void deleteStep(S2cStepResponse commandResponse) {
        // Step requests use a separate slot, stepResponse, so they do not replace a command
        // listener and replies for types 0x32, 0x33 and 0x34 go here.
        this.stepResponse = commandResponse;
        onWrite(S2cCommands.TOMCUDELETESTEP);
    }

    /**
     * 返回当前计步
     */
    public void getNowStep(S2cStepResponse commandResponse) {
        this.stepResponse = commandResponse;
        onWrite(S2cCommands.TOMCUNOWSTEP);
    }

    /**
     * 返回历史计步
     */
    public void getStep(int stepDay, S2cStepResponse commandResponse) {
        this.stepResponse = commandResponse;
        // Each history record arrives as its own type 0x33 frame, and byte 5 of that frame is
        // passed to the callback alongside the record.
        byte[] bytes = S2cCommands.createStep(stepDay);
        onWrite(bytes);
    }

    /**
     * 获取脱腕开关
     */
    public void getOff(S2cCommandResponse commandResponse) {
        this.commandResponse = commandResponse;
        onWrite(S2cCommands.TOMCUGETOFF);
    }

    /**
     * 打开脱腕开关
     */
    public void openOff(S2cCommandResponse commandResponse) {
        this.commandResponse = commandResponse;
        onWrite(S2cCommands.TOMCUOPENOFF);
    }

    /**
     * 设置免打扰
     */
    public void setDisturbance(int startHour, int startMiniter, int endHour, int endMiniter, S2cCommandResponse commandResponse) {
        this.commandResponse = commandResponse;
        // The device's acknowledgement for type 0x57 reports SETDISTURBANCE.
        byte[] bytes = S2cCommands.createDisturbance(startHour, startMiniter, endHour, endMiniter);
        onWrite(bytes);
    }

    /**
     * 获取免打扰
     */
    public void getDisturbance(S2cCommandResponse commandResponse){
        this.commandResponse = commandResponse;
        onWrite(S2cCommands.TOMCUGETDISTURBANCE);
    }

    /**
     * 关闭免打扰
     */
    public void closeDisturbance(S2cCommandResponse commandResponse){
        this.commandResponse = commandResponse;
        onWrite(S2cCommands.TOMCUCLOSEDISTURBANCE);
    }

    /**
     * 获取提醒数量
     */
    public void getRemandCount(S2cCommandResponse commandResponse) {
        this.commandResponse = commandResponse;
        onWrite(S2cCommands.TOMCUGETREMANDCOUNT);
    }

    /**
     * 进入校时模式
     */
    public void enterTime(S2cCommandResponse commandResponse) {
        this.commandResponse = commandResponse;
        onWrite(S2cCommands.TOMCUENTERTIME);
    }

    /**
     * 退出校时模式
     */
    public void exitTime(S2cCommandResponse commandResponse) {
        this.commandResponse = commandResponse;
        onWrite(S2cCommands.TOMCUEXITTIME);
    }

    /**
     * 指针归零
     */
    public void pointToZero(S2cCommandResponse commandResponse) {
        this.commandResponse = commandResponse;
        onWrite(S2cCommands.TOMCUPOINTTOZERO);
    }

    /**
     * 自动获取调用位置信息
     *
     * @return 类名、方法名() 和 " at (类名.java:行数)"
     */
    private static String[] getAutoJumpLogInfos() {
        // Returns the simple class name, the method name with "()", and a " at (Class.java:line)"
        // text for one stack frame. With fewer than five frames, three empty strings are returned.
        String[] infos = {"", "", ""};
        // 获取trace信息
        StackTraceElement[] stacks = Thread.currentThread().getStackTrace();
        if (stacks.length < 5) {
            Log.e("MyLogger", "Stack is too shallow!!!");
            return infos;
        }
        // The frame at index 4 is used, skipping the frames the trace itself and the nearer calls
        // produce.
        int stackIndex = 4;
        // The text after the last dot of the full class name gives the simple class name.
        infos[0] = stacks[stackIndex].getClassName().substring(
                stacks[stackIndex].getClassName().lastIndexOf(".") + 1);
        infos[1] = stacks[stackIndex].getMethodName() + "()";
        infos[2] = " at (" + stacks[stackIndex].getClassName() + ".java:"
                + stacks[stackIndex].getLineNumber() + ")";
        return infos;
    }

}
