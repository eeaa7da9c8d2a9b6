/*
 * Lets the user turn a device setting on or off behind a confirmation dialog, and offers a link
 * row to the battery screen. The switch mirrors a stored electricity flag. On OK, the flag is
 * saved and a Motor command with byte 1 or 0 is sent, but only when the Bluetooth connect state is
 * 2 and the passed-in version contains "2.17". Cancel and each refused case put the switch back to
 * the stored flag. onResume asks NetWorkManager for the receive status that decides whether the
 * link row shows.
 */
package com.fenvovel.lanzoom.S2.view.menu.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.veltatra.library.utils.APPContextHelper;
import com.veltatra.library.utils.LogUtil;
import com.veltatra.library.utils.ToastUtil;
import com.veltatra.library.widgets.switchview.PSwitchButton;
import com.sdk.bluetooth.manage.AppsBluetoothManager;
import com.sdk.bluetooth.protocol.command.base.BaseCommand;
import com.sdk.bluetooth.protocol.command.device.Motor;
import com.fenvovel.lanzoom.R;
import com.fenvovel.lanzoom.base.App;
import com.fenvovel.lanzoom.base.BaseActivity;
import com.fenvovel.lanzoom.bean.ZSReceive;
import com.fenvovel.lanzoom.common.Retrofit.NetWorkManager;
import com.fenvovel.lanzoom.common.Retrofit.ResultListener;
import com.fenvovel.lanzoom.common.SPCommon;
import com.fenvovel.lanzoom.common.helper.BleStatus;
import com.fenvovel.lanzoom.widgets.dialog.ReminderDialog;

public class S2WatchShakeSetActivity extends BaseActivity implements View.OnClickListener, PSwitchButton.OnCheckedChangeListener {

    private PSwitchButton sb_powersave;
    private TextView tv_lqdc;
    /**
     * Version text from the starting Intent's "version" extra, checked in the OK handler.
     */
    private String localVersion;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_s2watchshakeset;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning from the battery screen refreshes the link row.
        change_status();
    }

    @Override
    protected void initView() {
        localVersion = getIntent().getStringExtra("version");
        sb_powersave = (PSwitchButton) findView(R.id.sb_powersave);
        // Set before the listener is attached below, so loading the stored value opens no dialog.
        sb_powersave.setChecked(SPCommon.newInstance().getElectricityCode());
        tv_lqdc = (TextView) findView(R.id.tv_lqdc);
        tv_lqdc.setOnClickListener(this);
        findView(R.id.iv_back).setOnClickListener(this);
        sb_powersave.setOnCheckedChangeListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.iv_back:
                finish();
                break;

            case R.id.tv_lqdc:

                startActivity(new Intent(S2WatchShakeSetActivity.this, S2GetBatteryActivity.class));

                break;

        }

    }


    /**
     * Shows the link row only when can_receive is 1 and hides it for any other value. On error
     * nothing changes, so the row keeps its current visibility.
     */
    private void change_status() {
        NetWorkManager.getInstance().get_receive_status(new ResultListener() {

            @Override
            public void onSuccess(Object... t) {
                ZSReceive receive = (ZSReceive) t[0];
                if (receive.getCan_receive() == 1) {

                    tv_lqdc.setVisibility(View.VISIBLE);

                } else {

                    tv_lqdc.setVisibility(View.GONE);

                }


            }

            @Override
            public void onError(String msg) {

            }
        });
    }

    @Override
    public void onCheckedChanged(PSwitchButton view, final boolean isChecked) {
        // The flag changes only on a confirmed OK, so a state equal to it needs no confirmation.
        // The reset calls below set exactly that value and, if they raise this callback, stop
        // here.
        if (isChecked == SPCommon.newInstance().getElectricityCode()) {
            return;
        }
        ReminderDialog reminderDialog = new ReminderDialog(this);
        reminderDialog.setMsg(getString(isChecked ? R.string.open_shake : R.string.close_shake))
                .setCancelMsg(getString(R.string.cancel))
                .setOkMsg(getString(isChecked ? R.string.open : R.string.close))
                .setCancelListener(new ReminderDialog.OnReminderClickListener() {
                    @Override
                    public void onClick(ReminderDialog reminderDialog) {
                        reminderDialog.dismiss();
                        // Cancel stored nothing, so the switch is put back to the stored flag.
                        sb_powersave.setChecked(SPCommon.newInstance().getElectricityCode());
                    }
                })
                .setOkListener(new ReminderDialog.OnReminderClickListener() {
                    @Override
                    public void onClick(ReminderDialog reminderDialog) {
                        reminderDialog.dismiss();
                        // Any connect state other than 2 shows the bindwatch message and reverts
                        // the switch without storing.
                        if (BleStatus.getInstance().getConnectState() != 2) {
                            ToastUtil.getInstance(APPContextHelper.getApplicationContext()).showShort(getString(R.string.bindwatch));
                            sb_powersave.setChecked(SPCommon.newInstance().getElectricityCode());
                            return;
                        }

                        // The trimmed version must contain "2.17" anywhere: "V2.17.3" passes,
                        // while "2.16" shows close_fail and reverts.
                        if (!localVersion.trim().contains("2.17")) {
                            ToastUtil.getInstance(APPContextHelper.getApplicationContext()).showShort(getString(R.string.close_fail));
                            sb_powersave.setChecked(SPCommon.newInstance().getElectricityCode());
                            return;
                        }
                        // The flag is saved before the command is sent, and the command result
                        // never changes it.
                        if (isChecked) {
                            SPCommon.newInstance().setElectricityCode(true);
                            AppsBluetoothManager.getInstance(App.getInstance()).sendCommand(new Motor(commandResultCallback, (byte) 1));
                        } else {
                            SPCommon.newInstance().setElectricityCode(false);
                            AppsBluetoothManager.getInstance(App.getInstance()).sendCommand(new Motor(commandResultCallback, (byte) 0));
                        }
                    }
                }).show();
    }

    /**
     * Shared by both Motor sends; it only logs success or failure.
     */
    private BaseCommand.CommandResultCallback commandResultCallback = new BaseCommand.CommandResultCallback() {
        @Override
        public void onSuccess(BaseCommand baseCommand) {
            if (baseCommand instanceof Motor) {
                LogUtil.e("阿伟的打开开关成功");
            }
        }

        @Override
        public void onFail(BaseCommand baseCommand) {
            if (baseCommand instanceof Motor) {
                LogUtil.e("阿伟的打开开关失败");
            }
        }
    };
}
