/*
 * Shows the watch's alarm list and keeps a local database table in step with the alarms the watch
 * reports. On start it shows a loading dialog and queues a RemindCount request. That request's
 * success waits 300 ms and then reads the reminders through RemindSetting, whose callback merges
 * each alarm-type reminder into the database and the list and deletes stored rows the watch did
 * not report. Adding, editing, toggling and swipe-deleting send RemindSetting commands to the
 * watch and write the database. TaskThread reloads every row off the main thread and hands it to
 * the handler, which refreshes the adapter and the empty view.
 */
package com.fenvovel.lanzoom.S2.view.menu.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.veltatra.library.utils.APPContextHelper;
import com.veltatra.library.utils.DensityUtil;
import com.veltatra.library.utils.LogUtil;
import com.veltatra.library.utils.ResourceHelper;
import com.veltatra.library.utils.ToastUtil;
import com.veltatra.library.widgets.swipemenulistview.SwipeMenu;
import com.veltatra.library.widgets.swipemenulistview.SwipeMenuCreator;
import com.veltatra.library.widgets.swipemenulistview.SwipeMenuItem;
import com.veltatra.library.widgets.swipemenulistview.SwipeMenuListView;
import com.sdk.bluetooth.bean.RemindData;
import com.sdk.bluetooth.manage.AppsBluetoothManager;
import com.sdk.bluetooth.manage.GlobalDataManager;
import com.sdk.bluetooth.manage.GlobalVarManager;
import com.sdk.bluetooth.protocol.command.base.BaseCommand;
import com.sdk.bluetooth.protocol.command.data.RemindSetting;
import com.sdk.bluetooth.protocol.command.expands.RemindCount;
import com.fenvovel.lanzoom.R;
import com.fenvovel.lanzoom.S2.helper.S2BleManager;
import com.fenvovel.lanzoom.S2.util.Utils2;
import com.fenvovel.lanzoom.S2.view.menu.adapter.S2TimeAlarmClockAdapter;
import com.fenvovel.lanzoom.S2c.util.Utils2c;
import com.fenvovel.lanzoom.base.BaseActivity;
import com.fenvovel.lanzoom.bean.FenvoVelAlarm2;
import com.fenvovel.lanzoom.common.helper.BleStatus;
import com.fenvovel.lanzoom.common.helper.DBHelper;
import com.fenvovel.lanzoom.dao.FenvoVelAlarm2Dao;
import com.fenvovel.lanzoom.widgets.dialog.ProgressDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 闹钟界面
 *
 */
public class S2TimeAlarmClockActivity extends BaseActivity implements View.OnClickListener, S2TimeAlarmClockAdapter.TimeAlarmClockListener,AdapterView.OnItemClickListener {
    private SwipeMenuListView smlv_list;
    private S2TimeAlarmClockAdapter adapter;
    private View ll_layout_empty;
    /**
     * The handler replaces this reference with a fresh list that TaskThread loads from the
     * database, so never hold on to the old instance.
     */
    private List<FenvoVelAlarm2> list = new ArrayList<>();
    /**
     * Plain handler created with the activity, used only to delay the step from the reminder count
     * to the reminder fetch.
     */
    private Handler handlers = new Handler();
    private ProgressDialog dialog;
    /**
     * Ids of the alarm-type reminders seen in the latest fetch. It is cleared at the start of each
     * successful fetch, skips repeated ids within one reply, and is the keep-set for the database
     * delete that follows.
     */
    private List<Long> clockId = new ArrayList<>();


    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_timealarmclock;
    }

    @Override
    protected void initView() {
        smlv_list = (SwipeMenuListView) findView(R.id.smlv_list);
        ll_layout_empty = findView(R.id.ll_layout_empty);
        adapter = new S2TimeAlarmClockAdapter();
        adapter.setTimeAlarmClockListener(this);
        smlv_list.setAdapter(adapter);
        smlv_list.setOnItemClickListener(this);
        // Gives every row one red delete item 70 dp wide; as the only item it has index 0, which
        // is the case the click listener handles.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xFF, 0x38,
                        0x24)));
                // set item width
                deleteItem.setWidth(DensityUtil.dip2px(S2TimeAlarmClockActivity.this, 70));
                // set item title
                deleteItem.setTitle(getString(R.string.delete));
                deleteItem.setTitleSize(16);
                deleteItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        smlv_list.setMenuCreator(creator);
        smlv_list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // The position indexes the list field, which the handler and the fetch callback
                // set alongside the adapter's data.
                FenvoVelAlarm2 timeAlarm = list.get(position);
                switch (index) {
                    case 0:
                        // The delete command (remind_do 2) is built from the entity's fields and
                        // sent before the row is removed locally. TaskThread then reloads the
                        // table so the adapter drops the row.
                        addOrDeleteAlarmClock(timeAlarm, (byte) 2);
                        DBHelper.getInstance().getDaoSession().getFenvoVelAlarm2Dao().delete(timeAlarm);
                        new TaskThread().start();
                        break;
                }
                return true;
            }
        });
        // Built once and reused. The fetch callbacks and the 5 s fallback only hide it; onDestroy
        // dismisses it.
        if (dialog == null) {
            dialog = new ProgressDialog(this);
            dialog.setMsg(getString(R.string.loading));
        }
        dialog.show();
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_add).setOnClickListener(this);
        //获取闹钟个数
        S2BleManager.getInstance().addBleRequest(new RemindCount(commandResultCallback, 1, 0));
        nowtime =System.currentTimeMillis();
        // Fallback that hides the dialog after 5000 ms if no fetch reply has done so. onDestroy
        // removes it if it is still pending.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.hide();
            }
        },5000);
    }



    /**
     * Runs on the main thread. Message 0 takes the list loaded by TaskThread, pushes it to the
     * adapter and shows the empty view only when the list has no entries.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // Only TaskThread sends message 0, and its obj is the loadAll result, so the cast
                // holds.
                list = (List<FenvoVelAlarm2>) msg.obj;
                adapter.setData(list);
                if (list.size() == 0) {
                    ll_layout_empty.setVisibility(View.VISIBLE);
                } else {
                    ll_layout_empty.setVisibility(View.GONE);
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Drops pending reloads and the 5 s fallback so they cannot reach the views or the dialog
        // after destroy.
        handler.removeCallbacksAndMessages(null);
        if (dialog != null) {
            dialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Takes the row from the adapter rather than from the list field. 1011 is the request code
        // onActivityResult checks for.
        FenvoVelAlarm2 clock = (FenvoVelAlarm2) parent.getAdapter().getItem(position);
        Long id1 = clock.getId();
        Intent intent = new Intent(S2TimeAlarmClockActivity.this, S2SettingAlarmClockActivity.class);
        intent.putExtra("isAdd", false);
        intent.putExtra("alarmId", id1.intValue());
        intent.putExtra("timealarm", clock);
        startActivityForResult(intent, 1011);
    }



    @Override
    public void OnAlarmClock(FenvoVelAlarm2 timeAlarm, boolean isOpen) {
        // Any connect state other than 2 shows the bind-watch toast and sends nothing.
        if (BleStatus.getInstance().getConnectState() != 2) {
            ToastUtil.getInstance(APPContextHelper.getApplicationContext()).showShort(ResourceHelper.getString( R.string.bindwatch));
            return;
        }
        // Copy of the row with its open flag set to !isOpen; the copy carries no id.
        FenvoVelAlarm2 newTimeAlarm = new FenvoVelAlarm2(timeAlarm.getAlarmHour(), timeAlarm.getAlarmMinute(), timeAlarm.getAlarmMp(), timeAlarm.getAlarmName(), !isOpen, timeAlarm.getRepeat());
        modifyAlarmClock(newTimeAlarm, timeAlarm);
        // insertOrReplace writes the adapter's entity back, keyed by its id.
        DBHelper.getInstance().getDaoSession().getFenvoVelAlarm2Dao().insertOrReplace(timeAlarm);

    }

    /**
     * Queues a RemindSetting read for remindCount reminders through S2BleManager. On success the
     * SDK's reminder list is read from GlobalDataManager; only type 7 entries with an id not yet
     * seen are merged.
     */
    private void getAlarmClock(int remindCount) {
        BaseCommand baseCommand = new RemindSetting(new BaseCommand.CommandResultCallback() {
            @Override
            public void onSuccess(BaseCommand baseCommand) {
                List<RemindData> remindDatas = GlobalDataManager.getInstance().getRemindDatas();
                clockId.clear();
                if (remindDatas != null && remindDatas.size() > 0) {
                    for (RemindData remindData : remindDatas) {
                        // 7 = alarm clock reminder type
                        if (remindData.remind_type == 7 && !clockId.contains((long) remindData.remind_id)) {
                            clockId.add((long) remindData.remind_id);
                            // A stored row with the same id keeps its name. Otherwise a new row
                            // gets the default clock name and the watch's reminder id.
                            List<FenvoVelAlarm2> alarm2List = DBHelper.getInstance().getDaoSession().getFenvoVelAlarm2Dao().queryBuilder().where(FenvoVelAlarm2Dao.Properties.Id.eq((long) remindData.remind_id)).list();
                            FenvoVelAlarm2 timeAlarm;
                            if (alarm2List.size() > 0) {
                                timeAlarm = alarm2List.get(0);
                            } else {
                                timeAlarm = new FenvoVelAlarm2();
                                timeAlarm.setAlarmName(getString(R.string.clock_name));
                                timeAlarm.setId((long) remindData.remind_id);
                            }
                            timeAlarm.setAlarmHour(remindData.remind_time_hours);
                            timeAlarm.setAlarmMinute(remindData.remind_time_minutes);
                            // The AM/PM flag is 1 only above 12: hour 13 gives 1, while hours 12
                            // and 9 give 0.
                            timeAlarm.setAlarmMp(remindData.remind_time_hours > 12 ? 1 : 0);
                            timeAlarm.setIsOpen(remindData.remind_set_ok == 1);
                            // The watch's week byte becomes the stored repeat string through
                            // Utils2. The commands encode it back with Utils2c.getAlarmRepeatByte.
                            String alarmRepeatString = Utils2.getAlarmRepeatString(remindData.remind_week);
                            timeAlarm.setRepeat(alarmRepeatString);
                            // Each merged alarm is appended, saved and pushed to the adapter at
                            // once. The dialog is hidden once the first alarm arrives.
                            list.add(timeAlarm);
                            DBHelper.getInstance().getDaoSession().getFenvoVelAlarm2Dao().insertOrReplace(timeAlarm);
                            adapter.setData(list);
                            dialog.hide();
                        }
                    }
                }
                // Deletes every stored alarm whose id is not in clockId, so the table ends with
                // only the ids the watch reported.
                DBHelper.getInstance().getDaoSession().getFenvoVelAlarm2Dao().queryBuilder().where(FenvoVelAlarm2Dao.Properties.Id.notIn(clockId)).buildDelete().executeDeleteWithoutDetachingEntities();
                // The empty view is decided after the loop, from the list as it now stands.
                ll_layout_empty.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
                LogUtil.e("l3获取闹钟结束："+(System.currentTimeMillis()-nowtime));
            }

            @Override
            public void onFail(BaseCommand baseCommand) {
                LogUtil.e("获取闹钟失败");
                // On failure the list and the database are left as they were; only the dialog is
                // hidden.
                dialog.hide();
            }
        }, remindCount);
        S2BleManager.getInstance().addBleRequest(baseCommand);
    }

    /**
     * 修改闹钟
     *
     * @param OldAlarm
     * @param newAlarm
     */
    private void modifyAlarmClock(FenvoVelAlarm2 OldAlarm, FenvoVelAlarm2 newAlarm) {
        // One command carries the first argument's fields and then the second's. Each group is
        // type 7, hour and minute as bytes, the repeat byte and the open flag as 1 or 0, with null
        // between the groups.
        BaseCommand baseCommand = new RemindSetting(commandResultCallback, (byte) 11, (byte) 1,
                (byte) 7,
                OldAlarm.getAlarmHour().byteValue(),
                OldAlarm.getAlarmMinute().byteValue(),
                Utils2c.getAlarmRepeatByte(OldAlarm.getRepeat()),
                OldAlarm.getIsOpen() ? (byte) 1 : 0,
                null,
                (byte) 7,
                newAlarm.getAlarmHour().byteValue(),
                newAlarm.getAlarmMinute().byteValue(),
                Utils2c.getAlarmRepeatByte(newAlarm.getRepeat()),
                newAlarm.getIsOpen() ? (byte) 1 : 0);
        // Sent straight through AppsBluetoothManager rather than the S2BleManager queue. The reply
        // still reaches commandResultCallback.
        AppsBluetoothManager.getInstance(APPContextHelper.getApplicationContext()).sendCommand(baseCommand);
        // The toast depends only on the second argument's open flag.
        if (newAlarm.getIsOpen()) {
            ToastUtil.showShort_center(S2TimeAlarmClockActivity.this, getString(R.string.shake_count3));
        }
    }

    /**
     * Shared by RemindCount and every RemindSetting write, and branches on the command's class. A
     * failure of any of them only logs and hides the dialog.
     */
    private BaseCommand.CommandResultCallback commandResultCallback = new BaseCommand.CommandResultCallback() {
        @Override
        public void onSuccess(BaseCommand baseCommand) {
            if (baseCommand instanceof RemindSetting) {
                LogUtil.e("设置闹钟成功");
            } else if (baseCommand instanceof RemindCount) {
                // Local alarms the watch no longer reports are dropped after the fetch.
                //延迟300毫秒
                handlers.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getAlarmClock(GlobalVarManager.getInstance().getRemindCount());
                    }
                }, 300);

            }

        }

        @Override
        public void onFail(BaseCommand baseCommand) {
            LogUtil.e("设置闹钟失败");
            dialog.hide();
        }
    };

    private void addOrDeleteAlarmClock(FenvoVelAlarm2 timeAlarm, byte remind_do) {
        // Called with 0 from onActivityResult for a new alarm and with 2 from the swipe delete.
        // The toast is skipped for 2.
        BaseCommand baseCommand = new RemindSetting(commandResultCallback, remind_do, (byte) 7, timeAlarm.getAlarmHour().byteValue(), timeAlarm.getAlarmMinute().byteValue(), Utils2c.getAlarmRepeatByte(timeAlarm.getRepeat()), timeAlarm.getIsOpen() ? (byte) 1 : 0);
        AppsBluetoothManager.getInstance(APPContextHelper.getApplicationContext()).sendCommand(baseCommand);
        if (timeAlarm.getIsOpen() && remind_do != 2) {
            ToastUtil.showShort_center(S2TimeAlarmClockActivity.this, getString(R.string.shake_count3));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_add:
                Intent intent = new Intent(S2TimeAlarmClockActivity.this, S2SettingAlarmClockActivity.class);
                intent.putExtra("isAdd", true);
                // A new alarm gets the lowest id from 1 not used by an existing alarm, e.g. 3 alarms with ids 1-3 gives 4.
                int alarmId = 1;
                for (int i = 0; i < list.size(); i++) {
                    Long id = list.get(i).getId();
                    if (id != null && id == alarmId) {
                        alarmId++;
                        // Setting i to -1 restarts the scan after each bump, so earlier rows are
                        // checked again. For ids 2 and 1: id 1 matches and alarmId becomes 2. The
                        // rescan then matches id 2 and alarmId becomes 3. A last pass finds no
                        // match, so the result is 3.
                        i = -1;
                    }
                }
                intent.putExtra("alarmId", alarmId);
                startActivityForResult(intent, 1011);
                break;

        }
    }
    /**
     * Set in initView and read only by the elapsed-time log at the end of a fetch.
     */
    private long nowtime;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results where both the request code and the result code are 1011, and data is
        // present, are handled.
        if (requestCode == 1011 && resultCode == 1011 && data != null) {
            // The reload runs on its own thread while the command below is sent, so the list
            // reflects whatever the settings screen saved.
            new TaskThread().start();
            FenvoVelAlarm2 clock = (FenvoVelAlarm2) data.getSerializableExtra("alarmclock");
            FenvoVelAlarm2 oldclock = (FenvoVelAlarm2) data.getSerializableExtra("oldAlarmclock");
            // A missing isAdd extra counts as an add, which sends the new alarm with remind_do 0.
            // Otherwise the old and new alarms go to modifyAlarmClock.
            boolean isAdd = data.getBooleanExtra("isAdd", true);
            if (isAdd) {
                addOrDeleteAlarmClock(clock, (byte) 0);
            } else {
                modifyAlarmClock(oldclock, clock);
            }
        }

    }
    /**
     * Loads all rows off the main thread. The view updates happen in handler, since views must be
     * touched on the main thread.
     */
    class TaskThread extends Thread{
        @Override
        public void run() {
            handler.obtainMessage(0, DBHelper.getInstance().getDaoSession().getFenvoVelAlarm2Dao().loadAll()).sendToTarget();
        }
    }
}
