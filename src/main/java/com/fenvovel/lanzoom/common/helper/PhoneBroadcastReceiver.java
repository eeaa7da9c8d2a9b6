/*
 * Forwards incoming-call state from the phone to a connected watch and lets an EventBus event hang
 * up the current call. onReceive passes only phone-state broadcasts to doReceivePhone, which reads
 * the incoming number and current call state and looks up a contact name. It then picks a send
 * path from the stored watch type, but only while BleStatus reports connect state 2. Each send
 * method walks its stored notification list and sends for every entry whose name or number
 * matches. The constructor registers the instance with the default EventBus so that a TAG_ENDCALL
 * event reaches eventEndCall.
 */
package com.fenvovel.lanzoom.common.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.veltatra.library.utils.APPContextHelper;
import com.veltatra.library.utils.LogUtil;
import com.sdk.bluetooth.bean.NotifyInfo;
import com.sdk.bluetooth.manage.AppsBluetoothManager;
import com.sdk.bluetooth.protocol.command.base.BaseCommand;
import com.sdk.bluetooth.protocol.command.push.Notify;
import com.fenvovel.bluetooth.sdk.utils.BluetoothLog;
import com.fenvovel.lanzoom.S2.helper.S2BleManager;
import com.fenvovel.lanzoom.S2c.blue.S2cBleManager;
import com.fenvovel.lanzoom.S4.helper.S4BleManager;
import com.fenvovel.lanzoom.S4.util.Utils4;
import com.fenvovel.lanzoom.base.App;
import com.fenvovel.lanzoom.bean.ZSShake;
import com.fenvovel.lanzoom.common.SPCommon;
import com.fenvovel.lanzoom.common.utils.EventBusTag;

import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class PhoneBroadcastReceiver extends BroadcastReceiver {
    private String phoneName;
    private String phoneNumber;
    /**
     * Set true on the ringing paths for watch types 1 and 4, and reset to false on the off-hook
     * and idle states.
     */
    private boolean isRinging;
    private TelephonyManager telephony;

    public PhoneBroadcastReceiver() {
        EventBus.getDefault().register(this);
    }

    /**
     * Only logs the outcome of the Notify commands that rejectS2 sends.
     */
    private BaseCommand.CommandResultCallback commandResultCallback = new BaseCommand.CommandResultCallback() {
        @Override
        public void onSuccess(BaseCommand cmd) {
            LogUtil.e("蓝牙发送成功");
        }

        @Override
        public void onFail(BaseCommand cmd) {
            LogUtil.e("蓝牙发送失败");
        }
    };
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Any other action is ignored, so the receiver reacts only to call-state changes.
        if (action.equals("android.intent.action.PHONE_STATE"))
            doReceivePhone(context,intent);
    }
    public void doReceivePhone(Context context, Intent intent) {
        phoneNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
        telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int state = telephony.getCallState();

        // The name lookup runs for every call state, not only ringing, and the result is passed on
        // to the matching in the send methods.
        phoneName = Utils4.getContactNameFromPhoneBook(App.getInstance(),phoneNumber);
        switch (state) {
            case TelephonyManager.CALL_STATE_RINGING://来电
                BluetoothLog.e("等待接电话=" + phoneNumber);
                // Watch types 2 and 3 share the S4 path, type 1 uses rejectS2 and type 4 uses
                // rejectS2c. Any other type, or a connect state other than 2, sends nothing.
                if (BleStatus.getInstance().getConnectState() == 2 && (SPCommon.newInstance().getWatchType() == 2 || SPCommon.newInstance().getWatchType() == 3)) {
                        rejectS4(phoneName, phoneNumber);
                }else if(BleStatus.getInstance().getConnectState() == 2 && SPCommon.newInstance().getWatchType() == 1){
                    isRinging = true;
                    rejectS2(phoneName, phoneNumber);
                }else if(BleStatus.getInstance().getConnectState() == 2 && SPCommon.newInstance().getWatchType() == 4){
                    isRinging = true;
                    rejectS2c(phoneName, phoneNumber);
                }
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK://接听
                isRinging = false;
                BluetoothLog.e("通话中=" + phoneNumber);
                // On off-hook and on idle, only watch types 2 and 3 get an endCall on the S4
                // protocol. The other types only have isRinging cleared.
                if(BleStatus.getInstance().getConnectState() == 2 && ((SPCommon.newInstance().getWatchType() == 2) || SPCommon.newInstance().getWatchType() == 3)){
                    S4BleManager.getProtocal().endCall();
                }
                break;
            case TelephonyManager.CALL_STATE_IDLE://挂断
                isRinging = false;
                BluetoothLog.e("电话挂断=" + phoneNumber);
                if(BleStatus.getInstance().getConnectState() == 2 && ((SPCommon.newInstance().getWatchType() == 2) || SPCommon.newInstance().getWatchType() == 3)){
                    S4BleManager.getProtocal().endCall();
                }
                break;
            default:
                break;
        }
    }
    private void rejectS4(String phoneName, String phoneNumber) {

        // Every matching entry triggers its own callComing, so several matches send several
        // commands.
        List<ZSShake> musicDatas = S4BleManager.getInstance().getNotifyInfos();

        for (int i = 0; i < musicDatas.size(); i++){
            ZSShake zsShake = musicDatas.get(i);
            if (zsShake.getTitle().equals(phoneName) || zsShake.getIconNo().equals(phoneNumber)){
                Integer position = zsShake.getSelectPosition();
                // A negative selectPosition skips the entry. 0–2 gives 0x01, 3–5 gives 0x03 and 6
                // or more gives 0x05. For example, position 4 sends 0x03.
                if (position >= 0){
                    byte b = position < 3 ? (byte)0x01 : position >= 6 ? (byte)0x05 :(byte)0x03;
                    S4BleManager.getProtocal().callComing(b);
                }
            }
        }


    }
    private void rejectS2(String phoneName, String phoneNumber) {

        List<NotifyInfo> musicDatas = S2BleManager.getInstance().getNotifyInfos();

        for (int i = 0; i < musicDatas.size(); i++){
            // An entry matches on its user name or its phone number, so a number missing from the
            // phone book can still match.
            if (musicDatas.get(i).getUserName().equals(phoneName) || musicDatas.get(i).getUserPhoneNum().equals(phoneNumber)) {
                // getUserEmail is parsed as a decimal integer and truncated to a byte, so "3"
                // sends 3 and "300" sends 44. A non-numeric value throws NumberFormatException.
                AppsBluetoothManager.getInstance(APPContextHelper.getApplicationContext()).sendCommand(new Notify(commandResultCallback, (byte) 5, Integer.valueOf(musicDatas.get(i).getUserEmail()).byteValue(),
                        (byte) 0, 0x05,"mosel"));
            }
        }

    }
    private void rejectS2c(String phoneName, String phoneNumber) {

        List<NotifyInfo> musicDatas = S2BleManager.getInstance().getNotifyInfos();

        for (int i = 0; i < musicDatas.size(); i++){
            if (musicDatas.get(i).getUserName().equals(phoneName) || musicDatas.get(i).getUserPhoneNum().equals(phoneNumber)) {
                // The entries are read from S2BleManager, the same as in rejectS2, and the parsed
                // byte goes to notityR1 with first argument 2.
                S2cBleManager.getProtocal().notityR1(2, Integer.valueOf(musicDatas.get(i).getUserEmail()).byteValue());
            }
        }

    }

    @Subscriber(tag = "TAG_ENDCALL")
    public void eventEndCall(EventBusTag eventBusTag) {
        // Hangs up through the PhoneManage held by BleStatus, so the permission and API-level
        // handling there applies.
        BleStatus.getInstance().getPhoneManage().endCall();
    }
}
