/*
 * Listens to posted phone notifications and, while the watch state is 2, forwards the ones from a
 * fixed list of eight messaging packages to the watch. The stored watch type picks the route.
 * Types 2 and 3 use the first S4 app-notify setting. Type 1 sends an SDK Notify command. Type 4
 * sends an S2c notityR1 command. Both type 1 and type 4 read their switch and value from
 * S2BleManager. Other types and unlisted packages are ignored. Removed notifications are only
 * logged.
 */
package com.fenvovel.lanzoom.common.helper;

import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.veltatra.library.utils.APPContextHelper;
import com.veltatra.library.utils.LogUtil;
import com.sdk.bluetooth.manage.AppsBluetoothManager;
import com.sdk.bluetooth.protocol.command.base.BaseCommand;
import com.sdk.bluetooth.protocol.command.push.Notify;
import com.fenvovel.bluetooth.sdk.utils.BluetoothLog;
import com.fenvovel.lanzoom.S2.helper.S2BleManager;
import com.fenvovel.lanzoom.S2c.blue.S2cBleManager;
import com.fenvovel.lanzoom.S4.helper.S4BleManager;
import com.fenvovel.lanzoom.bean.ZSShake;
import com.fenvovel.lanzoom.common.SPCommon;

import java.util.List;

public class NotificationBleService extends NotificationListenerService {

    /**
     * Shared by every Notify command sent for type 1 and only logs the result. A failed send is
     * not retried.
     */
    private BaseCommand.CommandResultCallback commandResultCallback = new BaseCommand.CommandResultCallback() {
        @Override
        public void onSuccess(BaseCommand command) {
            if (command instanceof Notify) {
                LogUtil.e("消息来了");
            }
        }

        @Override
        public void onFail(BaseCommand command) {
            LogUtil.e("消息发送失败");
        }
    };

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        BluetoothLog.e("open包名：" + sbn.getPackageName());
        // Notifications arriving while the state is not 2 are dropped, not queued, so nothing is
        // sent later for them.
        if (BleStatus.getInstance().getConnectState() != 2) {
            return;
        }
        // Matching is on the exact package name, so any other app, including variant builds of
        // these apps, is not forwarded.
        if (sbn.getPackageName().equals("com.tencent.mobileqq") ||//qq
                sbn.getPackageName().equals("com.tencent.mm") ||//微信
                sbn.getPackageName().equals("com.facebook.katana") ||//脸书
                sbn.getPackageName().equals("com.twitter.android") ||//推特

                sbn.getPackageName().equals("com.whatsapp") ||//whatsapp
                sbn.getPackageName().equals("jp.naver.line.android") ||//LINE
                sbn.getPackageName().equals("com.instagram.android") ||//instagram
                sbn.getPackageName().equals("com.skype.raider")//skype
        ) {
            // Only the first saved S4 setting is used. An empty list sends nothing.
            if (SPCommon.newInstance().getWatchType() == 2 || SPCommon.newInstance().getWatchType() == 3) {
                List<ZSShake> s4Shakes = S4BleManager.getInstance().getAppNotify();
                if (s4Shakes.size() > 0 && BleStatus.getInstance().checkConnect()) {
                    send(s4Shakes.get(0));
                }
                return;
            }
            if (SPCommon.newInstance().getWatchType() == 1) {
                //S2载体
                Integer[] queryData = S2BleManager.getInstance().getAppNotify();
                // queryData[0] equal to 1 acts as the on switch, and queryData[1] is narrowed to a
                // byte and sent as the app code.
                if (queryData[0] == 1) {
                    //提醒打开
                    AppsBluetoothManager.getInstance(APPContextHelper.getApplicationContext()).sendCommand(new Notify(commandResultCallback, (byte) 2, queryData[1].byteValue(), (byte) 0, 0, ""));
                }
                return;
            }
            if (SPCommon.newInstance().getWatchType() == 4) {
                Integer[] queryData = S2BleManager.getInstance().getAppNotify();
                if (queryData[0] == 1) {
                    // Type 4 reads the same S2BleManager values as type 1 but sends them through
                    // the S2c protocol with a fixed first argument of 0x05.
                    S2cBleManager.getProtocal().notityR1(0x05, queryData[1].byteValue());
                }
                return;
            }
        }
    }

    /**
     * A negative position means no choice was made, and nothing is sent.
     */
    private void send(ZSShake zsShake) {
        Integer position = zsShake.getSelectPosition();
        if (position < 0) {
            return;
        }
        // 按选中位置决定提醒类型
        byte type = 0x03;
        // Positions 0 to 2 send 0x01, 3 to 5 keep 0x03, and 6 and above send 0x05. For example,
        // position 4 fails both tests, so 0x03 is sent.
        if (position < 3) {
            type = 0x01;
        } else if (position >= 6) {
            type = 0x05;
        }
        S4BleManager.getProtocal().setNotify(type);
    }


    /**
     * Removal is only logged; the watch is not told that a notification went away.
     */
    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        BluetoothLog.e("shut包名：" + sbn.getPackageName());
    }
}
