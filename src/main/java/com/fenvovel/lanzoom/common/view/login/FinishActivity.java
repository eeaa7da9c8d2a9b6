/*
 * Result screen shown after registration or device binding; the integer "type" extra chooses its
 * title, icon and button text. Types 1 and 2 are success cases, while 3 and 4 are failures that
 * display the "msg" extra. The button and the system back key use the same routing. After success
 * it opens the main screen if a watch MAC address is stored, setting up BLE state and preferences
 * first, and otherwise opens the connect-watch screen. After failure it returns to login (3) or
 * registration (4). Only the back icon at the top simply closes the screen.
 */
package com.fenvovel.lanzoom.common.view.login;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltatra.library.utils.APPContextHelper;
import com.sdk.bluetooth.config.BluetoothConfig;
import com.fenvovel.bluetooth.sdk.utils.BluetoothUtils;
import com.fenvovel.lanzoom.R;
import com.fenvovel.lanzoom.S2.S2MainActivity;
import com.fenvovel.lanzoom.base.BaseActivity;
import com.fenvovel.lanzoom.common.SPCommon;
import com.fenvovel.lanzoom.common.helper.BleStatus;
import com.fenvovel.lanzoom.common.view.main.activity.ConnectWatchActivity;

public class FinishActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_title, tv_submit;
    private ImageView iv_image;
    private int type;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_finish;
    }

    @Override
    protected void initView() {
        // A missing extra defaults to 1, the registration-success layout. Values outside 1 to 4
        // keep the layout's own texts and start no screen on submit or back.
        type = getIntent().getIntExtra("type", 1);
        String msg = getIntent().getStringExtra("msg");
        tv_title = findView(R.id.tv_title);
        iv_image = findView(R.id.iv_image);
        tv_submit = findView(R.id.tv_submit);
        if (type == 1) {
            tv_title.setText(getString(R.string.registerfinish));
            iv_image.setImageResource(R.drawable.icon_login_finish);
            tv_submit.setText(getString(R.string.startexperience));
        } else if (type == 2) {
            tv_title.setText(getString(R.string.boundfinish));
            iv_image.setImageResource(R.drawable.icon_login_finish);
            tv_submit.setText(getString(R.string.startexperience));
        } else if (type == 3) {
            tv_title.setText(msg);
            iv_image.setImageResource(R.drawable.icon_login_fail);
            tv_submit.setText(getString(R.string.text_rebound));
        } else if (type == 4) {
            tv_title.setText(msg);
            iv_image.setImageResource(R.drawable.icon_login_fail);
            tv_submit.setText(getString(R.string.text_reregister));
        }

        tv_submit.setOnClickListener(this);
        findView(R.id.iv_back).setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // This method does not call super, so the system back key never closes this screen itself;
        // it only starts the next screen chosen by type.
        if (type == 1 || type == 2) {
            String lastmac = BluetoothConfig.getDefaultMac(APPContextHelper.getApplicationContext());
            if (lastmac != null && lastmac.length() > 0) {//连接过设备
                if (BluetoothUtils.isBleEnable()) {
                    // A connect state of 0 is moved to 1 and auto mode is switched on only while
                    // Bluetooth is enabled. With Bluetooth off, the preferences below are still
                    // written before the main screen opens.
                    if (BleStatus.getInstance().getConnectState() == 0) {
                        BleStatus.getInstance().setConnectState(1);
                    }
                    BleStatus.getInstance().setAuto(true);
                }
                // Watch type 1, the stored MAC as the BLE address, and the saved watch name as the
                // watch ID are written to preferences before S2MainActivity is started.
                SPCommon.newInstance().setWatchType(1);
                SPCommon.newInstance().setBleAdress(lastmac);
                SPCommon.newInstance().setWatchID(SPCommon.newInstance().getWatchName());
                Intent intent2 = new Intent(this, S2MainActivity.class);
                startActivity(intent2);
            } else {
                startActivity(new Intent(this, ConnectWatchActivity.class));
            }
        } else if (type == 3)
            startActivity(new Intent(this, LoginActivity.class));
        else if (type == 4)
            startActivity(new Intent(this, RegisterActivity.class));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_submit:
                // Same routing as onBackPressed; a change to one branch has to be repeated in the
                // other to keep the button and the back key consistent.
                if (type == 1 || type == 2) {
                    String lastmac = BluetoothConfig.getDefaultMac(APPContextHelper.getApplicationContext());
                    if (lastmac != null && lastmac.length() > 0) {//连接过设备
                        if (BluetoothUtils.isBleEnable()) {
                            if (BleStatus.getInstance().getConnectState() == 0) {
                                BleStatus.getInstance().setConnectState(1);
                            }
                            BleStatus.getInstance().setAuto(true);
                        }
                        SPCommon.newInstance().setWatchType(1);
                        SPCommon.newInstance().setBleAdress(lastmac);
                        SPCommon.newInstance().setWatchID(SPCommon.newInstance().getWatchName());
                        Intent intent2 = new Intent(this, S2MainActivity.class);
                        startActivity(intent2);
                    } else {
                        startActivity(new Intent(this, ConnectWatchActivity.class));
                    }
                } else if (type == 3)
                    startActivity(new Intent(this, LoginActivity.class));
                else if (type == 4)
                    startActivity(new Intent(this, RegisterActivity.class));
                break;
        }
    }
}
