/*
 * Lets the user review and change the watch's sedentary reminder, which is read from the watch
 * over Bluetooth, kept in the local database and written back. The reminder being edited is
 * zsLongSit, which initList, synLongSit, the two dialogs and S2LongSitUpdateActivity all change in
 * place. The vibration group in selectPosition is mapped onto one of nine ZSShake slots, three per
 * group, before saving. Save sends SetSitRemind, and the activity finishes only after that command
 * reports success.
 */
package com.fenvovel.lanzoom.S2.view.menu.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.veltatra.library.utils.APPContextHelper;
import com.veltatra.library.utils.LogUtil;
import com.veltatra.library.utils.ResourceHelper;
import com.veltatra.library.utils.ToastUtil;
import com.veltatra.library.utils.ToolUtil;
import com.sdk.bluetooth.manage.AppsBluetoothManager;
import com.sdk.bluetooth.manage.GlobalVarManager;
import com.sdk.bluetooth.protocol.command.base.BaseCommand;
import com.sdk.bluetooth.protocol.command.sit.GetSitRemind;
import com.sdk.bluetooth.protocol.command.sit.SetSitRemind;
import com.fenvovel.lanzoom.R;
import com.fenvovel.lanzoom.S2c.util.Utils2c;
import com.fenvovel.lanzoom.S4.util.Utils4;
import com.fenvovel.lanzoom.base.BaseActivity;
import com.fenvovel.lanzoom.bean.ZSLongSit;
import com.fenvovel.lanzoom.bean.ZSShake;
import com.fenvovel.lanzoom.common.helper.BleStatus;
import com.fenvovel.lanzoom.common.helper.DBHelper;
import com.fenvovel.lanzoom.dao.ZSLongSitDao;
import com.fenvovel.lanzoom.dao.ZSShakeDao;
import com.fenvovel.lanzoom.widgets.dialog.ProgressDialog;
import com.fenvovel.lanzoom.widgets.dialog.SetSitShakeDialog;
import com.fenvovel.lanzoom.widgets.dialog.SitTimeDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives results from SitTimeDialog (interval) and SetSitShakeDialog (vibration group) through
 * the two listener interfaces it implements.
 */
public class S2LongSitManageActivity extends BaseActivity implements View.OnClickListener, SitTimeDialog.SitTimeDialogListener, SetSitShakeDialog.SitShakeDialogListener {
    private TextView tv_count, tv_longtime, tv_sd_time;
    private List<ZSLongSit> list = new ArrayList<>();
    private ZSLongSit zsLongSit;
    private ZSShake zsShake;
    private SitTimeDialog sitTimeDialog;
    private SetSitShakeDialog setSitShakeDialog;
    /**
     * Vibration group in use: -1 means none, and 0 to 2 pick a block of three ZSShake slots
     * starting at selectPosition * 3.
     */
    private int selectPosition = 0;
    /**
     * Group the screen opened with. It is never changed after initView, so OnLongSit can tell
     * whether the user picked a different group.
     */
    private int startPostion;
    private ProgressDialog dialog;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_longsitmanage;
    }

    @Override
    protected void initView() {
        if (dialog == null) {
            dialog = new ProgressDialog(this);
            dialog.setMsg(getString(R.string.loading));
        }
        // The caller must pass a ZSShake under "zsShake". It is dereferenced below without a null
        // check.
        zsShake = (ZSShake) getIntent().getSerializableExtra("zsShake");

        // The loading dialog closes when the GetSitRemind callback returns, or after the 5 second
        // timeout posted below, whichever comes first.
        dialog.show();
        tv_count = (TextView) findView(R.id.tv_count);
        tv_sd_time = (TextView) findView(R.id.tv_sd_time);
        tv_longtime = (TextView) findView(R.id.tv_longtime);
        findView(R.id.tv_save).setOnClickListener(this);
        findView(R.id.rl_update).setOnClickListener(this);
        findView(R.id.rl_longtime).setOnClickListener(this);
        findView(R.id.rl_shakecount).setOnClickListener(this);
        findView(R.id.iv_left_back).setOnClickListener(this);
        tv_longtime.setText("5" + getString(R.string.min));
        // At this point list is still empty, so zsLongSit gets the default record. This means the
        // click handlers have a non-null reminder even if the watch never answers.
        initList();
        getSitRemind();
        if (sitTimeDialog == null) {
            sitTimeDialog = new SitTimeDialog(this);
            sitTimeDialog.setSitTimeDialogListener(this);
        }
        if (setSitShakeDialog == null) {
            setSitShakeDialog = new SetSitShakeDialog(this);
            setSitShakeDialog.setSitShakeDialogListener(this);
        }
        tv_sd_time.postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.hide();
            }
        }, 5 * 1000);

        // Maps the stored slot index to its group. For example, slots 3 to 5 give group 1 and slot
        // 7 gives group 2, and any negative index means no vibration.
        if (zsShake.getSelectPosition() < 0) {
            selectPosition = -1;
            startPostion = -1;
            tv_count.setText(getString(R.string.shake0));
        } else if (zsShake.getSelectPosition() < 3) {
            selectPosition = 0;
            startPostion = 0;
            tv_count.setText(getString(R.string.shake1));
        } else if (zsShake.getSelectPosition() < 6) {
            selectPosition = 1;
            startPostion = 1;
            tv_count.setText(getString(R.string.shake2));
        } else {
            selectPosition = 2;
            startPostion = 2;
            tv_count.setText(getString(R.string.shake3));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left_back:
                finish();
                break;
            case R.id.rl_update:
                Intent intent = new Intent(S2LongSitManageActivity.this, S2LongSitUpdateActivity.class);
                intent.putExtra("longsit", zsLongSit);
                startActivityForResult(intent, 1010);
                break;
            case R.id.rl_longtime:
                // The dialog opens on the current interval. The chosen value comes back through
                // OnSitTime.
                sitTimeDialog.show(zsLongSit.getIntervalMin());
                break;
            case R.id.rl_shakecount:
                setSitShakeDialog.show(selectPosition);
                break;
            case R.id.tv_save:
                dialog.setMsg(getString(R.string.setting_homeing));
                dialog.show();
                // The progress dialog is hidden again either by commandResultCallback or by
                // OnLongSit's own early exit.
                OnLongSit(zsLongSit);
                break;
            default:
                break;
        }
    }

    /**
     * 获取久坐列表
     */
    private synchronized void getSitRemind() {
        // Asks the watch for its sedentary settings. The payload is not passed to the callback but
        // read afterwards from GlobalVarManager.
        AppsBluetoothManager.getInstance(APPContextHelper.getApplicationContext()).sendCommand(
                new GetSitRemind(new BaseCommand.CommandResultCallback() {
                    @Override
                    public void onSuccess(BaseCommand baseCommand) {
                        byte[] bytes = GlobalVarManager.getInstance().getGetSitRemind();
                        // Only a 40-byte reply is used. The byte order passed to synLongSit is id,
                        // on/off, interval, start hour, start minute, stop hour, stop minute, and
                        // finally byte 2 as the week value. Any other reply just closes the dialog
                        // and keeps the default record.
                        if (bytes != null && bytes.length == 40) {
                            synLongSit(bytes[0] & 0xff, bytes[1] & 0xff, bytes[3] & 0xff, bytes[4] & 0xff, bytes[5] & 0xff, bytes[6] & 0xff, bytes[7] & 0xff, bytes[2] & 0xff);
                            initList();
                        }
                        dialog.hide();
                    }

                    @Override
                    public void onFail(BaseCommand baseCommand) {
                        dialog.hide();
                        LogUtil.e("获取久坐失败");
                    }
                }, (byte) -1));
    }

    /**
     * Picks the first reminder in list, or builds a default from fixed values (08:00 to 23:00,
     * interval 5) when nothing has been read yet.
     */
    private void initList() {
        if (list.size() > 0) {
            zsLongSit = list.get(0);
        } else {
            zsLongSit = new ZSLongSit(0l, "08:00","23:00",getString(R.string.sedentary),1,5,"0");
        }
    }

    /**
     * 从设备读取久坐
     */
    private void synLongSit(long sitId, int onoff, int intervalMin, int startTimeHour, int startTimeMin, int stopTimeHour, int stopTimeMin, int SitWeek) {
        // Clearing first leaves list holding exactly the single record read from the watch.
        list.clear();
        // Hour values above 24 and minute values above 60 are replaced with 0. For example, a
        // start hour byte of 25 is stored as 00.
        if (startTimeHour > 24) {
            startTimeHour = 0;
        }
        if (startTimeMin > 60) {
            startTimeMin = 0;
        }
        if (stopTimeHour > 24) {
            stopTimeHour = 0;
        }
        if (stopTimeMin > 60) {
            stopTimeMin = 0;
        }
        ZSLongSit longSit = null;
        List<ZSLongSit> list1 = DBHelper.getInstance().getDaoSession().getZSLongSitDao().queryBuilder()
                .where(ZSLongSitDao.Properties.Id.eq(sitId))
                .list();
        // Reuses the stored row with the same id so that fields the watch does not send, such as
        // the name, are kept. Otherwise a new row is created with the default name.
        if (list1.size() > 0) {
            longSit = list1.get(0);
        } else {
            longSit = new ZSLongSit();
            longSit.setSitName(getString(R.string.sedentary));
            longSit.setId(sitId);
        }
        longSit.setOnoff(onoff);
        longSit.setIntervalMin(intervalMin);
        longSit.setStartTime(ToolUtil.numToString(startTimeHour) + ":" + ToolUtil.numToString(startTimeMin));
        longSit.setEndTime(ToolUtil.numToString(stopTimeHour) + ":" + ToolUtil.numToString(stopTimeMin));
        longSit.setSitWeek(Utils4.getAlarmRepeatString(SitWeek));
        tv_longtime.setText(intervalMin+getString(R.string.min));
        tv_sd_time.setText(longSit.getStartTime()+"-"+longSit.getEndTime());
        list.add(longSit);
        // insertOrReplace writes the row whether or not it already existed, keyed by the id from
        // the watch.
        DBHelper.getInstance().getDaoSession().getZSLongSitDao().insertOrReplace(longSit);
        LogUtil.e(sitId + "获取久坐成功：");
    }

    private void OnLongSit(ZSLongSit beanZSLongSit) {
        // Saving needs a connection state of exactly 0x02. In any other state the user is shown a
        // toast and nothing is stored or sent.
        if (BleStatus.getInstance().getConnectState() != 0x02) {
            ToastUtil.getInstance(APPContextHelper.getApplicationContext()).showShort(getString(R.string.bindwatch));
            dialog.hide();
            return;
        }
        int onoff;
        // Any non-zero stored on/off value is sent as 1.
        onoff = beanZSLongSit.getOnoff() == 0 ? 0 : 1;
        String[] startTimeSplit = beanZSLongSit.getStartTime().split(":");
        String[] stopTimeSplit = beanZSLongSit.getEndTime().split(":");
        // Choosing no vibration turns the reminder off and releases the ZSShake slot. The release
        // is only stored once the command succeeds.
        if (selectPosition == -1) {
            beanZSLongSit.setOnoff(0);
            zsShake.setIsSelect(false);
            zsShake.setSelectPosition(-1);
            onoff = 0;
        } else {
            // If the group still has a free slot, it is claimed and the reminder is switched on.
            // If all three slots are taken, onoff keeps its stored value. A toast is shown only
            // when this shake already held a slot and the user moved to a different group.
            if (getShakeList()) {
                changZSShake();
                beanZSLongSit.setOnoff(1);
                onoff = 1;
            } else {
                if (zsShake.getIsSelect()) {
                    if (startPostion == selectPosition) {
                        //可以继续
                    } else {
                        ToastUtil.getInstance(this).showShort(ResourceHelper.getString(R.string.set_handshake));
                    }
                }
            }
        }
        // The reminder row is saved locally before the command is sent, so it stays in the
        // database even if sending fails.
        DBHelper.getInstance().getDaoSession().getZSLongSitDao().insertOrReplace(beanZSLongSit);
        AppsBluetoothManager.getInstance(APPContextHelper.getApplicationContext())
                .sendCommand(new SetSitRemind(commandResultCallback,
                        (byte) beanZSLongSit.getId().longValue(),
                        (byte) onoff,
                        Utils2c.getAlarmRepeatByte(beanZSLongSit.getSitWeek()),
                        (byte) beanZSLongSit.getIntervalMin().intValue(), // 提醒间隔
                        Integer.valueOf(startTimeSplit[0]).byteValue(),// 开始时间
                        Integer.valueOf(startTimeSplit[1]).byteValue(),
                        Integer.valueOf(stopTimeSplit[0]).byteValue(),// 结束时间
                        Integer.valueOf(stopTimeSplit[1]).byteValue(),
                        100));
    }

    private void changZSShake() {
        // Checks slots selectPosition * 3 to selectPosition * 3 + 2 in order and gives zsShake the
        // first one no selected row uses. For example, in group 1 with slot 3 taken, zsShake gets
        // slot 4. If every slot is taken, zsShake is left unchanged.
        int minPosition = selectPosition * 3;
        for (int i = 0; i < 3; i++) {
            int index = minPosition + i;
            List<ZSShake> list = DBHelper.getInstance().getDaoSession().getZSShakeDao().queryBuilder()
                    .where(ZSShakeDao.Properties.IsSelect.eq(true), ZSShakeDao.Properties.SelectPosition.eq(index))
                    .list();
            if (list.size() == 0) {
                zsShake.setIsSelect(true);
                zsShake.setSelectPosition(index);
                break;
            }
        }
    }

    /**
     * Counts the selected ZSShake rows in the three slots of the current group. greenDAO ANDs the
     * whereOr group with the IsSelect condition. A count below 3 means a slot is still free.
     */
    private synchronized boolean getShakeList() {
        List<ZSShake> list = DBHelper.getInstance().getDaoSession().getZSShakeDao().queryBuilder().where(ZSShakeDao.Properties.IsSelect.eq(true))
                .whereOr(ZSShakeDao.Properties.SelectPosition.eq(selectPosition * 3),
                        ZSShakeDao.Properties.SelectPosition.eq(selectPosition * 3 + 1),
                        ZSShakeDao.Properties.SelectPosition.eq(selectPosition * 3 + 2))
                .list();
        if (list.size() < 3) {
            return true;
        } else {
            return false;
        }
    }

    private BaseCommand.CommandResultCallback commandResultCallback = new BaseCommand.CommandResultCallback() {
        @Override
        public void onSuccess(BaseCommand baseCommand) {
            // zsShake is stored only after the watch accepts the reminder. The 1002 result then
            // tells the caller to reload.
            if (baseCommand instanceof SetSitRemind) {
                if (!isFinishing()) {
                    LogUtil.e("设置久坐成功");
                    dialog.hide();
                    DBHelper.getInstance().getDaoSession().getZSShakeDao().insertOrReplace(zsShake);
                    setResult(1002);
                    finish();
                }
            }
        }

        @Override
        public void onFail(BaseCommand baseCommand) {
            LogUtil.e("设置久坐失败");
            dialog.hide();
            if (baseCommand instanceof SetSitRemind) {
                if (!isFinishing()) {
                    // A failed SetSitRemind is sent again with the current zsLongSit for as long
                    // as the activity is not finishing, which repeats the connection check each
                    // time.
                    OnLongSit(zsLongSit);
                }
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must be 1010: the request code used in onClick and the result code set by
        // S2LongSitUpdateActivity.save.
        if (requestCode == 1010 && resultCode == 1010) {
            if (data != null) {
                zsLongSit = (ZSLongSit) data.getSerializableExtra("longsit");
                tv_sd_time.setText(zsLongSit.getStartTime()+"-"+zsLongSit.getEndTime());
            }
        }
    }

    @Override
    public void OnSitTime(int time) {
        // Only changes the record in memory. The new interval reaches the watch and the database
        // only when the user taps save.
        zsLongSit.setIntervalMin(time);
        tv_longtime.setText(time + getString(R.string.min));
    }

    @Override
    public void OnSitShake(int shakeCount) {
        // Dialog counts 1, 2 and 3 or more map to groups 0, 1 and 2, and 0 maps to -1, which means
        // no vibration.
        if (shakeCount == 0) {
            selectPosition = -1;
            tv_count.setText(getString(R.string.shake0));
        } else if (shakeCount == 1) {
            selectPosition = 0;
            tv_count.setText(getString(R.string.shake1));
        } else if (shakeCount == 2) {
            selectPosition = 1;
            tv_count.setText(getString(R.string.shake2));
        } else {
            selectPosition = 2;
            tv_count.setText(getString(R.string.shake3));
        }
    }


}
