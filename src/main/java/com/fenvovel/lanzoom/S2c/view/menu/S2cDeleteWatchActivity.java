/*
 * Unbind screen that removes the paired watch and returns to the welcome screen. With no stored
 * address, only today's step totals and the stored preferences are reset before leaving. With an
 * address and a live connection, a confirmed unbind sends the unbind command and arms a 6000 ms
 * fallback. Either the UNBOUND reply or that fallback then tears down the link, preferences and
 * alarm, shake and scheduler tables. With an address but no connection, the same teardown runs
 * locally after confirmation, with no command sent. All paths end by starting WelcomeActivity and
 * calling App.finishAll.
 */
package com.fenvovel.lanzoom.S2c.view.menu;

import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.veltatra.library.utils.APPContextHelper;
import com.veltatra.library.utils.ResourceHelper;
import com.veltatra.library.utils.ToolUtil;
import com.sdk.bluetooth.config.BluetoothConfig;
import com.fenvovel.lanzoom.R;
import com.fenvovel.lanzoom.S2c.blue.S2cBleManager;
import com.fenvovel.lanzoom.S2c.blue.response.S2cCommandResponse;
import com.fenvovel.lanzoom.S2c.blue.response.S2cResponseEnum;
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

public class S2cDeleteWatchActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Runs the unbind fallback and the 3000 ms delayed exits.
     */
    protected Handler handler = new Handler();
    /**
     * Progress dialog shown while unbinding, reused by both confirmation paths.
     */
    private ProgressDialog dialog;
    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_deletewatch;
    }

    @Override
    protected void initView() {
        findView(R.id.iv_back).setOnClickListener(this);
        findView(R.id.ctv_unbind).setOnClickListener(this);
        if (dialog==null){
            dialog = new ProgressDialog(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.ctv_unbind:
               String mac = SPCommon.newInstance().getBleAdress();
                // A stored address counts as a bound watch only when it is non-null and non-empty.
                if (mac!=null&&mac.length()>0){
                    // Only a live connection can carry the unbind command, so other states take
                    // the local-only path.
                    if (BleStatus.getInstance().getConnectState()==BluetoothProfile.STATE_CONNECTED){
                        disConnect();
                    }else {
                        disUnConnect();
                    }
                }else {
                    // This branch does not touch the shake, scheduler or alarm tables, and it does
                    // not reset the device version or sync state.
                    delete();
                    SPCommon.newInstance().setUserMid(-1L);
                    SPCommon.newInstance().setWatchBandType(1);
                    SPCommon.newInstance().setCorrectGuide(false);
                    SPCommon.newInstance().setBleAdress("");
                    SPCommon.newInstance().setWatchName("");
                    BluetoothConfig.setDefaultMac(APPContextHelper.getApplicationContext(), "");
                    startActivity(new Intent(this, WelcomeActivity.class));
                    App.finishAll();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes only the fallback; the anonymous 3000 ms exit runnables are not removed here.
        handler.removeCallbacks(reFailunbound);
    }

    /**
     * Fallback that runs if no UNBOUND reply arrives within 6000 ms of sending the command. It
     * performs the same teardown as the reply handler, but navigates at once instead of after 3000
     * ms.
     */
    private Runnable reFailunbound = new Runnable() {
        @Override
        public void run() {
            if (isFinishing()){
                return;
            }
            dialog.hide();
            // The connect listener is unregistered and the command callbacks removed before the
            // disconnect, and the connection state is then set here directly.
            BleManagerBase.getInstance().unregisterConnectlistener(SPCommon.newInstance().getBleAdress());
            //解绑回调移除
            S2cBleManager.getProtocal().removeCommandResponse();
            //断开连接
            BleManagerBase.getClient().disconnect(SPCommon.newInstance().getBleAdress());
            BleStatus.getInstance().setConnectState(BluetoothProfile.STATE_DISCONNECTED);
            // Resets the user id to -1, the band type to 1 and the guide flag, and clears the
            // version and address, leaving the app unbound.
            SPCommon.newInstance().setUserMid(-1L);
            SPCommon.newInstance().setWatchBandType(1);
            SPCommon.newInstance().setCorrectGuide(false);
            SPCommon.newInstance().setDeviceVersion("");
            SPCommon.newInstance().setBleAdress("");
            BleStatus.getInstance().setSyn(0);
            DBHelper.getInstance().getDaoSession().getZSShakeDao().deleteAll();
            DBHelper.getInstance().getDaoSession().getZSSchedulerInfoDao().deleteAll();
            DBHelper.getInstance().getDaoSession().getFenvoVelAlarm2Dao().deleteAll();
            BluetoothConfig.setDefaultMac(APPContextHelper.getApplicationContext(), "");
            startActivity(new Intent(S2cDeleteWatchActivity.this, WelcomeActivity.class));
            App.finishAll();
        }
    };

    /**
     * Acts only on a success whose first value is UNBOUND. Failure does nothing, so a failed or
     * missing reply is handled by the 6000 ms fallback instead.
     */
    private S2cCommandResponse response = new S2cCommandResponse() {
        @Override
        public void onResponseSuccess(Object... obj) {
            // The first value must be an S2cResponseEnum, or the cast throws ClassCastException.
            S2cResponseEnum res = (S2cResponseEnum) obj[0];
            switch (res){
                //设备请求解绑
                case UNBOUND:
                    // Cancelling the fallback first keeps the teardown from running a second time.
                    handler.removeCallbacks(reFailunbound);
                    BleManagerBase.getInstance().unregisterConnectlistener(SPCommon.newInstance().getBleAdress());
                    //解绑回调移除
                    S2cBleManager.getProtocal().removeCommandResponse();
                    //断开连接
                    BleManagerBase.getClient().disconnect(SPCommon.newInstance().getBleAdress());
                    BleStatus.getInstance().setConnectState(BluetoothProfile.STATE_DISCONNECTED);
                    SPCommon.newInstance().setUserMid(-1L);
                    SPCommon.newInstance().setWatchBandType(1);
                    SPCommon.newInstance().setCorrectGuide(false);
                    SPCommon.newInstance().setDeviceVersion("");
                    SPCommon.newInstance().setBleAdress("");
                    BleStatus.getInstance().setSyn(0);
                    DBHelper.getInstance().getDaoSession().getZSShakeDao().deleteAll();
                    DBHelper.getInstance().getDaoSession().getZSSchedulerInfoDao().deleteAll();
                    DBHelper.getInstance().getDaoSession().getFenvoVelAlarm2Dao().deleteAll();
                    BluetoothConfig.setDefaultMac(APPContextHelper.getApplicationContext(), "");
                    // Keeps the progress dialog up for 3000 ms before leaving for the welcome
                    // screen.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.hide();
                            startActivity(new Intent(S2cDeleteWatchActivity.this,WelcomeActivity.class));
                            App.finishAll();
                        }
                    }, 3000);

                    break;
            }
        }

        @Override
        public void onResponseFail(Object obj) {

        }
    };

    /**
     * Builds today's key as the year, then month and day passed through ToolUtil.numToString,
     * joined with "-". The first ZSStep stored under that key has its calorie, distance and step
     * set to 0 and is saved back with insertOrReplace. If there is no record, nothing changes.
     */
    private void delete(){
        int[] year_month_day = ToolUtil.getYMD(new Date());
        String today = year_month_day[0]+"-"+ToolUtil.numToString(year_month_day[1])+"-"+ToolUtil.numToString(year_month_day[2]);
        List<ZSStep> stepList = DBHelper.getInstance().getDaoSession().getZSStepDao().queryBuilder().where(ZSStepDao.Properties.StepTimeString.eq(today)).list();
        if (stepList.size()>0){
           ZSStep zsStep = stepList.get(0);
            zsStep.setCalorie(0);
            zsStep.setDistance(0);
            zsStep.setStep(0);
           DBHelper.getInstance().getDaoSession().getZSStepDao().insertOrReplace(zsStep);
        }
    }

    /**
     * On confirmation, shows progress, zeroes today's steps and sends the unbind command through
     * S2cBleManager. The fallback is armed only after the send, so a late reply still cancels it.
     */
    public void disConnect() {
        new ReminderDialog(this)
                .setMsg(ResourceHelper.getString(R.string.isdisconnect))
                .setCancelMsg(ResourceHelper.getString(R.string.cancel))
                .setCancelListener(new ReminderDialog.OnReminderClickListener() {
                    @Override
                    public void onClick(ReminderDialog dialog) {
                        dialog.dismiss();
                    }
                })
                .setOkListener(new ReminderDialog.OnReminderClickListener() {
                    @Override
                    public void onClick(ReminderDialog dialog) {
                        dialog.dismiss();
                        S2cDeleteWatchActivity.this.dialog.setMsg(getString(R.string.watch_unbinding));
                        S2cDeleteWatchActivity.this.dialog.show();
                        delete();
                        S2cBleManager.getProtocal().deleteBound(response);
                        handler.postDelayed(reFailunbound, 6000);
                    }
                })
                .show();
    }

    /**
     * Used when the watch is bound but not connected, so no command is sent; the teardown runs
     * locally right after confirmation.
     */
    public void disUnConnect() {
        new ReminderDialog(this)
                .setMsg(ResourceHelper.getString(R.string.isdisconnect1))
                .setOkMsg(ResourceHelper.getString(R.string.do_disconnect))
                .setCancelMsg(ResourceHelper.getString(R.string.cancel))
                .setCancelListener(new ReminderDialog.OnReminderClickListener() {
                    @Override
                    public void onClick(ReminderDialog dialog) {
                        dialog.dismiss();
                    }
                })
                .setOkListener(new ReminderDialog.OnReminderClickListener() {
                    @Override
                    public void onClick(ReminderDialog dialog) {
                        dialog.dismiss();
                        S2cDeleteWatchActivity.this.dialog.setMsg(getString(R.string.watch_unbinding));
                        S2cDeleteWatchActivity.this.dialog.show();
                        delete();
                        // Same teardown order as the fallback: unregister the listener, remove the
                        // callbacks, disconnect, then reset state and tables.
                        BleManagerBase.getInstance().unregisterConnectlistener(SPCommon.newInstance().getBleAdress());
                        //解绑回调移除
                        S2cBleManager.getProtocal().removeCommandResponse();
                        //断开连接
                        BleManagerBase.getClient().disconnect(SPCommon.newInstance().getBleAdress());
                        BleStatus.getInstance().setConnectState(BluetoothProfile.STATE_DISCONNECTED);
                        SPCommon.newInstance().setUserMid(-1L);
                        SPCommon.newInstance().setWatchBandType(1);
                        SPCommon.newInstance().setCorrectGuide(false);
                        SPCommon.newInstance().setDeviceVersion("");
                        SPCommon.newInstance().setBleAdress("");
                        BleStatus.getInstance().setSyn(0);
                        BluetoothConfig.setDefaultMac(APPContextHelper.getApplicationContext(), "");
                        DBHelper.getInstance().getDaoSession().getZSShakeDao().deleteAll();
                        DBHelper.getInstance().getDaoSession().getZSSchedulerInfoDao().deleteAll();
                        DBHelper.getInstance().getDaoSession().getFenvoVelAlarm2Dao().deleteAll();

                        // The 3000 ms wait mirrors the reply path before starting the welcome
                        // screen.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                S2cDeleteWatchActivity.this.dialog.hide();
                                startActivity(new Intent(S2cDeleteWatchActivity.this, WelcomeActivity.class));
                                App.finishAll();
                            }
                        }, 3000);
                    }
                })
                .show();
    }


}
