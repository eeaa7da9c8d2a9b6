/*
 * Shows the watch's alarms from a local database table and keeps that table and the watch in step
 * over BLE. At start it registers for clock replies and, if connected, asks the watch for its
 * alarms. onTimeAlarm then replaces the whole table with what the watch reports and shows it.
 * Local changes come from a swipe delete, a switch toggle or a return from the edit screen. Each
 * one starts a TaskThread that reloads the table and posts it to handler, which updates the field
 * list and the adapter and sends the full list back to the watch.
 */
package com.fenvovel.lanzoom.S4.view.main.activity;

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
import com.fenvovel.lanzoom.R;
import com.fenvovel.lanzoom.S4.helper.S4BleManager;
import com.fenvovel.lanzoom.S4.helper.response.ClockResponse;
import com.fenvovel.lanzoom.S4.helper.response.CommandResponse;
import com.fenvovel.lanzoom.S4.view.main.adapter.S4TimeAlarmClockAdapter;
import com.fenvovel.lanzoom.base.BaseActivity;
import com.fenvovel.lanzoom.bean.FenvoVelAlarm;
import com.fenvovel.lanzoom.common.helper.BleStatus;
import com.fenvovel.lanzoom.common.helper.DBHelper;
import com.fenvovel.lanzoom.widgets.dialog.ProgressDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 闹钟页面
 */
public class S4TimeAlarmClockActivity extends BaseActivity implements View.OnClickListener, S4TimeAlarmClockAdapter.TimeAlarmClockListener, AdapterView.OnItemClickListener,
        ClockResponse {
    /**
     * Alarm rows; the swipe menu built below has one item, delete, at menu index 0.
     */
    private SwipeMenuListView smlv_list;
    private S4TimeAlarmClockAdapter adapter;
    /**
     * The alarms last loaded from the watch or the database, in the same order as the adapter's
     * rows. Each reload replaces this field rather than changing it in place.
     */
    private List<FenvoVelAlarm> list = new ArrayList<>();
    private View ll_layout_empty;
    /**
     * Shown from initView until onTimeAlarm hides it or the 5-second timeout below runs.
     */
    private ProgressDialog dialog;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_timealarmclock;
    }

    @Override
    protected void initView() {
        smlv_list = findView(R.id.smlv_list);
        ll_layout_empty = findView(R.id.ll_layout_empty);
        adapter = new S4TimeAlarmClockAdapter();
        adapter.setTimeAlarmClockListener(this);
        smlv_list.setAdapter(adapter);
        smlv_list.setOnItemClickListener(this);
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xFF, 0x38, 0x24)));
                // The menu item is 70dp wide, converted to pixels for the screen's density.
                deleteItem.setWidth(DensityUtil.dip2px(S4TimeAlarmClockActivity.this, 70f));
                deleteItem.setTitle(getString(R.string.delete));
                deleteItem.setTitleSize(16);
                deleteItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };

        smlv_list.setMenuCreator(creator);

        // listen for menu item clicks
        smlv_list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // The position indexes this field directly, which works because the handler and
                // onTimeAlarm give the adapter the same list in the same order.
                FenvoVelAlarm item = list.get(position);
                switch (index) {
                    case 0:
                        // delete
                        DBHelper.getInstance().getDaoSession().getFenvoVelAlarmDao().delete(item);
                        // Reloading refreshes the rows and, through the handler, sends the
                        // remaining alarms to the watch.
                        new TaskThread().start();
                        break;
                }
                return true;
            }
        });
        // The dialog is created once and reused after that.
        if (dialog == null) {
            dialog = new ProgressDialog(this);
            dialog.setMsg(getString(R.string.loading));
        }
        dialog.show();
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_add).setOnClickListener(this);
        // Registering before getClock lets the reply reach onTimeAlarm.
        S4BleManager.getProtocal().reveiverClockResponse(this);
        if (BleStatus.getInstance().checkConnect()) {
            S4BleManager.getProtocal().getClock();
        }
        // If the watch never answers, the dialog still hides after 5000 ms.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.hide();
            }
        }, 5000);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        FenvoVelAlarm alarm = (FenvoVelAlarm) parent.getAdapter().getItem(position);
        Long alarmId = alarm.getId();
        Intent intent = new Intent(this, S4SettingAlarmClockActivity.class);
        intent.putExtra("isAdd", false);
        // The Long id is passed as an int, the same type onClick uses when it picks an id for a
        // new alarm.
        intent.putExtra("alarmId", alarmId.intValue());
        intent.putExtra("timealarm", alarm);
        // onActivityResult reloads only when the result code is also 1011 and an Intent comes
        // back.
        startActivityForResult(intent, 1011);
    }

    @Override
    public void OnAlarmClock(FenvoVelAlarm alarm) {
        // Only connect state 2 lets the toggle through. Otherwise a toast is shown and nothing is
        // saved or sent, even though the adapter has already changed the alarm's flag in memory.
        if (BleStatus.getInstance().getConnectState() != 2) {
            ToastUtil.getInstance(APPContextHelper.getApplicationContext()).showShort(ResourceHelper.getString(R.string.bindwatch));
            return;
        }
        // Replaces the stored row that has the same key, so the toggled alarm overwrites its old
        // version.
        DBHelper.getInstance().getDaoSession().getFenvoVelAlarmDao().insertOrReplace(alarm);
        new TaskThread().start();
    }

    /**
     * Loads all stored alarms on a background thread and posts them as message 0, so that list,
     * adapter and watch updates run through the handler.
     */
    class TaskThread extends Thread {
        @Override
        public void run() {
            List<FenvoVelAlarm> loaded = DBHelper.getInstance().getDaoSession().getFenvoVelAlarmDao().loadAll();
            handler.obtainMessage(0, loaded).sendToTarget();
        }
    }


    /**
     * Created with no Looper argument while the activity is built, so messages are handled on that
     * thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    list = (List<FenvoVelAlarm>) msg.obj;
                    adapter.setData(list);
                    if (list.size() == 0) {
                        ll_layout_empty.setVisibility(View.VISIBLE);
                    } else {
                        ll_layout_empty.setVisibility(View.GONE);
                    }
                    // Every reload pushes the whole list to the watch, so deletes, toggles and
                    // edits all reach the device this way.
                    setClock();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        // The handler's messages still send the saved list to the watch, so only the dialog goes.
        if (dialog != null) {
            dialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onTimeAlarm(List<FenvoVelAlarm> list) {
        // 先删除所有的
        DBHelper.getInstance().getDaoSession().getFenvoVelAlarmDao().deleteAll();
        if (list == null) {
            this.list = new ArrayList<>();
        } else {
            this.list = list;
        }
        if (this.list.size() == 0) {
            ll_layout_empty.setVisibility(View.VISIBLE);
        } else {
            ll_layout_empty.setVisibility(View.GONE);
        }
        // 再插入新的数据
        DBHelper.getInstance().getDaoSession().getFenvoVelAlarmDao().insertInTx(this.list);
        adapter.setData(this.list);
        // Unlike the handler path, this path does not call setClock, so the list just received is
        // not sent back to the watch.
        dialog.hide();
    }

    /**
     * Sends the field list in one command; success and failure are only logged. When not
     * connected, only a toast is shown and nothing is sent.
     */
    private void setClock() {
        if (!BleStatus.getInstance().checkConnect()) {
            ToastUtil.getInstance(APPContextHelper.getApplicationContext()).showShort(getString(R.string.bindwatch));
            return;
        }
        S4BleManager.getProtocal().setClock(list, new CommandResponse() {
            @Override
            public void onSuccess() {
                LogUtil.e("设置闹钟成功");
            }

            @Override
            public void onFail() {
                LogUtil.e("设置闹钟失败");
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_add: {
                Intent intent = new Intent(this, S4SettingAlarmClockActivity.class);
                intent.putExtra("isAdd", true);
                // A new alarm gets the lowest id not used by an existing alarm, e.g. 3 alarms with ids 0-2 gives 3.
                int newId = 0;
                // Setting i to -1 restarts the scan after each match, because ids can be in any
                // order. For ids 1,0: id 0 matches and newId becomes 1; the rescan finds 1 and
                // newId becomes 2; nothing matches 2, so the result is 2. Null ids are skipped.
                for (int i = 0; i < list.size(); i++) {
                    Long id = list.get(i).getId();
                    if (id != null && id == newId) {
                        newId++;
                        i = -1;
                    }
                }
                intent.putExtra("alarmId", newId);
                startActivityForResult(intent, 1011);
            }
            break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1011 && resultCode == 1011 && data != null) {
            new TaskThread().start();
        }
    }

}
