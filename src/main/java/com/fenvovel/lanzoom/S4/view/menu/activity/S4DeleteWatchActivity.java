/*
 * Unbinds the paired watch and wipes this app's pairing state: the stored address, watch name,
 * user id, band type, guide flag, the Bluetooth SDK's default MAC, the sync flag and every ZSShake
 * row. That state lives in the shared SPCommon preferences and the BleStatus singleton, so other
 * screens see the reset at once. For state 2 the device command runs alongside a 6-second timeout
 * (reFailunbound), and either one performs the reset and relaunches the app. A success cancels the
 * timeout before it fires. The activity's handler carries all the delayed work, and onDestroy
 * cancels only the timeout.
 */
package com.fenvovel.lanzoom.S4.view.menu.activity;

import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.veltatra.library.utils.APPContextHelper;
import com.veltatra.library.utils.LogUtil;
import com.veltatra.library.utils.ResourceHelper;
import com.veltatra.library.utils.ToolUtil;
import com.sdk.bluetooth.config.BluetoothConfig;
import com.fenvovel.lanzoom.R;
import com.fenvovel.lanzoom.S4.helper.S4BleManager;
import com.fenvovel.lanzoom.S4.helper.response.CommandResponse;
import com.fenvovel.lanzoom.base.App;
import com.fenvovel.lanzoom.base.BaseActivity;
import com.fenvovel.lanzoom.bean.ZSStep;
import com.fenvovel.lanzoom.common.SPCommon;
import com.fenvovel.lanzoom.common.helper.BleManagerBase;
import com.fenvovel.lanzoom.common.helper.BleStatus;
import com.fenvovel.lanzoom.common.helper.DBHelper;
import com.fenvovel.lanzoom.common.view.login.WelcomeActivity;
import com.fenvovel.lanzoom.dao.ZSStepDao;
import com.fenvovel.lanzoom.widgets.dialog.ProgressDialog;
import com.fenvovel.lanzoom.widgets.dialog.ReminderDialog;

import java.util.Date;
import java.util.List;

/**
 * Screen that unbinds the watch. Today's step record is zeroed once an unbind goes ahead. With no stored
 * address it resets local binding state at once. Otherwise it asks for confirmation, and then
 * either sends an unbind command (connect state 2) or only clears the state locally (any other
 * state). Every path ends at WelcomeActivity with all activities finished.
 */
public class S4DeleteWatchActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Progress dialog shared by both confirmation paths and by the command callbacks. It is
     * created once in initView and is only hidden, never dismissed.
     */
    private ProgressDialog dialog;
    /**
     * Created when the activity is constructed, so it posts to that thread's looper. It schedules
     * both the 6-second timeout and the 3-second hand-offs to WelcomeActivity.
     */
    protected Handler handler = new Handler();

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_deletewatch;
    }

    @Override
    protected void initView() {
        findView(R.id.iv_back).setOnClickListener(this);
        findView(R.id.ctv_unbind).setOnClickListener(this);
        if(dialog == null) {
            dialog = new ProgressDialog(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ctv_unbind:
                String bleAdress = SPCommon.newInstance().getBleAdress();
                // A null or empty address skips both dialogs and resets the local state straight
                // away. No disconnect is attempted because no device is known.
                if (bleAdress!=null&&bleAdress.length()>0){
                    // Only state 2 sends the unbind command to the watch. Every other state clears
                    // the state locally without talking to the device.
                    if (BleStatus.getInstance().getConnectState() == 2) {
                        disConnect();
                    }else{
                        disUnConnect();
                    }
                }else{
                    delete();
                    SPCommon.newInstance().setUserMid(-1L);
                    SPCommon.newInstance().setWatchBandType(1);
                    SPCommon.newInstance().setCorrectGuide(false);
                    SPCommon.newInstance().setBleAdress("");
                    SPCommon.newInstance().setWatchName("");
                    // Clearing the SDK's default MAC as well as the preference keeps the two
                    // stores in agreement.
                    BluetoothConfig.setDefaultMac(APPContextHelper.getApplicationContext(),"");
                    startActivity(new Intent(S4DeleteWatchActivity.this, WelcomeActivity.class));
                    // Finishing every activity after starting WelcomeActivity leaves the welcome
                    // screen as the only one in the task.
                    App.finishAll();
                }

                break;
            case R.id.iv_back:
                finish();
                break;

            default:
                break;
        }
    }

    public void disConnect() {
        final ReminderDialog reminderDialog = new ReminderDialog(this);
        reminderDialog.setMsg(ResourceHelper.getString(R.string.isdisconnect))
                .setCancelMsg(ResourceHelper.getString(R.string.cancel))
                .setCancelListener(new ReminderDialog.OnReminderClickListener() {
                    @Override
                    public void onClick(ReminderDialog dialog) {
                        reminderDialog.dismiss();
                    }
                })
                .setOkListener(new ReminderDialog.OnReminderClickListener() {
                    @Override
                    public void onClick(ReminderDialog dialog) {
                        reminderDialog.dismiss();
                        S4DeleteWatchActivity.this.dialog.setMsg(getString(R.string.watch_unbinding));
                        S4DeleteWatchActivity.this.dialog.show();
                        // Today's steps are zeroed before the command is sent, so they stay zeroed
                        // even if the unbind later fails.
                        delete();
                        unBound();
                        // Fallback if the watch never answers. After 6000 ms reFailunbound does
                        // the same local reset that onSuccess does, unless onSuccess removed it
                        // first. onFail does not remove it, so a failed command still ends in the
                        // local reset when the timer fires.
                        handler.postDelayed(reFailunbound,6000);
                    }
                }).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the pending timeout so it cannot relaunch the app after this screen is gone. The
        // 3-second runnables posted elsewhere are not removed here.
        handler.removeCallbacks(reFailunbound);
    }

    private void delete() {
        // The query key is the year, then month, then day, each passed through numToString and
        // joined with "-".
        int[] todayTime = ToolUtil.getYMD(new Date());
        List<ZSStep> zsSteps = DBHelper.getInstance().getDaoSession().getZSStepDao().queryBuilder().where(ZSStepDao.Properties.StepTimeString.eq(
                todayTime[0] + "-" + ToolUtil.numToString(todayTime[1]) + "-" + ToolUtil.numToString(todayTime[2]))).list();
        // Only the first matching row is zeroed. If there is no row for today, nothing is written.
        if (zsSteps.size() > 0) {
            ZSStep zsStep = zsSteps.get(0);
            zsStep.setCalorie(0);
            zsStep.setDistance(0);
            zsStep.setStep(0);
            // insertOrReplace writes the zeroed calorie, distance and step values back over the
            // same row.
            DBHelper.getInstance().getDaoSession().getZSStepDao().insertOrReplace(zsStep);
        }
    }

    private void unBound() {
        S4BleManager.getProtocal().unboundDevice(new CommandResponse() {
            @Override
            public void onSuccess() {
                // Cancelled first so the timeout cannot run a second reset and relaunch after this
                // success.
                handler.removeCallbacks(reFailunbound);
                // The listener removal and the disconnect both read the stored address, so they
                // must run before setBleAdress("") clears it.
                BleManagerBase.getInstance().unregisterConnectlistener(SPCommon.newInstance().getBleAdress());
                S4BleManager.getProtocal().removeCommandResponse();
                SPCommon.newInstance().setUserMid(-1L);
                SPCommon.newInstance().setWatchBandType(1);
                BleManagerBase.getClient().disconnect(SPCommon.newInstance().getBleAdress());
                BleStatus.getInstance().setConnectState(0);
                SPCommon.newInstance().setBleAdress("");
                SPCommon.newInstance().setWatchName("");
                SPCommon.newInstance().setCorrectGuide(false);
                BleStatus.getInstance().setSyn(0);
                DBHelper.getInstance().getDaoSession().getZSShakeDao().deleteAll();
                BluetoothConfig.setDefaultMac(APPContextHelper.getApplicationContext(),"");

                // Waits 3000 ms with the progress dialog still showing before the welcome screen
                // replaces this task.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialog.hide();
                        startActivity(new Intent(S4DeleteWatchActivity.this, WelcomeActivity.class));
                        App.finishAll();
                    }
                }, 3000);
            }

            @Override
            public void onFail() {
                // Only hides the dialog. The state is still reset, and the app relaunched, when
                // the posted timeout fires.
                dialog.hide();
                LogUtil.e("解绑失败");
            }
        });
    }

    private Runnable reFailunbound = new Runnable() {
        @Override
        public void run() {
            // Skips the reset and relaunch if the activity is already finishing when the timer
            // fires.
            if (isFinishing()) {
                return;
            }
            dialog.hide();
            // As in onSuccess, this runs before the stored address is cleared because it reads it.
            BleManagerBase.getInstance().unregisterConnectlistener(SPCommon.newInstance().getBleAdress());
            S4BleManager.getProtocal().removeCommandResponse();
            BleManagerBase.getClient().disconnect(SPCommon.newInstance().getBleAdress());
            BleStatus.getInstance().setConnectState(0);
            SPCommon.newInstance().setBleAdress("");
            SPCommon.newInstance().setWatchName("");
            SPCommon.newInstance().setCorrectGuide(false);
            SPCommon.newInstance().setUserMid(-1L);
            SPCommon.newInstance().setWatchBandType(1);
            BleStatus.getInstance().setSyn(0);
            DBHelper.getInstance().getDaoSession().getZSShakeDao().deleteAll();
            BluetoothConfig.setDefaultMac(APPContextHelper.getApplicationContext(),"");

            startActivity(new Intent(S4DeleteWatchActivity.this, WelcomeActivity.class));

            App.finishAll();
        }
    };

    public void disUnConnect() {
        final ReminderDialog reminderDialog = new ReminderDialog(this);
        reminderDialog.setMsg(ResourceHelper.getString(R.string.isdisconnect1))
                .setOkMsg(ResourceHelper.getString(R.string.do_disconnect))
                .setCancelMsg(ResourceHelper.getString(R.string.cancel))
                .setCancelListener(new ReminderDialog.OnReminderClickListener() {
                    @Override
                    public void onClick(ReminderDialog dialog) {
                        reminderDialog.dismiss();
                    }
                })
                .setOkListener(new ReminderDialog.OnReminderClickListener() {
                    @Override
                    public void onClick(ReminderDialog dialog) {
                        reminderDialog.dismiss();
                        S4DeleteWatchActivity.this.dialog.setMsg(getString(R.string.watch_unbinding));
                        S4DeleteWatchActivity.this.dialog.show();
                        // This path never sends an unbind command. The reset happens at once, and
                        // the dialog shows only for the 3-second wait below.
                        delete();

                        SPCommon.newInstance().setUserMid(-1L);
                        SPCommon.newInstance().setWatchBandType(1);
                        // Reads the stored address, so it has to come before setBleAdress("") a
                        // few lines down.
                        BleManagerBase.getInstance().unregisterConnectlistener(SPCommon.newInstance().getBleAdress());
                        S4BleManager.getProtocal().removeCommandResponse();
                        BleManagerBase.getClient().disconnect(SPCommon.newInstance().getBleAdress());
                        BleStatus.getInstance().setConnectState(0);
                        SPCommon.newInstance().setBleAdress("");
                        SPCommon.newInstance().setWatchName("");
                        SPCommon.newInstance().setCorrectGuide(false);
                        BleStatus.getInstance().setSyn(0);
                        BluetoothConfig.setDefaultMac(APPContextHelper.getApplicationContext(),"");
                        DBHelper.getInstance().getDaoSession().getZSShakeDao().deleteAll();

                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                S4DeleteWatchActivity.this.dialog.hide();
                                startActivity(new Intent(S4DeleteWatchActivity.this, WelcomeActivity.class));
                                App.finishAll();
                            }
                        }, 3000);
                    }
                }).show();
    }
}
