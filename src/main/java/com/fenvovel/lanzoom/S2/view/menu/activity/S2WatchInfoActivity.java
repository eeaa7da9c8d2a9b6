/*
 * Shows the paired watch's name, battery level, firmware version and app version. The battery
 * level is requested every time the screen opens. The version comes from saved preferences and is
 * requested from the watch only when none is saved and the connect state is 2. Both replies arrive
 * in one callback that branches on the command class: a battery reply stops the spinner and picks
 * a text and icon band, and any other success shows the SDK's stored soft version.
 */
package com.fenvovel.lanzoom.S2.view.menu.activity;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltatra.library.utils.APPContextHelper;
import com.veltatra.library.utils.AppUtil;
import com.veltatra.library.utils.LogUtil;
import com.sdk.bluetooth.manage.AppsBluetoothManager;
import com.sdk.bluetooth.manage.GlobalVarManager;
import com.sdk.bluetooth.protocol.command.base.BaseCommand;
import com.sdk.bluetooth.protocol.command.device.BatteryPower;
import com.sdk.bluetooth.protocol.command.device.DeviceVersion;
import com.fenvovel.lanzoom.R;
import com.fenvovel.lanzoom.base.BaseActivity;
import com.fenvovel.lanzoom.common.SPCommon;
import com.fenvovel.lanzoom.common.helper.BleStatus;

/**
 * 手表信息界面
 *
 */
public class S2WatchInfoActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_battery, iv_loading;
    private TextView  tv_battery, tv_appversion,tv_battery_low;
    private View  ll_loading;
    private TextView tv_watchversion;
    private Animation animation;


    @Override
    protected void  onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watchinfo);
        initView();
    }
    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_watchinfo;
    }

    @Override
    protected void initView() {
        // Holds the spinner, and is hidden by either a successful or a failed battery reply.
        ll_loading = findViewById(R.id.ll_loading);
        TextView tv_name =(TextView) findView(R.id.tv_name);
        tv_watchversion = (TextView) findView(R.id.tv_watchversion);
        iv_battery = (ImageView) findView(R.id.iv_battery);
        iv_loading = (ImageView) findView(R.id.iv_loading);
        tv_battery = (TextView) findView(R.id.tv_battery);
        tv_appversion = (TextView) findView(R.id.tv_appversion);
        tv_battery_low = (TextView) findView(R.id.tv_battery_low);
        tv_name.setText(SPCommon.newInstance().getWatchName());



        // Spins until a battery reply, successful or failed, clears it.
        animation = AnimationUtils.loadAnimation(this, R.anim.load_search);
        LinearInterpolator lin = new LinearInterpolator();
        animation.setInterpolator(lin);
        iv_loading.startAnimation(animation);
        findViewById(R.id.iv_back).setOnClickListener(this);

        // The level is not passed to the callback; the callback reads it from GlobalVarManager.
        AppsBluetoothManager.getInstance(APPContextHelper.getApplicationContext()).sendCommand(new  BatteryPower(commandResultCallback));//发送命令（电量）
        String  softVersion = SPCommon.newInstance().getDeviceVersion();//获取手表版本号
        // An empty saved version means none is stored, and the label keeps its layout text.
        if (!softVersion.equals("")) {//不是空串
            tv_watchversion.setText("V" + softVersion);
        }
        // Asks the watch for its version only while connected (state 2) and with nothing saved.
        if (BleStatus.getInstance().getConnectState() == 2 && softVersion.equals("")) {
            AppsBluetoothManager.getInstance(APPContextHelper.getApplicationContext()).sendCommand(new DeviceVersion(commandResultCallback, (byte) 1));
        }
        tv_appversion.setText("V" + AppUtil.getVersionName(getApplicationContext()));
    }
    private BaseCommand.CommandResultCallback commandResultCallback = new BaseCommand.CommandResultCallback() {
        @Override
        public void onSuccess(BaseCommand baseCommand) {
            if (baseCommand instanceof BatteryPower) {
                iv_loading.clearAnimation();
                iv_loading.invalidate();
                // Three bands: 50 and above shows the full text and icon. 25 to 49 keeps the full
                // text with the not-full icon, so 30 lands here. Below 25 shows the low text, the
                // warning line and the low icon.
                int battery = GlobalVarManager.getInstance().getBatteryPower();
                ll_loading.setVisibility(View.GONE);
                tv_battery.setVisibility(View.VISIBLE);
                if (battery >= 50) {
                    tv_battery.setText(getString(R.string.battery_full));
                    tv_battery_low.setVisibility(View.INVISIBLE);
                    iv_battery.setImageResource(R.drawable.icon_battery_full);
                } else if (battery >= 25 && battery < 50) {
                    tv_battery.setText(getString(R.string.battery_full));
                    tv_battery_low.setVisibility(View.INVISIBLE);
                    iv_battery.setImageResource(R.drawable.icon_battery_nofull);
                } else {
                    tv_battery.setText(getString(R.string.battery_low));
                    tv_battery_low.setVisibility(View.VISIBLE);
                    iv_battery.setImageResource(R.drawable.icon_battery_low);
                }
            } else {//获取版本号成功
                String softVersion = GlobalVarManager.getInstance().getSoftVersion();
                if (softVersion != null) {
                    tv_watchversion.setText("V" + softVersion.trim());
                }

            }


        }

        @Override
        public void onFail(BaseCommand baseCommand) {
            LogUtil.e("获取电量失败");
            if (baseCommand instanceof BatteryPower) {
                iv_loading.clearAnimation();
                iv_loading.invalidate();
                ll_loading.setVisibility(View.GONE);
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;


        }
    }
}
