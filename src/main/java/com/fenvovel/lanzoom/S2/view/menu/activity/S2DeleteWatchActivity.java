/*
 * Unbinds the stored watch after the user confirms, then resets the saved pairing preferences and
 * restarts the app at WelcomeActivity. The unbind tap chooses a path from the stored default MAC
 * and the BleStatus connect state. In connect state 2 the watch gets a RestoreFactory command and
 * the reset waits 8000 ms. With any other state it is disconnected locally and the reset waits
 * 10000 ms. With no MAC the reset runs at once with no dialog. Every path zeroes today's step row
 * through delete() and ends with App.finishAll().
 */
package com.fenvovel.lanzoom.S2.view.menu.activity;

import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.veltatra.library.utils.APPContextHelper;
import com.veltatra.library.utils.LogUtil;
import com.veltatra.library.utils.ResourceHelper;
import com.veltatra.library.utils.ToolUtil;
import com.sdk.bluetooth.config.BluetoothConfig;
import com.sdk.bluetooth.manage.AppsBluetoothManager;
import com.sdk.bluetooth.protocol.command.base.BaseCommand;
import com.sdk.bluetooth.protocol.command.device.RestoreFactory;
import com.fenvovel.lanzoom.R;
import com.fenvovel.lanzoom.base.App;
import com.fenvovel.lanzoom.base.BaseActivity;
import com.fenvovel.lanzoom.bean.ZSStep;
import com.fenvovel.lanzoom.common.SPCommon;
import com.fenvovel.lanzoom.common.helper.BleStatus;
import com.fenvovel.lanzoom.common.helper.DBHelper;
import com.fenvovel.lanzoom.common.view.login.WelcomeActivity;
import com.fenvovel.lanzoom.dao.ZSStepDao;
import com.fenvovel.lanzoom.widgets.dialog.ProgressDialog;
import com.fenvovel.lanzoom.widgets.dialog.ReminderDialog;

import java.util.Date;
import java.util.List;

public class S2DeleteWatchActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Created once in initView and shared by both confirm paths to show the unbinding message
     * while the delayed reset is pending.
     */
    private ProgressDialog dialog;


    @Override

    protected void initView() {
        findView(R.id.iv_back).setOnClickListener(this);

        findView(R.id.ctv_unbind).setOnClickListener(this);
        if (dialog == null)
            dialog = new ProgressDialog(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;


            case R.id.ctv_unbind:
                // Today's step row is zeroed only once the unbind actually goes ahead.
                String address = BluetoothConfig.getDefaultMac(APPContextHelper.getApplicationContext());
                // A null or empty MAC means no watch is stored, so no confirmation is shown and no
                // delay is applied.
                if (address != null && address.length() > 0) {
                    // Only connect state 2 sends the factory-reset command; any other state just
                    // drops the device locally.
                    if (BleStatus.getInstance().getConnectState() == 2) {
                        disConnect();
                    } else {
                        disUnConnect();
                    }
                } else {
                    // Applies the same preference resets as the delayed runnables, except that it
                    // does not call setSyn(0) or wipe the ZSShake table.
                    delete();
                    SPCommon.newInstance().setUserMid(-1L);

                    SPCommon.newInstance().setWatchBandType(1);
                    SPCommon.newInstance().setDeviceVersion("");
                    SPCommon.newInstance().setCorrectGuide(false);
                    SPCommon.newInstance().setBleAdress("");
                    BluetoothConfig.setDefaultMac(APPContextHelper.getApplicationContext(), "");
                    startActivity(new Intent(this, WelcomeActivity.class));
                    SPCommon.newInstance().setElectricityCode(true);
                    SPCommon.newInstance().setElectricityGuide(false);
                    App.finishAll();
                }
                break;
        }
    }

    private void delete() {
        // The lookup key is the year, month and day joined with hyphens, with month and day
        // formatted by ToolUtil.numToString, matched against StepTimeString.
        int[] ymd = ToolUtil.getYMD(new Date());
        List<ZSStep> zsSteps = DBHelper.getInstance().getDaoSession().getZSStepDao().queryBuilder().where(ZSStepDao.Properties.StepTimeString.eq(ymd[0] + "-" + ToolUtil.numToString(ymd[1]) + "-" + ToolUtil.numToString(ymd[2]))).list();
        // Only the first matching row is zeroed, and nothing is written when today has no row.
        // insertOrReplace with the loaded entity overwrites that row instead of adding one.
        if (zsSteps.size() > 0) {
            ZSStep zsStep = zsSteps.get(0);
            zsStep.setCalorie(0);
            zsStep.setDistance(0);
            zsStep.setStep(0);
            DBHelper.getInstance().getDaoSession().getZSStepDao().insertOrReplace(zsStep);
        }
    }

    /**
     * Created with the activity, so the delayed runnables run on the looper of the thread that
     * built it.
     */
    protected Handler handler = new Handler();

    /**
     * Cancel only dismisses the dialog. Confirm zeroes today's steps, sends RestoreFactory with
     * commandResultCallback and shows the progress dialog, then runs the full reset on a timer.
     */
    public void disConnect()

    {
        new ReminderDialog(this).setMsg(ResourceHelper.getString(R.string.isdisconnect)).setCancelMsg(ResourceHelper.getString(R.string.cancel)).setCancelListener(new ReminderDialog.OnReminderClickListener() {
            @Override
            public void onClick(ReminderDialog dialog) {
                dialog.dismiss();
            }
        }).setOkListener(new ReminderDialog.OnReminderClickListener() {
            @Override
            public void onClick(ReminderDialog dialog) {
                dialog.dismiss();
                delete();
                AppsBluetoothManager.getInstance(APPContextHelper.getApplicationContext()).sendCommand(new RestoreFactory(commandResultCallback));

                // S2DeleteWatchActivity.this is needed because the listener parameter named dialog
                // shadows the ProgressDialog field.
                S2DeleteWatchActivity.this.dialog.setMsg(getString(R.string.watch_unbinding));
                S2DeleteWatchActivity.this.dialog.show();
                // Runs after 8000 ms whether or not the command has answered. It clears the sync
                // flag, the ZSShake rows and the default MAC, then restarts at WelcomeActivity.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        S2DeleteWatchActivity.this.dialog.hide();
                        SPCommon.newInstance().setUserMid(-1L);
                        SPCommon.newInstance().setWatchBandType(1);
                        SPCommon.newInstance().setCorrectGuide(false);
                        SPCommon.newInstance().setDeviceVersion("");
                        SPCommon.newInstance().setBleAdress("");
                        BleStatus.getInstance().setSyn(0);
                        SPCommon.newInstance().setElectricityCode(true);
                        SPCommon.newInstance().setElectricityGuide(false);
                        DBHelper.getInstance().getDaoSession().getZSShakeDao().deleteAll();
                        BluetoothConfig.setDefaultMac(APPContextHelper.getApplicationContext(), "");

                        startActivity(new Intent(S2DeleteWatchActivity.this, WelcomeActivity.class));
                        App.finishAll();
                    }
                }, 8000);

            }
        }).show();
    }

    /**
     * Used when a MAC is stored but the state is not 2. Confirm clears the default MAC and calls
     * disConnectDevice before waiting 10000 ms for the same reset as disConnect.
     */
    public void disUnConnect() {
        new ReminderDialog(this).setMsg(ResourceHelper.getString(R.string.isdisconnect1)).setOkMsg(ResourceHelper.getString(R.string.do_disconnect)).setCancelMsg(ResourceHelper.getString(R.string.cancel)).setCancelListener(new ReminderDialog.OnReminderClickListener() {
            @Override
            public void onClick(ReminderDialog dialog) {
                dialog.dismiss();
            }
        }).setOkListener(new ReminderDialog.OnReminderClickListener() {
            @Override
            public void onClick(ReminderDialog dialog) {
                dialog.dismiss();
                delete();
                BluetoothConfig.setDefaultMac(APPContextHelper.getApplicationContext(), "");
                AppsBluetoothManager.getInstance(APPContextHelper.getApplicationContext()).disConnectDevice(false);
                S2DeleteWatchActivity.this.dialog.setMsg(getString(R.string.watch_unbinding));
                S2DeleteWatchActivity.this.dialog.show();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        S2DeleteWatchActivity.this.dialog.hide();
                        SPCommon.newInstance().setUserMid(-1L);
                        SPCommon.newInstance().setWatchBandType(1);
                        SPCommon.newInstance().setCorrectGuide(false);
                        SPCommon.newInstance().setDeviceVersion("");
                        SPCommon.newInstance().setBleAdress("");
                        BleStatus.getInstance().setSyn(0);
                        SPCommon.newInstance().setElectricityCode(true);
                        SPCommon.newInstance().setElectricityGuide(false);
                        DBHelper.getInstance().getDaoSession().getZSShakeDao().deleteAll();
                        BluetoothConfig.setDefaultMac(APPContextHelper.getApplicationContext(), "");
                        startActivity(new Intent(S2DeleteWatchActivity.this, WelcomeActivity.class));
                        App.finishAll();
                    }
                }, 10000);


            }
        }).show();
    }

    /**
     * onSuccess acts only while the activity is not finishing, is still in connect state 2 and the
     * command is a RestoreFactory. It then clears the guide, version, electricity flags, BLE
     * address and default MAC and disconnects. Anything else is ignored, which leaves the finish
     * to the delayed runnable.
     */
    private BaseCommand.CommandResultCallback commandResultCallback = new BaseCommand.CommandResultCallback() {
        @Override
        public void onSuccess(BaseCommand command) {
            if (!isFinishing()) {
                if (BleStatus.getInstance().getConnectState() == 2) {

                    if (command instanceof RestoreFactory) {
                        SPCommon.newInstance().setCorrectGuide(false);
                        SPCommon.newInstance().setDeviceVersion("");
                        SPCommon.newInstance().setElectricityCode(true);
                        SPCommon.newInstance().setElectricityGuide(false);
                        SPCommon.newInstance().setBleAdress("");
                        BluetoothConfig.setDefaultMac(APPContextHelper.getApplicationContext(), "");
                        AppsBluetoothManager.getInstance(APPContextHelper.getApplicationContext()).disConnectDevice(false);
                        return;
                    }

                }
            }
        }

        @Override
        public void onFail(BaseCommand command) {
            try {
                if (isFinishing()) {
                    return;
                }
                // The resent command carries this same callback, so resending repeats until
                // success, until the state leaves 2, or until the activity finishes.
                if (BleStatus.getInstance().getConnectState() == 2) {
                    if (command instanceof RestoreFactory) {
                        // retry the factory reset
                        AppsBluetoothManager.getInstance(APPContextHelper.getApplicationContext()).sendCommand(new RestoreFactory(commandResultCallback));
                    }
                }

            } catch (Exception e) {
                LogUtil.e("异常闪退");
            }

        }
    };


    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_deletewatch;
    }
}
