/*
 * Edits the sedentary reminder for the watch: its time window, trigger interval and shake level.
 * The result is stored in the database and sent over Bluetooth. The caller must pass a ZSShake
 * under "zsShake", because initData reads it without a null check. Shake levels -1 to 2 map to
 * groups of three ZSShake slots (0-2, 3-5, 6-8). Saving checks the connection, turns the level
 * into on/off and style values, claims a free slot in the group, writes the ZSLongSit row and
 * sends it. On success it also writes zsShake, returns result 1002 and finishes.
 */
package com.fenvovel.lanzoom.S4.view.menu.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.veltatra.library.utils.APPContextHelper;
import com.veltatra.library.utils.LogUtil;
import com.veltatra.library.utils.ResourceHelper;
import com.veltatra.library.utils.ToastUtil;
import com.fenvovel.bluetooth.sdk.utils.BluetoothUtils;
import com.fenvovel.lanzoom.R;
import com.fenvovel.lanzoom.S4.helper.S4BleManager;
import com.fenvovel.lanzoom.S4.helper.response.CommandResponse;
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

import java.util.List;

/**
 * 长时间久坐
 */
public class S4LongSitManageActivity extends BaseActivity implements View.OnClickListener,SitTimeDialog.SitTimeDialogListener,SetSitShakeDialog.SitShakeDialogListener {

    private TextView tv_count;
    private TextView tv_sd_time;
    private TextView tv_longtime;
    private ProgressDialog dialog;
    private ZSShake zsShake;
    private ZSLongSit zsLongSit;
    private  int intervalMin; // 长久坐久坐时间间隔（单位：分钟）
    /**
     * Current shake level, from -1 to 2. It starts at -1 and is changed by initData and by
     * OnSitShake.
     */
    private int selectPosition = -1;
    private SitTimeDialog sitTimeDialog;
    private SetSitShakeDialog setSitShakeDialog;
    /**
     * The level read in initData. Comparing it with selectPosition decides whether the record may
     * keep a slot in a full group.
     */
    private int startPostion;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_longsitmanage;
    }


    @Override
    protected void initView() {
        if(dialog == null) {
            dialog = new ProgressDialog(this);
        }
        zsShake = (ZSShake) getIntent().getSerializableExtra("zsShake");
        tv_count = (TextView) findView(R.id.tv_count);
        tv_sd_time = (TextView) findView(R.id.tv_sd_time);
        tv_longtime = (TextView) findView(R.id.tv_longtime);
        findView(R.id.tv_save).setOnClickListener(this);
        findView(R.id.rl_update).setOnClickListener(this);
        findView(R.id.rl_longtime).setOnClickListener(this);
        findView(R.id.rl_shakecount).setOnClickListener(this);
        findView(R.id.iv_left_back).setOnClickListener(this);

        if(sitTimeDialog == null){
            sitTimeDialog = new SitTimeDialog(this);
            sitTimeDialog.setSitTimeDialogListener(this);
        }
        if(setSitShakeDialog == null){
            setSitShakeDialog = new SetSitShakeDialog(this);
            setSitShakeDialog.setSitShakeDialogListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.iv_left_back://返回
                finish();
                break;
            case R.id.rl_longtime://久坐触发时间间隔
                // The dialog opens on the interval that is currently set.
                sitTimeDialog.show(intervalMin);
                break;
            case R.id.rl_shakecount://设置久坐持续震动次数
                setSitShakeDialog.show(selectPosition);

                break;
            case R.id.rl_update://修改久坐时间
                Intent intent = new Intent(this, S4LongSitUpdateActivity.class);
                intent.putExtra("longsit", zsLongSit);
                // The chosen window comes back in onActivityResult under request code 1010.
                startActivityForResult(intent, 1010);
                break;
            case R.id.tv_save://保存
                dialog.setMsg(getString(R.string.setting_homeing));
                dialog.show();
                OnLongSit(zsLongSit);
                // Hides the dialog after 3000 ms whatever the command does, unless the activity is
                // finishing by then.
                BluetoothUtils.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!S4LongSitManageActivity.this.isFinishing()) {
                            dialog.hide();
                        }
                    }
                }, 3000);
                break;
        }
    }
    @Override
    protected void initData() {
        // Only the row with id 1 is used. If it is missing, a default starting at "08:00" and
        // ending at "18:00" is built but not saved until the user taps save.
        List<ZSLongSit> list = DBHelper.getInstance().getDaoSession().getZSLongSitDao().queryBuilder().where(ZSLongSitDao.Properties.Id.eq(1)).list();
        if (list.size() == 0) {
            zsLongSit = new ZSLongSit(1L, "08:00", "18:00", getString(R.string.sedentary), 0, 5, "0", 6);
        } else {
            zsLongSit = list.get(0);
        }


        intervalMin = zsLongSit.getIntervalMin();
        tv_longtime.setText(intervalMin + getString(R.string.min));



        tv_sd_time.setText(zsLongSit.getStartTime() + "-" + zsLongSit.getEndTime());
         // The stored slot picks the level. For example, slot 4 falls in 3-5, so it gives level 1
         // and the shake2 text, and any negative slot gives -1.
         if (zsShake.getSelectPosition()<0){
            selectPosition=-1;
            startPostion=-1;
            tv_count.setText(getString(R.string.shake0));
        }else if (zsShake.getSelectPosition()<3){
            selectPosition=0;
            startPostion=0;
            tv_count.setText(getString(R.string.shake1));
        }else if (zsShake.getSelectPosition()<6){
            selectPosition=1;
             startPostion=1;
            tv_count.setText(getString(R.string.shake2));
        }else { //6-8
            selectPosition=2;
            startPostion=2;
            tv_count.setText(getString(R.string.shake3));
        }
    }

    /**
     * Returns early when the watch is not connected, so nothing is saved or sent.
     */
    private void OnLongSit(ZSLongSit zsLongSit) {
        if (!BleStatus.getInstance().checkConnect()){
            ToastUtil.getInstance(APPContextHelper.getApplicationContext()).showShort(getString(R.string.bindwatch));
            dialog.hide();
            return;
        }
        if (selectPosition==-1){
            // Level -1 turns the reminder off and releases the slot. Levels 0, 1 and 2 turn it on
            // with style 1, 3 and 5.
            zsLongSit.setOnoff(0);
            zsLongSit.setSitStyle(1);
            zsShake.setIsSelect(false);
            zsShake.setSelectPosition(-1);

        }else if (selectPosition==0){
            zsLongSit.setOnoff(1);
            zsLongSit.setSitStyle(1);
        }else if (selectPosition==1){
            zsLongSit.setOnoff(1);
            zsLongSit.setSitStyle(3);
        }else if (selectPosition==2){
            zsLongSit.setOnoff(1);
            zsLongSit.setSitStyle(5);
        }

        // A slot is claimed only while the chosen group still has a free one. When the group
        // changed to one with no free slot, the toast appears and nothing is saved or sent.
        if (getShakeList()&&selectPosition>=0){
            changZSShake();
        }else {
            // If the group is full but the level did not change, the record already holds one of
            // those slots, so the save goes ahead. For example, level 1 with slots 3, 4 and 5 all
            // taken still saves when startPostion is 1. Level -1 also skips to the save.
            if (selectPosition>=0&&startPostion!=selectPosition){
                ToastUtil.getInstance(this).showShort(ResourceHelper.getString(R.string.set_handshake));
                dialog.hide();
                return;
            }
        }
        // The interval from the dialog is copied onto the record only now, just before it is
        // saved.
        zsLongSit.setIntervalMin(intervalMin);

        DBHelper.getInstance().getDaoSession().getZSLongSitDao().insertOrReplace(zsLongSit);
        // The ZSLongSit row is already saved at this point, even if the command fails.
        sendCommand(zsLongSit);

    }

    private void sendCommand(final ZSLongSit zsLongSit) {
        S4BleManager.getProtocal().setSedentary(zsLongSit, new CommandResponse() {
            @Override
            public void onSuccess() {
                LogUtil.e("设置久坐成功");
                dialog.hide();
                // The slot claim reaches the database only after the watch accepts the setting. On
                // failure it stays only in memory.
                DBHelper.getInstance().getDaoSession().getZSShakeDao().insertOrReplace(zsShake);
                setResult(1002);
                finish();

            }

            @Override
            public void onFail() {
                LogUtil.e("设置久坐失败");
                dialog.hide();
            }
        });
    }

    private void changZSShake() {
        // Each shake level owns three consecutive slots, starting at selectPosition * 3.
        int circleTimes = 3;

        int i = selectPosition * circleTimes;
        // Takes the first slot in the group that no selected record holds. For example, at level 1
        // with slot 3 taken and slot 4 free, slot 4 is chosen. If none is free, zsShake is left as
        // it was.
        for (int j = i; j < i + circleTimes; j++) {
            List<ZSShake> shakes = DBHelper.getInstance().getDaoSession().getZSShakeDao().queryBuilder()
              .where(ZSShakeDao.Properties.IsSelect.eq(true), ZSShakeDao.Properties.SelectPosition.eq(j)).list();
            if (shakes.size() == 0) {
                zsShake.setIsSelect(true);
                zsShake.setSelectPosition(j);
                break;
            }

        }
    }

    private synchronized boolean getShakeList() {
        // The where and whereOr conditions are combined with AND. So this counts selected records
        // in the three slots of the current level.
        List<ZSShake> shake = DBHelper.getInstance().getDaoSession().getZSShakeDao().queryBuilder()
          .where(ZSShakeDao.Properties.IsSelect.eq(true))
          .whereOr(ZSShakeDao.Properties.SelectPosition.eq(selectPosition * 3),
           ZSShakeDao.Properties.SelectPosition.eq(selectPosition * 3 + 1),
           ZSShakeDao.Properties.SelectPosition.eq(selectPosition * 3 + 2)).list();
        // True while the group has fewer than three taken slots, that is, at least one is still
        // free.
        return shake.size() < 3;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The window is replaced only when the update screen returns result 1010 with data.
        if (requestCode == 1010 && resultCode == 1010 && data != null) {
            zsLongSit = (ZSLongSit) data.getSerializableExtra("longsit");
            tv_sd_time.setText(zsLongSit.getStartTime() + "-" + zsLongSit.getEndTime());
        }
    }

    @Override
    public void OnSitTime(int min) {
        // Only the field and the label change here. The value reaches the record and the watch
        // only when the user saves.
        intervalMin=min;
        tv_longtime.setText(intervalMin + getString(R.string.min));
    }

    @Override
    public void OnSitShake(int position) {
        // Dialog positions 0 to 3 map to levels -1 to 2, and any other value is treated as level
        // 2. startPostion is not changed here.
        if (position==0){
            selectPosition=-1;
            tv_count.setText(getString(R.string.shake0));
        }
        else if (position==1){
            selectPosition=0;
            tv_count.setText(getString(R.string.shake1));
        }
        else if (position==2){
            selectPosition=1;
            tv_count.setText(getString(R.string.shake2));
        }else {
            selectPosition=2;
            tv_count.setText(getString(R.string.shake3));
        }
    }

}
