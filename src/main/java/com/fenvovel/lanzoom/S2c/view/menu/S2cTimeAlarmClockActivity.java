/*
 * Shows the watch's alarm list and keeps it in step with the watch over Bluetooth. On start it
 * shows a progress dialog and asks the watch for its clock list. Add, edit, switch toggle and
 * swipe-delete each send a command that answers through the shared response callback. A successful
 * ALARMCLOCK reply asks for the list again, and a non-empty list reply replaces the in-memory
 * list, the local database rows and the adapter data.
 */
package com.fenvovel.lanzoom.S2c.view.menu;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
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
import com.fenvovel.lanzoom.R;
import com.fenvovel.lanzoom.S2.view.menu.activity.S2SettingAlarmClockActivity;
import com.fenvovel.lanzoom.S2.view.menu.adapter.S2TimeAlarmClockAdapter;
import com.fenvovel.lanzoom.S2c.blue.S2cBleManager;
import com.fenvovel.lanzoom.S2c.blue.response.S2cCommandResponse;
import com.fenvovel.lanzoom.S2c.blue.response.S2cResponseEnum;
import com.fenvovel.lanzoom.base.BaseActivity;
import com.fenvovel.lanzoom.bean.FenvoVelAlarm2;
import com.fenvovel.lanzoom.common.helper.BleStatus;
import com.fenvovel.lanzoom.common.helper.DBHelper;
import com.fenvovel.lanzoom.widgets.dialog.ProgressDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 时间闹钟
 */
public class S2cTimeAlarmClockActivity extends BaseActivity implements
        View.OnClickListener, S2TimeAlarmClockAdapter.TimeAlarmClockListener,
        AdapterView.OnItemClickListener {
    private SwipeMenuListView smlv_list;
    private S2TimeAlarmClockAdapter adapter;
    /**
     * Holds the last list the watch reported; swipe-menu positions index straight into it, so it
     * must match what the adapter shows.
     */
    private List<FenvoVelAlarm2> list = new ArrayList<>();
    private View ll_layout_empty;
    /**
     * Created in initView and shared by the load, add, edit and delete flows; it is only hidden
     * between uses and dismissed in onDestroy.
     */
    private ProgressDialog dialog ;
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
        // Builds one red delete button 70dp wide per row; as the only menu item it always arrives
        // as index 0 in onMenuItemClick.
        SwipeMenuCreator mSwipeMenuCreator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(
                        0xFF, 0x38, 0x24)));
                // set item width
                deleteItem.setWidth(DensityUtil.dip2px(
                        S2cTimeAlarmClockActivity.this,
                        70));
                deleteItem
                        .setTitle(getString(R.string.delete));
                deleteItem.setTitleSize(16);
                deleteItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        // set creator
        smlv_list.setMenuCreator(mSwipeMenuCreator);
        smlv_list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                FenvoVelAlarm2 timeAlarm = list.get(position);
                switch (index) {
                    case 0:
                        // Any connect state other than 2 stops the delete with a toast; returning
                        // true still counts the click as handled.
                        if (BleStatus.getInstance().getConnectState() != 2) {
                            ToastUtil.getInstance(APPContextHelper.getApplicationContext()).showShort(getString(R.string.bindwatch));
                            return true;
                        }
                        dialog.setMsg(getString(R.string.clock_setting));
                        dialog.show();
                        addOrDeleteAlarmClock(timeAlarm,false);
                        // The local row is removed straight after the command is sent, without
                        // waiting for the watch's reply.
                        DBHelper.getInstance().getDaoSession().getFenvoVelAlarm2Dao().delete(timeAlarm);
                        break;
                }
                return true;
            }
        });
        // The dialog must exist before any click, reply or timer path calls it, so it is made here
        // at the latest.
        if (dialog == null){
            dialog = new ProgressDialog(this);
            dialog.setMsg(getString(R.string.loading));
            dialog.setCanceledOnTouchOutside(true);
        }
        dialog.show();
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_add).setOnClickListener(this);
        S2cBleManager.getProtocal().getClockList(0, response);

        // This 5 second timer hides the dialog when no reply comes.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.hide();
            }
        }, 5000);
    }

    /**
     * Created with the activity, so it posts to the main thread that builds the activity.
     */
    protected Handler handler = new Handler();

    @Override
    protected void onDestroy() {
        // Cancels the pending 5 second hide so it cannot touch the dialog after it is dismissed.
        handler.removeCallbacksAndMessages(null);
        if (dialog != null) {
            dialog.dismiss();
        }
        super.onDestroy();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long rowId) {
        // The row comes from the adapter, while swipe deletes read from list; both rely on the two
        // holding the same order.
        FenvoVelAlarm2 timeAlarm = (FenvoVelAlarm2) parent.getAdapter().getItem(position);
        // 闹钟ID
        Long id = timeAlarm.getId();
        Intent intent = new Intent(this,
                S2SettingAlarmClockActivity.class);
        intent.putExtra("isAdd", false);
        intent.putExtra("alarmId", id.intValue());
        intent.putExtra("timealarm", timeAlarm);
        // Edits and adds share request code 1011, so onActivityResult tells them apart by the
        // returned isAdd extra.
        startActivityForResult(intent, 1011);
    }

    // 修改闹钟
    @Override
    public void OnAlarmClock(FenvoVelAlarm2 timeAlarm, boolean on) {
        if (BleStatus.getInstance().getConnectState() != 2) {
            ToastUtil.getInstance(APPContextHelper.getApplicationContext()).showShort(ResourceHelper.getString(R.string.bindwatch));
            return;
        }
        // Copies every field except the fifth constructor argument, which becomes !on; for example
        // on = true gives a copy with false.
        FenvoVelAlarm2 duplicate = new FenvoVelAlarm2(timeAlarm.getAlarmHour(), timeAlarm.getAlarmMinute(), timeAlarm.getAlarmMp(), timeAlarm.getAlarmName(), !on, timeAlarm.getRepeat());
        // The copy with the new switch state goes first and the untouched original second.
        modifyAlarmClock(duplicate,timeAlarm);
    }


    // 修改闹钟
    private void modifyAlarmClock(FenvoVelAlarm2 timeAlarm,FenvoVelAlarm2 newAlarm) {
        // The reply arrives through the shared response, where ALARMCLOCK triggers a fresh list
        // request.
        S2cBleManager.getProtocal().alterClock(7,timeAlarm,newAlarm,response);
    }

    // 添加和删除闹钟提醒，added 为 true 时添加
    private void addOrDeleteAlarmClock(FenvoVelAlarm2 fenvoVelAlarm2,boolean added) {
        // Add and delete pass the same first argument, 7, as modify.
        if (added){
            S2cBleManager.getProtocal().addClock(7,fenvoVelAlarm2,response);
        }else {
            S2cBleManager.getProtocal().deleteClock(7,fenvoVelAlarm2,response);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_add:
                // 添加闹钟
                Intent intent = new Intent(this,
                        S2SettingAlarmClockActivity.class);
                intent.putExtra("isAdd", true);
                // The new alarm's id is one past the current count, so with 3 alarms listed it is
                // 4.
                intent.putExtra("alarmId", list.size()+1);
                startActivityForResult(intent, 1011);
                break;
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request and the result code must be 1011 and data must be present; any other
        // result is ignored and no dialog is shown.
        if (requestCode == 1011 && resultCode == 1011 && data != null) {
            FenvoVelAlarm2 alarmClock = (FenvoVelAlarm2) data.getSerializableExtra("alarmclock");
            FenvoVelAlarm2 oldAlarmClock = (FenvoVelAlarm2) data.getSerializableExtra("oldAlarmclock");
            // A missing isAdd extra defaults to true, so the result is then treated as an add.
            boolean isAdd = data.getBooleanExtra("isAdd",true);
            dialog.setMsg(getString(R.string.clock_setting));
            dialog.show();
            if (isAdd) {
                addOrDeleteAlarmClock(alarmClock,true);
            }else {
                modifyAlarmClock(oldAlarmClock,alarmClock);
            }
        }
    }

    private S2cCommandResponse response = new S2cCommandResponse() {
        @Override
        public void onResponseSuccess(Object... obj) {
            // obj[0] always carries the reply kind; kinds other than the two below are ignored.
            S2cResponseEnum commandEnum = (S2cResponseEnum) obj[0];
            switch (commandEnum) {
                case ALARMCLOCK:    // 闹钟修改成功
                    LogUtil.e("S2c 闹钟修改成功");
                    // Re-reads the list after any successful change; the GETALARMCLOCKLIST branch
                    // then redraws and hides the dialog.
                    S2cBleManager.getProtocal().getClockList(0,response);
                    break;
                case GETALARMCLOCKLIST: // 获取闹钟列表
                    // Replaces the whole list. On an empty reply only the empty view is shown: the
                    // database and adapter keep their old contents.
                    list.clear();
                    list.addAll((List<FenvoVelAlarm2>) obj[1]);
                    if (list.size() == 0){
                        ll_layout_empty.setVisibility(View.VISIBLE);
                        smlv_list.setVisibility(View.GONE);
                    }else {
                        ll_layout_empty.setVisibility(View.GONE);
                        smlv_list.setVisibility(View.VISIBLE);
                        // 保存数据
                        DBHelper.getInstance().getDaoSession().getFenvoVelAlarm2Dao().deleteAll();
                        DBHelper.getInstance().getDaoSession().getFenvoVelAlarm2Dao().insertOrReplaceInTx(list);
                        adapter.setData(list);
                    }
                    dialog.hide();
                    break;
            }
        }

        @Override
        public void onResponseFail(Object obj) {
            // A failure only hides the dialog; the list and database stay as they were, with no
            // message.
            dialog.hide();
        }
    };
}
