/*
 * Shows the watch name from SPCommon and the app version, then asks the watch over BLE for its
 * battery level and hardware version. The answers come back through onBatteryChanged and onWare. A
 * loading animation on iv_loading runs until the battery answer arrives.
 */
package com.fenvovel.lanzoom.S4.view.main.activity;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltatra.library.utils.AppUtil;
import com.fenvovel.lanzoom.R;
import com.fenvovel.lanzoom.S4.helper.S4BleManager;
import com.fenvovel.lanzoom.S4.helper.response.BatteryResponse;
import com.fenvovel.lanzoom.S4.helper.response.WareResponse;
import com.fenvovel.lanzoom.base.BaseActivity;
import com.fenvovel.lanzoom.common.SPCommon;
import com.fenvovel.lanzoom.common.helper.BleStatus;

/**
 * 手表基本信息页面
 */
public class S4WatchInfoActivity extends BaseActivity implements View.OnClickListener, BatteryResponse, WareResponse {
    private TextView tv_watchversion;
    private Animation animation;
    private ImageView iv_battery;
    private ImageView iv_loading;
    /**
     * Holds the spinner; it is hidden on the first battery reply.
     */
    private View ll_loading;
    private TextView tv_battery;
    private TextView tv_appversion;
    private TextView tv_battery_low;
    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_watchinfo;
    }

    @Override
    protected void initView() {
        ll_loading = findViewById(R.id.ll_loading);
        TextView tv_name = findView(R.id.tv_name);
        tv_watchversion = findView(R.id.tv_watchversion);
        iv_battery = findView(R.id.iv_battery);
        iv_loading = findView(R.id.iv_loading);
        tv_battery = findView(R.id.tv_battery);
        tv_appversion = findView(R.id.tv_appversion);
        tv_battery_low = findView(R.id.tv_battery_low);
        tv_name.setText(SPCommon.newInstance().getWatchName());
        animation = AnimationUtils.loadAnimation(this,
                R.anim.load_search);
        LinearInterpolator lin = new LinearInterpolator();
        // A linear interpolator keeps the loading animation at a constant rate.
        animation.setInterpolator(lin);
        iv_loading.startAnimation(animation);
        findViewById(R.id.iv_back).setOnClickListener(this);
        S4BleManager.getProtocal().reveiverWareResponse(this);
        tv_appversion.setText("V" + AppUtil.getVersionName(getApplicationContext()));
        // The callbacks are registered before the requests below so that the replies reach this
        // activity.
        S4BleManager.getProtocal().reveiverBatteryResponse(this);
        S4BleManager.getProtocal().reveiverWareResponse(this);
        // Without a connection neither request is sent and the spinner keeps running.
        if(BleStatus.getInstance().checkConnect()){
            S4BleManager.getProtocal().getBattery();
            S4BleManager.getProtocal().getHardware();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBatteryChanged(int battery) {
        // Stops the spinner, and the redraw shows the image without the animation.
        iv_loading.clearAnimation();
        iv_loading.invalidate();
        ll_loading.setVisibility(View.GONE);
        tv_battery.setVisibility(View.VISIBLE);
        // Levels of 50 and up get the full icon, and 25 to 49 get the partly full icon with the
        // same text. Anything below 25 gets the low text, icon and warning; for example, 30 shows
        // the battery_full text with icon_battery_nofull.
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

    }

    @Override
    public void onWare(int hardware, String version) {
        // Shows the reported version string with surrounding whitespace removed.
        tv_watchversion.setText(version.trim());
    }


}
