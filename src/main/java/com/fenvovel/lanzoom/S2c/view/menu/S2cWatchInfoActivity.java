/*
 * Shows the watch name, the app version, the watch firmware version and the battery level.
 * initView fills the name and app version from local sources, takes the firmware version from the
 * launching intent if one was passed, and starts a spinner. It asks for the battery level only
 * while connected. The battery reply stops the spinner, draws the level and chains a device-info
 * request, whose GETDEVICEVERSION reply overwrites the firmware text.
 */
package com.fenvovel.lanzoom.S2c.view.menu;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltatra.library.utils.AppUtil;
import com.fenvovel.lanzoom.R;
import com.fenvovel.lanzoom.S2c.blue.S2cBleManager;
import com.fenvovel.lanzoom.S2c.blue.response.S2cCommandResponse;
import com.fenvovel.lanzoom.S2c.blue.response.S2cResponseEnum;
import com.fenvovel.lanzoom.base.BaseActivity;
import com.fenvovel.lanzoom.common.SPCommon;
import com.fenvovel.lanzoom.common.helper.BleStatus;

/**
 * 手表信息：名称、系统版本号、电量等
 */
public class S2cWatchInfoActivity extends BaseActivity implements
        View.OnClickListener {
    private TextView tv_battery;
    private ImageView iv_battery;
    private View ll_loading;
    private ImageView iv_loading;
    private Animation animation;
    private TextView tv_watchversion;
    private TextView tv_appversion;
    private TextView tv_battery_low;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_watchinfo;
    }

    @Override
    protected void initView() {
        // May be null or blank; the firmware text then keeps its layout value until the watch
        // replies.
        String localVersion = getIntent().getStringExtra("localVersion");
        ll_loading = findViewById(R.id.ll_loading);
        TextView tv_name = (TextView) findView(R.id.tv_name);
        tv_watchversion = (TextView) findView(R.id.tv_watchversion);
        iv_battery = (ImageView) findView(R.id.iv_battery);
        iv_loading = (ImageView) findView(R.id.iv_loading);
        tv_battery = (TextView) findView(R.id.tv_battery);
        tv_appversion = (TextView) findView(R.id.tv_appversion);
        tv_battery_low = (TextView) findView(R.id.tv_battery_low);
        tv_name.setText(SPCommon.newInstance().getWatchName());
        animation = AnimationUtils.loadAnimation(this, R.anim.load_search);
        // A linear interpolator keeps the loading spin at constant speed instead of easing in and
        // out.
        LinearInterpolator lin = new LinearInterpolator();
        animation.setInterpolator(lin);
        iv_loading.startAnimation(animation);
        findViewById(R.id.iv_back).setOnClickListener(this);
        tv_appversion.setText("V" + AppUtil.getVersionName(getApplicationContext()));
        // Trimmed before the "V" prefix, so " 1.2 " shows as "V1.2".
        if (localVersion != null && localVersion.trim().length() > 0) {
            tv_watchversion.setText("V" + localVersion.trim());
        }
        // When not connected no request is sent, so the spinner keeps running and the battery text
        // stays hidden.
        if (BleStatus.getInstance().checkConnect()) {
            S2cBleManager.getProtocal().getElectric(response);
        }
    }

    private S2cCommandResponse response = new S2cCommandResponse() {
        @Override
        public void onResponseSuccess(Object... obj) {
            S2cResponseEnum commandEnum = (S2cResponseEnum) obj[0];
            switch (commandEnum) {
                case GETDEVICEVERSION:
                    tv_watchversion.setText("V" + (String) obj[1]);
                    break;
                case GETELECTRIC:// 获取当前电量
                    // Sent before the battery is drawn; its version reply comes back through this
                    // same callback.
                    S2cBleManager.getProtocal().getDeviceInfo(2, response);
                    // The level arrives boxed in obj[1] and is unboxed here.
                    int battery = (int) obj[1];
                    iv_loading.clearAnimation();
                    iv_loading.invalidate();
                    ll_loading.setVisibility(View.GONE);
                    tv_battery.setVisibility(View.VISIBLE);
                    // Three bands: 50 and up shows the full icon; 25 to 49 shows the part-full
                    // icon with the same full text; below 25 shows the low text and icon plus the
                    // warning line. For example, 30 falls in the middle band.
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
                    break;
            }
        }

        // Failures are ignored, so the spinner keeps running and the battery text stays hidden.
        @Override
        public void onResponseFail(Object obj) {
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
