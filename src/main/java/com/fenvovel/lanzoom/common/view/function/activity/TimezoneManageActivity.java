/*
 * Shows the cities the user has added and lets the user choose one as the current zone or remove
 * one. TaskThread does both kinds of work off the main thread and reports to the handler. With
 * isSelect false it reloads the rows whose isSelect flag is true, newest add time first, and
 * message 0 shows either the list or the empty view. With isSelect true it sets isZone on the
 * chosen position and clears it on every other row, and message 1 saves all rows in one
 * transaction and leaves. The reload runs on each onResume, so returning from the add screen
 * refreshes the list.
 */
package com.fenvovel.lanzoom.common.view.function.activity;

import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.veltatra.library.utils.ResourceHelper;
import com.veltatra.library.utils.ToastUtil;
import com.fenvovel.lanzoom.R;
import com.fenvovel.lanzoom.base.App;
import com.fenvovel.lanzoom.base.BaseActivity;
import com.fenvovel.lanzoom.bean.FenvoVelZone;
import com.fenvovel.lanzoom.common.helper.BleStatus;
import com.fenvovel.lanzoom.common.helper.DBHelper;
import com.fenvovel.lanzoom.common.view.function.adapter.TimezoneManageAdapter;
import com.fenvovel.lanzoom.dao.FenvoVelZoneDao;
import com.fenvovel.lanzoom.widgets.dialog.ReminderDialog;

import java.util.List;
import java.util.Locale;

public class TimezoneManageActivity extends BaseActivity implements View.OnClickListener, TimezoneManageAdapter.TimezoneManageListener {

    private RecyclerView recycler_view;
    private View ll_layout_empty;
    private List<FenvoVelZone> list;
    private TimezoneManageAdapter adapter;
    private Locale locale;
    private static final int ZONEREQUEST = 110;
    /**
     * Message 0 follows a reload and toggles between the empty view and the list; message 1
     * follows a selection and persists the new isZone flags before closing through onBackPressed.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    adapter.setData(list);
                    if (list.size() == 0) {
                        ll_layout_empty.setVisibility(View.VISIBLE);
                        recycler_view.setVisibility(View.GONE);
                    } else {
                        ll_layout_empty.setVisibility(View.GONE);
                        recycler_view.setVisibility(View.VISIBLE);
                    }
                    break;
                case 1:
                    adapter.setData(list);
                    DBHelper.getInstance().getDaoSession().getFenvoVelZoneDao().updateInTx(list);
                    onBackPressed();
                    break;
            }
        }
    };

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_timezonemanage;
    }

    @Override
    protected void initView() {
        locale = getResources().getConfiguration().locale;
        recycler_view = (RecyclerView) findView(R.id.recycler_view);
        ll_layout_empty =findView(R.id.ll_layout_empty);
        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        recycler_view.setHasFixedSize(true);
        // The adapter is created empty here so the handler can always call setData on it, even on
        // the first reload.
        adapter = new TimezoneManageAdapter(this, locale);
        adapter.setTimezoneManageListener(this);
        recycler_view.setAdapter(adapter);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_add).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume picks up cities added or changed while another screen was in
        // front.
        new TaskThread(false, 0).start();
    }

    @Override
    public void OnDelete(FenvoVelZone fenvoVelZone) {
        // A delete is refused unless the watch is connected, and then refused for the row that is
        // the current zone; only after both checks does the confirmation dialog appear.
        if (BleStatus.getInstance().getConnectState() != BluetoothGatt.STATE_CONNECTED) {
            ToastUtil.getInstance(App.getInstance()).showShort(getString(R.string.bindwatch));
            return;
        }
        if (fenvoVelZone.getIsZone()) {
            ToastUtil.getInstance(this).showShort(getString(R.string.delete_no));
            return;
        }
        delete(fenvoVelZone);
    }

    @Override
    public void OnSelect(int position) {
        // position is used directly as an index into list, the same list last passed to the
        // adapter, so the two must stay in the same order.
        new TaskThread(true, position).start();
    }


    class TaskThread extends Thread {

        private boolean isSelect;
        private int position;

        public TaskThread(boolean isSelect, int position) {
            this.isSelect = isSelect;
            this.position = position;
        }

        @Override
        public void run() {
            if (isSelect) {
                // After this loop exactly one row has isZone true when position is in range, and
                // none does otherwise.
                for (int i = 0; i < list.size(); i++) {
                    if (i == position) {
                        list.get(i).setIsZone(true);
                    } else {
                        list.get(i).setIsZone(false);
                    }
                }
                handler.sendEmptyMessage(1);
            } else {
                list = DBHelper.getInstance().getDaoSession().getFenvoVelZoneDao().queryBuilder().where(FenvoVelZoneDao.Properties.IsSelect.eq(true)).orderDesc(FenvoVelZoneDao.Properties.AddTime).list();
                // When exactly one city remains it is made the current zone and saved. For
                // example, deleting one of two cities leaves the other as the zone the next time
                // the list reloads.
                if (list.size() == 1) {
                    list.get(0).setIsZone(true);
                    DBHelper.getInstance().getDaoSession().getFenvoVelZoneDao().update(list.get(0));
                }
                handler.sendEmptyMessage(0);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_add) {
            startActivity(new Intent(this, TimezoneAddActivity.class));
        } else if (id == R.id.iv_back) {
            onBackPressed();
        }
    }


    @Override
    public void onBackPressed() {
        // Every exit through this method, including the back icon and a selection, returns result
        // code ZONEREQUEST (110) to the caller.
        setResult(ZONEREQUEST);
        finish();
    }

    /**
     * Confirming clears isSelect, so the row drops out of the reload query but stays in the table
     * and can be added again from TimezoneAddActivity. isZone is cleared too, and the list is
     * reloaded.
     */
    public void delete(final FenvoVelZone fenvoVelZone) {
        new ReminderDialog(this)
                .setMsg(ResourceHelper.getString(R.string.delete_city))
                .setOkMsg(ResourceHelper.getString(R.string.delete))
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
                        fenvoVelZone.setIsSelect(false);
                        fenvoVelZone.setIsZone(false);
                        DBHelper.getInstance().getDaoSession().getFenvoVelZoneDao().update(fenvoVelZone);
                        new TaskThread(false, 0).start();
                    }
                })
                .show();
    }
}
