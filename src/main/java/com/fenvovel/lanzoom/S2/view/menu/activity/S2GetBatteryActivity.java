/*
 * Screen that shows the paired watch's battery level and whether a new battery can be claimed.
 * initView fires two independent requests. The first is a BatteryPower command to the watch, whose
 * callback reads the level from GlobalVarManager and updates the text and icon. The second is a
 * server query whose answer fills tv_receive. The two answers update separate views, so their
 * order does not matter.
 */
package com.fenvovel.lanzoom.S2.view.menu.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltatra.library.utils.APPContextHelper;
import com.veltatra.library.utils.LogUtil;
import com.sdk.bluetooth.manage.AppsBluetoothManager;
import com.sdk.bluetooth.manage.GlobalVarManager;
import com.sdk.bluetooth.protocol.command.base.BaseCommand;
import com.sdk.bluetooth.protocol.command.device.BatteryPower;
import com.fenvovel.lanzoom.R;
import com.fenvovel.lanzoom.base.BaseActivity;
import com.fenvovel.lanzoom.bean.ZSReceive;
import com.fenvovel.lanzoom.common.Retrofit.NetWorkManager;
import com.fenvovel.lanzoom.common.Retrofit.ResultListener;
import com.fenvovel.lanzoom.common.SPCommon;

/**
 * 领取电池: shows the watch's battery level, its id (the claim is made for this watch's unique
 * code) and whether the server lets this watch claim a new battery (ZSReceive.can_receive 1).
 */
public class S2GetBatteryActivity extends BaseActivity {

    private ImageView iv_battery;
    /**
     * tv_receive shows either the claim status or the server's error message.
     */
    private TextView tv_battery, tv_receive;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_s2getbattery;
    }

    @Override
    protected void initView() {
        iv_battery = findView(R.id.iv_battery);
        tv_battery = findView(R.id.tv_battery);
        tv_receive = findView(R.id.tv_receive);
        TextView tv_watchid = findView(R.id.tv_watchid);
        // The watch id comes from stored preferences, not from the watch itself.
        tv_watchid.setText(getString(R.string.getbattery_watchid, SPCommon.newInstance().getWatchID()));
        // Placeholder image shown until the battery command answers.
        iv_battery.setImageResource(R.drawable.icon_battery_nofull);
        ImageView iv_back = findView(R.id.iv_back);
        iv_back.setImageResource(R.drawable.icon_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // commandResultCallback is already set here, because field initialisers run at
        // construction, before onCreate calls initView.
        AppsBluetoothManager.getInstance(APPContextHelper.getApplicationContext()).sendCommand(new BatteryPower(commandResultCallback));
        NetWorkManager.getInstance().get_receive_status(new ResultListener() {
            @Override
            public void onSuccess(Object... t) {
                // The first result is cast to ZSReceive. Any can_receive other than 1, including
                // 0, shows the cannot text.
                ZSReceive receive = (ZSReceive) t[0];
                tv_receive.setText(receive.getCan_receive() == 1 ? R.string.getbattery_can : R.string.getbattery_cannot);
            }

            @Override
            public void onError(String msg) {
                // On failure the server's message replaces the status text.
                tv_receive.setText(msg);
            }
        });
    }

    /**
     * The same thresholds as S2WatchInfoActivity: 50 and above full, 25 to 49 not full, below 25
     * low.
     */
    private BaseCommand.CommandResultCallback commandResultCallback = new BaseCommand.CommandResultCallback() {
        @Override
        public void onSuccess(BaseCommand baseCommand) {
            // The level is read from GlobalVarManager, not from baseCommand.
            int battery = GlobalVarManager.getInstance().getBatteryPower();
            tv_battery.setText(battery + "%");
            // For example, 50 shows the full icon, 49 the not-full one and 24 the low one.
            iv_battery.setImageResource(battery >= 50 ? R.drawable.icon_battery_full
                    : battery >= 25 ? R.drawable.icon_battery_nofull : R.drawable.icon_battery_low);
        }

        @Override
        public void onFail(BaseCommand baseCommand) {
            // Failure only logs, so the text and the placeholder icon stay as they were.
            LogUtil.e("获取电量失败");
        }
    };
}
